package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 feed dialog: the post is recorded locally and answered with
 * its id on the main thread.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static final List<Bundle> posts = new ArrayList<Bundle>();
	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Bundle params, OnCompleteListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		final Bundle result = new Bundle();
		synchronized (posts) {
			posts.add(params);
			result.putString("post_id", "local_" + posts.size());
		}
		Log.i("Facebook", "posted " + params + " as " + result.getString("post_id"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(result, null);
			}
		});
	}

	public static class FeedDialogBuilder {
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(params, listener);
		}
	}
}
