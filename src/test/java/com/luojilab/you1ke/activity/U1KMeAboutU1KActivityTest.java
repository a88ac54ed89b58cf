/*
 * Follows the Me tab's about row to the about screen, then that screen's privacy button to a
 * screen whose web view loads a bundled asset page. It also checks that the back layout finishes
 * the privacy screen. title reads the title text view that both screens share.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;

public class U1KMeAboutU1KActivityTest extends AppTestBase {
	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.titleTextView)).getText().toString();
	}

	@Test
	public void aboutOpensFromTheMeTabAndItsPrivacyButtonOpensThePolicy() throws Exception {
		// The login notiyType opens the home screen on the Me tab, where the about row sits.
		Activity home = home("login").get();
		home.findViewById(R.id.guanyuyouyikeLayout).performClick();
		Activity about = next(home).get();
		assertEquals("新手攻略", title(about));
		about.findViewById(R.id.ysButton).performClick();
		Activity privacy = next(about).get();
		assertEquals("隐私条款", title(privacy));
		assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
		privacy.findViewById(R.id.backLayout).performClick();
		assertTrue(privacy.isFinishing());
	}
}
