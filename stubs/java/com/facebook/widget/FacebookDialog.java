package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 native share dialog, which needs the Facebook app: this device
 * has none, so canPresentShareDialog is false and the web feed dialog is used instead.
 */
public class FacebookDialog {
	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result.getBoolean("didComplete");
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString("completionGesture");
	}

	/**
	 * present starts no activity here, unlike the SDK, which launches the Facebook app; the
	 * builder's setters also drop their values.
	 */
	public PendingCall present() {
		return new PendingCall();
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
