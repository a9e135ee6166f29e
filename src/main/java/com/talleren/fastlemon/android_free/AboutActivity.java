/*
 * Shows an about screen whose version line is the translated word Version followed by the current
 * version detail, and logs that the page was opened; it returns early, with no layout set, when
 * kmgActivity takes the jump to the launcher activity.
 */
package com.talleren.fastlemon.android_free;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.kmgAndroid.kmgActivity;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) {
            return;
        }

        setContentView(R.layout.activity_about);

        TextView versionText = findViewById(R.id.version);
        String version = UiProcessApi.KmgTranslate("Version");
        version = version + String.format(" %s", UiProcessApi.GetCurrentVersionDetail());
        versionText.setText(version);

        //log
        UiProcessApi.flsv5Add2("UiOpenPage", "AboutPage");
    }

    /**
     * Takes a View so it can act as a click handler; it only finishes the activity.
     */
    public void Back(View v) {
        finish();
    }
}
