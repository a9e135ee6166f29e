package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.Locale;

/**
 * Base of every screen, with the device and language checks the screens share.
 */
public class BaseActivity extends Activity {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Russian and Arabic labels are long, so phones clear the left navigation text for them.
     */
    public static boolean shouldClearLeftText() {
        return UiProcessApi.KmgLanguageIsRussian() || UiProcessApi.kmgLanguageIsArabic();
    }
}
