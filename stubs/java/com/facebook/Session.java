package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK 3 session. Sign-in is not rebuilt: opening the active session
 * signs in a local user at once, and the callback hears it on the main thread.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * allowLoginUI is ignored; the SDK opens no session without a cached token when it is false.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		session.state = SessionState.OPENED;
		active = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(session, session.state, null);
			}
		});
		return session;
	}
}
