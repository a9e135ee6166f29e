/*
 * Builds a dialog without a title bar whose whole content is one inflated layout, and exposes that
 * view so subclasses can wire up its children.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog whose content is the given layout.
 */
public class BaseDialog extends Dialog {
    private View contentView;

    public BaseDialog(Activity activity, int layoutId) {
        super(activity);
        // Dialog requires window features to be requested before content is set, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }
}
