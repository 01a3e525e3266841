/*
 * Runs one JUnit test: starts StandinServer, prints its address, launches the game through
 * DemoHost, clicks three SDK views in order, and stops the server.
 */
package com.daltabex.example;

import android.os.Looper;

import com.daltabex.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start: the demo game under Robolectric, from the first page a new player sees through registering an account. */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    @Test
    public void run() throws Exception {
        DemoHost host = new DemoHost();
        DemoHost.server();
        System.out.println("[server] " + System.getProperty("sdk.server.url"));
        host.startGame();
        host.click(R.id.bt_dt_sure);
        host.click(R.id.cb_dr_choose_xieyi);
        host.click(R.id.bt_dr_enter_game);
        // Advances the looper clock three seconds so delayed posts fall due; settle then handles
        // whatever they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle();
        DemoHost.server.stop();
    }
}
