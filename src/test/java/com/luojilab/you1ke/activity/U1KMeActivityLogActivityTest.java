/*
 * Opens the activity log from the Me tab's row, then checks the screen's title and that its back
 * layout finishes it.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;

public class U1KMeActivityLogActivityTest extends AppTestBase {
	@Test
	public void theLogOpensFromTheMeTabWithItsTitleAndBack() throws Exception {
		// The login notiyType selects the Me tab so that its rows can be tapped.
		Activity home = home("login").get();
		home.findViewById(R.id.huodongrizhiLayout).performClick();
		Activity log = next(home).get();
		assertEquals("活动日志", ((TextView) log.findViewById(R.id.titleTextView)).getText().toString());
		log.findViewById(R.id.backLayout).performClick();
		assertTrue(log.isFinishing());
	}
}
