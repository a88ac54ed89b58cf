// Stands in for the pull-to-refresh list library's header: shows the pull and refresh state.
package zrc.widget;

import android.content.Context;

public class SimpleHeader extends StateView {

	public SimpleHeader(Context context) {
		super(context);
	}
}
