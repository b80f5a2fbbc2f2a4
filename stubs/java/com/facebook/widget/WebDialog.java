package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3 feed dialog. Facebook's page is not rebuilt: the dialog shows
 * the post's name, its Share button records the post locally and answers with the post's id, and
 * closing it without sharing answers that the user cancelled.
 */
public class WebDialog extends AlertDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int posts;

	/**
	 * An AlertDialog here, where the SDK's WebDialog is a Dialog showing the feed page in a
	 * WebView.
	 */
	private WebDialog(Context context, final Bundle params, final OnCompleteListener listener) {
		super(context);
		setMessage(params.getString("name"));
		setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Bundle result = new Bundle();
				result.putString("post_id", "local_" + ++posts);
				Log.i("Facebook", "posted " + params + " as " + result.getString("post_id"));
				listener.onComplete(result, null);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored, unlike the SDK, which posts with its token.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
