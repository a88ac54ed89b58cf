/*
 * Base for Robolectric app tests: starts one in-JVM BackendServer and points the app's HTTP base
 * URL at it through the http.base system property. It also offers helpers that launch activities,
 * drive the main looper, fake finger input and read views. Results posted to the main looper run
 * only when a helper idles it.
 */
package com.luojilab.you1ke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.activity.U1KHomeTabActivity;
import com.luojilab.you1ke.server.BackendServer;

import fatty.library.utils.core.SPUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the backend stand-in in this JVM and points the app's HTTP at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Shared by all subclasses in the JVM: created and started for the first class only, and never
	 * stopped here.
	 */
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new BackendServer();
			server.start();
		}
		// Reset on every class start, so each class begins pointed at the server whatever the
		// property held before.
		System.setProperty("http.base", server.baseUrl());
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks already posted to the main thread before each check, so callbacks
			// from finished background work take effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads, such as HTTP calls, time to finish
				// between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The home screen as the app opens it: notiyType names the tab to show, null the plans tab. */
	protected static ActivityController<U1KHomeTabActivity> home(String notiyType) {
		// A null notiyType still puts the extra, with a null value.
		return launch(U1KHomeTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), U1KHomeTabActivity.class).putExtra("notiyType", notiyType));
	}

	/** The view of the home's tab at index, null until the tab has shown. */
	protected static View tab(Activity home, int index) {
		// Reads the activity's fragments list directly; index is a position in that list.
		return ((U1KHomeTabActivity) home).fragments.get(index).getView();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The rows of a list or grid, without a list's headers and footers. */
	protected static int rows(View root, int id) {
		Adapter adapter = ((AdapterView<?>) root.findViewById(id)).getAdapter();
		// Unwrapping drops header and footer rows; a list or grid with no adapter counts 0.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Writes a small real JPEG of one colour, as a camera or the gallery would hand one over. */
	protected static File jpeg(File file, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				img.setRGB(x, y, rgb);
		// Creates missing parent directories, so the file can sit in a fresh folder.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
		return file;
	}

	protected static void login(int userId) {
		// Stores the id under USER_ID_KEY through SPUtil. Call it before launching a screen, so
		// the value is already there when the screen starts.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSharedInt("USER_ID_KEY", userId);
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume before returning.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> start(Intent intent) throws Exception {
		// The intent must name an explicit component; its class is loaded by name and launched
		// like any other.
		return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The activity that the given one started last, started as the system would. */
	protected static ActivityController<Activity> next(Activity from) throws Exception {
		// Robolectric removes the intent it returns, so each call moves on to another started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return start(intent);
	}

	/** Scrolls the list to its top, pulls it down by more than its header's height and lets go, as a finger would. */
	protected static void pull(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// With i from 0 to 3, the y coordinate is 10, 410, 810 and 810, so the list is pulled
			// 800 pixels before the finger lifts at x 10.
			MotionEvent e = MotionEvent.obtain(0, 0, actions[i], 10, Math.min(i, 2) * 400 + 10, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A finger's tap at the middle of the view's place on the screen, given to its window as the screen gives it. */
	protected static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// The coordinates are the view's centre in window terms, and the root view receives
			// them, so parents can intercept as on a screen.
			MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		// A second of looper time lets delayed posts run, such as the click the view posts after
		// the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Scrolls as a finger would until the list's end shows. */
	protected static void scrollToEnd(ListView list) {
		// At most 100 half-height steps; a list with zero height makes no progress and stops after
		// those 100.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to the adapter's row and returns its view. */
	protected static View row(ListView list, int position) {
		// setSelection counts header rows, so they are added; the child index is relative to the
		// first visible row.
		list.setSelection(position + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Runs the steps with the server out of reach, as on a dropped network, then points the app at it again. */
	protected static <T> T offline(Callable<T> steps) throws Exception {
		System.setProperty("http.base", "http://127.0.0.1:1"); // nothing answers there
		try {
			return steps.call();
		} finally {
			// Restored in finally, so a failing step does not leave later tests offline.
			System.setProperty("http.base", server.baseUrl());
		}
	}

	/**
	 * For void steps: wraps them as a Callable that returns null.
	 */
	protected static void offline(Steps steps) throws Exception {
		offline(() -> {
			steps.run();
			return null;
		});
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so test bodies need no try blocks.
	 */
	protected interface Steps {
		void run() throws Exception;
	}
}
