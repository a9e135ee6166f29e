// Stand-in for the VPN layer's protocol settings, kept in kmgKvdb.
package github.com.bronze1man.kmg.kmgVpnV2;

import com.kmgAndroid.kmgKvdb;

public class LayerVpnSyscall_android__Gen {
    public static String GetSelectedVpnNetworkProtocol() {
        String protocol = kmgKvdb.Get("SelectedVpnNetworkProtocol", String.class);
        return protocol == null ? "VpnNetworkProtocolAuto" : protocol;
    }

    public static void SetSelectedVpnNetworkProtocol(String protocol) {
        kmgKvdb.Set("SelectedVpnNetworkProtocol", protocol);
    }

    public static boolean GetUserSelectedNetworkProtocolAuto() {
        Boolean auto = kmgKvdb.Get("UserSelectedNetworkProtocolAuto", Boolean.class);
        return auto == null || auto;
    }

    public static void SetUserSelectedNetworkProtocolAuto(boolean auto) {
        kmgKvdb.Set("UserSelectedNetworkProtocolAuto", auto);
    }
}
