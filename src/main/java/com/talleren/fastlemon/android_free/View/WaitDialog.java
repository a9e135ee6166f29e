package com.talleren.fastlemon.android_free.View;

import android.app.Activity;

/**
 * The wait dialog shown while connecting.
 */
public class WaitDialog extends BaseDialog {

    public WaitDialog(Activity activity, int layoutId) {
        super(activity, layoutId);
    }
}
