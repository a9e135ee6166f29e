/*
 * An ImageView that draws its image and then a gold disc with centred white "VIP" text over it.
 * While its window is visible, it pulses between 100% and 110% of its size around its centre.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * VIP badge drawn as a gold disc with "VIP". It pulses while its window is shown.
 */
public class XVipImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XVipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each return to visible starts a new pulse, which replaces any animation still set. Any
        // other visibility clears it.
        if (visibility == View.VISIBLE) {
            Animation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(800);
            pulse.setRepeatCount(Animation.INFINITE);
            // REVERSE grows for 800 ms and shrinks for 800 ms, so one full pulse takes 1.6 s.
            pulse.setRepeatMode(Animation.REVERSE);
            startAnimation(pulse);
        } else {
            stopAnimation();
        }
    }

    public void stopAnimation() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the disc and text cover it.
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.parseColor("#F5B820"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        // Text size is 0.7 r and the baseline sits 0.25 r below the centre. For r = 50, the size
        // is 35 and the baseline is 12.5 px below the centre.
        paint.setTextSize(r * 0.7f);
        canvas.drawText("VIP", getWidth() / 2f, getHeight() / 2f + r * 0.25f, paint);
    }
}
