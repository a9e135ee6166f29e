// Stand-in for the maker's Android helper library: one log line of its arguments.
package com.kmgAndroid;

import android.text.TextUtils;
import android.util.Log;

public class kmgLog {
    public static void Log(Object... args) {
        Log.i("kmgLog", TextUtils.join(" ", args));
    }
}
