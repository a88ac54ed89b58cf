/*
 * Tests a plan's detail screen. It is a ViewPager whose left page holds the plan facts, reward
 * tiers and text blocks, and whose right page lists the owner's posts. openFromPlansTab, open,
 * page and loaded are also used by the pay, share and tier tests. Because they wait for the
 * asynchronous loads, callers get screens whose data already shows. Expected figures are read from
 * the server under its lock rather than fixed, since other tests add and remove follows, orders
 * and posts.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.fragment.detail.PlanDetailLeftFragment;
import com.luojilab.you1ke.fragment.detail.PlanDetailRightFragment;
import com.luojilab.you1ke.server.BackendServer.Plan;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class U1KDreamDetailActivityTest extends AppTestBase {
	/** The detail of the given plan, opened from its row in the plans tab. */
	static Activity openFromPlansTab(int planId) throws Exception {
		// Rows are awaited until every server plan has one, so the search below can find the id.
		Activity home = home(null).get();
		ListView list = (ListView) home.findViewById(R.id.you1keListView);
		waitFor(() -> rows(home.getWindow().getDecorView(), R.id.you1keListView) == server.plans.size());
		// Plans are keyed by id in the server's map, so at most one row matches. An unknown id
		// clicks nothing, and next(home) then has nothing to return.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof DreamEntity && ((DreamEntity) list.getItemAtPosition(i)).getId() == planId)
				list.performItemClick(null, i, i);
		return loaded(next(home).get());
	}

	/** The detail of the plan, opened as a plan row opens it. */
	static Activity open(int planId, int ownerId) {
		return loaded(screen(planId, ownerId).get());
	}

	private static ActivityController<U1KDreamDetailActivity> screen(int planId, int ownerId) {
		// The owner is passed separately from the plan id. These tests pair plan 1 with owner 1
		// and plan 4 with owner 2.
		return launch(U1KDreamDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), U1KDreamDetailActivity.class)
				.putExtra("dreamId", planId).putExtra("uid", ownerId));
	}

	private static Activity loaded(Activity detail) {
		View left = page(detail, 0);
		// myScrollView turns visible once the plan's data is shown, so callers get a filled left
		// page.
		waitFor(() -> left.findViewById(R.id.myScrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	static View page(Activity detail, int index) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// Both fragments must exist before the fragment manager is searched. Index 0 selects the
		// left page and any other index the right one. The result is null when no such fragment is
		// found.
		waitFor(() -> pager.getChildCount() == 2);
		Class<?> type = index == 0 ? PlanDetailLeftFragment.class : PlanDetailRightFragment.class;
		for (Fragment f : ((U1KDreamDetailActivity) detail).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		return null;
	}

	@Test
	public void aPlanRowOpensTheDetailWithBothPages() throws Exception {
		Activity detail = openFromPlansTab(1);
		View left = page(detail, 0);
		assertEquals("计划详情", text(detail.getWindow().getDecorView(), R.id.titleTextView));
		assertEquals("去伦敦看大英博物馆", text(left, R.id.planTitleTextView));
		assertEquals("伦敦", text(left, R.id.locationTextView));
		assertEquals("筹款中", text(left, R.id.stateTextView));
		assertEquals("  林晓", text(left, R.id.nicknameTextView));
		// The two tiers and the row for a tip without reward; two text blocks, each with its picture.
		assertEquals(3, rows(left, R.id.moneyEmbedListView));
		assertEquals(2, ((ViewGroup) left.findViewById(R.id.textEmbedListView)).getChildCount());
		synchronized (server) {
			// The liked count is the number of follows whose second element is plan 1, followed by
			// 人; for example, three such follows show 3人.
			assertEquals(server.follows.stream().filter(f -> f.get(1) == 1).count() + "人", text(left, R.id.likedNumTextView));
		}
		detail.findViewById(R.id.dongtaiButton).performClick();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
		View right = page(detail, 1);
		waitFor(() -> rows(right, R.id.you1keListView) > 0);
		// With posts listed, the error layout must stay hidden.
		assertTrue(right.findViewById(R.id.networkErrorLayout).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aRecreatedDetailShowsTheSamePlanAndPosts() {
		ActivityController<U1KDreamDetailActivity> screen = screen(1, 1);
		loaded(screen.get());
		// As after a rotation: the system makes the pages again with their empty constructors.
		screen.recreate();
		View left = page(loaded(screen.get()), 0), right = page(screen.get(), 1);
		assertEquals("去伦敦看大英博物馆", text(left, R.id.planTitleTextView));
		waitFor(() -> rows(right, R.id.you1keListView) > 0);
	}

	@Test
	public void tapsAtTheTitleBarsFollowAndShareButtonsOpenTheLoginAndTheShareScreen() {
		login(0);
		Activity detail = open(4, 2);
		// On this screen searchButton acts as the follow button and menuButton as share.
		tap(detail.findViewById(R.id.searchButton));
		assertEquals(U1KUserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		tap(detail.findViewById(R.id.menuButton));
		assertEquals(U1KDetalShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followAndUnfollowChangeTheCountAndTheServer() {
		login(2);
		Activity detail = open(4, 2);
		View left = page(detail, 0), follow = detail.findViewById(R.id.searchButton);
		// The shown count is parsed by stripping 人 (5人 gives 5), so the test works whatever
		// follows already exist.
		int before = Integer.parseInt(text(left, R.id.likedNumTextView).replace("人", ""));
		follow.performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1 + "人", text(left, R.id.likedNumTextView));
		// The follow button's background resource is what tells followed from not followed.
		assertEquals(R.drawable.icon_plan_like_select, shadowOf(follow.getBackground()).getCreatedFromResId());
		synchronized (server) {
			// A follow is stored as a list of user then plan. List equality compares elements, so
			// List.of(2, 4) finds user 2 following plan 4.
			assertTrue(server.follows.contains(List.of(2, 4)));
		}
		follow.performClick();
		waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + "人", text(left, R.id.likedNumTextView));
		assertEquals(R.drawable.icon_plan_like, shadowOf(follow.getBackground()).getCreatedFromResId());
		synchronized (server) {
			assertFalse(server.follows.contains(List.of(2, 4)));
		}
	}

	@Test
	public void theSecondPageListsThePlansPostsWithRefreshAndMore() throws Exception {
		Activity detail = openFromPlansTab(1);
		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
		View right = page(detail, 1);
		ListView list = (ListView) right.findViewById(R.id.you1keListView);
		synchronized (server) {
			long posts = server.posts.stream().filter(m -> m.uid() == 1 && m.did() == 1).count();
			waitFor(() -> rows(right, R.id.you1keListView) == posts);
		}
		pull(list);
		// After a pull, the first child is the refresh header, which reads 刷新成功 on success.
		waitFor(() -> "刷新成功".contentEquals(((TextView) list.getChildAt(0)).getText()));
		// The end of the list asks for the next page; an empty one ends the loading.
		scrollToEnd(list);
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		waitFor(() -> footer.getText().length() == 0);

		// Plan 4 of owner 2 has no posts, so its right page shows the error layout with the
		// empty-list message.
		View empty = page(open(4, 2), 1);
		waitFor(() -> empty.findViewById(R.id.networkErrorLayout).isShown());
		assertEquals("Ta很懒，还没有发表任何动态哦！", text(empty, R.id.errorTextView));
	}

	@Test
	public void aTextPictureOpensInTheBrowserAtItsOwnIndex() throws Exception {
		// Three text blocks: the first without a picture, the other two with one each.
		Plan p = server.plans.get(1);
		// The @img@ marks split the content into three blocks, and imgs gives each block its
		// picture, with "" for none. The time is set 500 days of seconds earlier than the copied
		// plan's.
		Plan plan = new Plan(950, 1, 1, false, "图文计划", p.summary(), p.destination(), p.cover(), "甲@img@乙@img@丙", List.of("", p.imgs().get(0), p.imgs().get(1)),
				p.sum(), p.start(), p.startdate(), p.closeddate(), p.time() - 86400 * 500);
		synchronized (server) {
			server.plans.put(950, plan);
		}
		try {
			Activity detail = open(950, 1);
			ViewGroup texts = (ViewGroup) page(detail, 0).findViewById(R.id.textEmbedListView);
			// Child 2 is the third block, which holds the second picture. The browser counts only
			// the two real pictures, so it shows 2/2.
			texts.getChildAt(2).findViewById(R.id.imgImageView).performClick();
			Activity browser = next(detail).get();
			TextView count = (TextView) browser.findViewById(R.id.imagebrowser_ptv_page);
			assertEquals("2/2", count.getText().toString());
			ViewPager pager = (ViewPager) browser.findViewById(R.id.imagebrowser_svp_pager);
			// One page past the last picture, the counter reads 1/2, so the browser wraps around.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			assertEquals("1/2", count.getText().toString());
		} finally {
			synchronized (server) {
				// The extra plan is removed in finally, so the plans tab's row count matches the
				// server for other tests.
				server.plans.remove(950);
			}
		}
	}
}
