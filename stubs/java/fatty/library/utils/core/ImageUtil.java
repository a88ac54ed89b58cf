// Stands in for the fatty library's image helper.
package fatty.library.utils.core;

import android.content.Context;

public class ImageUtil
{
	public static int dip2px(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
