/*
 * Draws a ring whose colour, along with a turning quarter arc, reports the connection state. A
 * single ValueAnimator, rotator, drives the arc. spin creates it only when none exists, and
 * stopRotating cancels it unless told to keep it. While rotator exists, the ring is drawn faint
 * and a fully opaque 90-degree arc is drawn at the animated angle. showDisconnected turns the ring
 * gray only once the rotator is gone.
 */
package com.talleren.fastlemon.android_free.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The connect circle. Its colour tells the state: gray disconnected, amber connecting (a turning
 * arc), green connected, red disconnecting.
 */
public class XCircleView extends View {
    static final int DISCONNECTED = Color.parseColor("#9E9E9E");
    static final int CONNECTING = Color.parseColor("#FFB300");
    static final int CONNECTED = Color.parseColor("#4CAF50");
    static final int CLOSING = Color.parseColor("#E56A6B");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int color = DISCONNECTED;
    /**
     * Runs from 0 to 360, written by the animator's update listener and read by onDraw.
     */
    private float angle;
    private ValueAnimator rotator;

    public XCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startRotating() {
        color = CONNECTING;
        spin();
    }

    /**
     * keepForReconnect leaves the arc turning through the disconnect of a reconnect.
     */
    public void stopRotating(boolean keepForReconnect) {
        if (!keepForReconnect && rotator != null) {
            rotator.cancel();
            rotator = null;
        }
        invalidate();
    }

    public void showConnected() {
        color = CONNECTED;
        invalidate();
    }

    public void showDisconnected() {
        // While a kept reconnect spin is running, the colour stays, so the ring does not flash
        // gray between disconnect and reconnect.
        if (rotator == null) {
            color = DISCONNECTED;
        }
        invalidate();
    }

    public void setStatusClose(Boolean reconnecting) {
        // A reconnect shows amber like connecting. A plain close shows red.
        color = reconnecting ? CONNECTING : CLOSING;
        spin();
    }

    private void spin() {
        // Calls made while already spinning only change the colour, and no second animator is
        // started.
        if (rotator == null) {
            rotator = ValueAnimator.ofFloat(0, 360);
            // One full turn per second at constant speed, repeated until cancelled.
            rotator.setDuration(1000);
            rotator.setRepeatCount(ValueAnimator.INFINITE);
            rotator.setInterpolator(new LinearInterpolator());
            rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            rotator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animator when the view leaves its window, so it stops calling invalidate.
        stopRotating(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the shorter side, and the oval is inset by it. A 200x200
        // view gets a 10 px stroke on the rect from 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(color);
        // While spinning, the full ring is drawn at alpha 80 of 255 as a faint track under the
        // opaque arc.
        paint.setAlpha(rotator == null ? 255 : 80);
        canvas.drawOval(rect, paint);
        if (rotator != null) {
            paint.setAlpha(255);
            canvas.drawArc(rect, angle, 90, false, paint);
        }
    }
}
