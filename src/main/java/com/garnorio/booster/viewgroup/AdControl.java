package com.garnorio.booster.viewgroup;

import android.content.Context;

/**
 * An ad network's full-screen ads on the way in and out, and its banner.
 */
public abstract class AdControl {
    protected Context mContext;

    public AdControl(Context mContext) {
        this.mContext = mContext;
    }

    public abstract void showAdFullIn();

    public abstract void showAdFullOut();

    public abstract void showBanner();
}
