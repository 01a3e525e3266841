package com.daltabex.plugin;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.StandinServer;

/** Each test starts from a fresh KWSdk (its singleton and statics outlive one test's Application) and the shared stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected final DemoHost host = new DemoHost();
    protected StandinServer server;

    @Before
    public void freshSdk() throws Exception {
        server = DemoHost.server();
        for (String name : new String[]{"instance", "sdkEventCallback", "cachedUserInfo"}) {
            Field field = KWSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A new player: the game starts, the policy is agreed, and splash init runs to the first login page. */
    protected DemoGameActivity startAndAgree() throws Exception {
        DemoGameActivity game = host.startGame();
        host.click(R.id.bt_dt_sure);
        return game;
    }
}
