/*
 * Tests a user's page. It checks the header facts and compares the counts with the server's plans,
 * posts and paid orders. It also checks the album grid and the rows that open the user's plans,
 * posts and a chat. open() and text are used by the chat test too, and open() waits until the user
 * name shows, so the page's data has loaded. click() taps a view and returns the intent it
 * started, or null when the tap started nothing.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class U1KGroundDetailActivityTest extends AppTestBase {
	/** The user's page of uid, once its details show. */
	static Activity open(int uid) {
		Activity page = launch(U1KGroundDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), U1KGroundDetailActivity.class).putExtra("uid", uid)).get();
		waitFor(() -> text(page, R.id.usernameTextView).length() > 0);
		return page;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheUserAndOpensAlbumPlansPostsAndChat() {
		login(2);
		Activity page = open(1);
		// The expected counts come from server data under its lock, so they hold whatever other
		// tests added. Only paid orders count as supports.
		int plans = 0, posts = 0, supports = 0;
		synchronized (server) {
			for (BackendServer.Plan p : server.plans.values())
				plans += p.uid() == 1 ? 1 : 0;
			for (BackendServer.Post p : server.posts)
				posts += p.uid() == 1 ? 1 : 0;
			for (BackendServer.Order o : server.orders.values())
				supports += o.uid() == 1 && server.paid.contains(o.no()) ? 1 : 0;
		}
		assertEquals("林晓", text(page, R.id.usernameTextView));
		assertTrue(text(page, R.id.ageTextView).matches("\\d+"));
		assertEquals("  |  北京", text(page, R.id.addTextView));
		assertNotNull(page.findViewById(R.id.sexImageView).getBackground());
		// Counts are shown in full-width brackets; for example, two plans give （2）.
		assertEquals("（" + plans + "）", text(page, R.id.planNumTextView));
		assertEquals("（" + posts + "）", text(page, R.id.stateNumTextView));
		assertEquals(supports, rows(page.getWindow().getDecorView(), R.id.dreamListView));
		// The no-supports tag shows only when the supports list is empty.
		assertEquals(supports > 0 ? View.GONE : View.VISIBLE, page.findViewById(R.id.tagHuiBaoTextView).getVisibility());
		assertEquals(3, rows(page.getWindow().getDecorView(), R.id.imgsGridView));

		GridView album = (GridView) page.findViewById(R.id.imgsGridView);
		// Item 1 is the second photo. The browser intent must carry that position and all three
		// images.
		album.performItemClick(null, 1, 1);
		Intent photo = shadowOf(page).getNextStartedActivity();
		assertEquals(U1KImgBrowserActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("position", -1));
		assertEquals(3, ((List<?>) photo.getSerializableExtra("images")).size());

		assertEquals(U1KHisPlanActivity.class.getName(), click(page, R.id.layout_1).getComponent().getClassName());
		Intent his = click(page, R.id.layout_2);
		assertEquals(U1KHisDynamicActivity.class.getName(), his.getComponent().getClassName());
		assertEquals(1, his.getIntExtra("uid", 0));
		Intent chat = click(page, R.id.layout_3);
		assertEquals(U1KChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("uid", 0));
		assertEquals("林晓", chat.getStringExtra("nickname"));
	}

	@Test
	public void chatNeedsLoginAndEmptyListsSaySo() {
		Activity page = open(4);
		// With no login call, the chat row opens the login screen.
		assertEquals(U1KUserLoginActivity.class.getName(), click(page, R.id.layout_3).getComponent().getClassName());
		// User 4 has no plans, so the plans row starts nothing and shows a toast instead.
		assertNull(click(page, R.id.layout_1));
		assertEquals("Ta暂时没有发布计划", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportSendsTheReasonAndCancelSendsNothing() {
		login(2);
		Activity page = open(3);
		int before;
		synchronized (server) {
			before = server.reports.size();
		}
		page.findViewById(R.id.layout_4).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// Cancel must hide the sheet without sending anything; the report count checked below
		// proves it.
		sheet.findViewById(R.id.cancel).performClick();
		assertTrue(!sheet.isShowing());

		// jubaoButton shows the same sheet again, and T_1 picks its first reason.
		page.findViewById(R.id.jubaoButton).performClick();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.T_1).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			// Only the chosen reason reached the server; the cancelled sheet sent nothing.
			assertEquals(before + 1, server.reports.size());
			// The server records a report as one line holding the reporter, the reported user, a
			// number in brackets and the reason text.
			assertEquals("2 reports 3 (0): 不实信息", server.reports.get(before));
		}
	}
}
