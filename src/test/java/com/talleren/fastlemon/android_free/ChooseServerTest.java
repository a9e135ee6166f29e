/*
 * Drives the server chooser with three servers, of which Japan is set as unlocked. One test goes
 * from the main screen's server icon into the chooser, picks a row, and hands the result back to
 * the main activity by hand. It then waits for the core to report a connection to that server. The
 * other starts in premium mode, where every row is locked and a click leaves the chooser open,
 * then switches segments and returns a purchase result. Each reload is checked against the server
 * names set just before that step.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseServerTest {

    @Before
    public void setUp() {
        TestSupport.reset("US-East", "Japan", "Germany");
        UiProcessApi.setUnlockAreaList("Japan");
    }

    /** The rows as "name" plus L (lock), C (crown), V (check) for each mark shown. */
    private static String rows(Activity chooser, int count) {
        RecyclerView list = chooser.findViewById(R.id.listView);
        // Waits until the adapter is set and exactly count rows are laid out, so the string is
        // never built from a half-filled list; for example, count 3 with Japan checked gives
        // "US-East,JapanV,Germany".
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // Marks are appended in the fixed order L, C, V after each name, so a locked premium
            // row reads "JapanLC".
            out.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.name)).getText());
            out.append(row.findViewById(R.id.icon_lock).getVisibility() == View.VISIBLE ? "L" : "");
            out.append(row.findViewById(R.id.icon_crown).getVisibility() == View.VISIBLE ? "C" : "");
            out.append(row.findViewById(R.id.icon_choose).getVisibility() == View.VISIBLE ? "V" : "");
        }
        return out.toString();
    }

    /** The server icon opens the list, a pick is stored and returned, the main screen reconnects. */
    @Test
    public void pickFromMainReconnects() {
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.chooseServerIcon).performClick();
        Intent open = TestSupport.nextStarted(main);
        ChooseServerActivity chooser = Robolectric.buildActivity(ChooseServerActivity.class, open).setup().get();
        assertEquals("US-East,Japan,Germany", rows(chooser, 3));
        View us = ((RecyclerView) chooser.findViewById(R.id.listView)).getChildAt(0);
        assertEquals(R.drawable.country_usa, shadowOf(((ImageView) us.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        TestSupport.debounce();
        TestSupport.click(chooser, "Japan");
        // A free pick finishes the chooser with RESULT_OK and stores both name and type in the
        // core, which the next two asserts read back.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("Japan", UiProcessApi.goForOcChooseServerGetName());
        assertEquals("Free", UiProcessApi.goForOcChooseServerGetType());
        // Robolectric does not pass results between separately built activities, so the chooser's
        // OK is delivered to the main activity by hand; this result is what triggers the reconnect
        // waited for below.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
        // Ties the finished connection to the picked server through the core's last-server lookup.
        assertEquals("Japan", UiInterfaceAndroid.GetServerNameAt(UiInterfaceAndroid.GetLastServerIpString()));

        ChooseServerActivity again = Robolectric.buildActivity(ChooseServerActivity.class, open).setup().get();
        // A fresh chooser built from the same intent shows the check on Japan, so the pick was
        // stored rather than held by the first chooser instance.
        assertEquals("US-East,JapanV,Germany", rows(again, 3));
    }

    /** Choose server and the adapter's states: the premium list is locked; segments and a purchase reload. */
    @Test
    public void premiumLockedAndReloads() {
        UiProcessApi.setUserChoosedServerType("ChoosedPremium");
        ChooseServerActivity chooser = Robolectric.buildActivity(ChooseServerActivity.class).setup().get();
        // In premium mode every row shows lock and crown and none is checked; the click on Japan
        // that follows leaves the chooser open.
        assertEquals("US-EastLC,JapanLC,GermanyLC", rows(chooser, 3));
        TestSupport.debounce();
        TestSupport.click(chooser, "Japan");
        assertFalse(chooser.isFinishing());

        UiProcessApi.setUserChoosedServerType("ChoosedFree");
        UiProcessApi.setServerNames("Japan", "Germany");
        // Each segment tap reloads the list from the names set just before it: two rows after
        // Free, one after Premium.
        chooser.findViewById(R.id.rl_free).performClick();
        assertEquals("Japan,Germany", rows(chooser, 2));
        UiProcessApi.setServerNames("Japan");
        chooser.findViewById(R.id.rl_premium).performClick();
        assertEquals("Japan", rows(chooser, 1));

        chooser.findViewById(R.id.rl_button_access).performClick();
        // The access button starts the subscription page for a result; delivering RESULT_OK back
        // makes the chooser reload, here with the two names set in between.
        ShadowActivity.IntentForResult sub = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), sub.intent.getComponent().getClassName());
        UiProcessApi.setServerNames("US-East", "Japan");
        shadowOf(chooser).receiveResult(sub.intent, Activity.RESULT_OK, null);
        assertEquals("US-East,Japan", rows(chooser, 2));
    }
}
