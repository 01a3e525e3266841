// Stands in for the host shell's Application: sets the app context and xUtils up before KWSdk loads.
package com.garneria.bgsdk.plugin;

import android.app.Application;

import com.garneria.common.utils.AppContext;

import org.xutils.x;

public class PluginHostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        x.Ext.init(this);
    }
}
