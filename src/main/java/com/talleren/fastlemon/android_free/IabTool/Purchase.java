/*
 * Parses a purchase's JSON once, at construction, and keeps the raw string and signature beside
 * the fields read from it, so they can be passed on unchanged.
 */
package com.talleren.fastlemon.android_free.IabTool;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it: its JSON and the store's signature. */
public class Purchase {
    String mItemType;
    String mSku;
    long mPurchaseTime;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed text throws JSONException here, so no Purchase exists for bad data.
        JSONObject o = new JSONObject(mOriginalJson);
        // optString gives "" when productId is absent, so such a purchase is keyed under "" in
        // Inventory.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        // Reads "purchaseToken", falls back to "token", and then to "". The purchase time above is
        // 0 when absent.
        mToken = o.optString("purchaseToken", o.optString("token"));
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
