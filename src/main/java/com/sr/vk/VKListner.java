/*
 * Reacts to VK SDK authorization events for the VK repost screen. When a new token arrives, it
 * posts a message from resources to the token owner's wall, with one video and two photos
 * attached. On success it records the post with BisinessHelper and shows a thanks alert. Errors,
 * captcha requests, expired tokens and denied access only show toasts.
 */
package com.sr.vk;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import com.evveza.bisinesswindow.R;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.dialogs.VKCaptchaDialog;

public class VKListner extends VKSdkListener
{
	private Activity _act;
	private Resources res;

	public VKListner(Activity act)
	{
		_act = act;
		res = _act.getResources();
	}

	@Override
	public void onReceiveNewToken(VKAccessToken newToken)
	{
		Toast.makeText(_act, "onReceiveNewToken " + newToken.userId, Toast.LENGTH_SHORT).show();
		// The attachments are fixed: a video picked by owner id and video id, then two photos
		// picked by their string ids, added in that order.
		VKAttachments attachments = new VKAttachments();
		VKApiVideo myVideo = new VKApiVideo();
		myVideo.owner_id = -69162123;
		myVideo.id = 169925802;
		attachments.add(myVideo);
		attachments.add(new VKApiPhoto("photo-69162123_335685382"));
		attachments.add(new VKApiPhoto("photo-69162123_335685383"));

		String msg = res.getString(R.string.vkMSG);
	
		// OWNER_ID is the new token's user id, so the post goes to the wall of whoever just
		// authorized.
		VKRequest request = VKApi.wall().post(
				VKParameters.from(VKApiConst.OWNER_ID, newToken.userId, VKApiConst.ATTACHMENTS, attachments,
						VKApiConst.MESSAGE, msg));
		request.executeWithListener(new VKRequest.VKRequestListener()
		{
			@Override
			public void onComplete(VKResponse response)
			{
				// call was succesfull
				Toast.makeText(_act, "Post send", Toast.LENGTH_SHORT).show();
				BisinessHelper.get(_act).postToSocialNetwork(SocialNetwotk.VK);
				AlertDialogHelper.alertTnxToPost(_act, Constants.SocialAddition, true);
			}

			@Override
			public void onError(VKError error)
			{
				// Something went wrong =(
				Toast.makeText(_act, "Post not send", Toast.LENGTH_SHORT).show();
			}

			// Called with the attempt number and the total count, and it shows the same toast as
			// onError, so a user may see that toast more than once.
			@Override
			public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts)
			{
				// Attempt of sending has not been succesfull
				Toast.makeText(_act, "Post not send", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCaptchaError(VKError captchaError)
	{
		// The captcha dialog is shown before the toast, and this listener does not retry anything
		// on its own.
		new VKCaptchaDialog(captchaError).show();
		Toast.makeText(_act, "onCaptchaError", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTokenExpired(VKAccessToken expiredToken)
	{
		Toast.makeText(_act, "onTokenExpired", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAccessDenied(VKError authorizationError)
	{
		Toast.makeText(_act, "onAccessDenied", Toast.LENGTH_SHORT).show();
	}

}
