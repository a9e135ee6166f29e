/*
 * Sells and restores one in-app subscription through an IabHelper, reporting success to the caller
 * with RESULT_OK and then closing. onCreate starts the helper's setup, and the buttons check
 * isSetupDone before launching the purchase flow or querying the inventory. Both paths pass the
 * purchase JSON and signature to UiProcessApi.AndroidVerifyPurchase, and only a true result leads
 * to RESULT_OK. onDestroy disposes of the helper and sets the field to null, which the click
 * handlers and listeners check before going on.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.IabTool.Inventory;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.View.MessageDialog;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class SubscriptionActivity extends BaseActivity {

    private IabHelper iabHelper;
    private MessageDialog dialog;
    /**
     * The single product id, used both to launch the purchase and to find the purchase during
     * restore.
     */
    private String adBlockSku = "com.talleren.fastlemon.android_free.adblock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // The key comes from UiProcessApi.GetAndroidRSABase64. Setup completion is reported to the
        // listener, which is why the buttons check isSetupDone before using the helper.
        iabHelper = new IabHelper(this, UiProcessApi.GetAndroidRSABase64());
        iabHelper.startSetup(new IabHelper.OnSetupListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                }

                if (iabHelper == null) {
                }
            }
        });

        // The dialog is shared by every error, success and progress message on this screen.
        dialog = new MessageDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from dispose is caught so teardown goes on. The field is then set to null
        // either way, so later listener callbacks stop at their null checks.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iabHelper = null;

        // Dismissing a showing dialog before the activity is gone keeps its window from leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at each result, including the purchase flow's request
        // code 11011, and results it does not claim go to the base class. While the helper is
        // null, no result is forwarded at all.
        if (iabHelper != null) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                kmgLog.Log("info", "onActivityResult handled by IABUtil");
            }
        }
    }


    public void ClickSubscribe(View view) {
        if (iabHelper != null) {
            if (!iabHelper.isSetupDone()) {
                dialog.showMessage(
                        UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
                return;
            }
            // The purchase click is reported only once setup is done. The flow is then launched
            // with request code 11011 and an empty extra string, and its outcome arrives in
            // purchaseListener.
            UiProcessApi.ClickSubscriptionPagePurchase();
            try {
                iabHelper.launchPurchaseFlow(this, adBlockSku, 11011, purchaseListener, "");
            } catch (Exception e) {
                kmgLog.Log("info", e.getMessage());
            }
        }
    }

    public void Back(View view) {
        finish();
    }

    /**
     * A null helper and unfinished setup show different messages; only a ready helper reaches
     * restorePurchase.
     */
    public void ToRestorePage(View view) {
        if (iabHelper == null) {
            dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Not prepared, please wait for a moment."));
            return;
        }
        if (!iabHelper.isSetupDone()) {
            dialog.showMessage(
                    UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Restore failed, please make sure you have installed and logged in Google Play."));
            return;
        }
        restorePurchase();
    }

    public void ToCancelPage(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The help address is a string resource opened by whichever app handles ACTION_VIEW;
            // if none does, the thrown exception is caught here.
            intent.setData(Uri.parse(getString(R.string.cancel_subscription_help)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After the null and failure checks, the listener looks up adBlockSku in the inventory.
     * Verification runs on a background thread and its result is shown back on the main thread,
     * where the dialog may be touched. A verified purchase closes the screen with RESULT_OK only
     * after the user confirms the success message.
     */
    IabHelper.OnQueryInventoryFinishedListener restoreListener = new IabHelper.OnQueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (iabHelper == null) {
                dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Google Play Service not prepared, please wait for a moment."));
                return;
            }

            if (result.isFailure()) {
                dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Query purchase fail."));
                return;
            }
            final Purchase purchase = inventory.getPurchase(adBlockSku);
            if (purchase != null) {
                kmgThread.RunOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty string is passed as the middle argument, the same as on the
                        // purchase path.
                        final boolean verified = UiProcessApi.AndroidVerifyPurchase(purchase.getOriginalJson(), "", purchase.getSignature());
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (verified) {
                                    dialog.onConfirm = new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent data = new Intent();
                                            setResult(Activity.RESULT_OK, data);
                                            finish();
                                        }
                                    };
                                    dialog.showMessage(UiProcessApi.KmgTranslate("Success"),
                                            UiProcessApi.KmgTranslate("Restore purchase successfully"));
                                } else {
                                    dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                                            UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
                                }
                            }
                        });
                    }
                });
            } else {
                dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));

            }
        }
    };

    /**
     * Unlike the restore path, verification here runs directly on the thread that delivers the
     * callback, and every failure is only logged. A verified purchase finishes the screen at once
     * with RESULT_OK.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (iabHelper == null) {
                kmgLog.Log("info", "purchase finish iabHelper is null");
                return;
            }

            if (result.isFailure()) {
                kmgLog.Log("info", "purchase fail", result.getMessage());
                return;
            }

            boolean verified = UiProcessApi.AndroidVerifyPurchase(purchase.getOriginalJson(), "", purchase.getSignature());
            if (verified) {
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                kmgLog.Log("purchase fail");
            }
        }
    };

    /**
     * Progress is shown before the query, and each outcome in restoreListener then calls
     * showMessage on the same dialog. If queryInventoryAsync throws, the Google Play error message
     * is shown instead.
     */
    private void restorePurchase() {
        dialog.showProgress();
        try {
            iabHelper.queryInventoryAsync(restoreListener);
        } catch (Exception e) {
            dialog.showMessage(UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
        }
    }

}
