/*
 * Exercises the friends-message page inside the fourth home tab's pager, reached through the left
 * button or the title menu. It finds the page by its list's adapter class, using the page helper
 * from the system-message tests. It checks that a conversation opens the chat and clears the
 * stored notification count and the dot, that an avatar opens the user, and that a failed load
 * retries on tap.
 */
package com.luojilab.you1ke.fragment;

import static com.luojilab.you1ke.fragment.TabDSystemMsgFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.adapter.You1KeFriendsMsgAdapter;
import com.luojilab.you1ke.entity.FriendsMsgEntity;

import fatty.library.utils.core.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabDFriendsMsgFragmentTest extends AppTestBase {
	@Test
	public void itsButtonOpensThePageWhereAConversationOpensTheChatAndClearsTheDotItsAvatarTheUser() {
		login(1);
		Activity home = home("system").get();
		home.findViewById(R.id.leftButton).performClick();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		ListView list = (ListView) page(home, You1KeFriendsMsgAdapter.class).findViewById(R.id.messageListView);
		waitFor(() -> list.getChildCount() > 0);
		int row = 0;
		// The row is found by account id rather than a fixed index. The same index is then used as
		// both adapter position and child index, which matches only while the list has no header
		// rows and starts at its first item.
		while (((FriendsMsgEntity) list.getItemAtPosition(row)).getAccountEntity().getId() != 4)
			row++;
		assertEquals("苏小雨", ((TextView) list.getChildAt(row).findViewById(R.id.nameTextView)).getText().toString());
		// The count is set to 3 and the dot is shown first, so that opening the chat can be seen
		// clearing both.
		SPUtil.getInstance(home).setSharedInt("notiyNum", 3);
		home.findViewById(R.id.notifyIcon).setVisibility(View.VISIBLE);

		list.performItemClick(list.getChildAt(row), row, row);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(4, chat.getIntExtra("uid", 0));
		assertEquals("苏小雨", chat.getStringExtra("nickname"));
		// Idling the main looper runs work posted by the click before the dot is checked.
		shadowOf(home.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.notifyIcon).getVisibility());
		assertEquals(0, SPUtil.getInstance(home).getSharedInt("notiyNum"));

		list.getChildAt(row).findViewById(R.id.headerImageView).performClick();
		Intent user = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(4, user.getIntExtra("uid", 0));
	}

	@Test
	public void theMenuOpensThePageWhoseFailedLoadRetriesOnTapAndNoConversationsShowTheEmptyText() throws Exception {
		// User 0 has no conversations, so once the retry succeeds the page shows its empty text.
		login(0);
		Activity home = offline(() -> {
			Activity h = home("system").get();
			waitFor(() -> "网络异常".contentEquals(((TextView) page(h, You1KeFriendsMsgAdapter.class).findViewById(R.id.errorTextView)).getText()));
			return h;
		});
		tab(home, 3).findViewById(R.id.menuButton).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupListView);
		// Menu item 1 switches the pager to page 1, the same page the left button opens.
		menu.performItemClick(null, 1, 1);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		View page = page(home, You1KeFriendsMsgAdapter.class);
		page.findViewById(R.id.networkErrorLayout).performClick();
		waitFor(() -> "亲，暂时没有好友消息".contentEquals(((TextView) page.findViewById(R.id.errorTextView)).getText()));
		// The error layout stays visible after a successful retry because it now carries the empty
		// text.
		assertEquals(View.VISIBLE, page.findViewById(R.id.networkErrorLayout).getVisibility());
	}
}
