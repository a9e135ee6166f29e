/*
 * Runs a network diagnosis in a modal dialog with a 60-second countdown, then shows either
 * success, which sends a feedback entry, or failure with a retry. showDiagnose replaces the static
 * single dialog, and startDiagnose shows it and runs the diagnosis on a background thread. The
 * result is posted back to the main thread, which stops the countdown and swaps the text and
 * buttons. The countdown is a one-second repeater that updates the text and falls back to the
 * failure view when time runs out. dismiss stops the repeater.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgScreen;
import com.kmgAndroid.kmgThread;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class NetworkDiagnoseDialog extends BaseDialog {

    /**
     * The one dialog shown at a time, replaced by showDiagnose, including on retry.
     */
    private static NetworkDiagnoseDialog instance;
    /**
     * Created by each show; stopped on dismiss and when the diagnosis returns.
     */
    private kmgThread.Repeater countdownTimer;
    /**
     * Seconds left in the countdown, set to 60 by show and decremented in the repeater callback.
     */
    private int secondsLeft = 0;

    private Activity activity;

    /**
     * Dismisses any earlier dialog first, so a retry from the failure view replaces the dialog
     * with a fresh one and a fresh countdown.
     */
    public static void showDiagnose(Activity activity) {
        dismissDiagnose();
        instance = new NetworkDiagnoseDialog(activity);
        instance.startDiagnose();
    }

    public static void dismissDiagnose() {
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }
    }

    private NetworkDiagnoseDialog(Activity activity) {
        super(activity, R.layout.view_network_diagnose);
        this.activity = activity;
        setupViews(activity);
    }

    /**
     * Applies the bundled font to the title and sets up the initial single cancel button; both
     * xtv_left and its row rl_left dismiss.
     */
    private void setupViews(final Activity activity) {
        TextView tv = getContentView().findViewById(R.id.iv_lost_txt);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font/Arial Black.ttf");
        tv.setTypeface(typeface);
        setupButtons();
        getContentView().findViewById(R.id.xtv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setContentText(String text) {
        TextView tv = getContentView().findViewById(R.id.xtv_content);
        tv.setText(text);
    }

    /**
     * Initial state: only the left button is shown, labelled with the translated "cancel", and the
     * right button and the divider are hidden.
     */
    private void setupButtons() {
        XTextView xTextView = getContentView().findViewById(R.id.xtv_left);
        xTextView.setText(UiProcessApi.KmgTranslate("cancel"));
        RelativeLayout relativeLayout = getContentView().findViewById(R.id.rl_right);
        relativeLayout.setVisibility(View.GONE);
        ImageView iv_split_line = getContentView().findViewById(R.id.iv_split_line);
        iv_split_line.setVisibility(View.GONE);
        getContentView().findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Leaves only the right button, labelled "confirm", which closes the dialog.
     */
    private void showSuccess() {

        setContentText(UiProcessApi.KmgTranslate("Well done! Thanks for reporting your network diagnosis, we will contact you as soon as possible."));
        RelativeLayout relativeLayout = getContentView().findViewById(R.id.rl_left);
        relativeLayout.setVisibility(View.GONE);
        ImageView iv_split_line = getContentView().findViewById(R.id.iv_split_line);
        iv_split_line.setVisibility(View.GONE);
        XTextView xTextView = getContentView().findViewById(R.id.xtv_right);
        xTextView.setText(UiProcessApi.KmgTranslate("confirm"));
        RelativeLayout relativeLayout_right = getContentView().findViewById(R.id.rl_right);
        relativeLayout_right.setVisibility(View.VISIBLE);
        getContentView().findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The feedback call is made off the main thread, and the dialog neither waits for it nor
        // reports its outcome.
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                UiProcessApi.FcGoApiFrontFeedbackAddFromUser__NotAllowedInMainThread(UiProcessApi.KmgTranslate("Network Diagnosis has been sent successfully"));
            }
        });
    }

    /**
     * Shows both buttons and the divider: left closes the dialog, and right ("retry") calls
     * showDiagnose, which dismisses this dialog, stopping its repeater, and starts a new
     * diagnosis.
     */
    private void showFailure() {

        setContentText(UiProcessApi.KmgTranslate("Sorry~ Network diagnosis failed, please retry."));
        XTextView xTextView = getContentView().findViewById(R.id.xtv_right);
        xTextView.setText(UiProcessApi.KmgTranslate("retry"));
        RelativeLayout relativeLayout = getContentView().findViewById(R.id.rl_right);
        relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout_left = getContentView().findViewById(R.id.rl_left);
        relativeLayout_left.setVisibility(View.VISIBLE);
        ImageView iv_split_line = getContentView().findViewById(R.id.iv_split_line);
        iv_split_line.setVisibility(View.VISIBLE);
        getContentView().findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiagnose(activity);
            }
        });
        getContentView().findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stops the countdown after the window closes; countdownTimer is null only if show never ran.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(countdownTimer != null){
            countdownTimer.Stop();
        }
    }

    /**
     * The dialog is shown first so the countdown runs while the blocking diagnosis call waits on a
     * background thread.
     */
    private void startDiagnose() {
        show();
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                Boolean result= UiProcessApi.DiagnoseNetworkWithTimeout__NotAllowedInMainThread();
                kmgLog.Log("[debug] [startDiagnoseAndShowDialog]", result);
                // Both branches stop the repeater so it schedules no more countdown updates or
                // timeouts after the result, and re-add the pre-draw listener so the grid is
                // resized to the box after its content changes.
                if (result) {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(countdownTimer != null){
                                countdownTimer.Stop();
                            }
                            setupLayoutListener();
                            showSuccess();
                        }
                    });
                } else {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(countdownTimer != null){
                                countdownTimer.Stop();
                            }
                            setupLayoutListener();
                            showFailure();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        setupLayoutListener();
        // Reset on each show, so a dialog shown again counts down from 60.
        secondsLeft = 60;
        // Swallow every key so the dialog can't be closed while diagnosing
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Ticks every 1000 ms. Starting from 60, the first 59 ticks update the text and count down
        // to 1; the 60th tick and each later one post showFailure, because the repeater keeps
        // running until dismiss or a diagnosis result stops it.
        countdownTimer = kmgThread.RunRepeat(1000, new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 1) {
                    // View changes are posted to the main thread rather than made directly in this
                    // callback.
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) getContentView().findViewById(R.id.xtv_content)).setText(Html.fromHtml(HtmlFormatHelper.format("Checking Network, 60s left", Integer.toString(secondsLeft), "#ED6273")), TextView.BufferType.SPANNABLE);
                        }
                    });
                    secondsLeft--;
                } else {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailure();
                        }
                    });
                }
            }
        });
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Registers a one-shot pre-draw listener that sizes xgv_grid to the width of rl_error_dialog
     * and to its height less the pixels for 4 dp; it is called on show and again after each
     * result, because the content then changes.
     */
    private void setupLayoutListener() {
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = getContentView().findViewById(R.id.xgv_grid).getLayoutParams();
                params.width = getContentView().findViewById(R.id.rl_error_dialog).getWidth();
                params.height = getContentView().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(activity, 4);
                getContentView().findViewById(R.id.xgv_grid).setLayoutParams(params);
                return true;
            }
        };
        findViewById(R.id.rl_error_dialog).getViewTreeObserver().addOnPreDrawListener(listener);
    }
}
