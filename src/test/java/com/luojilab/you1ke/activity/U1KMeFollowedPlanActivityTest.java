/*
 * Tests the list of plans the logged-in user follows: loading, opening a plan, pull to refresh,
 * load-more paging, the empty and failed states, and retry. follows counts a user's follow pairs
 * on the server. listRows, taken from the support-plan test, counts the rows the screen shows.
 * Plans and follows added to the shared server are removed again in finally blocks, so other tests
 * see the seed unchanged.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.activity.U1KMeSupportPlanActivityTest.listRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.server.BackendServer.Plan;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class U1KMeFollowedPlanActivityTest extends AppTestBase {
	private static long follows(int uid) {
		synchronized (server) {
			// Each follow is a two-element list with the uid first and the plan id second, so
			// List.of(4, 7) means user 4 follows plan 7; f.get(0) == uid keeps one user's follows.
			return server.follows.stream().filter(f -> f.get(0) == uid).count();
		}
	}

	@Test
	public void myFollowedPlansRefreshLoadMoreAndOpenAPlan() throws Exception {
		login(4);
		Activity home = home("login").get();
		home.findViewById(R.id.guanzhudejihuaLayout).performClick();
		ActivityController<Activity> screen = next(home);
		Activity followed = screen.get();
		ListView list = (ListView) followed.findViewById(R.id.you1keListView);
		waitFor(() -> listRows(followed) == follows(4));

		// The first row below the list's header.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(followed).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Position 0 is the header, so the entity at position 1 is the first plan. It must match
		// the server's title for its id and be among user 4's follows.
		DreamEntity first = (DreamEntity) list.getItemAtPosition(1);
		assertEquals(first.getId(), detail.getIntExtra("dreamId", 0));
		synchronized (server) {
			assertEquals(server.plans.get(first.getId()).title(), first.getTitle());
			assertTrue(server.follows.contains(List.of(4, first.getId())));
		}

		// Ten more followed plans for this test: a page of ten, then the rest on load-more.
		synchronized (server) {
			// The ten extra plans take most fields from plan 3 but get their own id and title, and
			// a time raised by the id, so a higher id is a newer plan.
			Plan p = server.plans.get(3);
			for (int id = 901; id <= 910; id++) {
				server.plans.put(id, new Plan(id, p.uid(), p.status(), false, "计划" + id, p.summary(), p.destination(), p.cover(), p.text(), p.imgs(), p.sum(),
						p.start(), p.startdate(), p.closeddate(), p.time() + id));
				server.follows.add(List.of(4, id));
			}
		}
		try {
			long all = follows(4);
			pull(list);
			// After the pull only the first page of ten rows shows, even though the user now
			// follows more plans.
			waitFor(() -> listRows(followed) == 10);
			// top is the first row of page 1, kept so it can be compared after the list reloads.
			int top = ((DreamEntity) list.getItemAtPosition(1)).getId();
			// A load-more that fails stops the footer; a pull turns it on again.
			offline(() -> {
				scrollToEnd(list);
				TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
				waitFor(() -> footer.getText().length() == 0);
			});
			pull(list);
			// The header, child 0, shows the success text once the pull has reloaded the list.
			waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
			// Scrolled to the end, the list asks for the next page.
			scrollToEnd(list);
			waitFor(() -> listRows(followed) == all);
			// Back from a plan, the list starts again at page 1.
			screen.pause().resume();
			// A hidden progress bar marks the reload as done; the first row must then be the same
			// plan as after the earlier pull.
			waitFor(() -> followed.findViewById(R.id.titleProgressBar).getVisibility() == View.GONE);
			assertEquals(top, ((DreamEntity) list.getItemAtPosition(1)).getId());
		} finally {
			synchronized (server) {
				for (int id = 901; id <= 910; id++) {
					server.plans.remove(id);
					server.follows.remove(List.of(4, id));
				}
			}
		}
	}

	@Test
	public void unfollowingTheLastPlanEmptiesTheListAndAPullEnds() throws Exception {
		login(2); // follows plan 1 alone
		ActivityController<U1KMeFollowedPlanActivity> screen = launch(U1KMeFollowedPlanActivity.class, new Intent());
		Activity followed = screen.get();
		ListView list = (ListView) followed.findViewById(R.id.you1keListView);
		waitFor(() -> listRows(followed) == 1);
		list.performItemClick(null, 1, 1);
		Activity detail = next(followed).get();
		// The detail's first page is loaded once its scroll view shows, and only then is
		// searchButton tapped.
		View left = U1KDreamDetailActivityTest.page(detail, 0);
		waitFor(() -> left.findViewById(R.id.myScrollView).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.searchButton).performClick();
		try {
			waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
			// Pausing and resuming reloads the list, which now finds no follows.
			screen.pause().resume();
			waitFor(() -> followed.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
			assertEquals("您还没有关注任何计划", text(followed, R.id.errorTextView));
			assertEquals(0, listRows(followed));
			pull(list);
			waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
		} finally {
			// User 2's follow of plan 1 is put back so other tests see the seed, and only when it
			// is missing, so it is never doubled.
			synchronized (server) {
				if (!server.follows.contains(List.of(2, 1)))
					server.follows.add(List.of(2, 1));
			}
		}
	}

	@Test
	public void aFailedLoadOffersARetryAndAnEmptyListSaysSo() throws Exception {
		login(1);
		// Inside offline the first load fails, so the error layout must appear; the block's
		// activity is returned for the checks after it.
		Activity followed = offline(() -> {
			Activity a = launch(U1KMeFollowedPlanActivity.class, new Intent()).get();
			waitFor(() -> a.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
			return a;
		});
		assertEquals("网络异常", text(followed, R.id.errorTextView));
		// A tap on the error layout retries. Back online, the list must fill with user 1's follows
		// and the layout must hide.
		followed.findViewById(R.id.networkErrorLayout).performClick();
		waitFor(() -> listRows(followed) == follows(1) && followed.findViewById(R.id.networkErrorLayout).getVisibility() == View.GONE);

		login(99); // a user who follows nothing
		Activity empty = launch(U1KMeFollowedPlanActivity.class, new Intent()).get();
		waitFor(() -> empty.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
		assertEquals("您还没有关注任何计划", text(empty, R.id.errorTextView));
	}
}
