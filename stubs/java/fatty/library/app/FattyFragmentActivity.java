// Stands in for the fatty library's base activity.
package fatty.library.app;

import android.support.v4.app.FragmentActivity;

public class FattyFragmentActivity extends FragmentActivity
{
}
