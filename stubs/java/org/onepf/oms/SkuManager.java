package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for OpenIAB's item names per store: an item is mapped once for each store. */
public class SkuManager {
	private static final SkuManager instance = new SkuManager();
	private final Map<String, String> skus = new HashMap<String, String>();

	public static SkuManager getInstance() {
		return instance;
	}

	public SkuManager mapSku(String sku, String storeName, String storeSku) {
		if (skus.containsKey(storeName + "/" + sku))
			throw new IllegalArgumentException("Already mapped: " + sku + " for " + storeName);
		skus.put(storeName + "/" + sku, storeSku);
		return this;
	}
}
