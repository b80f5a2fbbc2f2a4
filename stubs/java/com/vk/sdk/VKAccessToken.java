package com.vk.sdk;

/** Stand-in for the old VK SDK's token of a signed-in user. */
public class VKAccessToken {
	public final String userId;
	public final String accessToken;

	public VKAccessToken(String userId, String accessToken) {
		this.userId = userId;
		this.accessToken = accessToken;
	}
}
