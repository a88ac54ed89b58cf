/*
 * Tests the chat between the logged-in user 3 and user 2, opened from user 2's page. held() reads
 * the conversation from the server and shown() reads the screen's list. The test compares both
 * after each send, and again after a reply is put straight into the server. Counts are measured
 * from before, so earlier chats between these users do not matter.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.ChatMsgEntity;
import com.luojilab.you1ke.server.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class U1KChatActivityTest extends AppTestBase {
	/** The conversation between 3 and 2 that the server holds, oldest first. */
	private static List<String> held() {
		// Both directions are kept, in the server list's order, each entry as "sender:content".
		List<String> l = new ArrayList<>();
		synchronized (server) {
			for (BackendServer.Chat c : server.chats)
				if (c.from() == 3 && c.to() == 2 || c.from() == 2 && c.to() == 3)
					l.add(c.from() + ":" + c.content());
		}
		return l;
	}

	/** The chat's rows as "side:text", side 0 being mine (right) and 1 the other user's (left). */
	private static List<String> shown(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chatListView);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(list.getAdapter().getItemViewType(i) + ":" + ((ChatMsgEntity) list.getAdapter().getItem(i)).getText());
		return l;
	}

	private static Activity openFromThePage() throws Exception {
		Activity page = U1KGroundDetailActivityTest.open(2);
		page.findViewById(R.id.layout_3).performClick();
		Activity chat = next(page).get();
		assertEquals("陈默", U1KGroundDetailActivityTest.text(chat, R.id.titleTextView));
		return chat;
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chatEditText)).setText(text);
		chat.findViewById(R.id.chatSendButton).performClick();
	}

	@Test
	public void sentLinesShowOnTheRightAndTheRepliesArriveOnTheLeft() throws Exception {
		login(3);
		Activity chat = openFromThePage();
		int before = held().size();
		// The list first loads the stored history, so its size must reach before before anything
		// is sent.
		waitFor(() -> shown(chat).size() == before);

		// A blank message goes first. It must add no row, because the counts below step by one per
		// real message.
		send(chat, "  ");
		send(chat, "你好，想问问冰岛的路况");
		// Each send is awaited before the next, so the rows come in the order the messages were
		// sent.
		waitFor(() -> shown(chat).size() == before + 1);
		send(chat, "冬天能骑吗？");
		waitFor(() -> shown(chat).size() == before + 2);
		assertEquals(List.of("0:你好，想问问冰岛的路况", "0:冬天能骑吗？"), shown(chat).subList(before, before + 2));
		assertEquals(List.of("3:你好，想问问冰岛的路况", "3:冬天能骑吗？"), held().subList(before, before + 2));
		assertEquals("", ((EditText) chat.findViewById(R.id.chatEditText)).getText().toString());
		// The blank line was never sent: the server refuses one, and no refusal showed.
		assertNull(ShadowToast.getTextOfLatestToast());

		synchronized (server) {
			// The reply goes from 2 to 3, stamped with the current time in seconds.
			server.chats.add(new BackendServer.Chat(90001, 2, 3, "陈默", "能，就是很冷", System.currentTimeMillis() / 1000));
		}
		waitFor(() -> {
			// Each poll advances the looper one second. This lets delayed main-looper tasks, such
			// as a repeated fetch of new messages, run and bring the reply in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shown(chat).size() == before + 3;
		});
		assertEquals("1:能，就是很冷", shown(chat).get(before + 2));

		// A later visit loads the whole conversation.
		Activity again = openFromThePage();
		waitFor(() -> shown(again).size() == before + 3);
	}
}
