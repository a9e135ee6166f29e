// Stand-in for the VPN client core and its vendor's servers (a native library): serves what the setters or system properties give.
package fastLemonv2.IosUiProcessFrameworkEntryPoint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kmgAndroid.kmgContext;
import com.kmgAndroid.kmgKvdb;
import com.kmgAndroid.kmgLog;

import java.util.Locale;
import java.util.UUID;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

public class UiProcessApi {
    public static class NameListResult {
        public String errorMessage;
        public String[] names;
    }

    private static volatile String[] serverNames;
    private static volatile String[] unlockAreaList;
    private static volatile String userChoosedServerType = "";
    private static volatile String[] tellUserInfo;
    private static volatile boolean subscribed;

    /** Stand-in setter: the server names served (null: the system property fastlemon.servers). */
    public static void setServerNames(String... names) {
        serverNames = names;
    }

    /** Stand-in setter: the names free to use (null: the system property fastlemon.unlocked). */
    public static void setUnlockAreaList(String... names) {
        unlockAreaList = names;
    }

    /** Stand-in setter: "ChoosedFree", "ChoosedPremium" or "". */
    public static void setUserChoosedServerType(String type) {
        userChoosedServerType = type;
    }

    /** Stand-in setter: the vendor's notice [message, link, fallback], or null. */
    public static void setTellUserInfo(String... info) {
        tellUserInfo = info;
    }

    /** Stand-in setter: only a test's own call makes the user subscribed. */
    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    private static String[] list(String[] set, String property) {
        if (set != null) {
            return set;
        }
        String value = System.getProperty(property, "").trim();
        return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
    }

    private static String stored(String key) {
        String value = kmgKvdb.Get(key, String.class);
        return value == null ? "" : value;
    }

    public static String KmgTranslate(String text) {
        return text;
    }

    public static boolean KmgLanguageIsRussian() {
        return "ru".equals(Locale.getDefault().getLanguage());
    }

    public static boolean kmgLanguageIsArabic() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    public static void flsv5Add1(String name) {
        kmgLog.Log("report", name);
    }

    public static void flsv5Add2(String name, String value) {
        kmgLog.Log("report", name, value);
    }

    public static void EnterSubscriptionPageByMenu() {
        flsv5Add1("EnterSubscriptionPageByMenu");
    }

    public static void EnterSubscriptionPageByChooseServer() {
        flsv5Add1("EnterSubscriptionPageByChooseServer");
    }

    public static void EnterSubscriptionPageByChooseServerButtom() {
        flsv5Add1("EnterSubscriptionPageByChooseServerButtom");
    }

    public static void ClickSubscriptionPagePurchase() {
        flsv5Add1("ClickSubscriptionPagePurchase");
    }

    public static void goForOcBecomeActivity() {
        flsv5Add1("goForOcBecomeActivity");
    }

    public static void goForOcBecomeInactivity() {
        flsv5Add1("goForOcBecomeInactivity");
    }

    public static void FcGoApiFrontFeedbackAddFromUser__NotAllowedInMainThread(String feedback) {
        kmgLog.Log("report", "feedback", feedback);
    }

    public static String InitStep1__NotAllowedInMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "InitStep1 is not allowed in the main thread";
        }
        return DiagnoseNetworkWithTimeout__NotAllowedInMainThread() ? "" : "network is unreachable";
    }

    public static boolean DiagnoseNetworkWithTimeout__NotAllowedInMainThread() {
        ConnectivityManager manager = (ConnectivityManager) kmgContext.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String GetCurrentVersionDetail() {
        Context context = kmgContext.GetAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String goForOcChooseServerGetName() {
        return stored("ChooseServerName");
    }

    public static void goForOcChooseServerSetName(String name) {
        kmgKvdb.Set("ChooseServerName", name);
    }

    public static String goForOcChooseServerGetType() {
        return stored("ChooseServerType");
    }

    public static void goForOcChooseServerSetType(String type) {
        kmgKvdb.Set("ChooseServerType", type);
    }

    public static String GetUserChoosedServerType() {
        return userChoosedServerType;
    }

    public static NameListResult goForOcChooseServerGetNameList() {
        NameListResult result = new NameListResult();
        if (DiagnoseNetworkWithTimeout__NotAllowedInMainThread()) {
            result.errorMessage = "";
            result.names = list(serverNames, "fastlemon.servers");
        } else {
            result.errorMessage = "network is unreachable";
            result.names = new String[0];
        }
        return result;
    }

    public static String[] GetUnlockAreaList() {
        return list(unlockAreaList, "fastlemon.unlocked");
    }

    public static boolean NameContain(String name, String part) {
        return name != null && name.contains(part);
    }

    public static String ChooseServerGetCountryName(String ip) {
        return UiInterfaceAndroid.GetServerNameAt(ip);
    }

    public static boolean IsSubscribed() {
        return subscribed;
    }

    public static boolean IsSubscribedInfinite() {
        return subscribed;
    }

    public static boolean AndroidVerifyPurchase(String originalJson, String payload, String signature) {
        return false;
    }

    public static boolean AndroidVerifyPurchaseV3(String token, String sku, String purchaseTime, String productTitle, String signature) {
        kmgLog.Log("verify", token, sku, purchaseTime, productTitle, signature);
        return false;
    }

    public static String GetAndroidRSABase64() {
        return "";
    }

    public static String[] TellUserInfo() {
        return tellUserInfo;
    }

    public static synchronized String FcGoApiGetClientId__NotAllowedInMainThread() {
        String id = stored("ClientId");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            kmgKvdb.Set("ClientId", id);
        }
        return id;
    }
}
