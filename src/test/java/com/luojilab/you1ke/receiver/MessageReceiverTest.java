/*
 * Checks the path of a push notification into the home screen. The friends-message page is first
 * loaded offline, so it shows the network error. A broadcast of a shown notification must then
 * reload that page, show the notify dot and store a count of 1 under notiyNum. Refreshing that
 * page through refresh() must hide the dot again and reset the count to 0.
 */
package com.luojilab.you1ke.receiver;

import static com.luojilab.you1ke.fragment.TabDSystemMsgFragmentTest.page;
import static com.luojilab.you1ke.fragment.TabDSystemMsgFragmentTest.refresh;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeFriendsMsgAdapter;
import com.luojilab.you1ke.fragment.TabDFriendsMsgFragment;
import com.tencent.android.tpush.XGPushBaseReceiver;

import fatty.library.utils.core.SPUtil;

import org.junit.Test;

public class MessageReceiverTest extends AppTestBase {
	@Test
	public void aPushCountsShowsTheDotAndReloadsTheFriendsPageWhoseRefreshClearsIt() throws Exception {
		login(1);
		// Loading offline leaves the page with no rows, so any rows seen later can only come from
		// the reload that the broadcast starts.
		Activity home = offline(() -> {
			Activity h = home("friend").get();
			waitFor(() -> "网络异常".contentEquals(((TextView) page(h, You1KeFriendsMsgAdapter.class).findViewById(R.id.errorTextView)).getText()));
			return h;
		});
		View page = page(home, You1KeFriendsMsgAdapter.class);
		assertEquals(View.GONE, home.findViewById(R.id.notifyIcon).getVisibility());

		// The push service's broadcast of a shown notification.
		home.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(home.getPackageName()));
		waitFor(() -> rows(page, R.id.messageListView) > 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.notifyIcon).getVisibility());
		assertEquals(1, SPUtil.getInstance(home).getSharedInt("notiyNum"));

		refresh(home, TabDFriendsMsgFragment.class);
		waitFor(() -> home.findViewById(R.id.notifyIcon).getVisibility() == View.GONE);
		assertEquals(0, SPUtil.getInstance(home).getSharedInt("notiyNum"));
	}
}
