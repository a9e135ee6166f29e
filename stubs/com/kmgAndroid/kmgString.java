// Stand-in for the maker's Android helper library: null-safe string checks.
package com.kmgAndroid;

public class kmgString {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean IsEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean IsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean Contains(String s, String part) {
        return s != null && s.contains(part);
    }
}
