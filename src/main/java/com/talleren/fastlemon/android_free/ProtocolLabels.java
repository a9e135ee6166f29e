package com.talleren.fastlemon.android_free;

/**
 * Shown labels of the VPN layer's raw protocol names. Unknown names are shown as given.
 */
public class ProtocolLabels {
    private static final String[][] labels = {
            {"VpnNetworkProtocolAuto", "Optimal"}, {"VpnNetworkProtocolUdp", "UDP"},
            {"VpnNetworkProtocolTcp", "TCP"}, {"VpnNetworkProtocolTls", "TLS"},
            {"VpnNetworkProtocolHttp", "HTTP"}, {"VpnNetworkProtocolPretendedTls", "Pretended TLS"},
            {"VpnNetworkProtocolFtp", "FTP"}, {"VpnNetworkProtocolSmtp", "SMTP"}};

    public static String displayName(String raw) {
        for (String[] label : labels) {
            if (label[0].equals(raw)) {
                return label[1];
            }
        }
        return raw;
    }
}
