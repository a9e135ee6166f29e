package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws pulsing circles and expanding ripples around its center.
 */

public class InstallButton extends View {
    /**
     * Sizes are passed through ViewUtils.scaleSize with the scale read in init.
     */
    private Paint strokePaint;
    private Paint outerPaint;
    private Paint innerPaint;
    private int scale;

    /**
     * 波纹最小半径
     * The minimum radius of the ripple
     */
    private float minRadius = 158;

    /**
     * 波纹最大半径
     * The maximum radius of the ripple
     */
    private float maxRadius = 220;

    /**
     * 扩散波纹Alpha插值器
     * Ripple Alpha interpolator
     */
    private Interpolator alphaInterpolator;

    /**
     * 扩散波纹集合
     * Ripple collection
     */
    private List<Ripple> ripples;

    /**
     * 真实半径的比例，稍小于真实的半径，不至于靠自定义控件边缘太近
     * The scale factor of the real radius, slightly smaller than the real radius, not too close to the edge of the custom control
     */
    private float scaleFactor = 0.85f;

    private long lastSpawnTime;
    private boolean running;

    /**
     * 波纹持续时间
     * Ripple duration
     */
    private long duration = 5000;

    /**
     * 波纹产生的时间间隔
     * Ripple interval
     */
    private int spawnInterval = 2000;

    public InstallButton(Context context) {
        this(context, null);
        init();
    }

    public void init() {
        scale = ViewUtils.getScale(getContext());
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(ViewUtils.scaleSize(scale, 10));

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(Color.parseColor("#FFFFFF"));
        outerPaint.setAlpha(33);
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(Color.parseColor("#E8F1FF"));
        innerPaint.setAlpha(79);

        // These scaled radii apply until onSizeChanged replaces maxRadius.
        maxRadius = ViewUtils.scaleSize(scale, 220);
        minRadius = ViewUtils.scaleSize(scale, 158);
    }

    public InstallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InstallButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    {
        // Instance initializers run before any constructor body, so the list and interpolator
        // exist when init runs.
        alphaInterpolator = new AccelerateInterpolator(1.2f);//加速  Accelerates
        ripples = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 控件大小发生改变的时候调用
     * update its size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        /** 自适应判断高宽哪个值小
         *  Adaptive decision which of the high and wide values are smaller
         **/
        maxRadius = Math.min(w, h) * scaleFactor / 2;
    }

    public void start() {
        // Prevents a second spawner chain; calling start while running does nothing.
        if (!running) {
            running = true;
            spawner.run();
        }
    }

    public void stop() {
        // Clears the flag and drops the pending spawner tick, so a later start() runs a single
        // chain. Existing ripples keep drawing until they expire.
        running = false;
        removeCallbacks(spawner);
    }

    /**
     * 开始绘制波纹
     * Start drawing ripples
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until start() has spawned the first ripple.
        Iterator<Ripple> rippleIterator = ripples.iterator();
        if (!rippleIterator.hasNext()) {
            return;
        }

        //绘制两个半透明圆圈
        //Draw two translucent circles
        Ripple first = rippleIterator.next();
        // The first ripple's pulse, 0 to 19, sizes the two halos: inner 105 + pulse, outer 30
        // more, before scaling.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ViewUtils.scaleSize(scale, (int) (105 + 30 + first.getPulse())), outerPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ViewUtils.scaleSize(scale, (int) (105 + first.getPulse())), innerPaint);

        //绘制渐变扩散的圆圈
        //Draw a gradient of diffused circles
        while (rippleIterator.hasNext()) {
            Ripple ripple = rippleIterator.next();
            if ((System.currentTimeMillis() - ripple.startTime) < duration) {
                strokePaint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ripple.getRadius(), strokePaint);
            } else {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                rippleIterator.remove();
            }
        }
        /**
         * 波纹存在时重新绘制，延迟10毫秒
         * Repaints the ripples after 10 milliseconds while any exist
         */
        if (ripples.size() > 0) {
            // Redraws about every 10 ms while any ripple remains.
            postInvalidateDelayed(10);
        }
    }

    /**
     * 每隔spawnInterval毫秒产生一个波纹
     * 因为扩散完毕后会从ArrayList里面删除
     * A ripple is generated every spawnInterval milliseconds
     * Because the expansion will be deleted from the ArrayList
     */
    private Runnable spawner = new Runnable() {

        @Override
        public void run() {
            if (running) {
                spawnRipple();
                // Re-posts itself every spawnInterval until running is cleared.
                postDelayed(spawner, spawnInterval);
            }
        }
    };

    /**
     * 产生波纹对象，等待绘制
     * Create ripple object,Wait for drawing
     */
    private void spawnRipple() {
        long now = System.currentTimeMillis();
        // Drops a spawn requested sooner than spawnInterval after the last one, for example when
        // start follows a quick stop.
        if ((now - lastSpawnTime) >= spawnInterval) {
            Ripple ripple = new Ripple();
            ripples.add(ripple);
            invalidate();
            lastSpawnTime = now;
        }
    }

    /**
     * 波纹扩散对象<br/>
     * 根据开始时间，以及插值器获取当前的透明度和半径大小
     * 从而计算出要绘制的最新的波纹位置
     * <p>
     * Ripple diffusion object<br/>
     * According to the start time and interpolator to obtain the current transparency and radius
     * To calculate the latest ripple position to draw
     */
    private class Ripple {
        private long startTime;
        private Interpolator progressInterpolator;
        private float lastProgress;
        private long cycles;

        public Ripple() {
            progressInterpolator = new LinearInterpolator();
            startTime = System.currentTimeMillis();
        }

        public int getAlpha() {
            float normalizedTime = (System.currentTimeMillis() - startTime) * 1f / duration;

            // Alpha falls from 33 toward 0 over the duration, faster near the end.
            float alpha = 33 * (1 - alphaInterpolator.getInterpolation(normalizedTime));
            return (int) alpha;
        }

        public float getPulse() {
            // One step per 50 ms. The linear interpolator returns its input, so the value below is
            // the step mod 20, from 0 to 19.
            float progress = (int) (System.currentTimeMillis() - startTime) / 50;

            float interpolation = progressInterpolator.getInterpolation(progress) % 20;
            // A wrap from 19 to 0 counts a cycle. Even cycles count down and odd cycles count up,
            // so the pulse goes back and forth: at 950 ms it is 0, at 1050 ms it is 1.
            if (lastProgress == 19 && interpolation == 0)
                cycles += 1;
            lastProgress = interpolation;

            return cycles % 2 == 0 ? 19 - interpolation : interpolation;
        }

        public float getRadius() {
            float normalizedTime = (System.currentTimeMillis() - startTime) * 1f / duration;

            // Uses the same accelerating curve as the fade. Halfway through, at 2500 ms, 0.5^2.4
            // is about 0.19 of the span.
            return minRadius + alphaInterpolator.getInterpolation(normalizedTime) * (maxRadius - minRadius);
        }

    }

}
