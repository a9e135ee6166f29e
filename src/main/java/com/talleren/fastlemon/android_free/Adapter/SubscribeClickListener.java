package com.talleren.fastlemon.android_free.Adapter;

import android.content.Intent;
import android.view.View;

import com.talleren.fastlemon.android_free.SubscriptionActivity;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/**
 * Reports the entry to the subscription page, then opens SubscriptionActivity from the adapter's
 * activity with request code 3.
 */
class SubscribeClickListener implements View.OnClickListener {
    final ChooseServerAdapter adapter;

    SubscribeClickListener(ChooseServerAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View view) {
        UiProcessApi.EnterSubscriptionPageByChooseServer();
        Intent intent = new Intent(adapter.activity, SubscriptionActivity.class);
        adapter.activity.startActivityForResult(intent, 3);
    }
}
