/*
 * Turns two child views into a two-way switch. onFinishInflate finds them, gives both the same
 * click handler and selects rl_free. A tap marks only the tapped child as selected, then passes
 * its view id to the listener if one is set.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vpnproxy.ipchanger.vpnunlimited.R;

/**
 * Two segments, rl_free and rl_premium, declared inside this view in the layout. A tap selects
 * the tapped one and reports its id.
 */
public class XSegmentedView extends LinearLayout {

    public interface SegmentedClickListener {
        void onSegmentedClick(int id);
    }

    private SegmentedClickListener listener;
    private View free;
    private View premium;

    public XSegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSegmentedClickListener(SegmentedClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the children exist only once inflation has finished.
        free = findViewById(R.id.rl_free);
        premium = findViewById(R.id.rl_premium);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v);
                if (listener != null) {
                    listener.onSegmentedClick(v.getId());
                }
            }
        };
        free.setOnClickListener(onClick);
        premium.setOnClickListener(onClick);
        // The initial selection does not call the listener.
        select(free);
    }

    private void select(View segment) {
        // Exactly one of the two segments is selected after each call.
        free.setSelected(segment == free);
        premium.setSelected(segment == premium);
    }
}
