package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class U1KMeSupportPlanActivityTest extends AppTestBase {
	/** The screen's list. */
	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.you1keListView);
	}

	/** The rows of the screen's list. */
	static int listRows(Activity activity) {
		// Looks the list up by id under the window's decor view, so the same count works on any
		// screen that uses this list id.
		return rows(activity.getWindow().getDecorView(), R.id.you1keListView);
	}

	@Test
	public void mySupportedPlansShowWhatIPaidAndOpenThePlanMyPaymentsAndTheChat() throws Exception {
		login(4);
		Activity home = home("login").get();
		home.findViewById(R.id.zhichidejihuaLayout).performClick();
		Activity supported = next(home).get();
		Set<Integer> plans = new HashSet<>();
		// Server data is read under its lock, as everywhere in these tests; the set counts a plan
		// supported through several orders only once.
		synchronized (server) {
			for (BackendServer.Order o : server.orders.values())
				if (o.uid() == 4 && server.paid.contains(o.no()))
					plans.add(o.pid());
		}
		waitFor(() -> listRows(supported) == plans.size());
		// Newest support first: plan 1 (one ￥50 reward), then plan 2 (two rewards of ￥100).
		assertEquals("去伦敦看大英博物馆", text(row(list(supported), 0), R.id.planTitleTextView));
		View plan2 = row(list(supported), 1);
		// Two paid orders for the same ￥100 reward collapse into one row showing the amount and
		// the count, 100.0 X 2.
		assertEquals("已支持￥100.0 X 2", text(plan2, R.id.supportButton));
		assertEquals("林晓 | 北京", text(plan2, R.id.persionInfoTextView));

		list(supported).performItemClick(plan2, 1, 1);
		Intent detail = shadowOf(supported).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries both the plan id 2 and, below, its owner's uid 1.
		assertEquals(2, detail.getIntExtra("dreamId", 0));
		assertEquals(1, detail.getIntExtra("uid", 0));

		plan2.findViewById(R.id.chatButton).performClick();
		Intent chat = shadowOf(supported).getNextStartedActivity();
		assertEquals(U1KChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("uid", 0));
		assertEquals("林晓", chat.getStringExtra("nickname"));

		// The support button opens this user's payments for plan 2; the two rows match the two
		// paid orders.
		plan2.findViewById(R.id.supportButton).performClick();
		Activity payments = next(supported).get();
		waitFor(() -> listRows(payments) == 2);
		assertEquals("已成功", text(payments, R.id.stateTextView));
		assertEquals("已支付￥100.0", text(row(list(payments), 0), R.id.priceTextView));
		// The description ends with two newlines, and the assertion pins that exact text.
		assertEquals("一盒亲手做的点心\n\n", text(row(list(payments), 0), R.id.desTextView));
	}

	@Test
	public void aPaymentWithCentsShowsItsCents() {
		login(99);
		synchronized (server) {
			// An amount with a fractional part, so the row must read ￥12.5 rather than a rounded
			// value.
			server.orders.put("tip-cents", new BackendServer.Order("tip-cents", 99, 1, 0, "打赏12.5", "", "alipay", 12.5, 0));
			server.paid.add("tip-cents");
		}
		try {
			// Launched directly with the plan id in the did extra, skipping the supported list.
			Activity payments = launch(U1KMeSupportPlanRequiteActivity.class, new Intent().putExtra("did", 1)).get();
			waitFor(() -> listRows(payments) == 1);
			assertEquals("已支付￥12.5", text(row(list(payments), 0), R.id.priceTextView));
		} finally {
			synchronized (server) {
				server.orders.remove("tip-cents");
				server.paid.remove("tip-cents");
			}
		}
	}

	@Test
	public void anEmptySupportedListSaysSo() {
		login(99); // a user who has supported nothing
		Activity list = launch(U1KMeSupportPlanActivity.class, new Intent()).get();
		// An empty result reuses the network-error layout, with its text saying why the list is
		// empty.
		waitFor(() -> list.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
		assertEquals("您还没有支持任何计划", text(list, R.id.errorTextView));
	}
}
