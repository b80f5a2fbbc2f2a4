package com.vk.sdk.api;

/** Stand-in for the old VK SDK's error. */
public class VKError {
}
