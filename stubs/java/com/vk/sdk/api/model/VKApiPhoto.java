package com.vk.sdk.api.model;

/** Stand-in for the old VK SDK's photo, named as "photo<owner>_<id>". */
public class VKApiPhoto {
	private final String name;

	public VKApiPhoto(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
