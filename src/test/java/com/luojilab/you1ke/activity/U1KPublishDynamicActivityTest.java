/*
 * Exercises the post publisher: picking a plan, typing text, adding photos from camera and gallery
 * and sending. It then checks the stored post on the test server and its row in the home feed. The
 * private helpers stand in for the outside camera and gallery apps. shoot clicks the camera
 * button, reads the capture intent's output URI and writes a JPEG there, and camera or gallery
 * then hand the result back through receiveResult. Other tests cover opening the publisher from a
 * plan's page, refusing an empty post or one with no plan, removing a photo by long press, and a
 * camera result delivered after the activity is recreated.
 */
package com.luojilab.you1ke.activity;

import static com.luojilab.you1ke.fragment.TabBDynamicFragmentTest.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.server.BackendServer.Post;

import fatty.library.utils.core.SPUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class U1KPublishDynamicActivityTest extends AppTestBase {
	/** Takes a photo with the camera, as the camera app would answer. */
	private static void camera(Activity publisher, int rgb) throws Exception {
		// Capture and answer are split so a test can recreate the activity in between, as
		// aPhotoTakenWhileThePublisherWasRecreatedIsAdded does.
		shadowOf(publisher).receiveResult(shoot(publisher, rgb), Activity.RESULT_OK, null);
	}

	/** Opens the camera and lets it write its photo; returns the camera's intent, not yet answered. */
	private static Intent shoot(Activity publisher, int rgb) throws Exception {
		publisher.findViewById(R.id.camareImageButton).performClick();
		// Runs main-looper tasks due within 300 ms so work posted by the click has run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent camera = shadowOf(publisher).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo must exist at the path the publisher chose, because the camera result carries
		// null data and only that output URI points to the file.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), rgb);
		return camera;
	}

	/** Picks a photo in the gallery, as the gallery app would answer. */
	private static void gallery(Activity publisher, int rgb) throws Exception {
		publisher.findViewById(R.id.localImageButton).performClick();
		Intent pick = shadowOf(publisher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Naming the file by colour gives each picked photo its own file in the cache directory.
		File picked = jpeg(new File(publisher.getCacheDir(), "picked" + rgb + ".jpg"), rgb);
		shadowOf(publisher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	@Test
	public void postWithTwoPhotosShowsFirstInTheFeed() throws Exception {
		login(3);
		// IS_DREAM_KEY is set to 1 before home opens, after which the send control must be
		// visible.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSharedInt("IS_DREAM_KEY", 1);
		ActivityController<U1KHomeTabActivity> controller = home(null);
		Activity home = controller.get();
		ListView feed = feed(home);
		View send = home.findViewById(R.id.sendLayout);
		assertEquals(View.VISIBLE, send.getVisibility());
		tap(send);
		Activity publisher = next(home).get();

		ListView plans = (ListView) publisher.findViewById(R.id.plansEmbedListView);
		// User 3 has one plan, and it comes already ticked, which is why this post can be sent
		// without choosing a plan.
		waitFor(() -> rows(plans, R.id.plansEmbedListView) == 1);
		View plan = row(plans, 0);
		assertEquals("到云南做植物调查", text(plan, R.id.planTitleTextView));
		assertEquals("目的地：云南", text(plan, R.id.planLocationTextView));
		assertTrue(text(plan, R.id.planTimeTextView).startsWith("出行时间："));
		assertTrue(((CheckBox) plan.findViewById(R.id.arrImageView)).isChecked());

		// Nine characters repeated ten times make 90, and the counter must then read 50, so it is
		// not the plain typed length; the long text is also what later needs the expander.
		String content = "高黎贡山的第一天：".repeat(10);
		((EditText) publisher.findViewById(R.id.editor)).setText(content);
		assertEquals("50", text(publisher.getWindow().getDecorView(), R.id.contentNumTextView));
		AdapterView<?> photos = (AdapterView<?>) publisher.findViewById(R.id.noScrollgridview);
		camera(publisher, 0x3366cc);
		waitFor(() -> photos.getCount() == 1);
		gallery(publisher, 0xcc6633);
		waitFor(() -> photos.getCount() == 2);
		// Lets the grid lay out its children before getChildAt(1) is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent browser = shadowOf(publisher).getNextStartedActivity();
		assertEquals(U1KImgBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The browser receives the clicked photo's position, 1 for the gallery photo added second.
		assertEquals(1, browser.getIntExtra("position", 0));

		publisher.findViewById(R.id.textButton).performClick();
		// The test relies on the publisher finishing only after the upload, so the newest stored
		// post can be read right after.
		waitFor(publisher::isFinishing);
		synchronized (server) {
			Post post = server.posts.get(server.posts.size() - 1);
			assertEquals(content, post.content());
			assertEquals(3, post.uid());
			// The post is tied to plan 5, the single plan row shown above.
			assertEquals(5, post.did());
			assertEquals(2, post.imgs().size());
		}
		// Pausing and resuming home is what is expected to refresh the feed with the new post.
		controller.pause().resume();
		// Item position 1 and row 0 below are expected to be the same post, since the feed's
		// adapter positions start after a header.
		waitFor(() -> ((DynamicEntity) feed.getItemAtPosition(1)).getContent().equals(content));
		View row = row(feed, 0);
		AdapterView<?> images = (AdapterView<?>) row.findViewById(R.id.imgsGridView);
		assertEquals(2, images.getCount());
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) images.getChildAt(i);
			// Each image must become a decoded bitmap 32 pixels wide, matching the test photos,
			// before the row counts as loaded.
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);
		}
		// The long text is collapsed behind an expander whose label toggles when clicked.
		assertEquals("全文", text(row, R.id.readAllTextView));
		row.findViewById(R.id.readAllTextView).performClick();
		assertEquals("收起", text(row, R.id.readAllTextView));
	}

	@Test
	public void postOnOnesOwnPlanOpensThePublisherWithThatUsersPlans() throws Exception {
		login(3);
		// openFromPlansTab and page come from U1KDreamDetailActivityTest; page 0 holds the send
		// control shown to the plan's owner.
		Activity detail = U1KDreamDetailActivityTest.openFromPlansTab(5);
		View left = U1KDreamDetailActivityTest.page(detail, 0);
		assertEquals("发动态", text(left, R.id.sendTextView));
		left.findViewById(R.id.sendLayout).performClick();
		Activity publisher = next(detail).get();
		assertTrue(publisher instanceof U1KPublishDynamicActivity);
		ListView plans = (ListView) publisher.findViewById(R.id.plansEmbedListView);
		waitFor(() -> rows(plans, R.id.plansEmbedListView) == 1);
		assertEquals("到云南做植物调查", text(row(plans, 0), R.id.planTitleTextView));
	}

	@Test
	public void anEmptyPostOrOneWithoutAPlanIsRefusedAndALongPressRemovesAPhoto() throws Exception {
		login(4);
		Activity publisher = launch(U1KPublishDynamicActivity.class, new Intent()).get();
		// Waits until the latest dialog is dismissed so the screen has finished loading before the
		// refusals are tried.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		int posts;
		synchronized (server) {
			posts = server.posts.size();
		}
		publisher.findViewById(R.id.textButton).performClick();
		// Empty text is refused before the plan is checked, so the two toasts appear in that
		// order.
		assertEquals("您还是说点什么吧！", ShadowToast.getTextOfLatestToast());
		((EditText) publisher.findViewById(R.id.editor)).setText("还没有计划");
		publisher.findViewById(R.id.textButton).performClick();
		assertEquals("请选择您的计划!", ShadowToast.getTextOfLatestToast());

		AdapterView<?> photos = (AdapterView<?>) publisher.findViewById(R.id.noScrollgridview);
		gallery(publisher, 0x999999);
		waitFor(() -> photos.getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Invokes the grid's long-click listener directly, then confirms the removal with the
		// dialog's button1.
		photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(0, photos.getCount());
		synchronized (server) {
			// Neither refused send reached the server.
			assertEquals(posts, server.posts.size());
		}
	}

	@Test
	public void aPhotoTakenWhileThePublisherWasRecreatedIsAdded() throws Exception {
		login(3);
		ActivityController<U1KPublishDynamicActivity> controller = launch(U1KPublishDynamicActivity.class, new Intent());
		Intent camera = shoot(controller.get(), 0x66cc33);
		// recreate destroys and rebuilds the activity, so the result reaches a new instance that
		// must still know the camera's output file.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		AdapterView<?> photos = (AdapterView<?>) controller.get().findViewById(R.id.noScrollgridview);
		waitFor(() -> photos.getCount() == 1);
	}
}
