package com.daltabex.plugin;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.fragment.RegisterFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashInitSmokeTest extends SdkTestCase {
    @Test
    public void newPlayerAgreesAndReachesRegister() throws Exception {
        DemoGameActivity game = startAndAgree();
        assertTrue(game.events.contains("onInitSuccess"));
        assertEquals(RegisterFragment.class, DemoHost.fragment(host.current()).getClass());
    }
}
