package com.garnorio.booster.viewgroup;

import android.app.Activity;

public class StartInterstitial {

    /**
     * The interstitial shown when the app starts.
     */
    public static void showAdsStartApp(Activity activity) {
        new AdAdmob(activity).showAdFullIn();
    }
}
