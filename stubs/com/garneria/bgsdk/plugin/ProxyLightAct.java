// Stands in for the host shell's ProxyLightAct: the full-screen twin of ProxyAct.
package com.garneria.bgsdk.plugin;

public class ProxyLightAct extends ProxyAct {
    @Override
    protected int pageTheme() {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
    }
}
