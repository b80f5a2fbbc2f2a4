package com.vk.sdk.api.model;

import java.util.ArrayList;

/** Stand-in for the old VK SDK's attachments of a post, written as VK names them. */
@SuppressWarnings("serial")
public class VKAttachments extends ArrayList<Object> {
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (Object attachment : this)
			s.append(s.length() > 0 ? "," : "").append(attachment);
		return s.toString();
	}
}
