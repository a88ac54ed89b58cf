/*
 * Exercises the plans tab of the home screen against the shared server's plan map, covering its
 * sort menu, pull-to-refresh, paging footer and error view. The helpers read the ListView's plan
 * rows, open the tab's title popup and click one of its items, and check that a range of rows is
 * in descending order. A test that adds plans does so under the server's lock and removes exactly
 * the ids it added in a finally block, so later tests see the seed data unchanged.
 */
package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.server.BackendServer.Plan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabAPlansFragmentTest extends AppTestBase {
	/**
	 * Keeps only items that are DreamEntity instances, so non-plan items such as a header or
	 * footer are skipped, and returns them in display order.
	 */
	private static List<DreamEntity> plans(ListView list) {
		List<DreamEntity> l = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof DreamEntity)
				l.add((DreamEntity) list.getItemAtPosition(i));
		return l;
	}

	/** Whether the rows from "from" on are ordered by the value, highest first. */
	private static boolean descending(ListView list, int from, ToDoubleFunction<DreamEntity> value) {
		List<DreamEntity> l = plans(list);
		// Starting at from + 1 makes the first compared pair rows from and from + 1. With from =
		// 1, row 0 is never compared, so a pinned row can stay on top whatever its value. Equal
		// neighbours pass.
		for (int i = from + 1; i < l.size(); i++)
			if (value.applyAsDouble(l.get(i - 1)) < value.applyAsDouble(l.get(i)))
				return false;
		// Order alone is not enough: the result is true only once every plan in server.plans is
		// shown, so a list that is only partly loaded never counts as sorted.
		return l.size() == server.plans.size();
	}

	private static void pick(View tab, int item) {
		tab.findViewById(R.id.menuButton).performClick();
		// Robolectric's latest popup window is taken to be the one the click just opened, so this
		// line must run straight after the click.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.popupListView);
		// The row view is null and both position and id are item, so the menu's listener has to
		// act on the position alone.
		items.performItemClick(null, item, item);
	}

	@Test
	public void theMenuReordersTheListAndPullingRefreshes() {
		Activity home = home(null).get();
		View tab = tab(home, 0);
		ListView list = (ListView) tab.findViewById(R.id.you1keListView);
		// Waiting for the first load to show every plan keeps the sort checks below from racing
		// the initial fetch.
		waitFor(() -> plans(list).size() == server.plans.size());
		pick(tab, 2);
		waitFor(() -> descending(list, 0, DreamEntity::getFollow));
		// The recommended plan first, then the rest by the money raised.
		pick(tab, 1);
		waitFor(() -> descending(list, 1, DreamEntity::getGet_money));
		pick(tab, 0);
		// For item 0, the expected order comes from the server-side Plan.time of each row, looked
		// up by the row's id, because the entity exposes no such value.
		waitFor(() -> descending(list, 0, p -> server.plans.get(p.getId()).time()));

		pull(list);
		// After a pull, child 0 is the refresh header, and its text "刷新成功" marks the end of the
		// refresh.
		waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
		assertEquals(server.plans.size(), plans(list).size());

		// Child 1 is the first plan row under the header at child 0, which is why the uid is
		// compared with plans(list).get(0).
		list.getChildAt(1).findViewById(R.id.headerImageView).performClick();
		Intent owner = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), owner.getComponent().getClassName());
		assertEquals(plans(list).get(0).getAccountEntity().getId(), owner.getIntExtra("uid", 0));
	}

	@Test
	public void theEndOfTheListLoadsTheNextPageUntilThereIsNone() throws Exception {
		List<Integer> added = new ArrayList<>();
		synchronized (server) {
			// Adds eight copies of plan 4 with ids 900 to 907, each dated 86400 * 400 seconds
			// earlier, so the server holds more plans than fit on the first page.
			for (int i = 0; i < 8; i++) {
				Plan p = server.plans.get(4);
				Plan old = new Plan(900 + i, p.uid(), p.status(), false, "旧计划" + i, p.summary(), p.destination(), p.cover(), p.text(), p.imgs(), p.sum(),
						p.start(), p.startdate(), p.closeddate(), p.time() - 86400 * 400);
				server.plans.put(old.id(), old);
				added.add(old.id());
			}
		}
		try {
			Activity home = home(null).get();
			ListView list = (ListView) tab(home, 0).findViewById(R.id.you1keListView);
			// The first page shows 10 plans, fewer than the server now has, so a further page
			// exists.
			waitFor(() -> plans(list).size() == 10);
			// A load-more that fails stops the footer and keeps the page; a pull turns it on again.
			offline(() -> {
				scrollToEnd(list);
				// An empty footer text is the sign that the failed load-more has stopped the
				// footer.
				waitFor(() -> ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().length() == 0);
			});
			pull(list);
			waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
			scrollToEnd(list);
			// Once the pull has re-enabled the footer, scrolling to the end loads pages until
			// every plan is shown.
			waitFor(() -> plans(list).size() == server.plans.size());
			// The last page says that none follows: the footer no longer offers to load more.
			scrollToEnd(list);
			assertEquals("", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
		} finally {
			synchronized (server) {
				// Removing through the key set deletes only the ids this test added.
				server.plans.keySet().removeAll(added);
			}
		}
	}

	@Test
	public void theErrorViewRetries() throws Exception {
		// The first load fails.
		View tab = offline(() -> {
			View t = tab(home(null).get(), 0);
			// The view built while offline is returned from the lambda, so the same tab is used
			// after the connection comes back.
			waitFor(() -> t.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
			return t;
		});
		View error = tab.findViewById(R.id.networkErrorLayout);
		assertEquals("网络异常", ((TextView) tab.findViewById(R.id.errorTextView)).getText().toString());
		error.performClick();
		// Tapping the error layout retries the load, and the layout goes GONE once that retry
		// succeeds.
		waitFor(() -> error.getVisibility() == View.GONE);
		assertTrue(rows(tab, R.id.you1keListView) == server.plans.size());
	}
}
