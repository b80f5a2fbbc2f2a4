package com.vk.sdk.dialogs;

import android.util.Log;

import com.vk.sdk.api.VKError;

/** Stand-in for the old VK SDK's captcha dialog: the local stand-in never asks for a captcha. */
public class VKCaptchaDialog {
	public VKCaptchaDialog(VKError error) {
	}

	/**
	 * This only logs; VK's dialog shows the captcha picture.
	 */
	public void show() {
		Log.w("VK", "captcha asked");
	}
}
