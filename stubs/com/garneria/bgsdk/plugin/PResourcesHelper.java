// Stands in for the host shell's PResourcesHelper: loads the plug-in's drawables.
package com.garneria.bgsdk.plugin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.garneria.common.utils.AppContext;

public class PResourcesHelper {
    public static Drawable getPluginDrawable(int resId) {
        try {
            return AppContext.getContext().getResources().getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
