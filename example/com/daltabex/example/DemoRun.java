package com.daltabex.example;

import com.daltabex.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the demo game under Robolectric, from the first page a new player sees to the login pages. */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    @Test
    public void run() throws Exception {
        DemoHost host = new DemoHost();
        System.out.println("[server] " + System.getProperty("sdk.server.url", "starting"));
        host.startGame();
        host.click(R.id.bt_dt_sure);
        DemoHost.server.stop();
    }
}
