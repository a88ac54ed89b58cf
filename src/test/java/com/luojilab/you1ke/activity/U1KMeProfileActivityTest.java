/*
 * Covers the profile screen opened from the Me tab: fields loaded from the server, text edits
 * through the editor screen, sex and birth date, the position and company rows, and an avatar
 * taken by camera or gallery and cropped. Each test logs in as user 4 and opens the home screen on
 * the Me tab. openMeTab copies that user's field map and sex, and restoreTheUser writes them back,
 * because the edits change the shared server. profile and edit are static so other tests can reuse
 * them.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.server.BackendServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import fatty.library.utils.core.SPUtil;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives real bitmaps, which the cropped image and the avatar drawn from the
 * image loader's cache rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class U1KMeProfileActivityTest extends AppTestBase {
	static final int ME = 4;
	/**
	 * A copy of user 4's fields taken before each test; restoreTheUser puts these values back with
	 * putAll.
	 */
	private Map<String, String> saved;
	private int savedSex;
	/**
	 * Kept as a controller so tests can pause and resume the home screen and then see it refresh.
	 */
	private ActivityController<U1KHomeTabActivity> home;

	/** The profile as the Me tab's first row opens it, once its fields are loaded. */
	static Activity profile(Activity home) throws Exception {
		home.findViewById(R.id.gerenzhongxinLayout).performClick();
		Activity profile = next(home).get();
		// The scroll view turns visible once the fields are loaded, so callers get a profile whose
		// text views are filled.
		waitFor(() -> profile.findViewById(R.id.globalScrollView).getVisibility() == View.VISIBLE);
		return profile;
	}

	static BackendServer.User me() {
		// This getter takes no lock of its own; callers take the server lock before they read or
		// change the user.
		return server.users.get(ME);
	}

	@Before
	public void openMeTab() {
		login(ME);
		synchronized (server) {
			// A new HashMap, so later edits to the live map leave the saved values as they were.
			saved = new HashMap<>(me().f);
			savedSex = me().sex;
		}
		home = home("login");
	}

	@After
	public void restoreTheUser() {
		synchronized (server) {
			me().f.putAll(saved);
			me().sex = savedSex;
		}
	}

	/** Opens the editor from the row, saves the text and hands the editor's result back. */
	static void edit(Activity profile, int row, String title, String text) throws Exception {
		profile.findViewById(row).performClick();
		// The row only records a start request; the test then starts the editor itself from that
		// intent.
		Intent request = shadowOf(profile).getNextStartedActivity();
		Activity editor = start(request).get();
		assertEquals(title, text(editor, R.id.titleTextView));
		((EditText) editor.findViewById(R.id.editor)).setText(text);
		editor.findViewById(R.id.doneButton).performClick();
		waitFor(editor::isFinishing);
		// The editor's result code and intent are delivered to the profile for the same request,
		// just as a real return from the editor would deliver them.
		shadowOf(profile).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void fieldsAreLoadedAndEachEditIsSavedOnTheServerAndShown() throws Exception {
		Activity profile = profile(home.get());
		synchronized (server) {
			assertEquals(me().f.get("nickname"), text(profile, R.id.nicknameTextView));
			assertEquals(me().f.get("borndate"), text(profile, R.id.text1));
			assertEquals(me().f.get("phone"), text(profile, R.id.text6));
		}
		// User 4's seeded sex must check the female button.
		assertTrue(((RadioButton) profile.findViewById(R.id.radioFemale)).isChecked());

		edit(profile, R.id.layout_2, "昵称", "小雨同学");
		assertEquals("小雨同学", text(profile, R.id.nicknameTextView));
		edit(profile, R.id.layout_6_1, "专业", "地理");
		assertEquals("地理", text(profile, R.id.text3_1));
		synchronized (server) {
			assertEquals("小雨同学", me().f.get("nickname"));
			assertEquals("地理", me().f.get("subject"));
		}
		// Resuming the home screen must make its Me tab show the nickname that was just saved.
		home.pause().resume();
		assertEquals("小雨同学", text(home.get(), R.id.nicknameTextView));
	}

	@Test
	public void thePositionAndCompanyRowsShowTheServersValues() throws Exception {
		synchronized (server) {
			// These values are set on the server before the profile opens, so the rows must show
			// what the server returns.
			me().f.put("position", "编辑");
			me().f.put("company", "一家出版社");
		}
		Activity profile = profile(home.get());
		assertEquals("编辑", text(profile, R.id.text3));
		assertEquals("一家出版社", text(profile, R.id.text4));
	}

	@Test
	public void sexAndBirthDateAreSavedAndComeBackLater() throws Exception {
		Activity profile = profile(home.get());
		profile.findViewById(R.id.radioMale).performClick();
		profile.findViewById(R.id.layout_4).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 6 is saved as 07 in the server's date text.
		picker.updateDate(1996, 6, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The male button must be saved as sex 1, and the picked date as text.
		waitFor(() -> {
			synchronized (server) {
				return me().sex == 1 && "1996-07-01".equals(me().f.get("borndate"));
			}
		});
		// A second profile opened from home reads the server again, so both saved values must come
		// back.
		Activity later = profile(home.get());
		assertEquals("1996-07-01", text(later, R.id.text1));
		assertTrue(((RadioButton) later.findViewById(R.id.radioMale)).isChecked());
	}

	@Test
	public void aPhotoFromTheCameraOrTheGalleryIsCroppedAndBecomesTheAvatar() throws Exception {
		Activity profile = profile(home.get());
		profile.findViewById(R.id.headerImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.T_1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to the uri given in EXTRA_OUTPUT; the test writes the
		// JPEG there itself and returns no data.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(shot.getPath()), 0x2196f3);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		// A successful camera result must start the crop on the same uri.
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff2196f3);
		// The crop returns its image as a bitmap in the data extra, 300 by 300 here.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		SPUtil prefs = SPUtil.getInstance(profile);
		waitFor(() -> {
			synchronized (server) {
				// The upload is done when the server's avatar differs from the saved one and
				// equals the uri kept in preferences.
				return !me().f.get("avatar").equals(saved.get("avatar")) && me().f.get("avatar").equals(prefs.getSharedString("USER_AVATAR_KEY"));
			}
		});
		String avatar = prefs.getSharedString("USER_AVATAR_KEY");
		home.pause().resume();
		ImageView header = (ImageView) home.get().findViewById(R.id.headerImageView);
		// The header must show the very bitmap that the image loader's memory cache holds for the
		// new avatar uri, not just any image.
		waitFor(() -> header.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) header.getDrawable()).getBitmap()));

		profile.findViewById(R.id.headerImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.T_2).performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// A picked gallery image must go straight to the crop, with the picked uri as the crop's
		// data.
		assertEquals(picked, shadowOf(profile).getNextStartedActivity().getData());
	}
}
