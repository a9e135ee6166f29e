/*
 * Uses one dialog that switches between a message view (title, content and an OK button) and a
 * progress view, reusing the same instance. showMessage and showProgress set which views are
 * visible and then call the guarded show, and OK either dismisses or runs onConfirm.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class MessageDialog extends BaseDialog{

    /**
     * Checked before every show so that nothing is shown over a finishing activity.
     */
    private Activity activity;
    /**
     * When it is set, OK runs it instead of dismissing, so the runnable must dismiss the dialog
     * itself if that is wanted.
     */
    public Runnable onConfirm;

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private TextView progressView;

    public MessageDialog(Activity activity) {
        super(activity, R.layout.view_message_dialog);
        this.activity = activity;

        titleView = getContentView().findViewById(R.id.title);
        contentView = getContentView().findViewById(R.id.content);
        confirmButton = getContentView().findViewById(R.id.button);
        // The button label is translated once here, while the title and content from showMessage
        // are shown as given.
        confirmButton.setText(UiProcessApi.KmgTranslate("OK"));
        progressView = getContentView().findViewById(R.id.progress);

        getContentView().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirm == null) {
                    dismiss();
                } else {
                    onConfirm.run();
                }
            }
        });

    }

    @Override
    public void show() {
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Does nothing at all when the activity is finishing, so the views keep their previous
     * visibility.
     */
    public void showProgress() {
        if (!activity.isFinishing()) {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            show();
        }
    }

    /**
     * Can be called on a dialog already showing the progress view to swap it for the message; show
     * still skips display when the activity is finishing.
     */
    public void showMessage(String title, String content) {
        ((TextView) getContentView().findViewById(R.id.title)).setText(title);
        ((TextView) getContentView().findViewById(R.id.content)).setText(content);
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        show();
    }
}
