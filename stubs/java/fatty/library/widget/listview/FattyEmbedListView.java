// Stands in for the fatty library's embedded list: shows all its rows, for use inside scrolling parents.
package fatty.library.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FattyEmbedListView extends ListView {

	public FattyEmbedListView(Context context) {
		super(context);
	}

	public FattyEmbedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
