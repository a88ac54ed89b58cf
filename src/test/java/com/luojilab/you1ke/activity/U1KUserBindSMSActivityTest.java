/*
 * Tests binding a phone after a first WeChat login, and the bind screen's refusals. The main test
 * clears the unionid and openid of whichever user holds u-device-0001 so the login helper from
 * WXEntryActivityTest is treated as new. It then follows the bind screen started by the third
 * login screen and sends the server's code. Finally it checks that every login screen finished,
 * that home shows the nickname, and that a server user now holds the number, unionid and nickname.
 * send fills a number, waits for the code-sent toast and submits the server's code.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.wxapi.WXEntryActivityTest.homeShows;
import static com.luojilab.you1ke.wxapi.WXEntryActivityTest.weChatLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;

import fatty.library.utils.core.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class U1KUserBindSMSActivityTest extends AppTestBase {
	private static void send(Activity bind, String phone) {
		((TextView) bind.findViewById(R.id.phoneEditText)).setText(phone);
		bind.findViewById(R.id.codeSubmitButton).performClick();
		waitFor(() -> "验证码已发到您的手机，请查收。".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) bind.findViewById(R.id.codeEditText)).setText(server.smsCode(phone));
		bind.findViewById(R.id.okButton).performClick();
	}

	@Test
	public void aNewWeChatAccountBindsAPhoneWithTheServersCode() throws Exception {
		synchronized (server) {
			for (BackendServer.User u : server.users.values())
				if (u.unionid.equals("u-device-0001"))
					u.unionid = u.openid = "";
		}
		Activity[] screens = weChatLogin();
		// Waits until screens[2] has started another activity, which must be the bind screen.
		waitFor(() -> shadowOf(screens[2]).peekNextStartedActivity() != null);
		Activity bind = next(screens[2]).get();
		assertTrue(bind instanceof U1KUserBindSMSActivity);
		send(bind, "13900000012");
		Button sendButton = (Button) bind.findViewById(R.id.codeSubmitButton);
		// Right after sending, the code button shows a countdown ending in 秒 and cannot be
		// clicked.
		assertTrue(sendButton.getText().toString().endsWith("秒") && !sendButton.isClickable());
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs 50 ms of main-looper tasks so work posted after the success toast has run before
		// the finishing checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (Activity screen : screens)
			assertTrue(screen.isFinishing());
		homeShows(bind, "周明");
		synchronized (server) {
			// Looks the user up by the id the app saved, since that id is only known after
			// registration.
			BackendServer.User user = server.users.get(SPUtil.getInstance(bind).getSharedInt("USER_ID_KEY"));
			assertEquals("13900000012", user.f.get("phone"));
			assertEquals("u-device-0001", user.unionid);
			assertEquals("周明", user.f.get("nickname"));
		}
	}

	@Test
	public void anEmptyNumberOrCodeOrABoundNumberIsRefused() {
		Activity bind = launch(U1KUserBindSMSActivity.class, null).get();
		bind.findViewById(R.id.codeSubmitButton).performClick();
		assertEquals("手机号不能为空。", ShadowToast.getTextOfLatestToast());
		((TextView) bind.findViewById(R.id.phoneEditText)).setText("13900000015");
		bind.findViewById(R.id.okButton).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		int users;
		String bound;
		synchronized (server) {
			users = server.users.size();
			bound = server.users.get(2).f.get("phone");
		}
		send(bind, bound);
		waitFor(() -> "该手机号已被绑定，请更换手机号码".equals(ShadowToast.getTextOfLatestToast()));
		// A bound number is refused, the field is cleared and no user is added.
		assertEquals("", ((TextView) bind.findViewById(R.id.phoneEditText)).getText().toString());
		synchronized (server) {
			assertEquals(users, server.users.size());
		}

		// A mistyped code closes the progress dialog and says so.
		((TextView) bind.findViewById(R.id.phoneEditText)).setText("13900000018");
		bind.findViewById(R.id.codeSubmitButton).performClick();
		waitFor(() -> "验证码已发到您的手机，请查收。".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) bind.findViewById(R.id.codeEditText)).setText("12345");
		bind.findViewById(R.id.okButton).performClick();
		waitFor(() -> "验证码效验失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed check the latest dialog must be closed, not left spinning over the
		// screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
