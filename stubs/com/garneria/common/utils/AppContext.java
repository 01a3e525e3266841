// Stands in for the host shell's com.garneria.common.utils.AppContext.
package com.garneria.common.utils;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
