/*
 * Exercises the third home tab, a grid of user tiles whose kind is picked from a title menu,
 * against the server's follows and plans. openSquare stores the activity and the
 * TabCGroundFragment in fields that menu relies on, so it must run first in each test. tiles reads
 * the user ids from the adapter and checks that the last item is the -1000 tile.
 */
package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.activity.U1KHomeTabActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.entity.AccountEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TabCGroundFragmentTest extends AppTestBase {
	private Activity home;
	private TabCGroundFragment square;

	private GridView openSquare() {
		home = home(null).get();
		((RadioGroup) home.findViewById(R.id.tabs_rg)).check(R.id.tab_c);
		square = (TabCGroundFragment) ((U1KHomeTabActivity) home).fragments.get(2);
		// More than one row is required, so a grid holding only a single tile does not count as
		// loaded.
		waitFor(() -> square.getView() != null && rows(square.getView(), R.id.groundGridView) > 1);
		return (GridView) square.getView().findViewById(R.id.groundGridView);
	}

	/** Picks the title menu's item: 0 最新发布, 1 最多关注, 2 我的关注. */
	private void menu(int item) {
		square.getView().findViewById(R.id.menuButton).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupListView);
		items.performItemClick(null, item, item);
	}

	/** The user ids of the tiles, without the trailing "more" tile (-1000). */
	private static List<Integer> tiles(GridView grid) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((AccountEntity) grid.getAdapter().getItem(i)).getId());
		// The last id is asserted to be -1000 and then removed, so callers get only real user
		// tiles.
		assertEquals(-1000, (int) ids.remove(ids.size() - 1));
		return ids;
	}

	@Test
	public void theMenuSwitchesTheKindAndASwipeReloadsIt() {
		login(4);
		GridView grid = openSquare();
		menu(1);
		// Ten new followers of plan 5, with ids 901 to 910, make that plan's owner the most
		// followed. The check below expects that owner to be user 3.
		List<Integer> fans = List.of(901, 902, 903, 904, 905, 906, 907, 908, 909, 910);
		try {
			synchronized (server) {
				for (int fan : fans)
					server.follows.add(List.of(fan, 5));
			}
			// Plan 5's owner now has the most followers; the swipe reloads the same kind.
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) square.getView().findViewById(R.id.swipeRefreshLayout);
			// The swipe is simulated by setting refreshing and calling onRefresh directly. The
			// wait then needs refreshing to end as well, which shows that the reload finished.
			swipe.setRefreshing(true);
			square.onRefresh();
			waitFor(() -> !swipe.isRefreshing() && tiles(grid).get(0) == 3);
		} finally {
			synchronized (server) {
				for (int fan : fans)
					server.follows.remove(List.of(fan, 5));
			}
		}
		menu(2);
		Set<Integer> followed = new HashSet<>();
		// The expected tiles are the owners of the plans user 4 follows. They are compared as sets
		// because the order is not checked.
		synchronized (server) {
			for (List<Integer> f : server.follows)
				if (f.get(0) == 4)
					followed.add(server.plans.get(f.get(1)).uid());
		}
		waitFor(() -> new HashSet<>(tiles(grid)).equals(followed));
		menu(0);
		// Latest published shows more tiles than the follows view, which shows the kind really
		// switched.
		waitFor(() -> tiles(grid).size() > followed.size());
	}

	@Test
	public void myFollowsNeedLoginMoreStopsAtTheLastPageAndATileOpensTheUser() throws Exception {
		GridView grid = openSquare();
		menu(2);
		// With no login, the follows item starts the login screen instead of loading.
		assertEquals(U1KUserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		int count = grid.getAdapter().getCount();
		// The last position is the trailing "more" tile. Once the last page has been reached,
		// tapping it only shows the toast and adds no tiles.
		grid.performItemClick(null, count - 1, 0);
		waitFor(() -> "已经更多".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent user = shadowOf(home).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(tiles(grid).get(0).intValue(), user.getIntExtra("uid", 0));
	}
}
