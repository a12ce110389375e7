// Stand-in for the Facebook SDK 3.x Request: the "me" request, answered from the session's local user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback)
	{
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback)
	{
		return new Request(session, callback);
	}

	/** Answers later on the main thread; the user is null unless the session is open. */
	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				GraphUser user = (session != null && session.isOpened()) ? session.getUser() : null;
				if (callback != null)
				{
					callback.onCompleted(user, new Response());
				}
			}
		});
	}
}
