package com.vk.sdk.api;

/** Stand-in for the old VK SDK's response. */
public class VKResponse {
	/**
	 * Only the raw text is kept here; VK's response also carries it parsed as json.
	 */
	public final String responseString;

	public VKResponse(String responseString) {
		this.responseString = responseString;
	}
}
