package com.talleren.fastlemon.android_free.View;

/**
 * The HTML helper that colours a number in a text.
 */
public class HtmlFormatHelper {

    /**
     * The text with its first number replaced by the value in the given colour: "Checking Network,
     * 60s left" with "59" gives "Checking Network, <font ...>59</font>s left".
     */
    public static String format(String text, String value, String colour) {
        return text.replaceFirst("\\d+", HtmlColorHelper.colorize(value, colour));
    }
}
