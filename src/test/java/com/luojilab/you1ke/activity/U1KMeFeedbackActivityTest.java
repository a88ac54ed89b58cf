/*
 * Sends feedback from the Me tab's feedback screen and checks that the server stores the text
 * trimmed and prefixed with the sender's uid. It also checks that blank text shows a toast and
 * keeps the screen open.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class U1KMeFeedbackActivityTest extends AppTestBase {
	@Test
	public void feedbackIsSentAndThePageCloses() throws Exception {
		login(2);
		Activity home = home("login").get();
		home.findViewById(R.id.yijianfankuiLayout).performClick();
		Activity feedback = next(home).get();
		((EditText) feedback.findViewById(R.id.editor)).setText(" 希望能按目的地筛选计划 ");
		feedback.findViewById(R.id.doneButton).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			// The newest entry is the last one in the server's feedback list, and the spaces
			// around the typed text are gone from it.
			assertEquals("2: 希望能按目的地筛选计划", server.feedback.get(server.feedback.size() - 1));
		}
	}

	@Test
	public void anEmptyFeedbackIsNotSent() {
		Activity feedback = launch(U1KMeFeedbackActivity.class, new Intent()).get();
		((EditText) feedback.findViewById(R.id.editor)).setText("   ");
		feedback.findViewById(R.id.doneButton).performClick();
		// Text made only of spaces counts as empty, so the check runs on trimmed text.
		assertEquals("您输入的意见不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
