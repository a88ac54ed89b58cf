// Stands in for the fatty library's sized image view: its measured size is the one set in code.
package fatty.library.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	private int imageWidth, imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		imageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		imageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (imageWidth > 0 && imageHeight > 0)
			setMeasuredDimension(imageWidth, imageHeight);
	}
}
