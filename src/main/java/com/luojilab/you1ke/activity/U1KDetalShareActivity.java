/*
 * Share sheet that sends the four share* extras of its intent to WeChat: to a chat when
 * shareFriendsButton is tapped, and to the timeline for the other button. The share runs on a
 * worker thread. Afterwards the screen closes on the main thread, with a failure toast first if
 * the share threw.
 */
package com.luojilab.you1ke.activity;

import android.os.Bundle;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.utils.WXShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Share panel of a plan: to WeChat friends or to the WeChat timeline, then it closes.
 */
public class U1KDetalShareActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_detail_share_layout);
		findViewById(R.id.shareFriendsButton).setOnClickListener(this);
		findViewById(R.id.shareCircleButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int scene = v.getId() == R.id.shareFriendsButton ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// Disabled so a second tap cannot start a second share while the first runs. The screen
		// closes afterwards, so the button is never re-enabled.
		v.setEnabled(false);
		// share2WX loads the picture synchronously, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean shared = true;
				try {
					new WXShare(U1KDetalShareActivity.this, scene).share2WX(getIntent().getStringExtra("shareTitle"),
							getIntent().getStringExtra("shareDes"), getIntent().getStringExtra("shareUrl"),
							getIntent().getStringExtra("shareImgUrl"));
				} catch (Exception e) {
					// The share could not be sent.
					shared = false;
				}
				final boolean done = shared;
				// toast and doFinish touch the UI, so they are posted back to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!done) {
							toast("分享失败");
						}
						doFinish();
					}
				});
			}
		}).start();
	}
}
