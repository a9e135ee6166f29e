/*
 * Robolectric tests for single screen parts: the main screen's ads and overlay buttons, the
 * install button's ripples, the animated bubble text, the round flag image, and billing result
 * messages. Each test starts from the process-wide state that TestSupport.reset restores in setUp.
 * It then drives views directly and checks logs, visibility or the circles a ShadowCanvas
 * recorded. draw renders a view onto a fresh 64x64 bitmap, so each circle count comes from that
 * one pass.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.android.gms.ads.AdView;
import com.kmgAndroid.kmgActivity;
import com.talleren.fastlemon.android_free.IabTool.IabException;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.Tool.ImageViewPlus;
import com.talleren.fastlemon.android_free.View.InstallButton;
import com.talleren.fastlemon.android_free.View.XBubbleTextView;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Before
    public void setUp() {
        // The cast makes the varargs array itself null, so reset gets a null server list rather
        // than an empty one.
        TestSupport.reset((String[]) null);
    }

    private static boolean logged(String tag, String msg) {
        // Matches by prefix, so a log line with extra text after msg still counts, and any one
        // entry for the tag is enough.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    private static ShadowCanvas draw(View v) {
        // A new canvas on each call means getCirclePaintHistoryCount covers only this draw and
        // never circles from earlier calls.
        Canvas c = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    /** Start interstitial, banner in "banner", start_app ads after the config fetch, overlay buttons, conversion report. */
    @Test
    public void ads() {
        MainActivity main = TestSupport.openMain();
        // openMain has already run the looper for 600 ms, so these logs must be present without
        // further idling.
        assertTrue(logged("InterstitialAd", "show"));
        ViewGroup banner = main.findViewById(R.id.banner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(logged("AdConfig", "loadAndShowAds start_app"));
        assertTrue(logged("AdWordsConversionReporter", "report   CONVERSION_LABEL 0.80"));

        View overlay = main.findViewById(R.id.ad_wrap_parent);
        // The overlay is made visible first, so the GONE check proves that the cancel click hid
        // it.
        overlay.setVisibility(View.VISIBLE);
        main.findViewById(R.id.ad_cancel_button).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.ad_disconnect_button).performClick();
        assertTrue(main.isFinishing());
    }

    /** The install prompt's button spawns ripples while shown and stops once the prompt goes. */
    @Test
    public void installButtonRipples() {
        MainActivity main = TestSupport.openMain();
        View button = main.findViewById(R.id.installButton);
        // The shown prompt's button draws two circles, while a freshly built InstallButton draws
        // none.
        assertEquals(2, draw(button).getCirclePaintHistoryCount());
        assertEquals(0, draw(new InstallButton(main)).getCirclePaintHistoryCount());
        // Three or more circles means a further ripple appeared as the looper ran; once the prompt
        // is tapped and gone, the count settles back to two.
        TestSupport.idleUntil(() -> draw(button).getCirclePaintHistoryCount() >= 3);
        main.findViewById(R.id.rl_install_profile).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.rl_install_profile).getVisibility() == View.GONE);
        TestSupport.idleUntil(() -> draw(button).getCirclePaintHistoryCount() == 2);
    }

    /** XBubbleTextView shows the text, cycles its dots and stops on cancel; ImageViewPlus draws round flags. */
    @Test
    public void bubbleAndRoundFlag() {
        kmgActivity.InitActivityRun();
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        XBubbleTextView bubble = new XBubbleTextView(a);
        bubble.setTextWithAnim("Optimal");
        assertEquals("Optimal", bubble.getText().toString());
        Animation anim = bubble.getAnimation();
        Transformation t = new Transformation();
        // The animation is stepped by hand: by 400 ms one dot is added, and by 1200 ms there are
        // three.
        anim.getTransformation(0, t);
        anim.getTransformation(400, t);
        assertEquals("Optimal.", bubble.getText().toString());
        anim.getTransformation(1200, t);
        assertEquals("Optimal...", bubble.getText().toString());
        bubble.cancelAnimation();
        assertTrue(anim.hasEnded());

        View row = LayoutInflater.from(a).inflate(R.layout.item_choose_server, null);
        ImageViewPlus flag = row.findViewById(R.id.icon);
        flag.setImageResource(R.drawable.country_australia);
        // A 64x64 layout makes the radius half the width, 32; the second of the two circles
        // carries the BitmapShader.
        flag.layout(0, 0, 64, 64);
        ShadowCanvas c = draw(flag);
        assertEquals(2, c.getCirclePaintHistoryCount());
        assertEquals(32f, c.getDrawnCircle(1).radius, 0.01f);
        assertTrue(c.getDrawnCircle(1).paint.getShader() instanceof BitmapShader);
    }

    /** IabResult's message with and without text, success only for 0; IabException carries the result's message. */
    @Test
    public void iabMessages() {
        // The message is the text followed by the response name in brackets; a blank or null text
        // gives the name alone.
        IabResult ok = new IabResult(0, "Setup successful.");
        assertEquals("Setup successful. (response: OK)", ok.getMessage());
        assertTrue(ok.isSuccess());
        IabResult bare = new IabResult(3, " ");
        assertEquals("Billing Unavailable", bare.getMessage());
        assertTrue(bare.isFailure());
        IabResult cancelled = new IabResult(-1003, null);
        assertFalse(cancelled.isSuccess());
        assertEquals("User cancelled", cancelled.getMessage());

        // The exception carries an IabResult built from the code and text, so both messages must
        // match.
        IabException e = new IabException(7, "Unable to buy item.");
        assertEquals("Unable to buy item. (response: Item Already Owned)", e.getMessage());
        assertEquals(e.getMessage(), e.getResult().getMessage());
        assertTrue(e.getResult().isFailure());
    }
}
