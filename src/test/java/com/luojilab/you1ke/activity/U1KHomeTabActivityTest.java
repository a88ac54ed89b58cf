/*
 * Drives the home screen and its five radio tabs. It covers the first launch through the welcome
 * and guide screens, the content each tab loads from the test server, and the tab that the
 * notiyType extra selects. It also covers the push token stored and sent to the server, and the
 * double back press that ends the process. Expected counts are computed from the server's plans,
 * users and tokens, always read under the server's lock.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;

import fatty.library.utils.core.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class U1KHomeTabActivityTest extends AppTestBase {
	@Test
	public void firstStartShowsTheGuideThenHomeAndALaterStartGoesHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = launch(U1KWelcomeActivity.class, launcher).get();
		// The next started activity is read only after two seconds of main-looper time have
		// passed, so the welcome screen's timed step has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity guide = next(welcome).get();
		assertTrue(guide instanceof U1KGuideActivity);
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		// The pager has just been moved to its third page; idling lets that page's views settle
		// before its click view is tapped, which must finish the guide.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.clickView).performClick();
		assertTrue(guide.isFinishing());
		Activity home = next(guide).get();
		// The first tab lists every plan on the server, so its row count must reach plans.size().
		waitFor(() -> rows(tab(home, 0), R.id.you1keListView) == server.plans.size());

		// The second launch carries notiyType, and this time the welcome screen must start the
		// home screen directly and pass the extra along.
		welcome = launch(U1KWelcomeActivity.class, launcher.putExtra("notiyType", "login")).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent later = shadowOf(welcome).getNextStartedActivity();
		assertEquals(U1KHomeTabActivity.class.getName(), later.getComponent().getClassName());
		assertEquals("login", later.getStringExtra("notiyType"));
	}

	@Test
	public void eachTabLoadsItsContent() {
		login(1);
		// The nickname is put only into preferences, and the last tab is expected to show this
		// stored value.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSharedString("USER_NICKNAME_KEY", "林晓");
		Activity home = home(null).get();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tabs_rg);
		waitFor(() -> rows(tab(home, 0), R.id.you1keListView) == server.plans.size());
		tabs.check(R.id.tab_b);
		// A tab is looked up only after it has been checked, so each condition first tests that
		// the tab exists before counting its rows.
		waitFor(() -> tab(home, 1) != null && rows(tab(home, 1), R.id.you1keListView) > 0);
		tabs.check(R.id.tab_c);
		// The square shows the users who have a plan.
		long owners;
		synchronized (server) {
			// distinct() counts each owner once: plans owned by uids 1, 1 and 2 give 2, which is
			// the least number of cells the grid must show.
			owners = server.plans.values().stream().map(BackendServer.Plan::uid).distinct().count();
		}
		waitFor(() -> tab(home, 2) != null && rows(tab(home, 2), R.id.groundGridView) >= owners);
		tabs.check(R.id.tab_d);
		// The two pages of the messages tab: system messages and friend conversations.
		waitFor(() -> {
			ViewGroup pages = tab(home, 3) == null ? null : (ViewGroup) tab(home, 3).findViewById(R.id.viewpager);
			return pages != null && pages.getChildCount() == 2 && rows(pages.getChildAt(0), R.id.messageListView) > 0
					&& rows(pages.getChildAt(1), R.id.messageListView) > 0;
		});
		tabs.check(R.id.tab_e);
		waitFor(() -> "林晓".contentEquals(((TextView) home.findViewById(R.id.nicknameTextView)).getText())
				&& "2".contentEquals(((TextView) home.findViewById(R.id.countdream)).getText()));
	}

	@Test
	public void notiyTypeOpensTheTabItNames() {
		// The two arrays pair up by index: system and friend must select the messages tab, while
		// login and pay must select the last tab.
		String[] types = { "system", "friend", "login", "pay" };
		int[] tabs = { R.id.tab_d, R.id.tab_d, R.id.tab_e, R.id.tab_e };
		for (int i = 0; i < types.length; i++) {
			Activity home = home(types[i]).get();
			assertEquals(types[i], tabs[i], ((RadioGroup) home.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
			// Only the first two types also pick a pager page, and the page equals the loop index:
			// system gives page 0 and friend gives page 1.
			if (i < 2)
				assertEquals(types[i], i, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		}
	}

	@Test
	public void pushTokenIsStoredAndBoundToTheUser() {
		login(2);
		ActivityController<U1KHomeTabActivity> controller = home(null);
		SPUtil prefs = SPUtil.getInstance(controller.get());
		// The token must appear in preferences once the home screen has started; pausing and
		// resuming afterwards must send it and set isSendToken.
		waitFor(() -> !prefs.getSharedString("xgToken").isEmpty());
		controller.pause().resume();
		waitFor(() -> prefs.getSharedBoolean("isSendToken"));
		synchronized (server) {
			// The server keeps push tokens by uid, so user 2's entry must equal the token stored
			// on the device.
			assertEquals(prefs.getSharedString("xgToken"), server.pushTokens.get(2));
		}
	}

	@Test
	public void backOnceWarnsAndTwiceLeaves() {
		Activity home = home(null).get();
		// The first back press only shows the warning toast and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出又一课", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		// The second press ends the process; here the exit is caught so that the test can look.
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission check except exit, which throws with the status in
		// its message so that the call returns to the test.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is restored in finally, so later tests run with it even when
			// the assertion fails.
			System.setSecurityManager(old);
		}
		// Because exit threw before returning, the activity can be finishing only if finish ran
		// before the exit call.
		assertTrue(home.isFinishing());
	}
}
