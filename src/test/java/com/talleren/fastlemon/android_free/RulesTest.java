/*
 * Robolectric tests for lookup and layout rules: how CountryName maps names and codes, how
 * AccountTableAdapter turns sections into rows with dividers, and how IabHelper routes purchase
 * results to a listener. Each test starts from TestSupport.reset and works on objects it builds
 * itself. countryNames changes a shared constant and puts its fields back by reflection in a
 * finally block, so later tests see the original values.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.Model.AccountItem;
import com.talleren.fastlemon.android_free.Model.CountryName;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        TestSupport.reset((String[]) null);
    }

    /** CountryName: "US-" names, unknown names, codes, and renaming a shared constant. */
    @Test
    public void countryNames() throws Exception {
        // A name starting with "US-" resolves to USA, an exact country name resolves to itself,
        // and an unknown name falls back to Other.
        assertEquals(CountryName.USA, CountryName.GetByName("US-West"));
        assertEquals(CountryName.Japan, CountryName.GetByName("Japan"));
        assertEquals(CountryName.Other, CountryName.GetByName("Atlantis"));
        // GetByCode matches codes, not names: "Optimal Location" gives Fastest, while "the
        // Fastest" is unknown and gives Other.
        assertEquals(CountryName.Fastest, CountryName.GetByCode("Optimal Location"));
        assertEquals(CountryName.Other, CountryName.GetByCode("the Fastest"));
        try {
            // SetCountryName changes the shared constant itself, so the new value shows both as
            // its code and in later name lookups.
            CountryName.Other.SetCountryName("Atlantis");
            assertEquals("Atlantis", CountryName.Other.CountryCode());
            assertEquals(CountryName.Other, CountryName.GetByName("Atlantis"));
        } finally {
            // Both private fields go back to their starting values, because reset does not touch
            // CountryName and the constant outlives this test.
            for (String[] field : new String[][] {{"countryName", "Other"}, {"countryCode", "Other Location"}}) {
                Field f = CountryName.class.getDeclaredField(field[0]);
                f.setAccessible(true);
                f.set(CountryName.Other, field[1]);
            }
        }
    }

    /** AccountTableAdapter: sections 3 and 2 give 6 rows (divider between, last folded into normal); special rows. */
    @Test
    public void accountTable() {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        // The gift item has its first flag set and the feedback item its second; these drive the
        // gift button check on row 0 and the badge checks on row 1.
        AccountItem gift = new AccountItem("Daily Gift", 0, true, false, () -> { });
        AccountItem badge = new AccountItem("Feedback", 0, false, true, null);
        AccountItem unblock = new AccountItem("Powerful Unblock", 0, false, false, () -> { });
        unblock.setExtra("UDP");
        AccountTableAdapter adapter = new AccountTableAdapter(more, more, Arrays.asList(
                Arrays.asList(gift, badge, new AccountItem("c", 0, false, false, null)),
                Arrays.asList(unblock, new AccountItem("e", 0, false, false, null))));
        // Sections of 3 and 2 items give 5 item rows plus 1 divider between the sections, so 6
        // rows.
        assertEquals(6, adapter.getItemCount());
        View[] rows = new View[6];
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            types.append(adapter.getItemViewType(i));
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(more), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        // Only index 3, the divider, has type 1; the last section's final item keeps the normal
        // type 0.
        assertEquals("000100", types.toString());
        Button button = rows[0].findViewById(R.id.button_gift);
        assertTrue(button.getVisibility() == View.VISIBLE && !button.isEnabled());
        assertEquals("Preparing", button.getText().toString());
        assertEquals(View.INVISIBLE, rows[1].findViewById(R.id.cell_right).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.cell_new).getVisibility());
        // The divider shifts the second section down by one, so row 4 is the unblock item: its
        // extra text fills the version cell, and its protocol note button shows while row 1 hides
        // it.
        assertEquals("UDP", ((TextView) rows[4].findViewById(R.id.cell_version)).getText().toString());
        assertEquals(View.GONE, rows[1].findViewById(R.id.protocolNoteButton).getVisibility());
        assertEquals(View.VISIBLE, rows[4].findViewById(R.id.protocolNoteButton).getVisibility());
    }

    /** IabHelper: another request code is left to the screen; response 0 gives the purchase; another response fails. */
    @Test
    public void iabResults() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The test pumps the looper until isSetupDone reports true before launching any purchase.
        IabHelper helper = new IabHelper(activity, "");
        helper.startSetup(null);
        TestSupport.idleUntil(helper::isSetupDone);
        // The listener stores the latest result and purchase here, so each callback can be checked
        // after handleActivityResult returns.
        Object[] got = new Object[2];
        IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> {
            got[0] = result;
            got[1] = purchase;
        };
        helper.launchPurchaseFlow(activity, "sku", 7, listener, "");
        // Request code 8 differs from the 7 used at launch, so the helper returns false and the
        // listener is not called.
        assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
        assertNull(got[0]);
        // The purchase JSON's product id, token and time, plus the signature extra, become the
        // Purchase's fields checked below.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "sig")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sku\",\"purchaseToken\":\"tok\",\"purchaseTime\":42}");
        assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, data));
        Purchase purchase = (Purchase) got[1];
        assertTrue(((IabResult) got[0]).isSuccess());
        assertEquals("sku tok 42 sig", purchase.getSku() + " " + purchase.getToken() + " "
                + purchase.getPurchaseTime() + " " + purchase.getSignature());
        helper.launchPurchaseFlow(activity, "sku", 7, listener, "");
        // A nonzero response code such as 6 still counts as handled, but it reports failure with a
        // null purchase.
        assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)));
        assertTrue(((IabResult) got[0]).isFailure());
        assertNull(got[1]);
    }
}
