/*
 * TextView subclass whose only change is to report itself as focused; its three constructors pass
 * their arguments straight to TextView.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        // The real focus state is never consulted, so every instance answers true even while
        // another view holds focus.
        return true;
    }
}
