package com.garnorio.booster.viewgroup;

import android.app.Activity;

public class StartBanner {

    /**
     * The banner, into the activity's "banner" container.
     */
    public static void startApp(Activity activity) {
        new AdAdmob(activity).showBanner();
    }
}
