/*
 * Lists the VPN network protocols and lets the user pick one. A fixed array of protocol keys
 * becomes ProtocolItem rows, each marked selected when it equals the protocol the VPN layer
 * reports, and each carrying a click action. The action stores the choice in the VPN layer,
 * returns the key in the UserChooseProtocol extra and closes the screen. The rows are rebuilt and
 * the views set up again on create and on every resume.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Adapter.ChooseProtocolAdapter;
import com.talleren.fastlemon.android_free.Model.ProtocolItem;
import com.talleren.fastlemon.android_free.View.ViewUtils;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

import java.util.ArrayList;
import java.util.List;

public class ChooseProtocolActivity extends BaseActivity {
    private RecyclerView protocolList;
    private List<ProtocolItem> protocols;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_protocol);

        // loadProtocols also reaches setupViews through kmgThread.RunOnMainThread, so on create
        // setupViews is called from both paths.
        loadProtocols();

        setupViews();
  }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here re-reads the selected protocol from the VPN layer, so the selected mark
        // is current whenever the screen comes back.
        loadProtocols();
    }

    private void setupViews(){
        TextView tv = findViewById(R.id.navigation_title);
        tv.setText(UiProcessApi.KmgTranslate("Choose Protocol"));

        // Blanks the left navigation text on phones when BaseActivity asks for it; tablets keep
        // theirs.
        if (BaseActivity.shouldClearLeftText() && !getResources().getBoolean(R.bool.isTablet)){
            ((TextView) findViewById(R.id.xtv_left_text)).setText("  ");
        }

        tv.setVisibility(View.VISIBLE);

        findViewById(R.id.navigation_logo).setVisibility(View.GONE);

        protocolList = findViewById(R.id.listView);
        // setElevation exists only from Lollipop on, hence the check; 1 dp is converted to pixels
        // for the current screen.
        if(BaseActivity.isLollipopOrLater()){
            protocolList.setElevation(ViewUtils.dpToPx(this, 1.0F));
        }

        protocolList.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter over the current list on every call, so each rebuild replaces the whole
        // list.
        protocolList.setAdapter(new ChooseProtocolAdapter(this, protocols));
    }

    private void loadProtocols() {
        protocols = new ArrayList<ProtocolItem>();
        // The array order is the row order, with Auto first.
        String[] items = {"VpnNetworkProtocolAuto", "VpnNetworkProtocolUdp", "VpnNetworkProtocolTcp",
                "VpnNetworkProtocolTls", "VpnNetworkProtocolHttp", "VpnNetworkProtocolPretendedTls",
                "VpnNetworkProtocolFtp", "VpnNetworkProtocolSmtp"};
        buildProtocols(items);

    }

    private void buildProtocols(String[] items) {
        protocols = new ArrayList<ProtocolItem>();
        for (final String protocol:items) {
            Boolean isSelected = false;
            // Compares the raw key, not the display name, with the VPN layer's current protocol.
            if (kmgString.IsEqual(protocol, LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol())) {
                isSelected = true;
            }

            protocols.add(new ProtocolItem(ProtocolLabels.displayName(protocol), isSelected, new Runnable() {
                @Override
                public void run() {
                    kmgLog.Log("------", "selected", protocol);

                    // ignore clicks within 500 ms of the previous one
                    if (SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime < 500) {
                        return;
                    }
                    // Updated only for accepted taps and shared app-wide, so with taps at 1000,
                    // 1300 and 1600 ms the second is ignored and the third passes, since 1600 -
                    // 1000 = 600.
                    FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();

                    // A key whose display name is Optimal only switches automatic selection on and
                    // leaves the stored protocol unchanged; any other key switches it off and
                    // stores that key.
                    if(kmgString.IsEqual(ProtocolLabels.displayName(protocol), "Optimal")) {
                        LayerVpnSyscall_android__Gen.SetUserSelectedNetworkProtocolAuto(true);
                    }else{
                        LayerVpnSyscall_android__Gen.SetUserSelectedNetworkProtocolAuto(false);
                        LayerVpnSyscall_android__Gen.SetSelectedVpnNetworkProtocol(protocol);
                    }

                    Intent intent = new Intent();
                    // The caller receives the raw key, not the display name.
                    intent.putExtra("UserChooseProtocol", protocol);
                    ChooseProtocolActivity.this.setResult(RESULT_OK, intent);
                    finish();

                }
            }));
        }

        // setupViews touches views, so it is sent to the main thread.
        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });

    }

    public void Back(View v) {
        onBackPressed();
    }

}
