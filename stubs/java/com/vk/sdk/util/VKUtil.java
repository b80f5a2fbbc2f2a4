package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the old VK SDK's helpers. */
public class VKUtil {
	/** The SHA-1 of each certificate that signs the package, in hex. */
	public static String[] getCertificateFingerprint(Context context, String packageName) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			int n = signatures == null ? 0 : signatures.length;
			String[] result = new String[n];
			for (int i = 0; i < n; i++) {
				StringBuilder hex = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray()))
					hex.append(String.format("%02X", b));
				result[i] = hex.toString();
			}
			return result;
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			return new String[0];
		}
	}
}
