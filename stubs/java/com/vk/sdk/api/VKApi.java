package com.vk.sdk.api;

/** Stand-in for the old VK SDK's API methods. */
public class VKApi {
	public static Wall wall() {
		return new Wall();
	}

	public static class Wall {
		public VKRequest post(VKParameters parameters) {
			return new VKRequest("wall.post", parameters);
		}
	}
}
