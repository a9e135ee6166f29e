package com.talleren.fastlemon.android_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.kmgAndroid.kmgActivity;
import com.talleren.fastlemon.android_free.View.MessageDialog;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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
        MessageDialog.onConfirm = null;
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
}
