// Stands in for the host shell's IPluginSdk: the calls the game makes on the plug-in's KWSdk.
package com.garneria.bgsdk.interf;

import android.app.Activity;
import android.content.Intent;

import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.gamesdk.out.K9GameRealNameParams;
import com.garneria.gamesdk.out.K9GameRoleParams;
import com.garneria.gamesdk.out.SdkEventCallback;

public interface IPluginSdk {
    void splashActInit(Activity activity, SdkEventCallback callback);

    void init(Activity activity, SdkEventCallback sdkEventCallback);

    void login();

    void logout();

    void pay(K9GamePayParams payParams);

    void reportRoleInfo(K9GameRoleParams roleParams);

    void exit();

    void onReStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    K9GameRealNameParams getRealNameInfo();
}
