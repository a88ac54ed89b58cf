/*
 * Checks that the publisher's location row opens the address picker, identified by its class and
 * title, and that its back button finishes it.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;

public class U1KSelectLocationActivityTest extends AppTestBase {
	@Test
	public void thePublishersLocationRowOpensThePageAndBackClosesIt() throws Exception {
		Activity publisher = launch(U1KPublishDynamicActivity.class, new Intent()).get();
		publisher.findViewById(R.id.locationLayout).performClick();
		Activity location = next(publisher).get();
		assertTrue(location instanceof U1KSelectLocationActivity);
		assertEquals("选地址", text(location.getWindow().getDecorView(), R.id.titleTextView));
		location.findViewById(R.id.backButton).performClick();
		// isFinishing turns true once finish() is called, so this passes as soon as back is
		// handled, before any destroy.
		assertTrue(location.isFinishing());
	}
}
