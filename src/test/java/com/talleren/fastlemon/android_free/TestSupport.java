package com.talleren.fastlemon.android_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.kmgAndroid.kmgActivity;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared by the tests: resets the process-wide state that outlives one test, and runs the main
 * looper while the app's worker threads do their part.
 */
final class TestSupport {
    private TestSupport() {
    }

    /** A fresh process: nothing chosen, not connected, init not run, unpaid, nothing owned. */
    static void reset(String... servers) {
        UiProcessApi.setServerNames(servers);
        UiProcessApi.setUnlockAreaList((String[]) null);
        UiProcessApi.setUserChoosedServerType("");
        UiProcessApi.setTellUserInfo((String[]) null);
        UiProcessApi.setSubscribed(false);
        InAppBillingService.clearOwnedForTest();
        setStatic(UiInterfaceAndroid.class, "status", "DisConnected");
        setStatic(kmgActivity.class, "initRan", false);
        FastLemonApplication.lastClickTime = 0;
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that this one starts. */
    static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen as the splash opens it, with init run. */
    static MainActivity openMain() {
        kmgActivity.InitActivityRun();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    /** Runs the main looper until a debounced tap would be taken (500 ms since the last). */
    static void debounce() {
        idleUntil(() -> SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime >= 500);
    }

    /** Clicks the view showing exactly this text, or its nearest parent that takes clicks. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Sets Robolectric's active network: a connected one, or none. */
    static void network(boolean up) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits for a showing dialog other than the given one to be the latest shown. */
    static Dialog nextDialog(Dialog previous) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
