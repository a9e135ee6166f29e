/*
 * A centred label on a translucent dark background that shows the protocol name through
 * XBubbleTextView's animated text. show reads the current choice from the VPN layer on each call.
 * hide cancels the text animation and takes the bubble out of layout.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talleren.fastlemon.android_free.ProtocolLabels;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

/**
 * Bubble naming the protocol in use while connecting, with animated dots.
 */
public class XProtocolBubbleView extends RelativeLayout {
    private XBubbleTextView textView;

    public XProtocolBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new XBubbleTextView(context);
        textView.setTextColor(Color.WHITE);
        // 8 dp on the sides and half of that, 4 dp, on the top and bottom.
        int padding = (int) ViewUtils.dpToPx(context, 8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setBackgroundColor(Color.parseColor("#99000000"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Same rule as the More page row: automatic shows "Optimal", and anything else goes
        // through ProtocolLabels.
        if (LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto()) {
            textView.setTextWithAnim("Optimal");
        } else {
            textView.setTextWithAnim(ProtocolLabels.displayName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol()));
        }
    }

    public void hide() {
        textView.cancelAnimation();
        // GONE rather than INVISIBLE, so the hidden bubble takes no space.
        setVisibility(View.GONE);
    }
}
