/*
 * Exercises the system-message page of the fourth home tab: deleting a message by long press, the
 * links inside a message, retrying after a failed load, refreshing, recreating the activity and
 * clearing the red dot. page and list find a pager child by its list's adapter class, so no fixed
 * page order is assumed, and refresh calls onRefresh on the child fragment in place of a swipe.
 * messageWithEveryLink adds to server.msgs a message whose link names all occur in its text.
 * homeWithTheDot builds on it by setting the stored count and showing the dot, so that later taps
 * can be seen clearing them.
 */
package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.activity.U1KDreamDetailActivity;
import com.luojilab.you1ke.activity.U1KHisPlanActivity;
import com.luojilab.you1ke.activity.U1KHomeTabActivity;
import com.luojilab.you1ke.adapter.You1KeSysMsgAdapter;
import com.luojilab.you1ke.entity.SysMsgEntity;
import com.luojilab.you1ke.server.BackendServer;

import fatty.library.utils.core.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TabDSystemMsgFragmentTest extends AppTestBase {
	/** The messages page whose list's adapter is of the given kind. */
	public static View page(Activity home, Class<?> adapter) {
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.viewpager);
		// Only pages the ViewPager has created are its children, so the wanted page must already
		// exist when this runs.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (adapter.isInstance(((ListView) pages.getChildAt(i).findViewById(R.id.messageListView)).getAdapter()))
				return pages.getChildAt(i);
		throw new AssertionError("no page with " + adapter);
	}

	static ListView list(Activity home, Class<?> adapter) {
		return (ListView) page(home, adapter).findViewById(R.id.messageListView);
	}

	/** Pulls the given messages page down, as the user's swipe would. */
	public static void refresh(Activity home, Class<?> page) {
		// fragments.get(3) is the fourth tab, and its child fragment manager holds the message
		// pages. Every page of the given class gets onRefresh, without any gesture.
		for (Fragment f : ((U1KHomeTabActivity) home).fragments.get(3).getChildFragmentManager().getFragments())
			if (page.isInstance(f))
				((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
	}

	/** Sends user 4 a system message from user 2 whose four names link to what each kind opens. */
	static void messageWithEveryLink() throws Exception {
		// Each pair is a name that appears in the text and a link kind. Their order gives the span
		// order the tests index: return, link, sendmsg, viewmsg.
		String[][] links = { { "陈默", "{return}" }, { "《骑行冰岛环岛公路》", "{link}" }, { "回复他", "{sendmsg}" }, { "看私信", "{viewmsg}" } };
		JSONArray array = new JSONArray();
		for (String[] l : links)
			array.put(new JSONObject().put("name", l[0]).put("link", l[1]));
		synchronized (server) {
			// The id is one more than the larger of 90000 and the highest existing id, so repeated
			// calls never clash. If the highest id is 500, the first call gets 90001 and the next
			// 90002.
			server.msgs.add(new BackendServer.Msg(Math.max(90000, server.msgs.stream().mapToInt(m -> m.id()).max().orElse(0)) + 1, 4, 2, 1, 2, 3, "陈默提到了《骑行冰岛环岛公路》，回复他或看私信",
					System.currentTimeMillis() / 1000, array));
		}
	}

	@Test
	public void longPressAsksAndDeletesTheMessage() throws Exception {
		messageWithEveryLink();
		login(4);
		Activity home = home("system").get();
		ListView list = list(home, You1KeSysMsgAdapter.class);
		waitFor(() -> list.getCount() > 0);
		int before = list.getCount();
		int id = ((SysMsgEntity) list.getItemAtPosition(0)).getId();
		// The long-click listener is called directly, as if row 0 had been held down.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("您是否删除此条系统消息？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// The count drops by exactly one and the server no longer holds the id, which shows the
		// delete reached the server and not just the list.
		waitFor(() -> list.getCount() == before - 1);
		synchronized (server) {
			assertTrue(server.msgs.stream().noneMatch(m -> m.id() == id));
		}
	}

	/** User 4's system messages, the one with every link on top, with the messages tab's red dot up. */
	static Activity homeWithTheDot() throws Exception {
		messageWithEveryLink();
		login(4);
		Activity home = home("system").get();
		ListView list = list(home, You1KeSysMsgAdapter.class);
		// Both the item count and the child count are needed because callers read getChildAt(0),
		// which exists only once a row has been laid out.
		waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
		SPUtil.getInstance(home).setSharedInt("notiyNum", 2);
		home.findViewById(R.id.notifyIcon).setVisibility(View.VISIBLE);
		return home;
	}

	@Test
	public void eachLinkOpensWhatItNamesAndClearsTheDot() throws Exception {
		Activity home = homeWithTheDot();
		ListView list = list(home, You1KeSysMsgAdapter.class);
		TextView text = (TextView) list.getChildAt(0).findViewById(R.id.msgContentTextView);
		Spanned content = (Spanned) text.getText();
		ClickableSpan[] spans = content.getSpans(0, content.length(), ClickableSpan.class);
		// There is one span per link, in the order of the names in the text.
		assertEquals(4, spans.length);

		spans[0].onClick(text);
		Intent plans = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KHisPlanActivity.class.getName(), plans.getComponent().getClassName());
		assertEquals(2, plans.getIntExtra("uid", 0));
		// Idling runs the posted work before the dot and the count are checked. A single link tap
		// is enough to clear them.
		shadowOf(home.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.notifyIcon).getVisibility());
		assertEquals(0, SPUtil.getInstance(home).getSharedInt("notiyNum"));

		spans[1].onClick(text);
		Intent plan = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), plan.getComponent().getClassName());
		// The plan link carries both the plan id 3 and the owner's uid 2.
		assertEquals(3, plan.getIntExtra("dreamId", 0));
		assertEquals(2, plan.getIntExtra("uid", 0));

		spans[2].onClick(text);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("uid", 0));
		assertEquals("请留言", chat.getStringExtra("nickname"));

		spans[3].onClick(text);
		// The viewmsg link starts no activity; it only moves the pager to page 1.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void aTapOnARowBesideItsLinksClearsTheDot() throws Exception {
		Activity home = homeWithTheDot();
		// The tap lands on the time view, away from the links, and still clears the dot.
		tap(list(home, You1KeSysMsgAdapter.class).getChildAt(0).findViewById(R.id.msgTimeTextView));
		assertEquals(View.GONE, home.findViewById(R.id.notifyIcon).getVisibility());
		assertEquals(0, SPUtil.getInstance(home).getSharedInt("notiyNum"));
	}

	@Test
	public void aFailedLoadRetriesOnTapAndARefreshClearsTheDot() throws Exception {
		login(1);
		Activity home = offline(() -> {
			Activity h = home("system").get();
			waitFor(() -> "网络异常".contentEquals(((TextView) page(h, You1KeSysMsgAdapter.class).findViewById(R.id.errorTextView)).getText()));
			return h;
		});
		View page = page(home, You1KeSysMsgAdapter.class);
		ListView list = (ListView) page.findViewById(R.id.messageListView);
		page.findViewById(R.id.networkErrorLayout).performClick();
		waitFor(() -> list.getCount() > 0 && page.findViewById(R.id.networkErrorLayout).getVisibility() == View.GONE);

		SPUtil.getInstance(home).setSharedInt("notiyNum", 1);
		home.findViewById(R.id.notifyIcon).setVisibility(View.VISIBLE);
		// The refresh is triggered directly, and its end is seen when the dot goes away.
		refresh(home, TabDSystemMsgFragment.class);
		waitFor(() -> home.findViewById(R.id.notifyIcon).getVisibility() == View.GONE);
		assertEquals(0, SPUtil.getInstance(home).getSharedInt("notiyNum"));
	}

	@Test
	public void aRecreatedHomeShowsTheMessagesAndTheirLinksWork() throws Exception {
		messageWithEveryLink();
		login(4);
		ActivityController<U1KHomeTabActivity> controller = home("system");
		waitFor(() -> list(controller.get(), You1KeSysMsgAdapter.class).getCount() > 0);
		// recreate rebuilds the activity, so the list and its views are looked up again from
		// controller.get() instead of reusing the old ones.
		controller.recreate();
		Activity home = controller.get();
		ListView list = list(home, You1KeSysMsgAdapter.class);
		waitFor(() -> list.getChildCount() > 0);
		TextView text = (TextView) list.getChildAt(0).findViewById(R.id.msgContentTextView);
		ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// The viewmsg span must still move the new activity's pager, so the link handlers survive
		// recreation.
		spans[3].onClick(text);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void aLinkWhoseNameIsNotInTheTextIsLeftOut() throws Exception {
		JSONArray links = new JSONArray().put(new JSONObject().put("name", "陈默").put("link", "{return}"))
				.put(new JSONObject().put("name", "一个已删除的计划").put("link", "{link}"));
		// Id 89999 sits below the 90000 floor of messageWithEveryLink, so the two cannot clash. A
		// timestamp 1000 seconds ahead puts this message on top.
		BackendServer.Msg msg = new BackendServer.Msg(89999, 4, 2, 1, 2, 3, "陈默关注了你的计划", System.currentTimeMillis() / 1000 + 1000, links);
		synchronized (server) {
			server.msgs.add(msg);
		}
		try {
			login(4);
			ListView list = list(home("system").get(), You1KeSysMsgAdapter.class);
			waitFor(() -> list.getChildCount() > 0);
			TextView text = (TextView) list.getChildAt(0).findViewById(R.id.msgContentTextView);
			assertEquals("陈默关注了你的计划", text.getText().toString());
			// Only the name that occurs in the text gets a span; the link whose name is absent
			// adds none.
			assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
		} finally {
			synchronized (server) {
				server.msgs.remove(msg);
			}
		}
	}
}
