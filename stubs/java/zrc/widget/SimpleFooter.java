// Stands in for the pull-to-refresh list library's footer: shows while more rows load.
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends StateView {

	public SimpleFooter(Context context) {
		super(context);
	}
}
