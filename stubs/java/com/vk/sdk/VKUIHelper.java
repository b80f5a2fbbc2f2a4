package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the old VK SDK's screen helper: the stand-in opens no screens of its own. */
public class VKUIHelper {
	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
