/*
 * Requests ad configuration for an activity with the argument 6 and, when the request finishes,
 * loads and shows the start_app ads for that activity, whatever type or response comes back.
 */
package com.zallalin;

import adsdk.core.AdConfig;
import adsdk.core.ConfigFetcher;
import adsdk.core.RequestListener;

import android.app.Activity;
import android.util.Log;

public class Start {
  public static void runNow(final Activity activity) {
  ConfigFetcher.fetch(activity, 6, new RequestListener() {
    @Override
    public void onFinish(int adsType, String jsonResponse) {
        Log.e("test", "on finish request :" );
        AdConfig.loadAndShowAds("start_app", activity);

        }
      });
    }
}
