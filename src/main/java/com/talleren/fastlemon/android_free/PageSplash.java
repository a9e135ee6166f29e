/*
 * Splash screen that holds the move to MainActivity until the init step succeeds. Each resume
 * records the screen scale against a 360-wide design and, 500 ms later, starts one worker thread
 * that retries init and shows an error dialog on failures, then either handles a feedback launch
 * or jumps to MainActivity and finishes. onDestroy cancels the pending post, dismisses the dialog
 * and interrupts the worker, which then stops without navigating.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.display.ScreenScale;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgDeviceInfo.AndroidDeviceInfo;

public class PageSplash extends BaseActivity{

    /**
     * onActivityResult finishes this screen when a returned result code equals this value.
     */
    private final int requestCode = 9527;
    private static final Object lock = new Object();
    /**
     * Touched only on the main thread: set in the posted runnable and cleared in onDestroy.
     */
    private Thread splashThread;
    private final Handler handler = new Handler();
    private boolean initDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        kmgActivity.InitActivityRun();
        setContentView(R.layout.activity_splash);

        AndroidDeviceInfo.kmgGetDeviceId();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // getSize gives the width in pixels; e.g. 1080 px gives a scale of 1080 / 360 = 3.0.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float deviceWidth = size.x;
        float designedWidth = 360; // layouts are designed for a 360 wide screen
        // Static, so every screen reads the value set by the latest resume.
        ScreenScale.scale = deviceWidth/designedWidth;

        // Runs 500 ms later on the main thread unless onDestroy comes first. A resume while a
        // worker is still waiting starts no second one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashThread != null && splashThread.isAlive()) {
                    return;
                }
                splashThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks until init succeeds, with no limit on attempts, or until
                        // onDestroy interrupts it, which ends this thread.
                        waitForInit();
                        // waitForInit returns both on success and on interrupt; the restored
                        // interrupt flag tells the two apart here.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }

                        // A feedback launch closes or reroutes the screen itself and skips the
                        // plain jump.
                        if (handleFeedbackIntent()) {
                            return;
                        }
                        // Only the Lollipop-or-later branch catches exceptions from the jump; in
                        // the other branch an exception ends the worker thread.
                        if (BaseActivity.isLollipopOrLater()) {
                            try {
                            kmgActivity.JumpToByClass(PageSplash.this, MainActivity.class);
                            // Skips finish when the screen is already on its way out.
                            if (!PageSplash.this.isFinishing()) {
                                PageSplash.this.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            kmgActivity.JumpToByClass(PageSplash.this, MainActivity.class);
                            if (!PageSplash.this.isFinishing()) {
                                PageSplash.this.finish();
                            }
                        }

                    }
                });

                splashThread.start();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == this.requestCode) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void waitForInit() {

        // Retries every 3 s until the init step returns null or an empty message, or until the
        // thread is interrupted.
        while(true) {
            try {
                // Called from the worker thread; null or an empty message counts as success and
                // breaks the loop.
                String initMsg = UiProcessApi.InitStep1__NotAllowedInMainThread();
                if (!kmgString.isNullOrEmpty(initMsg)) {
                    throw new Exception("[EnsureInitForJava] fail " + initMsg);
                }
                break;

            } catch (final Exception e) {
                e.printStackTrace();
                // The dialog is shown on the main thread and only when none is already up, so
                // failures every 3 s do not stack dialogs.
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ErrorDialog.isErrorShowing(PageSplash.this)) {
                            ErrorDialog.showSimpleError(PageSplash.this, "If your network is fine which will mean your wifi blocks VPN, please open X-VPN with data traffic, then change to wifi and connect.", e.getMessage());
                        }
                    }
                });

                try {
                    Thread.sleep(3000);
                } catch (Exception e2) {
                    Log.i("kmgThread", "RunRepeat error " + e2.getMessage());
                    // The interrupt is kept for the caller to see.
                    Thread.currentThread().interrupt();
                    return;
                }

                continue;
            }
        }
    }


    private boolean handleFeedbackIntent() {
        // Read from the current intent, which onNewIntent replaces, so a later launch's extra is
        // seen.
        boolean fromFeedback = getIntent().getBooleanExtra("EnterFeedback", false);
        // Not task root with the flag: just close, leaving the screen below. Task root with the
        // flag: open MainActivity with the flag passed on, then close. Both return true so the
        // caller skips the normal jump.
        if (!isTaskRoot() && fromFeedback) {
            finish();
            return true;
        } else if (fromFeedback) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("EnterFeedback", true);
            startActivityForResult(intent, 100);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so no error dialog outlives this screen.
        ErrorDialog.dismissError();

        // A null token removes every pending callback, so a delayed start that has not fired yet
        // never runs.
        handler.removeCallbacksAndMessages(null);
        if (splashThread != null) {
            // The interrupt wakes a sleeping waitForInit and ends the worker without navigating; a
            // worker already past its interrupt check still jumps.
            splashThread.interrupt();
            splashThread = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current so handleFeedbackIntent reads the newest extras.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
