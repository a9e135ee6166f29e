package com.talleren.fastlemon.android_free.View;

public class HtmlColorHelper {

    /**
     * HTML of the text in the given font colour, e.g. "#E56A6B".
     */
    public static String colorize(String text, String colour) {
        return "<font color=\"" + colour + "\">" + text + "</font>";
    }
}
