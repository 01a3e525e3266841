/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The view is its own focus listener and text watcher.
 * Both callbacks toggle the icon through setClearIconVisible, and the focused flag makes text
 * changes show the icon only while focused.
 */
package com.daltabex.plugin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daltabex.plugin.R;
import com.garneria.common.utils.DisplayUtil;
import com.garneria.extra.K9ContextCompat;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Kept while hidden so it can be put back into the right drawable slot.
     */
    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearEditText(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Slot 2 is the right-hand compound drawable, so one set in XML wins over the bundled
        // default.
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon)
            clearIcon = K9ContextCompat.getDrawable(context, R.drawable.kw9665_img_clear_text);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        final int rightPadding = DisplayUtil.dip2px(context, 10);
        // Only the right padding is replaced with 10dp; left, top and bottom keep their current
        // values.
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
        // Starts hidden because a new field has no focus yet.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is visible, so releases over the
            // hidden area do nothing.
            if (getCompoundDrawables()[2] != null) {
                // The icon sits in the band between the width minus the total right padding and
                // the width minus the plain right padding, and a release inside it clears the
                // text. The event still goes to super, so normal cursor handling continues.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if text is present; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
