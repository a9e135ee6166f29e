// Stand-in for the ad SDK's config fetch: answers an empty config on the main thread, fetches nothing.
package adsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConfigFetcher {
    public static void fetch(Activity activity, final int adsType, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(adsType, "{}");
            }
        });
    }
}
