package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.view.View;

import com.vpnproxy.ipchanger.vpnunlimited.R;

/**
 * Explains why a VPN profile must be installed. The close control dismisses it.
 */
public class WhyInstallDialog extends BaseDialog {

    public WhyInstallDialog(Activity activity, int layoutId) {
        super(activity, layoutId);
        getContentView().findViewById(R.id.v_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
