// Stand-in for the maker's Android helper library: keeps the app context.
package com.kmgAndroid;

import android.content.Context;

public class kmgContext {
    private static Context appContext;

    public static void SetAppContext(Context context) {
        appContext = context;
    }

    public static Context GetAppContext() {
        return appContext;
    }
}
