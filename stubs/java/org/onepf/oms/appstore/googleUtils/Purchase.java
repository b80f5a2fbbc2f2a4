package org.onepf.oms.appstore.googleUtils;

import org.onepf.oms.OpenIabHelper;

/** Stand-in for OpenIAB's purchase; the stand-in store signs nothing. */
public class Purchase {
	private final String sku;
	public String developerPayload = "";

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + developerPayload + "\"}";
	}

	public String getSignature() {
		return "";
	}

	public String getAppstoreName() {
		return OpenIabHelper.NAME_GOOGLE;
	}
}
