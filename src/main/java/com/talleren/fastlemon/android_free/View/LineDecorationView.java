/*
 * Draws a vertical chain at the view's horizontal centre: a filled dot at each y value, with a
 * line joining each dot to the previous one.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A dot at each given y, centred across the view, joined by a line.
 */
public class LineDecorationView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setPoints is called, so nothing is drawn before then.
     */
    private float[] ys = new float[0];
    private float radius;

    public LineDecorationView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#4A90E2"));
    }

    /**
     * Keeps the caller's array itself. Sizes are scaled by density, so at density 2 the dots get
     * an 8 px radius and the line is 2 px wide.
     */
    public void setPoints(Activity activity, float[] ys) {
        this.ys = ys;
        radius = ViewUtils.dpToPx(activity, 4);
        paint.setStrokeWidth(ViewUtils.dpToPx(activity, 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        for (int i = 0; i < ys.length; i++) {
            // The first point has no line before it, so n points draw n dots and n - 1 lines.
            if (i > 0) {
                canvas.drawLine(x, ys[i - 1], x, ys[i], paint);
            }
            canvas.drawCircle(x, ys[i], radius, paint);
        }
    }
}
