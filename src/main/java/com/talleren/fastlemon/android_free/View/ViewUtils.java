package com.talleren.fastlemon.android_free.View;

import android.content.Context;

/**
 * Size helpers. Drawn sizes are given for a 750 px wide screen and scaled to the real width.
 */
public class ViewUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The screen width in px.
     */
    public static int getScale(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float scaleSize(int scale, int size) {
        return size * scale / 750f;
    }
}
