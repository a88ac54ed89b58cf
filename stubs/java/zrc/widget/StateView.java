// Stands in for the pull-to-refresh list library's header and footer drawing: a line of text with a circle.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

abstract class StateView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int height;
	private float progress;

	StateView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.GRAY);
	}

	public void setCircleColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	int full() {
		return (int) (50 * getResources().getDisplayMetrics().density);
	}

	/** Shows the text at the given height, with the circle drawn to the given fraction (0 hides it). */
	void show(int height, CharSequence text, float progress) {
		this.height = height;
		this.progress = progress;
		setText(text);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress > 0) {
			float r = Math.min(getHeight(), full()) / 5f, cy = getHeight() / 2f;
			canvas.drawArc(2 * r, cy - r, 4 * r, cy + r, -90, 360 * progress, false, paint);
		}
	}
}
