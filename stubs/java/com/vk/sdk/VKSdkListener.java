package com.vk.sdk;

import com.vk.sdk.api.VKError;

/** Stand-in for the old VK SDK's listener of sign-in events. */
public abstract class VKSdkListener {
	public abstract void onCaptchaError(VKError captchaError);

	public abstract void onTokenExpired(VKAccessToken expiredToken);

	public abstract void onAccessDenied(VKError authorizationError);

	public void onReceiveNewToken(VKAccessToken newToken) {
	}
}
