// Stands in for the fatty library's HTTP callback: both hooks do nothing unless a subclass overrides them.
package fatty.library.http.core;

public class CallBack<T>
{
	public void onSuccess(T t, int code)
	{
	}

	public void onFailure(Throwable t, int errorNo, String strMsg)
	{
	}
}
