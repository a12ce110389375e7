// Stand-in for the Facebook SDK 3.x FacebookDialog: the native-app share dialog; no Facebook app is there beside the stand-in, so it can never be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class FacebookDialog
{
	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	/** A dialog call waiting for its activity result. */
	public static class PendingCall
	{
	}

	public interface Callback
	{
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	private final Activity activity;
	private final Bundle params;

	private FacebookDialog(Activity activity, Bundle params)
	{
		this.activity = activity;
		this.params = params;
	}

	/** False: there is no native Facebook app to share through. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		return false;
	}

	public PendingCall present()
	{
		throw new FacebookException("No Facebook app to present the share dialog");
	}

	public static class ShareDialogBuilder
	{
		private final Activity activity;
		private final Bundle params = new Bundle();

		public ShareDialogBuilder(Activity activity)
		{
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name)
		{
			params.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption)
		{
			params.putString("caption", caption);
			return this;
		}

		public ShareDialogBuilder setDescription(String description)
		{
			params.putString("description", description);
			return this;
		}

		public ShareDialogBuilder setLink(String link)
		{
			params.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture)
		{
			params.putString("picture", picture);
			return this;
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(activity, params);
		}
	}
}
