/*
 * Walks the app's start path the way a phone does. It resolves the launcher intent and starts that
 * activity. It lets the main looper and the server settle, then saves a PNG of the screen. It then
 * follows whatever activity that screen started, until a screen starts none. The walk runs twice,
 * labelled first and later, so the second pass begins from whatever the first one left behind.
 */
package com.luojilab.you1ke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity as a phone does, twice (a first start, then a
 * later one), brings up each activity that the app starts by itself, taps nothing, and saves a
 * picture of each screen in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		run("first", launcher);
		run("later", launcher);
	}

	private void run(String start, Intent intent) throws Exception {
		// The loop ends only when a screen started nothing. n numbers the screens of one pass, so
		// the files read first-1-..., first-2-... and so on.
		for (int n = 1; intent != null; n++) {
			Activity activity = start(intent).get();
			settle();
			save(activity, start + "-" + n + "-" + activity.getClass().getSimpleName());
			// Advancing the main looper two seconds runs tasks posted with a delay of up to that
			// long. This way an activity started on a timer is caught by getNextStartedActivity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Gives the stand-in server time to answer what the screen asked for. */
	private static void settle() throws InterruptedException {
		// Forty rounds of idle plus a 50 ms sleep give replies from other threads about two
		// seconds of real time. Each idle runs whatever callbacks they posted to the main looper.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		// Under Robolectric the window is never laid out by itself. Measuring with EXACTLY specs
		// at the display's full size, then laying out, gives the decor view real bounds before it
		// is drawn into the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored. An existing directory is fine, and a real failure
		// surfaces when the stream opens.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
