// Stand-in for the maker's Android helper library: dp to pixels.
package com.kmgAndroid;

import android.content.Context;

public class kmgScreen {
    public static int dpChangepx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
