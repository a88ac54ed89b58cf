// Stands in for the fatty library's SharedPreferences helper: one preferences file for the whole app.
package fatty.library.utils.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil
{
	private final SharedPreferences sp;

	private SPUtil(Context context)
	{
		sp = context.getApplicationContext().getSharedPreferences("fatty_sp", Context.MODE_PRIVATE);
	}

	/** The platform caches the preferences file, so each call only wraps it. */
	public static SPUtil getInstance(Context context)
	{
		return new SPUtil(context);
	}

	public String getSharedString(String key)
	{
		return sp.getString(key, "");
	}

	public void setSharedString(String key, String value)
	{
		sp.edit().putString(key, value).apply();
	}

	public int getSharedInt(String key)
	{
		return sp.getInt(key, 0);
	}

	public void setSharedInt(String key, int value)
	{
		sp.edit().putInt(key, value).apply();
	}

	public boolean getSharedBoolean(String key)
	{
		return sp.getBoolean(key, false);
	}

	public void setSharedBoolean(String key, boolean value)
	{
		sp.edit().putBoolean(key, value).apply();
	}

	public void clear()
	{
		sp.edit().clear().apply();
	}
}
