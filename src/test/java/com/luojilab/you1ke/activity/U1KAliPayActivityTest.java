/*
 * Tests the payment flow for a plan's rewards. A tier's price button, or the pay button of its
 * tier screen, opens the pay screen; a tip row first asks for an amount in a dialog. Results are
 * checked against server state taken before and after through paid(), which counts only orders
 * listed in server.paid. Every read or change of server.orders and server.paid is made inside
 * synchronized (server), and orders a test adds are removed again in finally.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.activity.U1KDreamDetailActivityTest.openFromPlansTab;
import static com.luojilab.you1ke.activity.U1KDreamDetailActivityTest.page;
import static com.luojilab.you1ke.activity.U1KMeSupportPlanActivityTest.listRows;
import static com.luojilab.you1ke.activity.U1KMeSupportPlanActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class U1KAliPayActivityTest extends AppTestBase {
	/** Reward row "position" of the open plan's detail, as its list shows it. */
	private static View reward(Activity detail, int position) {
		// page() waits until both detail pages exist, then the left page's reward list gives the
		// row.
		return row((ListView) page(detail, 0).findViewById(R.id.moneyEmbedListView), position);
	}

	/** Paid supports of a tier (prj) or, with prj -1, of the whole plan: their count and sum. */
	private static double[] paid(int pid, int prj) {
		// r[0] is the count and r[1] the money sum. For example, paid orders of 100 and 200 give
		// {2, 300}. An order the server holds but has not marked paid adds nothing.
		double[] r = new double[2];
		synchronized (server) {
			for (Order o : server.orders.values())
				if (o.pid() == pid && (prj < 0 || o.prj() == prj) && server.paid.contains(o.no())) {
					r[0]++;
					r[1] += o.money();
				}
		}
		return r;
	}

	private static Activity started(Activity from) throws Exception {
		// The pay screen is started after a server reply, not during the click. Waiting first
		// keeps next() from running before anything was started.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from).get();
	}

	@Test
	public void aPaidRewardIsCountedAndShowsInMySupportedPlans() throws Exception {
		login(3);
		// The counts are taken before paying, so the asserts below check a rise of one support and
		// 100 whatever earlier tests left on the server.
		double[] tierBefore = paid(2, 21), planBefore = paid(2, -1);
		Activity detail = openFromPlansTab(2);
		View tier = reward(detail, 0);
		assertEquals("支持￥100.0", text(tier, R.id.priceButton));
		tier.findViewById(R.id.priceButton).performClick();
		Activity pay = started(detail);
		assertEquals("支持100.0", text(pay, R.id.product_subject));
		assertEquals("在京都学做和果子", text(pay, R.id.desTextView));
		assertEquals("￥100.0", text(pay, R.id.product_price));

		// answerPaid is set back to false in finally even when the click or the wait fails. The
		// tip test relies on the default unpaid answer.
		PayTask.answerPaid(true);
		Activity supported;
		try {
			pay.findViewById(R.id.pay).performClick();
			supported = started(pay);
		} finally {
			PayTask.answerPaid(false);
		}
		assertTrue(supported instanceof U1KMeSupportPlanActivity);
		// The support screen receives the order number as its "order" extra, and the server must
		// already list it as paid.
		String order = supported.getIntent().getStringExtra("order");
		synchronized (server) {
			assertTrue(server.paid.contains(order));
		}
		assertEquals(tierBefore[0] + 1, paid(2, 21)[0], 0);
		assertEquals(planBefore[1] + 100, paid(2, -1)[1], 0);
		// 王一帆 had supported plan 2, and only it, once before.
		waitFor(() -> listRows(supported) == 1);
		assertEquals("已支持￥100.0 X 2", text(row(list(supported), 0), R.id.supportButton));

		// Back leaves for the Me tab of a new home; the old home and the plan's detail close.
		supported.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(supported).getNextStartedActivity();
		assertEquals(U1KHomeTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("pay", home.getStringExtra("notiyType"));
		// The detail closes asynchronously, so the test waits for isFinishing instead of asserting
		// it at once.
		waitFor(detail::isFinishing);

		// A freshly opened detail must show the plan's new paid sum, read back through paid(2,
		// -1). The double is concatenated as is, so a sum of 1300 shows as ￥1300.0.
		View figures = page(openFromPlansTab(2), 0);
		assertEquals("￥" + paid(2, -1)[1], text(figures, R.id.getPriceTextView));
	}

	@Test
	public void theTierScreensPayButtonOpensThePayScreenToo() throws Exception {
		login(3);
		Activity detail = openFromPlansTab(2);
		reward(detail, 0).findViewById(R.id.seeButton).performClick();
		Activity tiers = next(detail).get();
		View pay = tiers.findViewById(R.id.payButton);
		// The pay button stays hidden until the tier screen's check with the server returns.
		waitFor(() -> pay.getVisibility() == View.VISIBLE);
		pay.performClick();
		Activity screen = next(tiers).get();
		assertEquals("支持100.0", text(screen, R.id.product_subject));
		assertEquals("￥100.0", text(screen, R.id.product_price));
	}

	@Test
	public void aTipTakesAnAmountInRangeAndAnUnpaidAnswerCountsNothing() throws Exception {
		login(4);
		double[] before = paid(1, -1);
		Activity detail = openFromPlansTab(1);
		// The last row: a tip without reward.
		View tip = reward(detail, 2);
		// The inputs are tried in order. "." is not a number and 10000 is outside the accepted
		// range; both must show the error toast and start nothing. Only 5 may start the pay
		// screen.
		for (String amount : new String[] { ".", "10000", "5" }) {
			tip.findViewById(R.id.payButton).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.editText)).setText(amount);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the dialog's click handling, so any toast or started activity exists
			// before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (!amount.equals("5")) {
				assertEquals("您打赏的金额异常，请重新输入。", ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(detail).peekNextStartedActivity());
			}
		}
		Activity pay = next(detail).get();
		assertEquals("打赏￥5.0", text(pay, R.id.product_subject));
		assertEquals("￥5.0", text(pay, R.id.product_price));

		// The order count is read before paying, so the test can show that even an unpaid answer
		// created exactly one order.
		int orders;
		synchronized (server) {
			orders = server.orders.size();
		}
		pay.findViewById(R.id.pay).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		synchronized (server) {
			assertEquals(orders + 1, server.orders.size());
			// The last entry in the map's iteration order is taken as the order just created. prj
			// 0 is what the tip row produces.
			Order order = server.orders.values().stream().reduce((a, b) -> b).get();
			assertEquals(0, order.prj());
			assertEquals(5.0, order.money(), 0);
			assertFalse(server.paid.contains(order.no()));
		}
		// An unpaid answer must leave the plan's paid sum unchanged.
		assertEquals(before[1], paid(1, -1)[1], 0);
	}

	@Test
	public void supportNeedsALoginAPlanRaisingMoneyAndAPlaceLeft() throws Exception {
		// With login(0) a support tap must open the login screen instead of the pay screen.
		login(0);
		Activity detail = openFromPlansTab(1);
		reward(detail, 1).findViewById(R.id.priceButton).performClick();
		assertEquals(U1KUserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Tier 12 of plan 1 takes two supporters; two paid orders fill it for this test.
		login(2);
		// Both orders are put straight into the server and marked paid. The finally removes them
		// so the tier is not left full for other tests.
		String[] fill = { "full-12-a", "full-12-b" };
		synchronized (server) {
			for (String no : fill) {
				server.orders.put(no, new Order(no, 4, 1, 12, "支持200.0", "", "alipay", 200, 0));
				server.paid.add(no);
			}
		}
		try {
			reward(detail, 1).findViewById(R.id.priceButton).performClick();
			// The full check answers from the server, so the toast is awaited, and afterwards no
			// pay screen may have started.
			waitFor(() -> "该方案支持人数已满".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(detail).peekNextStartedActivity());
		} finally {
			synchronized (server) {
				for (String no : fill) {
					server.orders.remove(no);
					server.paid.remove(no);
				}
			}
		}

		// Plan 3 is under way (游学中), no longer raising money.
		reward(openFromPlansTab(3), 0).findViewById(R.id.priceButton).performClick();
		assertEquals("此方案已在游学中，无法打赏", ShadowToast.getTextOfLatestToast());
	}
}
