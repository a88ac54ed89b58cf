// Stands in for the fatty library's embedded grid: shows all its rows, for use inside scrolling parents.
package fatty.library.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FattyEmbedGridView extends GridView {

	public FattyEmbedGridView(Context context) {
		super(context);
	}

	public FattyEmbedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
