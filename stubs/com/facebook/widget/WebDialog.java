// Stand-in for the Facebook SDK 3.x WebDialog: the feed dialog; it shows the story and posts it for the session's local user, no network.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Context context, Session session, Bundle params, OnCompleteListener listener)
	{
		super(context);
		this.session = session;
		this.params = params;
		this.listener = listener;
		TextView story = new TextView(context);
		story.setText(params.getString("name") + "\n" + params.getString("description"));
		setContentView(story);
	}

	/** Shows the story; the result comes to the listener afterwards on the main thread. */
	@Override
	public void show()
	{
		super.show();
		// Unlike the SDK's feed dialog, which waits for the user to post or cancel, this stub
		// completes on the next main-loop turn and never reports a cancel.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				complete();
			}
		});
	}

	private void complete()
	{
		dismiss();
		if (listener == null)
		{
			return;
		}
		if (session == null || !session.isOpened())
		{
			listener.onComplete(null, new FacebookException("No open Facebook session"));
			return;
		}
		// post id from the story's content
		String content = params.getString("name") + "|" + params.getString("caption") + "|"
				+ params.getString("description") + "|" + params.getString("link") + "|"
				+ params.getString("picture");
		Bundle values = new Bundle();
		// The post id is a hex hash of the story fields, not one Facebook assigns.
		values.putString("post_id", Integer.toHexString(content.hashCode()));
		listener.onComplete(values, null);
	}

	public static class FeedDialogBuilder
	{
		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params)
		{
			this.context = context;
			this.session = session;
			this.params = params != null ? params : new Bundle();
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, session, params, listener);
		}
	}
}
