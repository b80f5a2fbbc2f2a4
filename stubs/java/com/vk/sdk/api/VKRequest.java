package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old VK SDK's request. VK's server can't be had: the call is recorded
 * locally and answered, on the main thread, with the new post's id.
 */
public class VKRequest {
	public static abstract class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}

		public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
		}
	}

	private static final List<String> calls = new ArrayList<String>();
	private final String method;
	private final VKParameters parameters;

	VKRequest(String method, VKParameters parameters) {
		this.method = method;
		this.parameters = parameters;
	}

	public void executeWithListener(final VKRequestListener listener) {
		final VKResponse response;
		synchronized (calls) {
			calls.add(method + " " + parameters);
			// The post id is the count of calls made so far in this run, starting at 1, where VK's
			// server gives the new post's own id; onError and attemptFailed are never called here.
			response = new VKResponse("{\"response\":{\"post_id\":" + calls.size() + "}}");
		}
		Log.i("VK", method + " " + parameters + " -> " + response.responseString);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
