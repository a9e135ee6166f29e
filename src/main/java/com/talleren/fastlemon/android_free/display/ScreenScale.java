package com.talleren.fastlemon.android_free.display;

/**
 * Screen width over the 360 wide design width, set by PageSplash.
 */
public class ScreenScale {
    public static float scale = 1;
}
