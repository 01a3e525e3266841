/*
 * A clearable text field that accepts committed input only when every character is a CJK unified
 * ideograph. It wraps the input connection created by its parent class and rejects any other text
 * at commit time.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class ChineseEditText extends ClearEditText {
    public ChineseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChineseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChineseEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A new wrapper is built on each call, so every input session gets the filter.
        return new ChineseInputConnection(connection, false);
    }

    class ChineseInputConnection extends InputConnectionWrapper implements InputConnection {

        public ChineseInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The pattern must match the whole string, so digits, spaces, Latin letters, any mix
            // of these with ideographs, and empty commits are all dropped by returning false.
            if (!text.toString().matches("[\u4e00-\u9fa5]+")) {
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }
    }
}
