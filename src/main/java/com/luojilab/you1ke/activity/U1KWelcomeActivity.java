/*
 * After a 1500 ms splash, opens the guide screen on the first run and the home tab screen on later
 * runs, then finishes. Whether the guide was shown is one boolean in the "guide" preferences file,
 * written just before the guide opens.
 */
package com.luojilab.you1ke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.luojilab.you1ke.R;

import fatty.library.app.FattyFragmentActivity;
/**
 * Launcher: shows the splash for a moment, then the guide on the first run and the home screen
 * afterwards, handing notiyType on to the home screen. It does not listen for FINISH_ACTION,
 * which its starters broadcast right after starting it.
 */
public class U1KWelcomeActivity extends FattyFragmentActivity {
	private static final String GUIDED_KEY = "isGuided";
	/**
	 * Main-thread handler for the delayed start. onDestroy clears it, so leaving during the splash
	 * starts no next screen.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_welcome_layout);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A file of its own: logout clears SPUtil's preferences, but the guide stays seen.
				SharedPreferences guide = getSharedPreferences("guide", MODE_PRIVATE);
				Intent intent = new Intent();
				// A missing flag reads as false, which means the guide is shown.
				if (guide.getBoolean(GUIDED_KEY, false)) {
					intent.setClass(U1KWelcomeActivity.this, U1KHomeTabActivity.class);
					// Passed on as it arrived, or null when the launch carried none.
					intent.putExtra("notiyType", getIntent().getStringExtra("notiyType"));
				} else {
					// The guide never comes back once shown; it goes on to the home screen itself.
					guide.edit().putBoolean(GUIDED_KEY, true).apply();
					intent.setClass(U1KWelcomeActivity.this, U1KGuideActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}, 1500);
	}

	@Override
	protected void onDestroy() {
		// With null as the token, every pending callback and message is removed, which here is the
		// delayed start.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The app's version name, "" when it cannot be read. */
	public static String getVersion(Context context) {
		try {
			// Flags 0 ask for no extra package data. Only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
