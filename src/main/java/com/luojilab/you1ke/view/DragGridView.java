/*
 * Adds drag-to-reorder to a GridView. A long click enters drag mode by recording the pressed
 * position and view. onTouchEvent then moves that view with the finger and, on release, resets it
 * and asks the adapter to exchange positions. dragPosition is the only mode switch: while it is
 * INVALID_POSITION, every event goes to the normal GridView handling.
 */
package com.luojilab.you1ke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.luojilab.you1ke.adapter.You1KeAlbumTopAdapter;

/**
 * Album grid whose photos are reordered by dragging: a long press lifts a photo, the finger moves
 * it, and lifting the finger over another photo moves it there through
 * You1KeAlbumTopAdapter.exchange. The trailing "add photo" tile (id -10086) neither moves nor is a
 * target. Plain taps still reach the item click listener.
 */
public class DragGridView extends GridView {
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private float downX, downY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAddTile(position)) {
					return false;
				}
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.6f);
				// Keeps scrolling parents from taking the following moves away from the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	private boolean isAddTile(int position) {
		// Assumes the adapter is a You1KeAlbumTopAdapter; any other adapter makes this cast throw.
		return ((You1KeAlbumTopAdapter) getAdapter()).getItem(position).getId() == -10086;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Recorded outside drag mode too, because the long press that starts a drag comes after
		// this DOWN. A finger put down at (100, 200) and moved to (160, 260) shifts the view by
		// 60, 60.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(ev.getX() - downX);
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Translation is cleared before hit-testing, so the lifted view, still under the
			// finger, is not found as the drop target.
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
			int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragView.setAlpha(1f);
			int from = dragPosition;
			// CANCEL restores the view but never exchanges.
			boolean dropped = ev.getAction() == MotionEvent.ACTION_UP;
			dragPosition = INVALID_POSITION;
			dragView = null;
			// Ends the list's own gesture, so the release is not also taken for a tap.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(ev);
			// No exchange happens when the view is dropped outside any item, on the starting item,
			// or on the add tile.
			if (dropped && dropPosition != INVALID_POSITION
					&& dropPosition != from && !isAddTile(dropPosition)) {
				((You1KeAlbumTopAdapter) getAdapter()).exchange(from, dropPosition);
			}
			break;
		}
		return true;
	}
}
