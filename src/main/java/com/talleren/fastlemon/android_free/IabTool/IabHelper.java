/*
 * Wraps the billing service's calls in a set-up, query and purchase cycle that reports each
 * outcome as an IabResult. startSetup must end with an OK answer before queryInventoryAsync or
 * launchPurchaseFlow can run, since both throw IllegalStateException otherwise. Setup and
 * inventory answers reach their listeners through a main-looper Handler. A purchase answer arrives
 * only when the activity forwards its result to handleActivityResult, which matches it against the
 * request code and listener saved by launchPurchaseFlow. dispose clears the setup flag and the
 * pending listener, and stops queued setup and inventory answers from reaching listeners.
 */
package com.talleren.fastlemon.android_free.IabTool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (API 3) over the store's billing service. Purchases are not checked against the
 * key here: callers send them to UiProcessApi for verification.
 */
public class IabHelper {
    /**
     * Zero is the service's success code. The helper's own codes run down from -1001 without gaps,
     * because getResponseDesc finds their text at index -1001 - code.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1001;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1003;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1004;

    static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;
    /**
     * Indexed directly by a non-negative service code: 0 gives "OK" and 7 gives "Item Already
     * Owned".
     */
    private static final String[] RESPONSE_TEXTS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};
    /**
     * The order must follow the codes -1001, -1002, -1003 and -1004, so -1003 maps to index 2,
     * "User cancelled".
     */
    private static final String[] HELPER_TEXTS = {"Bad response received", "Send intent failed",
            "User cancelled", "Unknown purchase response"};

    private final Context mContext;
    /**
     * Bound to the main looper, so every listener runs on the UI thread, even when the answer
     * comes from the query's worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when isBillingSupported answered OK. dispose resets it, so operations throw again
     * after a dispose.
     */
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * There is one pending purchase at a time. A second launch before the first result arrives
     * replaces both this code and the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnSetupListener extends OnIabSetupFinishedListener {
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface QueryInventoryListener extends OnQueryInventoryFinishedListener {
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Keeps the application context rather than the one passed in, so a helper that outlives an
     * activity does not hold on to that activity.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    /** The answer comes later on the main thread, as a service connection's would. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If dispose ran before this posted task, no check is made and the listener is
                // never called.
                if (mDisposed) return;
                int response = InAppBillingService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                // Any non-zero answer leaves setup undone, and that code is passed on in the
                // result.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing not supported."));
                }
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        // getPurchases runs on a new thread so the caller's thread is not blocked, and the result
        // is posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    Bundle owned = InAppBillingService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Bundle.getInt returns 0 when the key is absent, so a bundle without
                    // RESPONSE_CODE counts as OK.
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error querying owned items.");
                    } else {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel, so signature i belongs to purchase i.
                        // Inventory keys entries by SKU, so a later entry with the same SKU
                        // replaces an earlier one.
                        for (int i = 0; i < data.size(); i++) {
                            inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                        }
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                    }
                } catch (JSONException e) {
                    // One malformed entry fails the whole query, but the inventory handed over
                    // still holds the entries parsed before it.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing owned items.");
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here, because dispose may have run while the worker thread
                        // was busy.
                        if (!mDisposed && listener != null) listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        Bundle buy = InAppBillingService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
        int response = buy.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Unable to buy item.");
        } else {
            try {
                // On success no callback is made now. mRequestCode and mPurchaseListener are saved
                // only after startActivityForResult returns without throwing, and
                // handleActivityResult answers later.
                activity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), requestCode);
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            } catch (ActivityNotFoundException e) {
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            }
        }
        // Failures are reported at once with a null purchase. A null listener makes them silent.
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /** Returns false unless the result is the pending purchase's; then tells its listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback runs, so a second delivery of the same result returns false.
        mPurchaseListener = null;
        Purchase purchase = null;
        IabResult result;
        // Without an intent the code stays -1001, so RESULT_OK with null data ends as "Problem
        // purchasing item." with -1001.
        int response = IABHELPER_BAD_RESPONSE;
        if (data != null) {
            Object code = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
            // A missing or non-numeric RESPONSE_CODE counts as OK. Any Number type, such as
            // Integer or Long, is read through intValue.
            response = code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
        }
        // The activity's result code is checked first, so a cancel wins over whatever
        // RESPONSE_CODE says.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Example: code 3 gives "Billing Unavailable". Code -1002 gives index -1001 - (-1002) = 1,
     * "Send intent failed". Code 9 gives index -1010 and -1005 gives index 4, and both fall
     * through to "Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_TEXTS.length) return RESPONSE_TEXTS[code];
        int index = IABHELPER_BAD_RESPONSE - code;
        if (index >= 0 && index < HELPER_TEXTS.length) return HELPER_TEXTS[index];
        return "Unknown";
    }
}
