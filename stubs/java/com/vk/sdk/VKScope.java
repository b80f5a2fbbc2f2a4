package com.vk.sdk;

/** Stand-in for the old VK SDK's permission names. */
public class VKScope {
	public static final String WALL = "wall";
}
