/*
 * Tests the tier screen that a reward row's see button opens. It is a ViewPager with one page per
 * tier of the plan, starting at the tapped row. tier() polls the pager's children for the page
 * showing a given price and returns it only once its pay button shows, which happens after the
 * server's check. The tests then read the supporter text, the button label and whether payment is
 * offered.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer.Order;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class U1KDreamDetailSelectActivityTest extends AppTestBase {
	/** Taps "see" on the plan's reward row and returns the tier screen. */
	private static ActivityController<Activity> tiers(int planId, int ownerId, int row) throws Exception {
		Activity detail = U1KDreamDetailActivityTest.open(planId, ownerId);
		ViewGroup rewards = (ViewGroup) U1KDreamDetailActivityTest.page(detail, 0).findViewById(R.id.moneyEmbedListView);
		// Rows follow the detail's reward list, so row 1 of plan 1 is its second tier.
		rewards.getChildAt(row).findViewById(R.id.seeButton).performClick();
		return next(detail);
	}

	/** The tier page that shows the price, once the server's check has styled its pay button. */
	private static View tier(Activity select, String price) {
		ViewPager pager = (ViewPager) select.findViewById(R.id.viewpager);
		// A one-element array lets the lambda store the page it found, since a captured local
		// cannot be assigned.
		View[] page = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (price.contentEquals(((TextView) pager.getChildAt(i).findViewById(R.id.priceTextView)).getText()))
					page[0] = pager.getChildAt(i);
			return page[0] != null && page[0].findViewById(R.id.payButton).isShown();
		});
		return page[0];
	}

	@Test
	public void aRewardRowOpensItsTierAmongThePlansTiers() throws Exception {
		Activity select = tiers(1, 1, 1).get();
		ViewPager pager = (ViewPager) select.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		View page = tier(select, "支付￥200.0");
		long supporters;
		synchronized (server) {
			// Supporters are the paid orders of tier 12. With 1, the text reads 已有1人支持 and the
			// button 马上支持; with 2, the limit is reached and the button reads 名额已满.
			supporters = server.orders.values().stream().filter((Order o) -> o.prj() == 12 && server.paid.contains(o.no())).count();
		}
		assertEquals("限制人数：2人，已有" + supporters + "人支持。", text(page, R.id.peopleNumTextView));
		assertEquals("明信片和一本参观笔记", text(page, R.id.desTextView).trim());
		Button pay = (Button) page.findViewById(R.id.payButton);
		assertEquals(supporters < 2 ? "马上支持" : "名额已满", pay.getText().toString());

		pager.setCurrentItem(0);
		tier(select, "支付￥50.0");
		// A tap on the outer layout closes the screen.
		select.findViewById(R.id.globalLayout).performClick();
		assertTrue(select.isFinishing());
	}

	@Test
	public void aPlanThatIsNotRaisingMoneyOffersNoPayment() throws Exception {
		// The Iceland ride is under way (state 4).
		Button pay = (Button) tier(tiers(3, 2, 0).get(), "支付￥30.0").findViewById(R.id.payButton);
		assertEquals("游学中", pay.getText().toString());
		assertFalse(pay.isEnabled());
	}

	@Test
	public void aRecreatedTierScreenShowsItsTiers() throws Exception {
		ActivityController<Activity> select = tiers(1, 1, 1);
		// As after a rotation: the system makes the pages again with their empty constructor.
		select.recreate();
		tier(select.get(), "支付￥200.0");
	}
}
