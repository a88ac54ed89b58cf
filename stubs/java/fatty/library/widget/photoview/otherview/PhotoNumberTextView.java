// Stands in for the fatty library's photo counter: a text view showing "page/total".
package fatty.library.widget.photoview.otherview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoNumberTextView extends TextView {

	public PhotoNumberTextView(Context context) {
		super(context);
	}

	public PhotoNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
