/*
 * Shows Google Mobile Ads through the AdControl contract: two full-screen interstitials and one
 * banner. Each call builds a new ad object, starts loading it and shows it from its listener once
 * it loads, so nothing appears when loading fails. The exit variant also lowers a show counter
 * kept in shared preferences just before showing.
 */
package com.garnorio.booster.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdAdmob extends AdControl {
    private String TAG = this.getClass().getName();
    /**
     * Reassigned by both full-screen methods; their load listeners read this field, not a local
     * copy.
     */
    private InterstitialAd mInterstitialAd ;
    private AdView adView;

    public AdAdmob(Context mContext) {
        super(mContext);

    }

    @Override
    public void showAdFullIn() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

        });

    }

    @Override
    public void showAdFullOut() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                // Reads the counter with 0 as the default and writes it back one lower, so a first
                // load stores -1; commit writes synchronously before the ad is shown.
                SharedPreferences mShared = mContext.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mShared.edit();
                int total = mShared.getInt("TOTAL_SHOW_ADS", 0);
                editor.putInt("TOTAL_SHOW_ADS", total - 1);
                editor.commit();

                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

        });

    }

    @Override
    public void showBanner() {
        try {
        adView = new AdView(mContext);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111"); //test

        // The cast throws ClassCastException when the context is not an Activity; the catch below
        // absorbs it and no banner is placed.
        final Activity activity = ((Activity) mContext);
        // The container is found by the resource name banner at run time, so the current layout
        // must hold a ViewGroup with that id.
        final ViewGroup container = activity.findViewById(activity.getResources().getIdentifier("banner", "id", activity.getPackageName()));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clears the container first so this banner replaces whatever it held instead
                    // of being added beside it.
                    container.removeAllViews();
                    container.addView(adView);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

}
