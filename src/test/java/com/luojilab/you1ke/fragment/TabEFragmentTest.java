/*
 * Exercises the fifth home tab, the user's own page: the profile and its counts, the rows shown
 * when logged out, logging out, clearing cached and local files, and checking for an update.
 * loginAs adds the user's stored nickname and avatar to the login. The expected counts are
 * recomputed from the server's tables under its lock, so they follow whatever the seed data holds.
 */
package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.activity.U1KWelcomeActivity;
import com.luojilab.you1ke.app.You1Ke_Constant;
import com.luojilab.you1ke.server.BackendServer;

import fatty.library.utils.core.SPUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TabEFragmentTest extends AppTestBase {
	static void loginAs(int uid) {
		login(uid);
		synchronized (server) {
			// Copies the user's nickname and avatar from the server into the shared preferences
			// under USER_NICKNAME_KEY and USER_AVATAR_KEY, while holding the server's lock.
			SPUtil prefs = SPUtil.getInstance(RuntimeEnvironment.getApplication());
			prefs.setSharedString("USER_NICKNAME_KEY", server.users.get(uid).f.get("nickname"));
			prefs.setSharedString("USER_AVATAR_KEY", server.users.get(uid).f.get("avatar"));
		}
	}

	@Test
	public void overviewShowsTheUserAndHisCounts() {
		loginAs(3);
		Activity home = home("login").get();
		int dreams = 0, follows = 0, album = 0;
		Set<Integer> supported = new HashSet<>();
		// A non-empty album count is taken as the sign that the counts have loaded.
		waitFor(() -> !text(home, R.id.countalbum).isEmpty());
		synchronized (server) {
			for (BackendServer.Plan p : server.plans.values())
				dreams += p.uid() == 3 ? 1 : 0;
			for (java.util.List<Integer> f : server.follows)
				follows += f.get(0) == 3 ? 1 : 0;
			for (BackendServer.Photo p : server.photos)
				album += p.uid() == 3 ? 1 : 0;
			for (BackendServer.Order o : server.orders.values())
				if (o.uid() == 3 && server.paid.contains(o.no()))
					supported.add(o.pid());
			// This check sits inside the lock because it reads server.users.
			assertEquals(server.users.get(3).f.get("nickname"), text(home, R.id.nicknameTextView));
		}
		assertEquals(dreams + "", text(home, R.id.countdream));
		assertEquals(supported.size() + "", text(home, R.id.countsupport));
		assertEquals(follows + "", text(home, R.id.countfollow));
		assertEquals(album + "", text(home, R.id.countalbum));
		assertEquals("V1.0", text(home, R.id.versionTextView));
		assertEquals(View.VISIBLE, home.findViewById(R.id.zhuxiaoLayout).getVisibility());
	}

	@Test
	public void loggedOutAsksToLogInAndItsRowsOpenTheLogin() {
		Activity home = home("login").get();
		assertEquals("请登录", text(home, R.id.nicknameTextView));
		assertEquals(View.GONE, home.findViewById(R.id.zhuxiaoLayout).getVisibility());
		int[] rows = { R.id.gerenzhongxinLayout, R.id.zhichidejihuaLayout, R.id.fabudejihuaLayout, R.id.guanzhudejihuaLayout,
				R.id.wodexingxiangxiangceLayout };
		// Every row here must open the login screen while no user is logged in.
		for (int row : rows) {
			home.findViewById(row).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(U1KUserLoginActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void logOutAsksFirstThenUnbindsThePushTokenAndStartsOver() throws Exception {
		loginAs(3);
		SPUtil prefs = SPUtil.getInstance(RuntimeEnvironment.getApplication());
		synchronized (server) {
			// A token stored for user 3 lets the test see that logging out removes it.
			server.pushTokens.put(3, "token-of-user-3");
		}
		Activity home = home("login").get();
		home.findViewById(R.id.zhuxiaoLayout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您是否注销登录？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.button2).performClick();
		// Clicking button2 leaves the stored user id at 3, so that button cancels.
		assertEquals(3, prefs.getSharedInt("USER_ID_KEY"));

		home.findViewById(R.id.zhuxiaoLayout).performClick();
		// Clicking button1 confirms. The activity then finishes, the stored id becomes 0, the
		// token is removed and the welcome screen comes next.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(home::isFinishing);
		assertEquals(0, prefs.getSharedInt("USER_ID_KEY"));
		assertEquals("请登录", text(home, R.id.nicknameTextView));
		synchronized (server) {
			assertTrue(!server.pushTokens.containsKey(3));
		}
		assertTrue(next(home).get() instanceof U1KWelcomeActivity);
	}

	private static String message(Dialog dialog) {
		// Returns an empty string when there is no dialog or no message view, so waitFor can poll
		// it before a dialog appears.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	@Test
	public void theCacheRowAndTheLocalDataRowEmptyTheirFoldersAndRebuildThem() throws Exception {
		Activity home = home("login").get();
		File cached = new File(You1Ke_Constant.CACHE, "img1");
		// The 2048 bytes alone would read 2.00KB. The pattern allows any size with two decimals
		// because images on the screen add their own files to the cache.
		Files.write(cached.toPath(), new byte[2048]);
		home.findViewById(R.id.qingchuhuancunLayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cache holds this file and what the screen's images left there.
		assertTrue(message(dialog), message(dialog).matches("当前缓存：\\d+\\.\\d\\dKB。\\n[^\\n]+"));
		dialog.findViewById(R.id.button1).performClick();
		// The file must be gone while the folder is still a directory, which shows the folder was
		// emptied and rebuilt.
		waitFor(() -> !cached.exists() && new File(You1Ke_Constant.CACHE).isDirectory());

		File data = new File(You1Ke_Constant.DATA, "d1"), pic = new File(You1Ke_Constant.PIC, "p1.jpg");
		Files.write(data.toPath(), new byte[1]);
		Files.write(pic.toPath(), new byte[1]);
		home.findViewById(R.id.qingchubendishujuLayout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("清除本地数据", message(dialog));
		dialog.findViewById(R.id.button1).performClick();
		waitFor(() -> !data.exists() && !pic.exists() && new File(You1Ke_Constant.DATA).isDirectory() && new File(You1Ke_Constant.PIC).isDirectory());
	}

	@Test
	public void theUpdateCheckSaysTheVersionIsTheLatestOrOpensTheDownload() {
		Activity home = home("login").get();
		home.findViewById(R.id.jianchagengxinLayout).performClick();
		waitFor(() -> "当前已是最新版本。".equals(message(ShadowDialog.getLatestDialog())));

		String app = RuntimeEnvironment.getApplication().getPackageName();
		// Lowering the installed versionName to "0.9" makes the server's version newer, so the
		// second check opens the download link instead of a dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "0.9";
		home.findViewById(R.id.jianchagengxinLayout).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.baseUrl() + "/download/you1ke.apk", download.getDataString());
	}
}
