/*
 * An ImageView that clips its bitmap to a circle or rounded rectangle and strokes a border around
 * it, set up from XML attributes read once in the constructor. onDraw turns the drawable into a
 * Bitmap, rebuilds the BitmapShader only for a new bitmap, scales it into the area inside the
 * border, then draws the border and the shader-filled shape inset by the border width. Shape 0, or
 * a drawable that is neither a BitmapDrawable nor a ColorDrawable, falls back to plain ImageView
 * drawing.
 */
package com.talleren.fastlemon.android_free.Tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

public class ImageViewPlus extends ImageView {

    private static final int SHAPE_CIRCLE = 1;				//圆形
    private static final int SHAPE_ROUND_RECTANGLE=2;		//圆角矩形

    private static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_RADIUS = 0;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int shape;		//形状
    private int borderColor;	//边框颜色
    private int borderWidth;	//边框宽度
    private int radius;			//圆角半径

    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private RectF borderRect = new RectF();
    private RectF innerRect = new RectF();
    private Matrix shaderMatrix = new Matrix();


    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ImageViewPlus);
        // The default shape 0 disables clipping.
        shape = ta.getInt(R.styleable.ImageViewPlus_shape, 0);
        borderColor = ta.getColor(R.styleable.ImageViewPlus_borderColor, DEFAULT_BORDER_COLOR);
        // Both defaults of 0 dp become 0 px, so without attributes there is no border and the
        // corners stay square.
        borderWidth = ta.getDimensionPixelSize(R.styleable.ImageViewPlus_borderWidth,dpToPx(DEFAULT_BORDER_WIDTH));
          radius = ta.getDimensionPixelSize(R.styleable.ImageViewPlus_radius, dpToPx(DEFAULT_RADIUS));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || shape == 0){
            super.onDraw(canvas);
            return;
        }


        int width = getWidth();
        int height = getHeight();
        int min = Math.min(width, height);
        // A circle uses a square of the shorter side at the top-left, e.g. a 200x120 view draws in
        // a 120x120 area.
        float drawableWidth = shape == SHAPE_CIRCLE ? min : width;
        float drawableHeight	= shape == SHAPE_CIRCLE ? min : height;

        float border = borderWidth / 2f;
        // border is half the stroke because a stroke is centred on its path; inner is the border
        // on both sides, e.g. width 4 gives border 2 and inner 8.
        float inner = borderWidth * 2;

        // The scale below is still recomputed on every draw, because the view size can change
        // while the bitmap does not.
        if(shader == null || !bitmap.equals(sourceBitmap)){
            sourceBitmap = bitmap;
            shader = new BitmapShader(sourceBitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        }
        if(shader!=null){
            // Scaling is non-uniform, e.g. a 100x50 bitmap in a 120x120 circle with width 4 gets
            // scaleX (120-8)/100 = 1.12 and scaleY 2.24.
            float scaleX = (drawableWidth - inner) / bitmap.getWidth();
            float scaleY = (drawableHeight - inner) / bitmap.getHeight();
            shaderMatrix.setScale(scaleX, scaleY);
            shader.setLocalMatrix(shaderMatrix);
        }
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderWidth > 0 ? borderColor : Color.TRANSPARENT);

        if(shape == SHAPE_CIRCLE){
            float cx = min / 2f;
            float cy = min / 2f;
            // Pulling in by half the stroke keeps the whole stroke inside the min-by-min square.
            float radius = min / 2f - border;
            canvas.drawCircle(cx, cy, radius, borderPaint);
            // After this translation the centre is at cx - borderWidth, keeping the bitmap circle
            // concentric with the border.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawCircle(cx - borderWidth, cy - borderWidth, cx - borderWidth, bitmapPaint);

        }else if(shape == SHAPE_ROUND_RECTANGLE){
            borderRect.set(border, border, drawableWidth - border, drawableHeight - border);
            innerRect.set(0, 0, drawableWidth - inner, drawableHeight - inner);
            float rx = radius - border > 0 ? radius - border : 0;
            float ry = radius - borderWidth > 0 ? radius - borderWidth : 0;
            canvas.drawRoundRect(borderRect, rx, rx, borderPaint);
            canvas.translate(borderWidth, borderWidth);
            canvas.drawRoundRect(innerRect, ry, ry, bitmapPaint);
        }
    }

    /**dp转px*/
    private int dpToPx(int dp){
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5 px.
        return (int)(density * dp + 0.5f);
    }
    private Bitmap toBitmap(final Drawable drawable){
        Bitmap bitmap = null;
        if(drawable instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }else if(drawable instanceof ColorDrawable){
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable)drawable).getColor();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }

        return bitmap;
    }
}
