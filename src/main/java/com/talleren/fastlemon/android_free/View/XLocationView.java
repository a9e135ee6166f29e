/*
 * A location marker drawn as a white disc with a red disc at 60% of its radius. It is visible only
 * for the status "Connected".
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kmgAndroid.kmgString;

/**
 * Map marker, a red dot in a white ring, shown only while connected.
 */
public class XLocationView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(String status) {
        // Any other status hides it with INVISIBLE, which keeps its layout space.
        setVisibility(kmgString.IsEqual(status, "Connected") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side. A 40x30 view gives an outer radius of 15 and an
        // inner radius of 9.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.parseColor("#E56A6B"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.6f, paint);
    }
}
