package com.vk.sdk.api.model;

/** Stand-in for the old VK SDK's video. */
public class VKApiVideo {
	public int owner_id;
	public int id;

	@Override
	public String toString() {
		return "video" + owner_id + "_" + id;
	}
}
