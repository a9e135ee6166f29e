package com.talleren.fastlemon.android_free;

import android.content.Intent;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

class MoreActivity$4 implements Runnable {
    final MoreActivity activity;

    MoreActivity$4(MoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports entry through the menu before opening the premium page with request code 2.
     */
    @Override
    public void run() {

        UiProcessApi.EnterSubscriptionPageByMenu();
        this.activity.startActivityForResult(new Intent(activity, SubscriptionActivity.class), 2);
    }
}
