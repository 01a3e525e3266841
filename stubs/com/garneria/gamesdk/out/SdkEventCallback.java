// Stands in for the host shell's SdkEventCallback: the events the SDK reports to the game.
package com.garneria.gamesdk.out;

public interface SdkEventCallback {
    void onInitSuccess();

    void onInitFailure(String msg);

    void onLoginSuccess(String userId, String token);

    void onLoginFailure(String msg);

    void onLogOut();

    void onPaySuccess();

    void onPayFailure(String msg);

    void onExitGame();
}
