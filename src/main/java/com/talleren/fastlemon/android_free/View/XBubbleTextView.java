/*
 * A TextView that shows a translated status message followed by cycling dots. setTextWithAnim
 * stores the raw text in fullText, shows its translation and starts a repeating DotsAnimation;
 * each frame then rewrites the text with one, two, three or no dots by progress, translating
 * fullText again each time. setTextOnly replaces fullText untranslated, which a running animation
 * then picks up, and cancelAnimation stops the cycle.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.kmgAndroid.kmgLog;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class XBubbleTextView extends TextView {
    private String fullText;
    private DotsAnimation animation;
    private Context context;

    public XBubbleTextView(Context context) {
        super(context);
        this.context = context;

    }

    public XBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public XBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    public void setTextWithAnim(CharSequence text) {

        fullText = text.toString();
        kmgLog.Log("[debug]---------",text.toString());
        this.setText(UiProcessApi.KmgTranslate(text.toString()));
        animation = new DotsAnimation();
        animation.setDuration(2000);
        // 2000 ms per pass and 100 repeats give 101 passes, so the dots cycle for about 202
        // seconds unless cancelled.
        animation.setRepeatCount(100);
        animation.setInterpolator(new LinearInterpolator());

        this.startAnimation(animation);
    }


    public void setTextOnly(CharSequence text) {
        fullText = text.toString();
        this.setText(fullText);
    }

    public void cancelAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    public class DotsAnimation extends Animation {
        @Override
        public void setAnimationListener(AnimationListener listener) {
            super.setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try {
                // Each branch fires only when the rounded percentage equals its mark exactly, e.g.
                // interpolatedTime 0.396 rounds to 40 and shows two dots; frames that skip a mark
                // leave the previous text showing.
                if (Math.abs(Math.round(interpolatedTime * 100) - 20) < 1) {
                    setText(UiProcessApi.KmgTranslate(fullText));
                    // The dots are appended to the translated text just set, not to fullText.
                    setText(getText().toString() + ".");

                } else if (Math.abs(Math.round(interpolatedTime * 100) - 40) < 1) {
                    setText(UiProcessApi.KmgTranslate(fullText));
                    setText(getText().toString() + "..");
                } else if (Math.abs(Math.round(interpolatedTime * 100) - 60) < 1) {
                    setText(UiProcessApi.KmgTranslate(fullText));
                    setText(getText().toString() + "...");
                } else if (Math.abs(Math.round(interpolatedTime * 100) - 80) < 1) {
                    // At the 80 percent mark the dots are cleared until the next pass reaches 20.
                    setText(UiProcessApi.KmgTranslate(fullText));
                }

            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
            postInvalidate();
        }
    }
}
