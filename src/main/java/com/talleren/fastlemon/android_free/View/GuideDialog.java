/*
 * Shows a guide dialog with a styled title and a close button. Once the dialog is laid out, it
 * stretches the background grid to the dialog box and adds a LineDecorationView beside the text
 * that spans its first two lines. Both layout steps are one-shot pre-draw listeners registered in
 * show before the dialog appears, so they run on its first draw, when view sizes and positions are
 * known.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.vpnproxy.ipchanger.vpnunlimited.R;

public class GuideDialog extends BaseDialog {
    /**
     * Used for the finishing check, the dp-to-pixel conversions and building the decoration view.
     */
    private Activity activity;

    /**
     * Sets the bundled Arial Black font on the title and makes the close button dismiss the
     * dialog.
     */
    public GuideDialog(final Activity activity, int layoutId) {
        super(activity, R.layout.view_protocol_dialog);
        this.activity = activity;
        TextView tv = getContentView().findViewById(R.id.iv_lost_txt);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "font/Arial Black.ttf");
        tv.setTypeface(typeface);
        getContentView().findViewById(R.id.v_close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    @Override
    public void show() {

        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = getContentView().findViewById(R.id.xgv_grid).getLayoutParams();
                params.width = getContentView().findViewById(R.id.rl_error_dialog).getWidth();
                // Same sizing as the error dialog: the box width, and the box height minus the
                // pixels for 4 dp.
                params.height = getContentView().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(activity, 4);
                getContentView().findViewById(R.id.xgv_grid).setLayoutParams(params);
                return true;
            }
        };
        findViewById(R.id.rl_error_dialog).getViewTreeObserver().addOnPreDrawListener(listener);

        // Once the text lines are laid out, add a decoration spanning from the first line to the second
        ViewTreeObserver.OnPreDrawListener textListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                findViewById(R.id.rl_text).getViewTreeObserver().removeOnPreDrawListener(this);
                // The tops of the two line views, relative to their parent, are only valid after
                // layout, which is why this runs in a pre-draw listener.
                int roundFirstY = getContentView().findViewById(R.id.xtv_line1).getTop();
                int roundSecondY = getContentView().findViewById(R.id.xtv_line2).getTop();
                LineDecorationView lineDecorationView = new LineDecorationView(activity);
                // Width is 26 dp and height is the gap between the two tops plus 39 dp; with tops
                // of 20 and 80 px and a conversion that leaves values unchanged, the view is 26 by
                // 99.
                lineDecorationView.setLayoutParams(new ViewGroup.LayoutParams(kmgScreen.dpChangepx(activity, 26),
                        (roundSecondY - roundFirstY + kmgScreen.dpChangepx(activity, 39))));
                // Each point sits 10 dp below the top of its line, so the example above gives
                // points at 30 and 90.
                float[] ys = {roundFirstY + kmgScreen.dpChangepx(activity, 10), roundSecondY + kmgScreen.dpChangepx(activity, 10)};
                lineDecorationView.setPoints(activity, ys);
                ((RelativeLayout) findViewById(R.id.rl_text)).addView(lineDecorationView);
                return true;
            }
        };
        findViewById(R.id.rl_text).getViewTreeObserver().addOnPreDrawListener(textListener);
        // The listeners are registered either way, but the dialog is not shown over a finishing
        // activity.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
