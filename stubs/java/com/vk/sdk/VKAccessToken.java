package com.vk.sdk;

/** Stand-in for the old VK SDK's token of a signed-in user. */
public class VKAccessToken {
	public final String userId;

	public VKAccessToken(String userId) {
		this.userId = userId;
	}
}
