// Stands in for the fatty library's photo pager: a ViewPager of photos.
package fatty.library.widget.photoview.otherview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoScrollViewPager extends ViewPager {

	public PhotoScrollViewPager(Context context) {
		super(context);
	}

	public PhotoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
