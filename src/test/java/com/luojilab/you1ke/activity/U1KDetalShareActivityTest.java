/*
 * Tests the share screen, opened from a plan's detail menu or launched directly with its extras.
 * Either share button must finish it, after which the app's WeChat entry screen starts, toasts
 * success and finishes. The second test points shareImgUrl at a path the server does not serve, so
 * sharing has to go on without the picture.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class U1KDetalShareActivityTest extends AppTestBase {
	@Test
	public void bothButtonsShareThePlanToWeChat() throws Exception {
		for (int button : new int[] { R.id.shareFriendsButton, R.id.shareCircleButton }) {
			Activity detail = U1KDreamDetailActivityTest.open(1, 1);
			detail.findViewById(R.id.menuButton).performClick();
			Activity share = next(detail).get();
			assertEquals("去伦敦看大英博物馆", share.getIntent().getStringExtra("shareTitle"));
			// The share link is the server's base URL plus /dream/ and the plan id.
			assertEquals(server.baseUrl() + "/dream/1", share.getIntent().getStringExtra("shareUrl"));
			// Resetting the toasts makes the later assert see only this share's toast, not one
			// left from the previous round of the loop.
			ShadowToast.reset();
			share.findViewById(button).performClick();
			// The share screen finishes itself once the share is handed off.
			waitFor(share::isFinishing);
			// WeChat answers by starting the app's entry screen, which tells the user.
			Activity entry = next(share).get();
			assertTrue(entry instanceof WXEntryActivity);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void aPictureThatCannotBeLoadedStillLetsThePlanBeShared() throws Exception {
		Activity share = launch(U1KDetalShareActivity.class, new Intent().putExtra("shareTitle", "t").putExtra("shareDes", "d")
				.putExtra("shareUrl", server.baseUrl() + "/dream/1").putExtra("shareImgUrl", server.baseUrl() + "/no-such-picture.jpg")).get();
		ShadowToast.reset();
		share.findViewById(R.id.shareFriendsButton).performClick();
		waitFor(share::isFinishing);
		assertTrue(next(share).get() instanceof WXEntryActivity);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
