// Stands in for the fatty library's link text view: taps on its links are its own, other taps reach the row.
package fatty.library.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class FattyTextView extends TextView {

	private boolean linkHit;

	public FattyTextView(Context context) {
		super(context);
	}

	public FattyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Never focusable: a focusable child would keep its list row from taking its own clicks. */
	@Override
	public void setFocusable(int focusable) {
		super.setFocusable(NOT_FOCUSABLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod instance;

		public static LocalLinkMovementMethod getInstance_2() {
			if (instance == null)
				instance = new LocalLinkMovementMethod();
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			Layout layout = widget.getLayout();
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) && layout != null) {
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
				if (links.length > 0) {
					if (action == MotionEvent.ACTION_UP)
						links[0].onClick(widget);
					else
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					if (widget instanceof FattyTextView)
						((FattyTextView) widget).linkHit = true;
					return true;
				}
				Selection.removeSelection(buffer);
			}
			return false;
		}
	}
}
