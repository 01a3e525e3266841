// Stands in for the host shell's com.garneria.common.dialog.BaseDialog.
package com.garneria.common.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
