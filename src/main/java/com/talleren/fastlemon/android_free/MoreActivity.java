/*
 * Builds the More page as two sections of AccountItem rows and hands them to AccountTableAdapter:
 * Premium first, then Powerful Unblock and About. Each row carries its own Runnable. Premium opens
 * SubscriptionActivity with request code 2, and Powerful Unblock opens ChooseProtocolActivity with
 * request code 1. onActivityResult ignores any result other than RESULT_OK. A protocol choice is
 * passed back to this page's caller and the page closes, while a subscription result rebuilds the
 * rows through refreshCount.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;
import com.talleren.fastlemon.android_free.Model.AccountItem;
import com.talleren.fastlemon.android_free.View.GuideDialog;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The More page. A protocol picked in ChooseProtocolActivity is passed back to MainActivity
 * (request code 2) with RESULT_OK and the extra "UserChooseProtocol".
 */
public class MoreActivity extends BaseActivity {
    /**
     * Must differ from the 2 used for the subscription page, because onActivityResult tells the
     * two apart only by this code.
     */
    private final int requestChooseProtocol = 1;
    private RecyclerView listView;
    private GuideDialog protocolNoteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ((TextView) findViewById(R.id.navigation_title)).setText(UiProcessApi.KmgTranslate("More"));
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        refreshCount();
    }

    private List<List<AccountItem>> buildSections() {
        // Shows "Optimal" when the user chose automatic. Otherwise the raw name goes through
        // ProtocolLabels, so "VpnNetworkProtocolTcp" shows as "TCP" and an unknown name shows
        // unchanged.
        String protocol = LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto() ? "Optimal"
                : ProtocolLabels.displayName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        AccountItem unblock = new AccountItem(UiProcessApi.KmgTranslate("Powerful Unblock"), 0, false, false,
                () -> startActivityForResult(new Intent(this, ChooseProtocolActivity.class), requestChooseProtocol));
        unblock.setExtra(protocol);
        AccountItem about = new AccountItem(UiProcessApi.KmgTranslate("About"), 0, false, false,
                () -> startActivity(new Intent(this, AboutActivity.class)));
        List<List<AccountItem>> sections = new ArrayList<List<AccountItem>>();
        // Arrays.asList gives fixed-size lists, so rows cannot be added to or removed from a
        // section afterwards.
        sections.add(Arrays.asList(
                new AccountItem(UiProcessApi.KmgTranslate("Premium"), 0, false, false, new OpenSubscriptionPage(this))));
        sections.add(Arrays.asList(unblock, about));
        return sections;
    }

    public void refreshCount() {
        // A new adapter is built on each call, so the protocol label and rows are read again from
        // their sources.
        listView.setAdapter(new AccountTableAdapter(this, this, buildSections()));
    }

    public GuideDialog getProtocolNoteDialog() {
        // Created on first use and then reused, so repeated calls return the same dialog.
        if (protocolNoteDialog == null) {
            protocolNoteDialog = new GuideDialog(this, R.layout.view_protocol_dialog);
        }
        return protocolNoteDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == requestChooseProtocol) {
            // The picker's intent is passed on unchanged, so its "UserChooseProtocol" extra
            // reaches this page's caller.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2) {
            // The subscription page (OpenSubscriptionPage) reported a purchase or restore.
            refreshCount();
        }
    }

    /**
     * The public signature with a single View parameter is the one android:onClick requires.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Holds only the MoreActivity it was created with and has no behaviour of its own.
     */
    static class ActivityHolder {
        final MoreActivity activity;

        ActivityHolder(MoreActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Premium's row action. It is a named class that holds the activity and does not capture it in
     * a lambda.
     */
    static class OpenSubscriptionPage implements Runnable {
        final MoreActivity activity;

        OpenSubscriptionPage(MoreActivity activity) {
            this.activity = activity;
        }

        /**
         * Reports entry through the menu before opening the premium page with request code 2.
         */
        @Override
        public void run() {

            UiProcessApi.EnterSubscriptionPageByMenu();
            this.activity.startActivityForResult(new Intent(activity, SubscriptionActivity.class), 2);
        }
    }

    static class CountListener {
        final MoreActivity activity;

        CountListener(MoreActivity activity) {
            this.activity = activity;
        }

        /**
         * realCount is not used. The activity refreshes its count itself, and any failure is only
         * printed.
         */
        public void onCountUpdate(int realCount) {
            try {
                this.activity.refreshCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
