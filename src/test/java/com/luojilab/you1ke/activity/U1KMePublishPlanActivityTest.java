/*
 * Drives the "my published plans" screen as a logged-in owner, checking each row's title,
 * supporter count and sex icon, then following the screens and intents each control leads to.
 * openMyPlans logs in, opens home, taps the published-plans entry and waits for two rows, and both
 * tests start from it. The first test walks from plans to a plan's tiers, one tier's supporters
 * and the list of all supporters. The second test repeats the opening for two owners to compare
 * icons. It reuses list and listRows from U1KMeSupportPlanActivityTest and depends on the fixture
 * data the test server serves.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.activity.U1KMeSupportPlanActivityTest.list;
import static com.luojilab.you1ke.activity.U1KMeSupportPlanActivityTest.listRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;

public class U1KMePublishPlanActivityTest extends AppTestBase {
	private static Activity openMyPlans(int userId) throws Exception {
		login(userId);
		Activity home = home("login").get();
		home.findViewById(R.id.fabudejihuaLayout).performClick();
		Activity plans = next(home).get();
		// Both owners used here have two plans in the fixture, so two rows means the list is
		// loaded; callers then read row 0, the newest.
		waitFor(() -> listRows(plans) == 2);
		return plans;
	}

	@Test
	public void myPlansOpenTheirTiersAndSupportersAndASupportersPage() throws Exception {
		Activity plans = openMyPlans(1);
		// Newest first: plan 1, whose tiers have 1 supporter of 10 and none of 2.
		View plan1 = row(list(plans), 0);
		assertEquals("去伦敦看大英博物馆", text(plan1, R.id.planTitleTextView));
		// The count is summed over all tiers: one supporter of 10 places plus none of 2 gives
		// 1/12.
		assertEquals("支持者1/12", text(plan1, R.id.supportButton));
		list(plans).performItemClick(plan1, 0, 0);
		// The detail screen is not driven; only the started intent's target class and dreamId
		// extra are checked.
		Intent detail = shadowOf(plans).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("dreamId", 0));

		plan1.findViewById(R.id.supportButton).performClick();
		Activity tiers = next(plans).get();
		// Two rows match the plan's two tiers, and the header repeats the 1/12 total shown on the
		// plan row.
		waitFor(() -> listRows(tiers) == 2);
		assertEquals("筹款中", text(tiers, R.id.stateTextView));
		assertEquals("1/12", text(tiers, R.id.allNumTextView));
		View tier = row(list(tiers), 0);
		assertEquals("￥50.0", text(tier, R.id.priceTextView));
		assertEquals("1/10", text(tier, R.id.allNumTextView));

		list(tiers).performItemClick(tier, 0, 0);
		Activity tierUsers = next(tiers).get();
		assertEquals("￥50.0", text(tierUsers, R.id.titleTextView));
		waitFor(() -> listRows(tierUsers) == 1);
		assertEquals("苏小雨", text(row(list(tierUsers), 0), R.id.tileTextView));

		// "All" also lists the tip of 陈默, newest first.
		tiers.findViewById(R.id.allLayout).performClick();
		Activity all = next(tiers).get();
		assertEquals("全部", text(all, R.id.titleTextView));
		// Two rows: the tier's one supporter plus the tip, which is newer and so comes first.
		waitFor(() -> listRows(all) == 2);
		View tip = row(list(all), 0);
		assertEquals("陈默", text(tip, R.id.tileTextView));
		assertEquals("￥20.0", text(tip, R.id.stateTextView));
		list(all).performItemClick(tip, 0, 0);
		Intent page = shadowOf(all).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), page.getComponent().getClassName());
		// uid 2 is the tipper's user id, so tapping a supporter row opens that user's page.
		assertEquals(2, page.getIntExtra("uid", 0));
	}

	@Test
	public void theSexIconFollowsTheOwnersSex() throws Exception {
		int[] owners = { 1, 2 }; // 林晓 is a woman (sex 2), 陈默 a man (sex 1)
		int[] icons = { R.drawable.icon_me_plan_list_female, R.drawable.icon_me_plan_list_male };
		for (int i = 0; i < owners.length; i++) {
			// Each pass logs in again through openMyPlans; the icon is compared by the resource
			// its background was created from, so owner 1 must get the female icon and owner 2 the
			// male one.
			View sex = row(list(openMyPlans(owners[i])), 0).findViewById(R.id.sexImageView);
			assertEquals(icons[i], shadowOf(sex.getBackground()).getCreatedFromResId());
		}
	}
}
