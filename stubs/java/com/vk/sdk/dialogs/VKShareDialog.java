package com.vk.sdk.dialogs;

/** Stand-in for the old VK SDK's share dialog; only its listener is used. */
public class VKShareDialog {
	public interface VKShareDialogListener {
		void onVkShareComplete(int postId);

		void onVkShareCancel();
	}
}
