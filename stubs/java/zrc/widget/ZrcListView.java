// Stands in for the ZrcListView pull-to-refresh library: a ListView that refreshes on a pull down and loads more at its end.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener onRefreshStart, onLoadMoreStart;
	private boolean refreshing, loadMoreOn, loading;
	private float lastY, pull;
	private final Runnable collapse = () -> {
		if (!refreshing && pull == 0)
			header.show(0, "", 0);
	};
	private final Runnable loadMore = () -> {
		if (loading && onLoadMoreStart != null)
			onLoadMoreStart.onStart();
	};

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		header.show(0, "", 0);
		addHeaderView(header, null, false);
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		footer.show(0, "", 0);
		addFooterView(footer, null, false);
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		onRefreshStart = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		onLoadMoreStart = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null
				: (parent, view, position, id) -> listener.onItemClick(this, view, position, id));
	}

	public void setRefreshSuccess(String message) {
		endRefresh(message);
	}

	public void setRefreshFail() {
		endRefresh("刷新失败");
	}

	public void setRefreshFail(String message) {
		endRefresh(message);
	}

	/** Ends this load-more round; the next one starts when the end shows again. */
	public void setLoadMoreSuccess() {
		loading = false;
	}

	public void startLoadMore() {
		loadMoreOn = true;
		loading = false;
		if (footer != null)
			footer.show(footer.full(), "正在加载…", 1);
	}

	public void stopLoadMore() {
		loadMoreOn = false;
		loading = false;
		if (footer != null)
			footer.show(0, "", 0);
	}

	private void endRefresh(String message) {
		if (!refreshing)
			return;
		refreshing = false;
		header.show(header.full(), message, 0);
		postDelayed(collapse, 800);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float y = ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = y;
			pull = 0;
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dy = y - lastY;
			lastY = y;
			if (header != null && !refreshing && (pull > 0 || dy > 0 && atTop())) {
				if (pull == 0) {
					// The list and its rows let go of this touch: it is a pull now.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				pull = Math.max(0, pull + dy / 2);
				int full = header.full();
				header.show((int) pull, pull < full ? "下拉刷新" : "松开刷新", Math.min(1, pull / full));
				return true;
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pull > 0) {
			boolean start = action == MotionEvent.ACTION_UP && pull >= header.full();
			pull = 0;
			if (start) {
				refreshing = true;
				header.show(header.full(), "正在刷新…", 1);
				if (onRefreshStart != null)
					onRefreshStart.onStart();
			} else {
				header.show(0, "", 0);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Runs after every layout and scroll: a shown footer while load-more is on starts a round. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (loadMoreOn && !loading && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			removeCallbacks(loadMore);
			post(loadMore);
		}
	}
}
