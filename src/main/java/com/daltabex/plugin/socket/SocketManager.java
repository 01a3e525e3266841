/*
 * Static entry that turns the long socket on at login only when the "longSocketInfo" config from
 * SdkConfigStore has status 1, and forwards to the SocketHelper singleton. logout only
 * disconnects, keeping the helper for the next login. onDestroy tears the helper down and clears
 * supported. Every method swallows any Throwable.
 */
package com.daltabex.plugin.socket;

import android.util.Log;

import com.daltabex.plugin.bean.SocketInfo;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.garneria.common.utils.CLU;

/**
 * socket管理类
 */
public class SocketManager {
    private static boolean supported;

    public static void logout() {
        try {
            if (supported) {
                SocketHelper.getInstance().disconnect();
            }
        } catch (Throwable throwable) {
            Log.w("KWSocketHelper", "socket not support,loginOut：" + throwable);
        }
    }

    public static void login() {
        try {
            SocketInfo socketInfo = SdkConfigStore.getObject(
                    "longSocketInfo", SocketInfo.class);
            if (null != socketInfo) {
                CLU.i("KWSocketHelper", "初始化信息：" + socketInfo);
                // Left unchanged when no config is stored, so the value from a previous login
                // carries over.
                supported = 1 == socketInfo.getStatus();
            }
            CLU.i("KWSocketHelper", "支持：" + supported);
            if (supported) {
                SocketHelper.getInstance().connect(socketInfo);
            }
        } catch (Throwable throwable) {
            Log.w("KWSocketHelper", "socket not support,login：" + throwable);
        }
    }

    public static void onDestroy() {
        try {
            if (supported) {
                SocketHelper.getInstance().destroy();
                SocketHelper.resetInstance();
            }
            supported = false;
        } catch (Throwable throwable) {
            Log.w("KWSocketHelper", "socket not support,onDestroy：" + throwable);
        }
    }
}
