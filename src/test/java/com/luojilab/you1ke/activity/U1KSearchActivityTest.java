/*
 * Tests the search screen opened from the first home tab. A plan search highlights the matched
 * keyword and opens plan detail, a person search (spinner position 1) opens that person's page,
 * and an unmatched keyword shows the no-result view. send types a keyword, fires the keyboard
 * search action and waits for either rows or the no-result layout, returning a freshly built first
 * row or null. red returns the text under the single red span.
 */
package com.luojilab.you1ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.luojilab.you1ke.AppTestBase;
import com.luojilab.you1ke.R;

import org.junit.Test;

public class U1KSearchActivityTest extends AppTestBase {
	private static Activity search() throws Exception {
		Activity home = home(null).get();
		tab(home, 0).findViewById(R.id.searchButton).performClick();
		return next(home).get();
	}

	/** Types the keyword and sends it with the keyboard's search key; returns the first row's view. */
	private static View send(Activity search, String keyword) {
		EditText field = (EditText) search.findViewById(R.id.searchEditText);
		field.setText(keyword);
		// Fires the editor action directly, as the keyboard's search key would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) search.findViewById(R.id.searchListView);
		// Either outcome ends the wait, so a search with no results does not hang.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				|| search.findViewById(R.id.networkErrorLayout).getVisibility() == View.VISIBLE);
		// Builds row 0 from the adapter with no convert view, so the result is a new view that
		// need not be attached to the list.
		return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
	}

	private static String red(TextView view) {
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Exactly one red span is required, so a highlight split into pieces fails.
		assertEquals(1, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		// Example: for a title containing 伦敦 the span covers just those two characters, and "伦敦"
		// is returned.
		return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
	}

	@Test
	public void findsPlansAndPeopleAndOpensThem() throws Exception {
		Activity search = search();
		ListView list = (ListView) search.findViewById(R.id.searchListView);
		View row = send(search, "伦敦");
		assertEquals("伦敦", red((TextView) row.findViewById(R.id.titleTextView)));
		list.performItemClick(row, 0, 0);
		Intent plan = shadowOf(search).getNextStartedActivity();
		assertEquals(U1KDreamDetailActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(1, plan.getIntExtra("dreamId", 0));
		// Plan results pass both the plan id and its owner's uid.
		assertEquals(1, plan.getIntExtra("uid", 0));

		((Spinner) search.findViewById(R.id.searchSpinner)).setSelection(1);
		// The clear icon detaches the plan rows, so the next rows are the people found.
		search.findViewById(R.id.seachIcon).performClick();
		row = send(search, "陈");
		assertEquals("陈", red((TextView) row.findViewById(R.id.nicknameTextView)));
		list.performItemClick(row, 0, 0);
		Intent person = shadowOf(search).getNextStartedActivity();
		assertEquals(U1KGroundDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(2, person.getIntExtra("uid", 0));
	}

	@Test
	public void noResultShowsTheNoResultView() throws Exception {
		Activity search = search();
		assertEquals(null, send(search, "月球"));
		// isShown also requires every ancestor to be visible, unlike checking the layout's own
		// visibility.
		assertTrue(search.findViewById(R.id.networkErrorLayout).isShown());
	}
}
