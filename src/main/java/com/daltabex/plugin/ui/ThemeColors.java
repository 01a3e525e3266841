/*
 * Fixed theme colour values, parsed from hex strings on each call, plus a constant version string.
 */
package com.daltabex.plugin.ui;

import android.graphics.Color;

public class ThemeColors {

    public static int getLightColor(){
        return Color.parseColor("#d1dbfd");
    }

    public static int getPrimaryColor(){
        return Color.parseColor("#3d6ff0");
    }

    public static String getVersionCode(){
       return "01";
    }
}
