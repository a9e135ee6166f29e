/*
 * Shows one error dialog at a time, kept in a static field, in three forms: with a clickable
 * prompt that leads to network diagnosis, with a plain message, or as a simple box with only a
 * translated OK. Each static show method first tears down the previous dialog through dismissError
 * and stops if the activity is null or finishing. It then builds a new dialog, fills in the log
 * and prompt text, and shows it. The text setters overwrite the same view, so their call order
 * decides which prompt stays visible. show resizes the background grid to the dialog box on its
 * first draw.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class ErrorDialog extends BaseDialog {
    /**
     * The single current dialog, shared by all static methods: isErrorShowing and show read it,
     * and dismissError clears it.
     */
    private static ErrorDialog instance;
    /**
     * The activity the dialog was built for; dismissError and show check whether it is finishing,
     * and isErrorShowing compares it by identity.
     */
    private Activity activity;

    public static void showErrorWithDiagnose(final Activity activity, String log) {
        dismissError();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        instance = new ErrorDialog(activity);
        instance.setErrorLog(log);
        // Replaces the prompt set in setupViews with the fixed "network blocks vpn" text and makes
        // that text clickable: a tap dismisses this dialog and opens NetworkDiagnoseDialog for the
        // same activity.
        instance.setDiagnoseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog.dismissError();
                NetworkDiagnoseDialog.showDiagnose(activity);
            }
        });
        instance.show();
    }

    public static void showErrorMessage(Activity activity, String msg, String log) {
        dismissError();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        instance = new ErrorDialog(activity);
        // Called before setDiagnoseText because it overwrites the same view with its fixed prompt;
        // passing null also leaves the prompt without a click handler, so msg is shown as plain
        // translated text.
        instance.setDiagnoseListener(null);
        instance.setErrorLog(log);
        instance.setDiagnoseText(msg);
        instance.show();
    }

    public static void showSimpleError(Activity activity, String msg, String log) {
        dismissError();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        instance = new ErrorDialog(activity);
        instance.setDiagnoseListener(null);
        instance.setErrorLog(log);
        instance.setDiagnoseText(msg);
        // Hides the feedback row and its divider, leaving only the cancel row, whose label becomes
        // the translated OK.
        instance.findViewById(R.id.iv_dialog_split_line).setVisibility(View.GONE);
        instance.findViewById(R.id.ll_feedback).setVisibility(View.GONE);
        ((TextView) instance.findViewById(R.id.tv_dialog_cancel)).setText(UiProcessApi.KmgTranslate("OK"));
        instance.show();
    }

    public static boolean isErrorShowing(Activity activity) {
        // True only when the current dialog was built for this exact activity instance and is on
        // screen; a dialog closed by its own buttons counts as not showing even though instance
        // stays set.
        return instance != null && instance.activity == activity && instance.isShowing();
    }

    public static void dismissError() {
        if (instance != null) {
            if (instance.isShowing()) {
                // When the dialog is still showing but its activity is null or finishing, it
                // returns without dismissing and keeps instance set; a dialog that is not showing
                // is just dropped.
                if (instance.activity == null || instance.activity.isFinishing()) {
                    return;
                }
                instance.dismiss();
            }
            instance = null;
        }
    }

    private ErrorDialog(Activity activity) {
        super(activity, R.layout.view_error_dialog);
        this.activity = activity;
        setupViews(activity);
    }

    /**
     * Applies the bundled Arial Black font from assets to the title and sets a default prompt; the
     * feedback and cancel rows both only dismiss and do not clear the static instance.
     */
    private void setupViews(final Activity activity) {

        TextView tv = getContentView().findViewById(R.id.iv_lost_txt);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "font/Arial Black.ttf");
        tv.setTypeface(typeface);
        ((TextView) getContentView().findViewById(R.id.xtv_diagnose_content)).setText(Html.fromHtml(HtmlColorHelper.colorize("There is something wrong with your network. please click Network Diagnosis to help us fix it.", "#E56A6B")), TextView.BufferType.SPANNABLE);
        getContentView().findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog.this.dismiss();
            }
        });
    }

    private void setDiagnoseListener(final View.OnClickListener listener) {

        ((TextView) getContentView().findViewById(R.id.xtv_diagnose_content)).setText(Html.fromHtml(HtmlColorHelper.colorize("Your network blocks vpn. Please send us Network Diagnosis and contact us, we will figure it out!", "#E56A6B")), TextView.BufferType.SPANNABLE);
        final View btn = getContentView().findViewById(R.id.xtv_diagnose_content);
        btn.setOnClickListener(listener);
    }

    private void setErrorLog(String log) {
        ((TextView)getContentView().findViewById(R.id.tv_error_log)).setText(log);
    }

    /**
     * Passes message through UiProcessApi.KmgTranslate before display, unlike setErrorLog, which
     * shows the log as given.
     */
    private void setDiagnoseText(String message) {
        ((TextView)getContentView().findViewById(R.id.xtv_diagnose_content)).setText(UiProcessApi.KmgTranslate(message));
    }

    @Override
    public void show() {
        // Stretch the grid background to the dialog's size once it has been laid out
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the resize run once, on the first draw; returning
                // true lets that draw go ahead.
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = getContentView().findViewById(R.id.xgv_grid).getLayoutParams();
                params.width = getContentView().findViewById(R.id.rl_error_dialog).getWidth();
                // The grid is as wide as the box and shorter than it by the pixel amount
                // kmgScreen.dpChangepx returns for 4.
                params.height = getContentView().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(activity, 4);
                getContentView().findViewById(R.id.xgv_grid).setLayoutParams(params);
                return true;
            }
        };
        findViewById(R.id.rl_error_dialog).getViewTreeObserver().addOnPreDrawListener(listener);
        // Reads the static instance rather than this, so show must run only after instance has
        // been set to this dialog, as the three static methods do.
        if (!instance.activity.isFinishing()) {
            super.show();
        }
    }
}
