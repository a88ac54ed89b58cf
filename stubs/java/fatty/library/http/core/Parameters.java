// Stands in for the fatty library's request parameters: string values and, for uploads, files.
package fatty.library.http.core;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameters
{
	final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public void put(String key, String value)
	{
		map.put(key, value);
	}

	public void put(String key, File file)
	{
		map.put(key, file);
	}

	/** k=v&k2=v2, values URL-encoded as UTF-8. */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for (Map.Entry<String, Object> e : map.entrySet())
			{
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
