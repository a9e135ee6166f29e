package com.talleren.fastlemon.android_free.config;

/**
 * Store product ids checked at start. SKU_PURCHASE is the ad-block item SubscriptionActivity sells.
 */
public class ScreenScale {
    public static final String SKU_SUBSCRIPTION = "com.talleren.fastlemon.android_free.subscription";
    public static final String SKU_SUBSCRIPTION_ALT = "com.talleren.fastlemon.android_free.subscription_alt";
    public static final String SKU_PURCHASE = "com.talleren.fastlemon.android_free.adblock";
}
