package com.daltabex.plugin;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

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

    /** On page 668 the new player takes the generated account; its screenshot dialog closes itself within 3 s. */
    protected void registerNewPlayer() throws Exception {
        host.click(R.id.cb_dr_choose_xieyi);
        host.click(R.id.bt_dr_enter_game);
        later(3);
    }

    protected void later(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }
}
