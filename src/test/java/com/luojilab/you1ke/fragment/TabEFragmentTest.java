package com.luojilab.you1ke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KHomeTabActivity;
import com.luojilab.you1ke.app.You1Ke_Constant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TabEFragmentTest extends AppTestBase {
	private static Activity me() {
		return launch(U1KHomeTabActivity.class, new Intent().putExtra("notiyType", "login")).get();
	}

	private static String message(Dialog dialog) {
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	@Test
	public void theCacheRowAndTheLocalDataRowEmptyTheirFoldersAndRebuildThem() throws Exception {
		Activity home = me();
		File cached = new File(You1Ke_Constant.CACHE, "img1");
		Files.write(cached.toPath(), new byte[2048]);
		home.findViewById(R.id.qingchuhuancunLayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cache holds this file and what the screen's images left there.
		assertTrue(message(dialog), message(dialog).matches("当前缓存：\\d+\\.\\d\\dKB。\\n[^\\n]+"));
		dialog.findViewById(R.id.button1).performClick();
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
		Activity home = me();
		home.findViewById(R.id.jianchagengxinLayout).performClick();
		waitFor(() -> "当前已是最新版本。".equals(message(ShadowDialog.getLatestDialog())));

		String app = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "0.9";
		home.findViewById(R.id.jianchagengxinLayout).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.baseUrl() + "/download/you1ke.apk", download.getDataString());
	}
}
