/*
 * Exercises the photo album editor: a grid of the user's photos followed by one add tile. It
 * covers adding a photo by camera or gallery, the public checkbox, dragging a tile to a new place,
 * the browser that removes a photo, and the save that back triggers. seed gives user 3 or 4 photos
 * on the shared server. restore removes them and resets user 4's showimg after every test, so
 * tests do not see each other's photos. addPhoto and touch stand in for the sheet, the camera or
 * gallery reply, and finger events.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.server.BackendServer.Photo;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class U1KMeAlbumActivityTest extends AppTestBase {
	/** Users 3 and 4 have no album in the seed; each test gives one of them a few photos. */
	private static void seed(int uid, int count) {
		// Photo ids are 900000 + uid*100 + i, so user 4's third photo is 900403; with at most 100
		// photos per user, the ids of users 3 and 4 never meet.
		synchronized (server) {
			for (int i = 1; i <= count; i++)
				server.photos.add(new Photo(900000 + uid * 100 + i, uid, server.baseUrl() + "/files/none.jpg", true, i));
		}
	}

	private static List<Photo> album(int uid) {
		synchronized (server) {
			// Photos come back in server list order, and the tests index into this list, so new
			// uploads are expected at its end.
			return server.photos.stream().filter(ph -> ph.uid() == uid).collect(Collectors.toList());
		}
	}

	@After
	public void restore() {
		synchronized (server) {
			server.photos.removeIf(ph -> ph.uid() == 3 || ph.uid() == 4);
			// showimg is reset because the main test turns it on for user 4 through the album
			// checkbox.
			server.users.get(4).showimg = false;
		}
	}

	private static Activity open(int uid) {
		login(uid);
		Activity album = launch(U1KMeAlbumActivity.class, new Intent()).get();
		// The grid holds one tile per photo plus the add tile, so an album of 2 photos shows 3
		// tiles.
		waitFor(() -> rows(album.getWindow().getDecorView(), R.id.topGridView) == album(uid).size() + 1);
		return album;
	}

	/** Taps the "+" tile, picks the sheet's button and answers the camera or gallery with a JPEG. */
	private static void addPhoto(Activity album, int button) throws Exception {
		GridView grid = (GridView) album.findViewById(R.id.topGridView);
		// The add tile is always the last position, so count minus one picks it whatever the album
		// size.
		grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
		// T_1 is the camera path: the test writes a JPEG to the uri named by EXTRA_OUTPUT and
		// returns RESULT_OK with no data. The gallery path instead returns a file uri of a JPEG
		// written to the cache dir.
		if (button == R.id.T_1) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			jpeg(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x3366cc);
			shadowOf(album).receiveResult(asked.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
			shadowOf(album).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 0xcc6633))));
		}
	}

	private static void touch(GridView grid, int action, int position) {
		// Children are indexed from the first visible position, so position 8 with position 2
		// first visible is child 6; the event is placed at the tile's centre.
		View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (tile.getLeft() + tile.getRight()) / 2f, (tile.getTop() + tile.getBottom()) / 2f, 0));
	}

	@Test
	public void photosAreAddedSwitchedReorderedAndSavedOnBack() throws Exception {
		seed(4, 7);
		login(4);
		Activity home = home("login").get();
		home.findViewById(R.id.wodexingxiangxiangceLayout).performClick();
		Activity album = next(home).get();
		assertEquals("形象相册", ((TextView) album.findViewById(R.id.titleTextView)).getText().toString());
		GridView grid = (GridView) album.findViewById(R.id.topGridView);
		// Seven seeded photos plus the add tile make 8 tiles.
		waitFor(() -> grid.getCount() == 8);

		addPhoto(album, R.id.T_1);
		// Each add must show up both as a new grid tile and as a new photo on the server.
		waitFor(() -> grid.getCount() == 9 && album(4).size() == 8);
		addPhoto(album, R.id.T_2);
		waitFor(() -> grid.getCount() == 10 && album(4).size() == 9);
		// album(4) keeps server order, so indices 7 and 8 hold the camera and gallery photos added
		// after the seven seeded ones.
		int camera = album(4).get(7).id(), gallery = album(4).get(8).id();

		album.findViewById(R.id.albumCheckBox).performClick();
		waitFor(() -> {
			synchronized (server) {
				return server.users.get(4).showimg;
			}
		});

		// A long press lifts the gallery photo (9th) and the finger drops it on the first tile.
		shadowOf(Looper.getMainLooper()).idle();
		touch(grid, MotionEvent.ACTION_DOWN, 8);
		// Holding past the long-press timeout, with a 200 ms margin, starts the drag before the
		// finger moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		touch(grid, MotionEvent.ACTION_MOVE, 0);
		touch(grid, MotionEvent.ACTION_UP, 0);
		assertEquals(gallery, ((PhotoEntity) grid.getItemAtPosition(0)).getId());

		// Back saves: the first eight tiles public in grid order, the camera photo now ninth private.
		album.findViewById(R.id.backLayout).performClick();
		waitFor(album::isFinishing);
		for (Photo ph : album(4)) {
			assertEquals(ph.id() != camera, ph.pub());
			if (ph.id() == gallery)
				assertEquals(1, ph.sort());
		}
	}

	@Test
	public void withEightTilesOrFewerBackSavesThePhotosAndClosesThePage() {
		seed(3, 2);
		Activity album = open(3);
		album.findViewById(R.id.backLayout).performClick();
		waitFor(album::isFinishing);
		assertEquals(List.of(1, 2), album(3).stream().map(Photo::sort).collect(Collectors.toList()));
	}

	@Test
	public void aPhotoOpensTheBrowserWhoseRemoveDeletesItAndClosesItWhenNoneIsLeft() throws Exception {
		seed(3, 1);
		Activity album = open(3);
		GridView grid = (GridView) album.findViewById(R.id.topGridView);
		grid.performItemClick(null, 0, 0);
		Activity browser = next(album).get();
		// The page label reads position over count, which here is the only photo of one.
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.imagebrowser_ptv_page)).getText().toString());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.removeLayout).getVisibility());
		browser.findViewById(R.id.removeButton).performClick();
		waitFor(browser::isFinishing);
		assertTrue(album(3).isEmpty());
		// Only the browser closes; the album stays open even with no photo left.
		assertFalse(album.isFinishing());
	}

	@Test
	public void aRefusedUploadClosesTheProgressDialog() throws Exception {
		Activity album = open(99); // a login that the server no longer knows: the album replies code 1
		addPhoto(album, R.id.T_1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Only the add tile remains, so the refused upload added no tile.
		assertEquals(1, rows(album.getWindow().getDecorView(), R.id.topGridView));
	}
}
