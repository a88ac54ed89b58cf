/*
 * Tests one user's post list, which loads in pages of ten and refreshes on a pull. The first test
 * adds eleven posts for user 3 so a second page always exists. It removes every post it added in
 * finally, so other tests find the server as before. The second test checks that a refresh of a
 * user with no posts reports failure and leaves the list empty.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.server.BackendServer.Post;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class U1KHisDynamicActivityTest extends AppTestBase {
	@Test
	public void aUsersPostsLoadTheNextPageAndRefreshWithoutAComment() throws Exception {
		List<Post> added = new ArrayList<>();
		try {
			int total = 0;
			synchronized (server) {
				for (int i = 0; i < 11; i++)
					added.add(new Post(910000 + i, 3, 5, "调查笔记" + i, 1000 + i, List.of()));
				server.posts.addAll(added);
				for (Post post : server.posts)
					total += post.uid() == 3 ? 1 : 0;
			}
			int all = total;
			Activity his = launch(U1KHisDynamicActivity.class, new Intent().putExtra("uid", 3)).get();
			ListView list = (ListView) his.findViewById(R.id.you1keListView);
			// The first page holds ten rows. Reaching row 9, the last of them, asks for the next
			// page, bringing the list to user 3's post count capped at twenty; for example, 14
			// posts give 14 rows.
			waitFor(() -> rows(list, R.id.you1keListView) == 10);
			row(list, 9);
			waitFor(() -> rows(list, R.id.you1keListView) == Math.min(all, 20));

			synchronized (server) {
				// The new post is dated one second ahead of now, so it comes first after the
				// refresh.
				added.add(new Post(910011, 3, 5, "今天的新发现", System.currentTimeMillis() / 1000 + 1, List.of()));
				server.posts.add(added.get(11));
			}
			pull(list);
			// A refresh goes back to a single page of ten, and the newest post sits right after
			// the header views.
			waitFor(() -> rows(list, R.id.you1keListView) == 10
					&& ((DynamicEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getContent().equals("今天的新发现"));
			row(list, 0).findViewById(R.id.sendMessageButton).performClick();
			// Tapping the row's sendMessageButton must start no activity.
			assertNull(shadowOf(his).getNextStartedActivity());
		} finally {
			synchronized (server) {
				server.posts.removeAll(added);
			}
		}
	}

	@Test
	public void aRefreshOfAUserWithoutPostsEnds() throws Exception {
		Activity his = launch(U1KHisDynamicActivity.class, new Intent().putExtra("uid", 4)).get();
		ListView list = (ListView) his.findViewById(R.id.you1keListView);
		pull(list);
		// User 4 has no posts, so the refresh header reads 刷新失败 and the list stays empty.
		waitFor(() -> "刷新失败".contentEquals(((TextView) list.getChildAt(0)).getText()));
		assertEquals(0, rows(list, R.id.you1keListView));
	}
}
