/*
 * Sets up app-wide state when the process starts: it hands the application context to kmgContext,
 * registers PageSplash as the init activity and installs activity lifecycle callbacks. The
 * callbacks fix each activity's orientation by device class and count started activities so
 * UiProcessApi is told when the app comes to the foreground or leaves it. The class also holds the
 * click timestamp the choose screens use to drop quick repeat taps, and installs MultiDex before
 * onCreate runs.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgContext;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class FastLemonApplication extends Application {

    /**
     * Started minus stopped activities; 0 means none is visible.
     */
    private int activeActivities = 0;
    /**
     * Elapsed-realtime milliseconds of the last accepted list tap; starting at 0 lets the first
     * tap through.
     */
    public static long lastClickTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        kmgContext.SetAppContext(this.getApplicationContext());
        kmgActivity.RegisterInitActivity(PageSplash.class);
        registerActivityCallbacks();
        initOptionalServices();
        initExtras();
    }

    private void initExtras() {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The isTablet resource decides: tablets may rotate freely, phones are held in
                // portrait.
                if (getApplicationContext().getResources().getBoolean(R.bool.isTablet)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrement first, then compare, so the inactive report fires only on the step
                // from 1 to 0.
                activeActivities--;
                if (activeActivities == 0) {
                    UiProcessApi.goForOcBecomeInactivity();
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Compared before the increment, so only the 0 to 1 step logs OpenApp; e.g. A
                // starts (0 to 1, reported), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0,
                // inactive reported).
                if (activeActivities == 0) {
                    UiProcessApi.flsv5Add1("OpenApp");
                    UiProcessApi.goForOcBecomeActivity();
                }

                activeActivities++;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initOptionalServices() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files load once
        // onCreate runs.
        MultiDex.install(this);
    }
}
