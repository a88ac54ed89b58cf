/*
 * Drives WeChat sign-in from the Me tab through the login screen to WXEntryActivity and on to the
 * home screen. It runs against the test backend and the stub WeChat SDK, which answers every
 * sign-in at once. weChatLogin and homeShows are public so that other tests can run the same
 * steps. The tests cover a bound account, a cancelled sign-in, and failing token or user-info
 * requests, and each must end with the entry screen finishing.
 */
package com.luojilab.you1ke.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.server.BackendServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestBase {
	/** Logged out, the Me tab's profile row opens the login; its WeChat button comes back to the entry screen. */
	public static Activity[] weChatLogin() throws Exception {
		login(0);
		// The isGuided flag is written before the home opens, so the guide counts as already seen.
		RuntimeEnvironment.getApplication().getSharedPreferences("guide", 0).edit().putBoolean("isGuided", true).commit();
		Activity home = home("login").get();
		home.findViewById(R.id.gerenzhongxinLayout).performClick();
		Activity login = next(home).get();
		assertTrue(login instanceof U1KUserLoginActivity);
		login.findViewById(R.id.weixinLoginButton).performClick();
		// The third screen is what the WeChat button opened: the stub SDK starts WXEntryActivity
		// directly, carrying the device account's code.
		return new Activity[] { home, login, next(login).get() };
	}

	/** The welcome screen that the given one opened goes on to the home, on the Me tab showing this user. */
	public static void homeShows(Activity from, String nickname) throws Exception {
		Activity welcome = next(from).get();
		// The home is looked for only after two seconds of main-looper time, which the welcome
		// screen needs before it opens the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity home = next(welcome).get();
		assertEquals(R.id.tab_e, ((RadioGroup) home.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
		assertEquals(nickname, ((TextView) home.findViewById(R.id.nicknameTextView)).getText().toString());
	}

	@Test
	public void aBoundAccountIsAuthorisedAndTheHomeShowsItsUser() throws Exception {
		String nickname;
		// The server's user table is shared with its request threads, so it is read and changed
		// under its lock. A user already bound to the device's unionid is reused, and otherwise
		// user 3 is bound. Either way, a rerun finds the same account.
		synchronized (server) {
			BackendServer.User user = server.users.values().stream().filter(u -> u.unionid.equals("u-device-0001")).findFirst()
					.orElse(server.users.get(3));
			user.unionid = "u-device-0001";
			user.openid = "o-device-0001";
			nickname = user.f.get("nickname");
		}
		Activity[] screens = weChatLogin();
		waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
		// Half a second of looper time lets the three screens' finish calls run before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(screens[0].isFinishing() && screens[1].isFinishing() && screens[2].isFinishing());
		homeShows(screens[2], nickname);
	}

	@Test
	public void aCancelledLoginClosesTheEntry() {
		// Only the type and the error code are set, because a cancelled sign-in carries no code.
		Intent answer = new Intent().putExtra(BaseResp.EXTRA_TYPE, SendAuth.TYPE).putExtra(BaseResp.EXTRA_ERR_CODE,
				BaseResp.ErrCode.ERR_USER_CANCEL);
		assertTrue(launch(WXEntryActivity.class, answer).get().isFinishing());
	}

	/** A used code, a stale token or a dropped network: the entry says so and closes instead of spinning on. */
	@Test
	public void aFailedTokenOrUserInfoRequestIsShownAndClosesTheEntry() throws Exception {
		Intent usedCode = new Intent().putExtra(BaseResp.EXTRA_TYPE, SendAuth.TYPE).putExtra(BaseResp.EXTRA_ERR_CODE,
				BaseResp.ErrCode.ERR_OK).putExtra(SendAuth.EXTRA_CODE, "used-code");
		failsAndCloses(() -> launch(WXEntryActivity.class, usedCode).get());
		offline(() -> failsAndCloses(() -> weChatLogin()[2]));
		Callable<Activity> userInfo = () -> {
			WXEntryActivity entry = launch(WXEntryActivity.class, new Intent()).get();
			// Calling getWeixinOauth2 directly skips the token step, so only the user-info request
			// can fail here.
			entry.getWeixinOauth2("stale-token", "o-device-0001");
			return entry;
		};
		failsAndCloses(userInfo);
		offline(() -> failsAndCloses(userInfo));
	}

	private static void failsAndCloses(Callable<Activity> start) throws Exception {
		// Resetting first means the toast checked below can only come from this start.
		ShadowToast.reset();
		Activity entry = start.call();
		// The toast is read only once the entry has finished, so a screen that never closes fails
		// the test.
		waitFor(entry::isFinishing);
		assertEquals("网路异常，请重新授权", ShadowToast.getTextOfLatestToast());
	}
}
