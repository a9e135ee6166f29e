// Stand-in for the maker's Android helper library: a key-value store in the app's SharedPreferences.
package com.kmgAndroid;

import android.content.Context;
import android.content.SharedPreferences;

public class kmgKvdb {
    private static SharedPreferences prefs() {
        return kmgContext.GetAppContext().getSharedPreferences("kmgKvdb", Context.MODE_PRIVATE);
    }

    public static <T> T Get(String key, Class<T> cls) {
        return cls.cast(prefs().getAll().get(key));
    }

    public static void Set(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
