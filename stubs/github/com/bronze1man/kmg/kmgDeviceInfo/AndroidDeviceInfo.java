// Stand-in for the maker's device info helper: the device's ANDROID_ID.
package github.com.bronze1man.kmg.kmgDeviceInfo;

import android.provider.Settings;

import com.kmgAndroid.kmgContext;

public class AndroidDeviceInfo {
    public static String kmgGetDeviceId() {
        return Settings.Secure.getString(kmgContext.GetAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
