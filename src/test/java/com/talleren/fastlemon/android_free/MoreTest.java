/*
 * Tests the More page, the protocol chooser and the About page. The chooser is built with or
 * without an intent and read as its row labels, with the checked row marked V. A pick returns
 * RESULT_OK with the protocol's core name and stores it; Optimal switches to auto mode while the
 * last concrete protocol is kept. One test carries a pick from the chooser back through More to
 * the main screen, passing each result on by hand. Another binds one row holder to several items
 * to check that buttons and actions do not carry over.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kmgAndroid.kmgActivity;
import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;
import com.talleren.fastlemon.android_free.Model.AccountItem;
import com.talleren.fastlemon.android_free.View.GuideDialog;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;
import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() {
        // One server, Japan, for the main-screen reconnect in protocolPickReconnectsMain.
        TestSupport.reset("Japan");
    }

    private static RecyclerView list(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.listView);
        // Waits for exactly count laid-out rows: More has 4, the protocol chooser 8.
        TestSupport.idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    private static ChooseProtocolActivity chooser(Intent intent) {
        ChooseProtocolActivity chooser = Robolectric.buildActivity(ChooseProtocolActivity.class, intent).setup().get();
        list(chooser, 8);
        return chooser;
    }

    /** The protocol rows' labels, the checked one followed by "V". */
    private static String protocols() {
        // A fresh chooser on each call, so the marks reflect what is stored, not one instance's
        // state.
        RecyclerView list = chooser(null).findViewById(R.id.listView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            View row = list.getChildAt(i);
            out.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.name)).getText());
            out.append(row.findViewById(R.id.icon_choose).getVisibility() == View.VISIBLE ? "V" : "");
        }
        return out.toString();
    }

    private static String pick(String label) {
        ChooseProtocolActivity chooser = chooser(null);
        TestSupport.debounce();
        TestSupport.click(chooser, label);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Returns the extra the main screen reads for its reconnect; for example, "UDP" gives
        // "VpnNetworkProtocolUdp".
        return shadowOf(chooser).getResultIntent().getStringExtra("UserChooseProtocol");
    }

    /** More (request 2), Powerful Unblock, a protocol pick comes back and the main screen reconnects with it. */
    @Test
    public void protocolPickReconnectsMain() {
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.button_more_wrap).performClick();
        IntentForResult toMore = shadowOf(main).getNextStartedActivityForResult();
        // More is started with request code 2, the code the main screen's result handling expects.
        assertEquals(2, toMore.requestCode);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, toMore.intent).setup().get();
        View unblock = list(more, 4).getChildAt(2);
        // The third row's version cell reads Optimal before any protocol is picked.
        assertEquals("Optimal", ((TextView) unblock.findViewById(R.id.cell_version)).getText().toString());
        TestSupport.click(more, "Powerful Unblock");
        IntentForResult toChooser = shadowOf(more).getNextStartedActivityForResult();
        ChooseProtocolActivity chooser = chooser(toChooser.intent);
        TestSupport.debounce();
        TestSupport.click(chooser, "TCP");
        // Each result is passed on by hand: the chooser's to More, which then finishes, and More's
        // to the main screen, which reconnects with TCP.
        shadowOf(more).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(more.isFinishing());
        shadowOf(main).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        TestSupport.idleUntil(() -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
        assertEquals("VpnNetworkProtocolTcp", UiInterfaceAndroid.GetConnectedProtocol());
    }

    /** The note button shows the protocol guide; Premium and About open their pages. */
    @Test
    public void rowsOpenPages() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        list(more, 4).getChildAt(2).findViewById(R.id.protocolNoteButton).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog && guide.isShowing());
        TestSupport.click(more, "Premium");
        IntentForResult premium = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(2, premium.requestCode);
        TestSupport.click(more, "About");
        assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /** More's rows: a holder bound again for another row drops the earlier row's action, gift and note buttons. */
    @Test
    public void reusedRowHolder() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        int[] runs = new int[1];
        // Three items, one holder: the first has a gift action counted in runs, then Powerful
        // Unblock, then a plain row; the holder is bound to each in turn.
        AccountTableAdapter adapter = new AccountTableAdapter(more, more, Arrays.asList(Arrays.asList(
                new AccountItem("Daily Gift", 0, false, false, () -> runs[0]++),
                new AccountItem("Powerful Unblock", 0, false, false, null),
                new AccountItem("Plain", 0, false, false, null))));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(more.findViewById(R.id.listView), 0);
        View row = holder.itemView;
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Rebinding to a row without a gift hides the gift button shown by the first bind.
        assertEquals(View.GONE, row.findViewById(R.id.button_gift).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.GONE, row.findViewById(R.id.protocolNoteButton).getVisibility());
        // After binding the plain row, a click must not run the first item's action, so runs stays
        // 0.
        row.performClick();
        assertEquals(0, runs[0]);
    }

    /** Choose protocol and its marks: Optimal checked in auto mode, else the stored one; a pick is stored and returned. */
    @Test
    public void protocolMarksAndPicks() {
        assertEquals("OptimalV,UDP,TCP,TLS,HTTP,Pretended TLS,FTP,SMTP", protocols());
        assertEquals("VpnNetworkProtocolUdp", pick("UDP"));
        // Picking a concrete protocol turns auto mode off.
        assertFalse(LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto());
        assertEquals("Optimal,UDPV,TCP,TLS,HTTP,Pretended TLS,FTP,SMTP", protocols());
        assertEquals("VpnNetworkProtocolAuto", pick("Optimal"));
        assertTrue(LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto());
        // Choosing Optimal turns auto mode back on, but UDP remains the selected protocol while
        // the list checks Optimal.
        assertEquals("VpnNetworkProtocolUdp", LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        assertEquals("OptimalV,UDP,TCP,TLS,HTTP,Pretended TLS,FTP,SMTP", protocols());
    }

    /** The About page: "Version 1.0 (1)" and Back; without init it jumps to the splash. */
    @Test
    public void aboutPage() {
        // Without InitActivityRun, About starts the splash and sets no layout, so the version view
        // is absent.
        AboutActivity cold = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(PageSplash.class.getName(), TestSupport.nextStarted(cold).getComponent().getClassName());
        assertNull(cold.findViewById(R.id.version));
        kmgActivity.InitActivityRun();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The Back row finishes the page.
        TestSupport.click(about, "Back");
        assertTrue(about.isFinishing());
    }
}
