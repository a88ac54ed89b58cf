// Stands in for the fatty library's asynchronous HTTP client (HttpURLConnection on a small pool, callbacks on the main thread).
package fatty.library.http.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * When the system property http.base is set (e.g. http://127.0.0.1:8123), every request goes to that
 * base with the URL's own path and query, whatever host the URL names.
 */
public class HttpService
{
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "HttpService");
		t.setDaemon(true);
		return t;
	});

	public void get(String url, Parameters params, CallBack<String> callBack)
	{
		String query = params == null ? "" : params.toString();
		request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	public void post(String url, Parameters params, CallBack<String> callBack)
	{
		request("POST", url, params == null ? new Parameters() : params, callBack);
	}

	private void request(final String method, final String url, final Parameters params, final CallBack<String> callBack)
	{
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			try
			{
				HttpURLConnection c = (HttpURLConnection) new URL(target(url)).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				c.setRequestMethod(method);
				if (params != null)
					write(c, params);
				final int code = c.getResponseCode();
				InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
				final String body = read(in);
				c.disconnect();
				if (code >= 400)
					main.post(() -> callBack.onFailure(new IOException("HTTP " + code), code, body));
				else
					main.post(() -> callBack.onSuccess(body, code));
			}
			catch (final Exception e)
			{
				main.post(() -> callBack.onFailure(e, 0, String.valueOf(e)));
			}
		});
	}

	static String target(String url) throws IOException
	{
		String base = System.getProperty("http.base");
		if (base == null || base.isEmpty())
			return url;
		return base.replaceAll("/+$", "") + new URL(url).getFile();
	}

	/** A form body, or multipart/form-data when any value is a File. */
	private static void write(HttpURLConnection c, Parameters params) throws IOException
	{
		c.setDoOutput(true);
		boolean multipart = false;
		for (Object v : params.map.values())
			multipart |= v instanceof File;
		if (!multipart)
		{
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream())
			{
				out.write(params.toString().getBytes("UTF-8"));
			}
			return;
		}
		String boundary = "----fatty" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream())
		{
			for (Map.Entry<String, Object> e : params.map.entrySet())
			{
				Object v = e.getValue();
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (v instanceof File)
					head += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
				out.write((head + "\r\n\r\n").getBytes("UTF-8"));
				if (v instanceof File)
					Files.copy(((File) v).toPath(), out);
				else
					out.write(String.valueOf(v).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}

	private static String read(InputStream in) throws IOException
	{
		if (in == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream i = in)
		{
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) > 0;)
				bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
