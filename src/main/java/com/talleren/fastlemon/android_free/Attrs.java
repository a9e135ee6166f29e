package com.talleren.fastlemon.android_free;

import com.vpnproxy.ipchanger.vpnunlimited.R;

/**
 * Attribute arrays of the app's own views, in their declare-styleable index order.
 */
public class Attrs {
    public static class Styleable {
        // borderColor, borderWidth, radius, shape
        public static final int[] ImageViewPlus = R.styleable.ImageViewPlus;
    }
}
