// Stand-in for the VPN layer and its tunnel (a device): connects to a loopback address, no traffic.
package github.com.bronze1man.kmg.kmgVpnV2;

import com.kmgAndroid.kmgLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class UiInterfaceAndroid {
    public interface ConnectRequestInterface {
        void OnError(String error);

        void OnStatusChange(String status);

        void OnPreConnect(String preConnectAs);
    }

    private static ConnectRequestInterface callbacks;
    private static volatile String status = "DisConnected";
    private static volatile String lastServerIp = "";
    private static volatile String connectedProtocol = "";
    private static final List<String> servers = new CopyOnWriteArrayList<String>();

    public static void Init(ConnectRequestInterface requestInterface) {
        callbacks = requestInterface;
    }

    public static String GetCurrentStatus() {
        return status;
    }

    public static String GetLastServerIpString() {
        return lastServerIp;
    }

    /** The protocol of the last connection. */
    public static String GetConnectedProtocol() {
        return connectedProtocol;
    }

    /** The server name connected to at that address, "" if none. */
    public static String GetServerNameAt(String ip) {
        for (int i = 0; i < servers.size(); i++) {
            if (("127.0.0." + (i + 1)).equals(ip)) {
                return servers.get(i);
            }
        }
        return "";
    }

    public static void ToggleConnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UiInterfaceAndroid.class) {
                    if (status.equals("Connected")) {
                        callbacks.OnPreConnect("OnPreDisconnectAsSingle");
                        setStatus("DisConnecting");
                        setStatus("DisConnected");
                    } else {
                        callbacks.OnPreConnect("OnPreConnectAsSingle");
                        connect();
                    }
                }
            }
        }).start();
    }

    public static void Reconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UiInterfaceAndroid.class) {
                    setStatus("DisConnecting");
                    setStatus("DisConnected");
                    callbacks.OnPreConnect("OnPreConnectInReconnect");
                    connect();
                }
            }
        }).start();
    }

    private static void setStatus(String newStatus) {
        status = newStatus;
        callbacks.OnStatusChange(newStatus);
    }

    private static void connect() {
        if (!UiProcessApi.DiagnoseNetworkWithTimeout__NotAllowedInMainThread()) {
            callbacks.OnError("dial tcp: connect: network is unreachable");
            return;
        }
        setStatus("Connecting");
        String name = UiProcessApi.goForOcChooseServerGetName();
        String[] names = UiProcessApi.goForOcChooseServerGetNameList().names;
        if ((name.length() == 0 || name.equals("the Fastest")) && names.length > 0) {
            name = names[0];
        }
        if (!servers.contains(name)) {
            servers.add(name);
        }
        lastServerIp = "127.0.0." + (servers.indexOf(name) + 1);
        connectedProtocol = LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto() ? "VpnNetworkProtocolAuto" : LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol();
        kmgLog.Log("UiInterfaceAndroid", "connect", name, lastServerIp, connectedProtocol);
        setStatus("Connected");
    }
}
