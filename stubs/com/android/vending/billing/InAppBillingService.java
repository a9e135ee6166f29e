package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stands in for the app store's billing service (not rebuilt). It answers unpaid: billing is
 * available, nothing is owned, and a buy intent needs the store's own screen, which nothing here
 * answers. Only a test's own call adds an owned item.
 */
public class InAppBillingService {
    private static final ArrayList<String> ownedData = new ArrayList<String>();
    private static final ArrayList<String> ownedSignatures = new ArrayList<String>();

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    public static Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku));
        return bundle;
    }

    public static synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        return bundle;
    }

    /** For tests only: the store reports this purchase (the store's JSON) as owned. */
    public static synchronized void addOwnedPurchaseForTest(String json, String signature) {
        ownedData.add(json);
        ownedSignatures.add(signature);
    }

    /** For tests only: nothing is owned again. */
    public static synchronized void clearOwnedForTest() {
        ownedData.clear();
        ownedSignatures.clear();
    }
}
