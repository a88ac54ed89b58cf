/*
 * Checks the list of one user's plans that opens from that user's square page. It opens user 2's
 * page, taps its first layout, and compares the list with the plans the shared server holds for
 * uid 2. The newest plan must head the list. Tapping its row must start the plan detail with that
 * plan's id and owner, and tapping its avatar must start the owner's square page.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class U1KHisPlanActivityTest extends AppTestBase {
	@Test
	public void listsTheUsersPlansThatOpenThePlanAndItsOwner() throws Exception {
		Activity page = U1KGroundDetailActivityTest.open(2);
		page.findViewById(R.id.layout_1).performClick();
		Activity plans = next(page).get();
		// The server's plans are read under its lock, like every read and write of the server in
		// these tests.
		List<BackendServer.Plan> own = new ArrayList<>();
		synchronized (server) {
			for (BackendServer.Plan p : server.plans.values())
				if (p.uid() == 2)
					own.add(p);
		}
		waitFor(() -> rows(plans.getWindow().getDecorView(), R.id.you1keListView) == own.size());
		ListView list = (ListView) plans.findViewById(R.id.you1keListView);
		// Fewer than a page: the last page, so the footer offers no more.
		assertEquals("", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());
		// Header views come before the data rows in the adapter, so the first plan sits at index
		// getHeaderViewsCount.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		// Newest means the largest time. On a tie the earlier plan in server order stays, because
		// only a strictly larger time replaces it.
		BackendServer.Plan newest = own.get(0);
		for (BackendServer.Plan p : own)
			if (p.time() > newest.time())
				newest = p;
		assertEquals(newest.title(), ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("陈默", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());

		list.performItemClick(row, first, 0);
		Intent plan = shadowOf(plans).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(newest.id(), plan.getIntExtra("dreamId", 0));
		assertEquals(2, plan.getIntExtra("uid", 0));

		row.findViewById(R.id.headerImageView).performClick();
		Intent owner = shadowOf(plans).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), owner.getComponent().getClassName());
		assertEquals(2, owner.getIntExtra("uid", 0));
	}
}
