/*
 * Tests changing a logged-in user's bound phone number by SMS code, from the profile row through
 * to the server record. confirm types a number, requests a code, waits for the sent toast, types
 * either the given code or the test server's own, and confirms. toldAndStays waits for a message,
 * then checks that no dialog is showing and the screen is not finishing. The refusals covered are
 * empty input, a wrong code, a number another account holds and a login the server does not know.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class U1KUpdateBindSMSActivityTest extends AppTestBase {
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aNewNumberIsCheckedByCodeAndShownOnTheProfile() throws Exception {
		login(4);
		String old;
		synchronized (server) {
			old = server.users.get(4).f.get("phone");
		}
		Activity profile = launch(U1KMeProfileActivity.class, null).get();
		// Waits until the profile shows the stored number, so the later check sees a real change.
		waitFor(() -> old.equals(((TextView) profile.findViewById(R.id.text6)).getText().toString()));
		profile.findViewById(R.id.layout_9).performClick();
		Intent request = shadowOf(profile).getNextStartedActivity();
		// The profile's intent is started by hand, and the phone screen's result is handed back
		// below with receiveResult, since the test drives both activities itself.
		Activity phone = start(request).get();
		type(phone, R.id.phoneEditText, "13900000013");
		phone.findViewById(R.id.codeSubmitButton).performClick();
		waitFor(() -> "验证码已发到您的手机，请查收。".equals(ShadowToast.getTextOfLatestToast()));
		type(phone, R.id.codeEditText, server.smsCode("13900000013"));
		phone.findViewById(R.id.okButton).performClick();
		waitFor(phone::isFinishing);
		shadowOf(profile).receiveResult(request, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		// The profile must show the new number as soon as the result is delivered.
		assertEquals("13900000013", ((TextView) profile.findViewById(R.id.text6)).getText().toString());
		synchronized (server) {
			assertEquals("13900000013", server.users.get(4).f.get("phone"));
			// Restores the old number so other tests that read user 4 see the fixture value.
			server.users.get(4).f.put("phone", old);
		}
	}

	@Test
	public void anEmptyNumberOrCodeIsRefused() {
		login(4);
		Activity phone = launch(U1KUpdateBindSMSActivity.class, null).get();
		phone.findViewById(R.id.codeSubmitButton).performClick();
		assertEquals("手机号不能为空。", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.phoneEditText, "13900000014");
		phone.findViewById(R.id.okButton).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** Sends a code to the number, types the given code (null: the server's) and confirms. */
	private static void confirm(Activity phone, String number, String code) {
		type(phone, R.id.phoneEditText, number);
		phone.findViewById(R.id.codeSubmitButton).performClick();
		waitFor(() -> "验证码已发到您的手机，请查收。".equals(ShadowToast.getTextOfLatestToast()));
		// null means the code the test server issued for that number.
		type(phone, R.id.codeEditText, code != null ? code : server.smsCode(number));
		phone.findViewById(R.id.okButton).performClick();
	}

	private static void toldAndStays(Activity phone, String message) {
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// Fails if the latest dialog is still showing or the screen has started finishing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || phone.isFinishing());
	}

	@Test
	public void aWrongCodeOrARefusedNumberIsToldAndTheScreenStays() {
		login(4);
		String taken;
		synchronized (server) {
			taken = server.users.get(2).f.get("phone");
		}
		Activity phone = launch(U1KUpdateBindSMSActivity.class, null).get();
		confirm(phone, "13900000016", "12345");
		toldAndStays(phone, "验证码效验失败，请重试。");
		confirm(phone, taken, null); // another account's number
		toldAndStays(phone, "修改信息失败");
		login(99); // a login that the server no longer knows: the profile update replies code 1
		Activity unknown = launch(U1KUpdateBindSMSActivity.class, null).get();
		// The code here is the server's own, so only the profile update can fail.
		confirm(unknown, "13900000017", null);
		toldAndStays(unknown, "修改信息失败");
		synchronized (server) {
			// None of the refused attempts set user 4's number to the taken one.
			assertNotEquals(taken, server.users.get(4).f.get("phone"));
		}
	}
}
