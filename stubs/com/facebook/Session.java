// Stand-in for the Facebook SDK 3.x Session: signs in a local user taken from settings (system properties facebook.user.id/.name/.gender/.picture), no network.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	// null while opening
	private SessionState state;
	private String accessToken;
	private GraphUser user;

	private Session()
	{
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	/**
	 * Becomes the active session and signs in the local user; the result comes to the callback
	 * later on the main thread. The local sign-in shows no login screen, so allowLoginUI changes
	 * nothing. An empty "facebook.user.id" setting makes the sign-in fail.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			final StatusCallback callback)
	{
		final Session session = new Session();
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Exception exception = session.signIn();
				if (callback != null)
				{
					callback.call(session, session.state, exception);
				}
			}
		});
		return session;
	}

	private Exception signIn()
	{
		final String id = System.getProperty("facebook.user.id", "100000000000001");
		if (id.length() == 0)
		{
			state = SessionState.CLOSED_LOGIN_FAILED;
			return new FacebookException("Facebook sign-in failed: no user");
		}
		final Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("id", id);
		profile.put("name", System.getProperty("facebook.user.name", "Facebook User"));
		profile.put("gender", System.getProperty("facebook.user.gender", "male"));
		// the picture as a Graph user carries it, {"data":{"url":...}}; an empty setting: no picture
		String picture = System.getProperty("facebook.user.picture", "");
		if (picture.length() > 0)
		{
			profile.put("picture", new JSONObject(Collections.singletonMap("data", Collections.singletonMap("url", picture))));
		}
		user = new GraphUser()
		{
			@Override
			public String getId()
			{
				return id;
			}

			@Override
			public String getName()
			{
				return (String) profile.get("name");
			}

			@Override
			public Object getProperty(String propertyName)
			{
				return profile.get(propertyName);
			}
		};
		accessToken = "local-fb-token-" + id;
		state = SessionState.OPENED;
		return null;
	}

	GraphUser getUser()
	{
		return user;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	/** Signs out: the session is closed and forgets its token and user. */
	public void closeAndClearTokenInformation()
	{
		state = SessionState.CLOSED;
		accessToken = null;
		user = null;
	}

	/** The local sign-in starts no login screen, so no activity result belongs to it. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data)
	{
		return false;
	}
}
