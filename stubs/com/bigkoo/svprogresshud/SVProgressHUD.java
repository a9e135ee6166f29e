// Stand-in for the progress HUD library: shows the text briefly as a Toast.
package com.bigkoo.svprogresshud;

import android.content.Context;
import android.widget.Toast;

public class SVProgressHUD {
    public static void showInfoWithStatus(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
