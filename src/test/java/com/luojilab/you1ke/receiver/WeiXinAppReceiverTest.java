/*
 * Checks that WeChat's refresh broadcast makes the app's receiver register its WeChat app id,
 * which is read back from the stub factory's REGISTERED set.
 */
package com.luojilab.you1ke.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.luojilab.you1ke.AppTestBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WeiXinAppReceiverTest extends AppTestBase {
	@Test
	public void weChatsRefreshBroadcastRegistersTheApp() {
		// REGISTERED is static and outlives each test, so it is emptied first.
		WXAPIFactory.REGISTERED.clear();
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
		// The broadcast is delivered only when the main looper runs, so the looper is idled before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.REGISTERED.contains("YOUR_WX_APP_ID"));
	}
}
