// Stands in for the fatty library's rounded image view: a sized image view with round corners.
package fatty.library.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class RoundCornerImageView extends ScaleImageView {

	private final Path path = new Path();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(0, 0, getWidth(), getHeight(), r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
