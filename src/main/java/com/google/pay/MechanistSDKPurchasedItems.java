package com.google.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's goods for Google payment (getSDKConfig 8): their ids and prices; the show price of
 * a good (getSDKConfig 10) is its price as text.
 */
public class MechanistSDKPurchasedItems {
	private static MechanistSDKPurchasedItems instance = null;

	private final List<String> appGoodIDs = new ArrayList<String>();
	private final Map<String, Float> appGoodPrices = new HashMap<String, Float>();

	public static MechanistSDKPurchasedItems GetInstance() {
		if (instance == null) instance = new MechanistSDKPurchasedItems();
		return instance;
	}

	public void PutAppGoodID(String goodID) {
		if (!appGoodIDs.contains(goodID)) appGoodIDs.add(goodID);
	}

	public void PutAppGoodPrice(String goodID, float price) {
		appGoodPrices.put(goodID, price);
	}

	public float GetAppGoodPrice(String goodID) {
		Float price = appGoodPrices.get(goodID);
		return price == null ? 0 : price;
	}

	public String GetAppGoodShowPrice(String goodID) {
		return appGoodIDs.contains(goodID) ? String.valueOf(GetAppGoodPrice(goodID)) : "";
	}
}
