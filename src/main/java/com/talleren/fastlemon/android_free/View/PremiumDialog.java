/*
 * Offers a premium query action beside a cancel button, and show does nothing when the activity is
 * finishing.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class PremiumDialog extends BaseDialog {
    private Activity activity;

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;

    /**
     * onQuery runs on each tap of the query button and the dialog stays open, so onQuery must
     * dismiss it if that is needed; only the translated Cancel button closes it.
     */
    public PremiumDialog(Activity activity, final Runnable onQuery) {
        super(activity, R.layout.view_premium_dialog);
        this.activity = activity;

        titleView = getContentView().findViewById(R.id.dialog_premium_title);
        contentView = getContentView().findViewById(R.id.dialog_premium_content);
        cancelButton = getContentView().findViewById(R.id.dialog_premium_cancel);
        cancelButton.setText(UiProcessApi.KmgTranslate("Cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.dialog_premium_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery.run();
            }
        });
    }

    @Override
    public void show() {
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
