/*
 * Plays a host game for KWSdk: onCreate builds a vertical menu whose buttons call pay, role
 * reporting, logout and exit, then starts the SDK through splashActInit with this activity as both
 * context and callback. Startup runs in two stages, because a successful splash init posts a
 * single init followed by login. Every SdkEventCallback is appended to events and printed. Each
 * lifecycle step and activity result is forwarded to KWSdk after the superclass call.
 */
package com.daltabex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltabex.plugin.KWSdk;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.gamesdk.out.K9GameRoleParams;
import com.garneria.gamesdk.out.SdkEventCallback;

import java.util.ArrayList;
import java.util.List;

/** A short demo game: it does the host game's part, calling KWSdk and forwarding its lifecycle. */
public class DemoGameActivity extends Activity implements SdkEventCallback {
    /**
     * Public so a driver can read the callback history; event is the only code here that appends
     * to it, in arrival order.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * False until the first onInitSuccess, and once true it never goes back.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        // The order id uses the current milliseconds, so clicks in different milliseconds send
        // different ids; the price argument is 600.
        addButton(menu, "支付 6 元", () -> pay("60 钻石", "game-" + System.currentTimeMillis(), 600));
        // The two role buttons differ only in dataType: 0 for the first and 1 for the second.
        addButton(menu, "创建角色", () -> reportRole(0));
        addButton(menu, "进入游戏", () -> reportRole(1));
        addButton(menu, "注销", () -> KWSdk.getInstance().logout());
        addButton(menu, "退出", () -> KWSdk.getInstance().exit());
        setContentView(menu);
        // Runs after setContentView, so the menu exists before the SDK is started.
        KWSdk.getInstance().splashActInit(this, this);
    }

    private void addButton(LinearLayout menu, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        menu.addView(button);
    }

    /**
     * Every order carries the same fixed role and server values; only product name, order id and
     * price change from call to call.
     */
    public void pay(String productName, String orderId, int priceFen) {
        K9GamePayParams params = new K9GamePayParams();
        params.setProductName(productName);
        params.setGameOrderId(orderId);
        params.setPrice(priceFen);
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("1");
        params.setServerId("s1");
        params.setServerName("一区");
        KWSdk.getInstance().pay(params);
    }

    /**
     * Sends the same fixed role as pay, so both calls describe one player; dataType is passed
     * through unchanged.
     */
    public void reportRole(int dataType) {
        K9GameRoleParams role = new K9GameRoleParams();
        role.setDataType(dataType);
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setVip("0");
        role.setBalance("0");
        KWSdk.getInstance().reportRoleInfo(role);
    }

    private void event(String text) {
        events.add(text);
        System.out.println("[game] " + text);
    }

    @Override
    public void onInitSuccess() {
        event("onInitSuccess");
        // init is handed this same callback, so if it also reports onInitSuccess, started prevents
        // a second init and login.
        if (!started) {
            started = true;
            // Splash init drops its callback once onInitSuccess returns, so init and login come after it.
            getWindow().getDecorView().post(() -> {
                KWSdk.getInstance().init(this, this);
                KWSdk.getInstance().login();
            });
        }
    }

    @Override
    public void onInitFailure(String msg) {
        event("onInitFailure " + msg);
    }

    @Override
    public void onLoginSuccess(String uid, String token) {
        event("onLoginSuccess " + uid + " " + token);
    }

    @Override
    public void onLoginFailure(String msg) {
        event("onLoginFailure " + msg);
    }

    @Override
    public void onLogOut() {
        event("onLogOut");
    }

    @Override
    public void onPaySuccess() {
        event("onPaySuccess");
    }

    @Override
    public void onPayFailure(String msg) {
        event("onPayFailure " + msg);
    }

    @Override
    public void onExitGame() {
        event("onExitGame");
        // The activity closes on the SDK's exit callback, not on the exit button itself.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each hook below calls super first, then forwards the same step to KWSdk under its own
        // method name.
        KWSdk.getInstance().onReStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KWSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KWSdk.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KWSdk.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KWSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
