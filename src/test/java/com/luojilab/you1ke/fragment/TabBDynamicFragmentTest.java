/*
 * Exercises the second home tab, a feed of posts, against the server's posts list and follows.
 * feed switches the tab group to that tab and returns its list, and post finds a row by its text.
 * The first test points http.base at a port where nothing listens, which makes the first load
 * fail, and later restores it. Every test undoes its server changes in a finally block.
 */
package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.activity.U1KImgBrowserActivity;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.server.BackendServer.Post;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabBDynamicFragmentTest extends AppTestBase {
	public static ListView feed(Activity home) {
		((RadioGroup) home.findViewById(R.id.tabs_rg)).check(R.id.tab_b);
		// Checking tab_b brings the second tab into being, so the code waits until tab(home, 1)
		// exists before it looks up the tab's list.
		waitFor(() -> tab(home, 1) != null);
		return (ListView) tab(home, 1).findViewById(R.id.you1keListView);
	}

	/** The row of the post with this text. */
	public static View post(ListView list, String content) {
		// Index i counts data rows only, and the adapter position adds getHeaderViewsCount. With
		// one header, data row 0 is adapter item 1, while row(list, i) takes the data index.
		for (int i = 0; i < rows(list, list.getId()); i++)
			if (((DynamicEntity) list.getItemAtPosition(i + list.getHeaderViewsCount())).getContent().equals(content))
				return row(list, i);
		// A missing post fails the test with its text, instead of returning null to the caller.
		throw new AssertionError("no post " + content);
	}

	@Test
	public void feedRetriesLoadsTheNextPageAndRefreshes() throws Exception {
		// The real base is saved so it can be restored both before the retry and in the finally
		// block.
		String base = System.getProperty("http.base");
		// Binding port 0 takes a free port, and closing the socket at the end of the try leaves a
		// port nothing listens on, so connections to it fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.base", "http://127.0.0.1:" + closed.getLocalPort());
		}
		List<Post> added = new ArrayList<>();
		try {
			Activity home = home(null).get();
			ListView list = feed(home);
			View tab = tab(home, 1);
			waitFor(() -> tab.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
			assertEquals("网络异常", text(tab, R.id.errorTextView));
			System.setProperty("http.base", base);
			int total;
			synchronized (server) {
				for (int i = 0; i < 10; i++)
					added.add(new Post(900000 + i, 3, 5, "旧动态" + i, 1000 + i, List.of()));
				server.posts.addAll(added);
				total = server.posts.size();
			}
			tab.findViewById(R.id.networkErrorLayout).performClick();
			waitFor(() -> rows(list, R.id.you1keListView) == 10);
			assertEquals(View.GONE, tab.findViewById(R.id.networkErrorLayout).getVisibility());
			// A load-more that fails stops the footer and keeps the page; a pull turns it on again.
			offline(() -> {
				// Reaching row 9, the last row of the first page, at the end of the list starts a
				// load-more.
				row(list, 9);
				waitFor(() -> ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().length() == 0);
			});
			pull(list);
			waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
			row(list, 9);
			// At most two pages of 10 show. If the server held only 15 posts, all 15 would show.
			waitFor(() -> rows(list, R.id.you1keListView) == Math.min(total, 20));

			synchronized (server) {
				// A timestamp one second ahead of now makes this the newest post. It is the
				// eleventh entry of added, so it is also removed in the finally block.
				added.add(new Post(900010, 3, 5, "刚刚发的动态", System.currentTimeMillis() / 1000 + 1, List.of()));
				server.posts.add(added.get(10));
			}
			pull(list);
			// A pull goes back to a single page of 10 rows with the new post at the top, dropping
			// the second page.
			waitFor(() -> rows(list, R.id.you1keListView) == 10
					&& ((DynamicEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getContent().equals("刚刚发的动态"));
		} finally {
			System.setProperty("http.base", base);
			synchronized (server) {
				server.posts.removeAll(added);
			}
		}
	}

	@Test
	public void rowShowsThePostAndOpensItsAuthorAndPictures() throws Exception {
		Activity home = home(null).get();
		ListView list = feed(home);
		waitFor(() -> rows(list, R.id.you1keListView) > 0);
		// The row is found by its text rather than its position, so the feed's order does not
		// affect these checks.
		View row = post(list, "签证材料准备好了，下周去递交。");
		assertEquals("林晓", text(row, R.id.nameTextView));
		assertEquals("(筹款中)", text(row, R.id.stateTextView));
		assertEquals("游学计划：去伦敦看大英博物馆", text(row, R.id.titleTextView));
		assertEquals("3天前", text(row, R.id.timeTextView));
		assertEquals(View.GONE, row.findViewById(R.id.readAllTextView).getVisibility());
		assertEquals(2, rows(row, R.id.imgsGridView));
		ListView replies = (ListView) row.findViewById(R.id.replyListView);
		assertEquals("苏小雨：加油！", text(replies.getChildAt(0), R.id.content));
		assertEquals("林晓回复苏小雨：谢谢你的支持", text(replies.getChildAt(1), R.id.content));

		row.findViewById(R.id.headerImageView).performClick();
		Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(1, user.getIntExtra("uid", 0));
		AdapterView<?> images = (AdapterView<?>) row.findViewById(R.id.imgsGridView);
		// The second image is clicked, and the browser must be told to start at position 1.
		images.performItemClick(images.getChildAt(1), 1, 1);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(U1KImgBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(1, browser.getIntExtra("position", 0));
	}

	@Test
	public void aRefreshThatFindsNoPostsEnds() throws Exception {
		// A follow entry is a pair of user id and plan id, so user 77 follows plan 1 and gets a
		// feed that is not empty.
		List<Integer> follow = List.of(77, 1);
		synchronized (server) {
			server.follows.add(follow);
		}
		try {
			login(77);
			Activity home = home(null).get();
			ListView list = feed(home);
			waitFor(() -> rows(list, R.id.you1keListView) > 0);
			synchronized (server) {
				// The follow is dropped before the pull, so the refresh finds no posts and must
				// show the empty text and the header "刷新失败".
				server.follows.remove(follow);
			}
			pull(list);
			waitFor(() -> tab(home, 1).findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
			assertEquals("去关注或资助他人的方案吧！", text(tab(home, 1), R.id.errorTextView));
			assertEquals("刷新失败", ((TextView) list.getChildAt(0)).getText().toString());
		} finally {
			synchronized (server) {
				// The follow is removed again in case the test failed before the earlier removal.
				// Removing an entry that is absent has no effect.
				server.follows.remove(follow);
			}
		}
	}
}
