/*
 * Marks the network protocol currently chosen in the VPN layer by giving its row a gray background
 * each time the dialog is shown. The layout passed to the constructor must contain all the row ids
 * that the highlight looks up.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;

import com.kmgAndroid.kmgString;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

public class ProtocolSelectDialog extends BaseDialog {
    private Activity activity;

    /**
     * Auto is highlighted when the user chose automatic selection; otherwise the protocol name is
     * matched against seven fixed strings, and any other value also highlights auto. For example,
     * "VpnNetworkProtocolTls" grays only the tls row.
     */
    private void highlightSelectedProtocol() {
        if (LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto()) {
            this.findViewById(R.id.auto).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
            return;
        }
         if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolUdp")) {
            this.findViewById(R.id.normal).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolTcp")) {
            this.findViewById(R.id.tcp).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolTls")) {
            this.findViewById(R.id.tls).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolHttp")) {
            this.findViewById(R.id.http).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolPretendedTls")) {
            this.findViewById(R.id.PretendedTls).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolFtp")) {
            this.findViewById(R.id.Ftp).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.IsEqual(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "VpnNetworkProtocolSmtp")) {
            this.findViewById(R.id.Smtp).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        } else {
            this.findViewById(R.id.auto).setBackgroundColor(activity.getResources().getColor(R.color.common_gray));
        }

    }

    @Override
    public void show() {
        if (!activity.isFinishing()) {
            super.show();
            // Highlighting runs after super.show, and only when the dialog was actually shown.
            highlightSelectedProtocol();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Protected, so instances come from subclasses or this package; layoutId must hold every row
     * id that highlightSelectedProtocol looks up.
     */
    protected ProtocolSelectDialog(Activity activity, int layoutId) {
        super(activity, layoutId);
        this.activity = activity;
    }
}
