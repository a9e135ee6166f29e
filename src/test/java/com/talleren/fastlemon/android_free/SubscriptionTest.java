/*
 * Robolectric tests of the subscription screen's buttons: subscribing before and after billing
 * setup, the cancel-subscription help link, Back, and restoring with and without an owned item.
 * TestSupport.click finds buttons by their visible text. message reads the latest MessageDialog's
 * content and returns an empty string unless the dialog is showing and the content is visible.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.talleren.fastlemon.android_free.View.MessageDialog;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Both restore cases wait until the dialog shows exactly this text.
     */
    private static final String FAILED = "Failed to restore purchase. If you have subscribed in another device, please retry after half an hour.";

    @Before
    public void setUp() {
        TestSupport.reset((String[]) null);
    }

    private static String message() {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        // An empty string while the dialog is hidden lets idleUntil keep polling instead of
        // matching stale text.
        return dialog.isShowing() && content.getVisibility() == View.VISIBLE ? content.getText().toString() : "";
    }

    /** Subscribe before and after setup, a cancelled buy, the help link, Back. */
    @Test
    public void subscribeFlow() {
        // Only create has run at this point, so subscribing shows the failure message instead of
        // starting a purchase.
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).create();
        SubscriptionActivity page = controller.get();
        TestSupport.click(page, "Remove Ads");
        assertEquals("Subscription failed, please make sure you have installed and logged in Google Play.", message());
        ShadowDialog.getLatestDialog().dismiss();
        controller.start().resume().visible();
        TestSupport.click(page, "Remove Ads");
        IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
        // After start and resume, subscribing launches the purchase for a result with request code
        // 11011 and the adblock sku.
        assertEquals(11011, buy.requestCode);
        assertEquals("com.talleren.fastlemon.android_free.adblock", buy.intent.getStringExtra("sku"));
        // A cancelled result with no data must leave the page open.
        shadowOf(page).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());

        TestSupport.click(page, "Cancel Subscription");
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(page.getString(R.string.cancel_subscription_help), help.getDataString());
        TestSupport.click(page, "Back");
        assertTrue(page.isFinishing());
    }

    /** Restore with nothing owned, and with the item owned but unpaid, both fail and stay. */
    @Test
    public void restoreFails() {
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TestSupport.click(page, "Restore Purchase");
        TestSupport.idleUntil(() -> FAILED.equals(message()));
        ShadowDialog.getLatestDialog().dismiss();
        // Restore still fails even with the item owned, because reset left the process
        // unsubscribed.
        InAppBillingService.addOwnedPurchaseForTest(
                "{\"productId\":\"com.talleren.fastlemon.android_free.adblock\",\"purchaseToken\":\"t\"}", "s");
        TestSupport.click(page, "Restore Purchase");
        TestSupport.idleUntil(() -> FAILED.equals(message()));
        assertFalse(page.isFinishing());
    }
}
