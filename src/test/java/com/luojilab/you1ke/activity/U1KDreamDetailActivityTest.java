package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class U1KDreamDetailActivityTest extends AppTestBase {
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The detail of the given plan, opened from its row in the plans tab. */
	static Activity openFromPlansTab(int planId) throws Exception {
		Activity home = launch(U1KHomeTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), U1KHomeTabActivity.class)).get();
		ListView list = (ListView) home.findViewById(R.id.you1keListView);
		waitFor(() -> rows(home.getWindow().getDecorView(), R.id.you1keListView) == server.plans.size());
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof DreamEntity && ((DreamEntity) list.getItemAtPosition(i)).getId() == planId)
				list.performItemClick(null, i, i);
		Activity detail = next(home).get();
		View left = page(detail, 0);
		waitFor(() -> left.findViewById(R.id.myScrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	static View page(Activity detail, int index) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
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
			assertEquals(server.follows.stream().filter(f -> f.get(1) == 1).count() + "人", text(left, R.id.likedNumTextView));
		}
		detail.findViewById(R.id.dongtaiButton).performClick();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
		View right = page(detail, 1);
		waitFor(() -> rows(right, R.id.you1keListView) > 0);
		assertTrue(right.findViewById(R.id.networkErrorLayout).getVisibility() != View.VISIBLE);
	}
}
