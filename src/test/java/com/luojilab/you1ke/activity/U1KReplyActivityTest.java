/*
 * Tests writing comments and replies on feed posts through the reply screen, and checks that they
 * are stored on the test server with the right links. as logs a user in and stores the nickname
 * the reply rows show. replies reads the reply texts rendered under one post, posts lists the
 * feed's post contents, send types, taps and waits for the screen to close, and comment finds a
 * stored comment by its text. The tests cover a comment and a reply surviving a reload, a comment
 * from a plan's posts page updating the home feed without reordering it, and a send that fails
 * offline and then succeeds.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.fragment.TabBDynamicFragmentTest.feed;
import static com.luojilab.you1ke.fragment.TabBDynamicFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.server.BackendServer.Comment;

import fatty.library.utils.core.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class U1KReplyActivityTest extends AppTestBase {
	private static final String RIDE = "今天骑了一百二十公里，风很大。", VISA = "签证材料准备好了，下周去递交。";

	private static void as(int user, String nickname) {
		login(user);
		// Reply rows are prefixed with this stored nickname, as the "nickname：text" assertions
		// show.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSharedString("USER_NICKNAME_KEY", nickname);
	}

	/** The replies that the post's row shows. */
	private static List<String> replies(ListView feed, String content) {
		ListView list = (ListView) post(feed, content).findViewById(R.id.replyListView);
		List<String> l = new ArrayList<>();
		// Only laid-out children are read, so this lists the reply rows actually rendered, not
		// adapter items.
		for (int i = 0; i < list.getChildCount(); i++)
			l.add(text(list.getChildAt(i), R.id.content));
		return l;
	}

	private static List<String> posts(ListView feed) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(feed, R.id.you1keListView); i++)
			l.add(((DynamicEntity) feed.getItemAtPosition(i + feed.getHeaderViewsCount())).getContent());
		return l;
	}

	/** Sends the text from the reply screen and waits for it to close. */
	private static void send(Activity reply, String text) {
		((EditText) reply.findViewById(R.id.replyEditText)).setText(text);
		reply.findViewById(R.id.sendButton).performClick();
		waitFor(reply::isFinishing);
	}

	/**
	 * Matches exact content and returns the first hit, so each test sends texts that no other
	 * comment in the fixture shares.
	 */
	private static Comment comment(String content) {
		synchronized (server) {
			for (Comment c : server.comments)
				if (c.content().equals(content))
					return c;
		}
		throw new AssertionError("no comment " + content);
	}

	@Test
	public void aCommentAndAReplyShowUnderThePostAndStayOnTheServer() throws Exception {
		as(4, "苏小雨");
		Activity home = home(null).get();
		ListView feed = feed(home);
		waitFor(() -> rows(feed, R.id.you1keListView) > 0);
		// Snapshots the existing replies so new ones are checked by their position after these,
		// whatever the fixture holds.
		List<String> before = replies(feed, RIDE);
		post(feed, RIDE).findViewById(R.id.sendMessageButton).performClick();
		Activity reply = next(home).get();
		assertEquals("评论：", ((EditText) reply.findViewById(R.id.replyEditText)).getHint().toString());
		// An empty send only toasts and leaves the screen open.
		reply.findViewById(R.id.sendButton).performClick();
		assertEquals("您评论的内容不能为空", ShadowToast.getTextOfLatestToast());
		send(reply, "一路顺风");
		waitFor(() -> replies(feed, RIDE).size() == before.size() + 1);
		assertEquals("苏小雨：一路顺风", replies(feed, RIDE).get(before.size()));

		ListView list = (ListView) post(feed, RIDE).findViewById(R.id.replyListView);
		int first = before.indexOf("林晓：注意安全");
		// Clicking an existing reply makes the next text an answer to that reply's author, shown
		// in the hint.
		list.performItemClick(list.getChildAt(first), first, first);
		reply = next(home).get();
		assertEquals("回复：林晓", ((EditText) reply.findViewById(R.id.replyEditText)).getHint().toString());
		send(reply, "谢谢提醒");
		waitFor(() -> replies(feed, RIDE).size() == before.size() + 2);
		assertEquals("苏小雨回复林晓：谢谢提醒", replies(feed, RIDE).get(before.size() + 1));

		Comment comment = comment("一路顺风"), answer = comment("谢谢提醒");
		assertEquals(4, comment.uid());
		// A top-level comment has pid 0; the answer keeps the post's oid, names user 1 in atuid
		// and points pid at the replied comment's id.
		assertEquals(0, comment.pid());
		assertEquals(comment.oid(), answer.oid());
		assertEquals(1, answer.atuid());
		assertEquals(comment("注意安全").id(), answer.pid());
		// A fresh home reloads from the server, so equal reply lists show both replies were
		// stored, not just shown locally.
		ListView again = feed(home(null).get());
		waitFor(() -> rows(again, R.id.you1keListView) > 0);
		assertEquals(replies(feed, RIDE), replies(again, RIDE));
	}

	@Test
	public void aCommentFromThePlansPostsPageLeavesOtherFeedRowsAlone() throws Exception {
		as(1, "林晓");
		Activity home = home(null).get();
		ListView feed = feed(home);
		waitFor(() -> rows(feed, R.id.you1keListView) > 0);
		// A comment started on another row of the feed and given up.
		post(feed, RIDE).findViewById(R.id.sendMessageButton).performClick();
		// The reply screen opened from this row is given up, so the later comment must attach only
		// to the row it was started on.
		next(home).get().findViewById(R.id.globalLayout).performClick();
		List<String> posts = posts(feed);
		int replies = replies(feed, VISA).size();

		Activity detail = U1KDreamDetailActivityTest.openFromPlansTab(1);
		ListView page = (ListView) U1KDreamDetailActivityTest.page(detail, 1).findViewById(R.id.you1keListView);
		waitFor(() -> rows(page, R.id.you1keListView) > 0);
		post(page, VISA).findViewById(R.id.sendMessageButton).performClick();
		send(next(detail).get(), "材料都齐了");
		// The feed's post order is unchanged; only the commented post gains one reply.
		assertEquals(posts, posts(feed));
		waitFor(() -> replies(feed, VISA).size() == replies + 1);
		assertTrue(replies(feed, VISA).contains("林晓：材料都齐了"));
		assertEquals(1, comment("材料都齐了").uid());
	}

	@Test
	public void aFailedSendSaysSoAndCanBeSentAgain() throws Exception {
		as(4, "苏小雨");
		Activity home = home(null).get();
		ListView feed = feed(home);
		waitFor(() -> rows(feed, R.id.you1keListView) > 0);
		post(feed, RIDE).findViewById(R.id.sendMessageButton).performClick();
		Activity reply = next(home).get();
		// Inside offline the send must end with the network-error toast, and the same screen must
		// then send the text successfully.
		offline(() -> {
			((EditText) reply.findViewById(R.id.replyEditText)).setText("再发一次");
			reply.findViewById(R.id.sendButton).performClick();
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		});
		send(reply, "再发一次");
		assertEquals(4, comment("再发一次").uid());
	}
}
