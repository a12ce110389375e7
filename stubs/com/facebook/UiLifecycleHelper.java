// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: follows an activity's life for its Facebook session and pending dialog call.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	private static final String KEY_PENDING_CALL = "com.facebook.UiLifecycleHelper.pendingCall";

	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	/** A dialog call made before the activity was recreated still waits for its result. */
	public void onCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_PENDING_CALL))
		{
			pendingCall = new FacebookDialog.PendingCall();
		}
	}

	public void onResume()
	{
		// the local session runs nothing in the background to resume
	}

	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean(KEY_PENDING_CALL, pendingCall != null);
	}

	public void onPause()
	{
		// the local session runs nothing in the background to pause
	}

	public void onDestroy()
	{
		pendingCall = null;
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
	{
		this.pendingCall = pendingCall;
	}

	/** Gives the result to the active session, and to the dialog callback when a call waits. */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback facebookDialogCallback)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.onActivityResult(activity, requestCode, resultCode, data))
		{
			return;
		}
		if (pendingCall == null || facebookDialogCallback == null)
		{
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle extras = data != null ? data.getExtras() : null;
		if (resultCode == Activity.RESULT_OK)
		{
			facebookDialogCallback.onComplete(call, extras);
		}
		else
		{
			facebookDialogCallback.onError(call,
					new FacebookOperationCanceledException("Dialog cancelled"), extras);
		}
	}
}
