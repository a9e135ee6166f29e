// Stand-in for the maker's Android helper library: the init activity and activity jumps.
package com.kmgAndroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

public class kmgActivity {
    private static Class<?> initActivity;
    private static volatile boolean initRan;

    public static void RegisterInitActivity(Class<?> cls) {
        initActivity = cls;
    }

    public static void InitActivityRun() {
        initRan = true;
    }

    public static boolean JumpToLancherActivityIfNotInit(Activity activity) {
        if (initRan) {
            return false;
        }
        JumpToByClass(activity, initActivity);
        return true;
    }

    public static void JumpToByClass(final Activity activity, final Class<?> cls) {
        Runnable jump = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, cls));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            jump.run();
        } else {
            kmgThread.RunOnMainThread(jump);
        }
    }
}
