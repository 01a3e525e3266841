// Stands in for the host shell's K9ContextCompat: drawable lookup by resource id.
package com.garneria.extra;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class K9ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
