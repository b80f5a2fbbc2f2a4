package com.vk.sdk.api;

/** Stand-in for the old VK SDK's parameter names. */
public class VKApiConst {
	public static final String OWNER_ID = "owner_id";
	public static final String ATTACHMENTS = "attachments";
	public static final String MESSAGE = "message";
}
