/*
 * Checks that the editor refuses a nickname that another user already holds. It opens with user
 * 4's nickname, submits user 1's, and expects a toast, an editor that stays open, and an unchanged
 * value on the server.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class U1KMeProfileEditorActivityTest extends AppTestBase {
	@Test
	public void aNicknameAnotherUserHasIsRefused() {
		login(4);
		String mine, taken;
		synchronized (server) {
			mine = server.users.get(4).f.get("nickname");
			taken = server.users.get(1).f.get("nickname");
		}
		Activity editor = launch(U1KMeProfileEditorActivity.class, new Intent(RuntimeEnvironment.getApplication(), U1KMeProfileEditorActivity.class)
				.putExtra("title", "昵称").putExtra("content", mine).putExtra("intType", 100)).get();
		assertEquals(mine, ((EditText) editor.findViewById(R.id.editor)).getText().toString());
		((EditText) editor.findViewById(R.id.editor)).setText(taken);
		editor.findViewById(R.id.doneButton).performClick();
		// The refusal comes back from the server, so the test waits for the toast instead of
		// reading it at once.
		waitFor(() -> "您修改的昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!editor.isFinishing());
		synchronized (server) {
			assertEquals(mine, server.users.get(4).f.get("nickname"));
		}
	}
}
