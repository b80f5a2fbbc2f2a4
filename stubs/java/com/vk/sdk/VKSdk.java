package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the old VK SDK. Sign-in is not rebuilt: authorize signs in a local user, whose
 * token the listener receives on the main thread.
 */
public class VKSdk {
	private static VKSdkListener listener;

	/**
	 * appId is not read here; the VK SDK signs in with it.
	 */
	public static void initialize(VKSdkListener sdkListener, String appId) {
		listener = sdkListener;
	}

	public static void authorize(String... scope) {
		final VKSdkListener l = listener;
		final VKAccessToken token = new VKAccessToken("1");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onReceiveNewToken(token);
			}
		});
	}
}
