// Stand-in for the ad SDK's placement ads: logs the placement, shows no ad.
package adsdk.core;

import android.app.Activity;
import android.util.Log;

public class AdConfig {
    public static void loadAndShowAds(String placement, Activity activity) {
        Log.i("AdConfig", "loadAndShowAds " + placement);
    }
}
