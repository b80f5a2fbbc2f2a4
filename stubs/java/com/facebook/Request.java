package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/** Stand-in for the Facebook SDK 3 request: "me" is the local user of an open session. */
public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Returns void here, unlike the SDK's executeAsync, which returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		final GraphUser user = session != null && session.state == SessionState.OPENED ? new GraphUser() {
			public String getName() {
				return "Local User";
			}
		} : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}
}
