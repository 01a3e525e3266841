/*
 * Reports whether an update exists, with its details, or sends a plain message.
 */
package com.daltabex.plugin.listener;

import com.daltabex.plugin.bean.SdkInitInfo;

public interface UpdateListener {
    void onUpdate(boolean hasUpdate, SdkInitInfo.UpdateBean updateBean);

    void onMessage(String message);
}
