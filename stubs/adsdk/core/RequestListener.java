// Stand-in for the ad SDK's config request callback.
package adsdk.core;

public interface RequestListener {
    void onFinish(int adsType, String jsonResponse);
}
