/*
 * Checks role reporting, the local event cache and its resend, the long connection's heartbeat and
 * kick, and how play time and the connection follow the activity lifecycle. SocketManager,
 * OnlineTimeManager and EventReporter are reset before each test. After each test the socket is
 * closed and heart_time is put back to 30, because one test shortens it. sent() counts the events
 * the server received for a point id, optionally for one user. The socket tests wait in real time
 * with await and Thread.sleep instead of idling the looper.
 */
package com.daltabex.plugin;

import android.app.Instrumentation;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.event.cache.EventCacheBean;
import com.daltabex.plugin.event.cache.EventDao;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.onlinetime.OnlineTimeManager;
import com.daltabex.plugin.socket.SocketManager;
import com.garneria.gamesdk.out.K9GameRoleParams;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandinServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RoleEventSocketTest extends SdkTestCase {
    @Before
    public void freshManagers() {
        // Closing the socket and the play-time manager first keeps a previous test's connection or
        // timer from reaching this one.
        SocketManager.onDestroy();
        OnlineTimeManager.onDestroy();
        EventReporter.reset();
    }

    @After
    public void restoreServer() {
        SocketManager.onDestroy();
        server.longConnection.put("heart_time", 30);
    }

    /**
     * A new player registers on page 668, closes the optional real-name popup and puts off phone binding.
     */
    private DemoGameActivity loggedIn() throws Exception {
        // The popup close and the phone-binding close must come in this order, since each closes
        // the page on top at that moment.
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        host.click(R.id.iv_dnop_close);
        host.click(R.id.tv_notice_close);
        assertTrue(lastEvent().startsWith("onLoginSuccess"));
        return game;
    }

    private long sent(String pointId, String userId) {
        // The count runs under the server's lock; a null userId counts the point for any user.
        synchronized (server) {
            return server.events.stream().filter(e -> pointId.equals(e.get("point_id").getAsString())
                    && (userId == null || userId.equals(e.get("user_id").getAsString()))).count();
        }
    }

    private static K9GameRoleParams role(String id) {
        K9GameRoleParams role = new K9GameRoleParams();
        // dataType 1, together with the other fields, makes a complete role report; only role id
        // r2 is checked against the server.
        role.setDataType(1);
        role.setRoleId(id);
        role.setRoleName("法师");
        role.setRoleLevel("2");
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }

    @Test
    public void createRoleReportsEventAndSyncDropsReportsInFlight() throws Exception {
        DemoGameActivity game = loggedIn();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        Map<String, JsonObject> roles = server.users.get(uid).roles;
        // The game's role r1 is reported, and r2 is reported right after, before settle, while
        // r1's report is still pending.
        game.reportRole(0);
        KWSdk.getInstance().reportRoleInfo(role("r2"));
        host.settle();
        assertEquals("勇者", roles.get("r1").get("role_name").getAsString());
        assertEquals("一区", roles.get("r1").get("zone_name").getAsString());
        assertEquals(1, sent("d_crl", uid));
        // The r2 report made while r1's was pending leaves nothing on the server.
        assertFalse(roles.containsKey("r2"));

        // Reported again after settle, with nothing pending, r2 reaches the server.
        KWSdk.getInstance().reportRoleInfo(role("r2"));
        host.settle();
        assertEquals("2", roles.get("r2").get("role_level").getAsString());
    }

    @Test
    public void eventKeptWhileServerUnreachableIsSentOnNextReportAndOnlyOnce() throws Exception {
        startAndAgree();
        // nanoTime makes point ids that no other test has sent; next is kept plus n.
        String kept = "d_t" + System.nanoTime(), next = kept + "n";
        EventDao dao = new EventDao(RuntimeEnvironment.getApplication());
        // Port 9 on localhost makes the report fail, so the event stays cached as unsent.
        System.setProperty("sdk.server.url", "http://127.0.0.1:9");
        try {
            KWSdk.getInstance().eventReport(kept, true);
            host.settle();
        } finally {
            // The URL is put back in finally, so later calls reach the server even if the report
            // throws.
            System.setProperty("sdk.server.url", base);
        }
        // eventStatus 0 means the kept event is still marked unsent.
        assertEquals(0, dao.findEvent(kept, null).eventStatus);

        KWSdk.getInstance().eventReport(next, true);
        host.settle();
        // The next report also sends the kept event, and each arrives exactly once; next is then
        // marked with status 1.
        assertEquals(1, sent(kept, null));
        assertEquals(1, sent(next, null));
        assertEquals(1, dao.findEvent(next, null).eventStatus);

        KWSdk.getInstance().eventReport(next, true);
        host.settle();
        // Reporting next again after it is marked sent does not send it a second time.
        assertEquals(1, sent(next, null));
    }

    @Test
    public void eventLookupsCloseTheirDatabase() throws Exception {
        EventDao dao = new EventDao(RuntimeEnvironment.getApplication());
        String type = "d_c" + System.nanoTime();
        dao.insert(new EventCacheBean(type, 0, null, 1));
        // dbHelper is private, so reflection is used to reach it.
        Field helper = EventDao.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // The database is opened before the lookup so the test can then see whether the lookup
        // closed it.
        SQLiteDatabase db = ((SQLiteOpenHelper) helper.get(dao)).getWritableDatabase();
        assertEquals(type, dao.findEvent(type, null).eventType);
        assertFalse(db.isOpen());
        // It is reopened so that findOneUnsucc is checked the same way.
        db = ((SQLiteOpenHelper) helper.get(dao)).getWritableDatabase();
        assertNotNull(dao.findOneUnsucc());
        assertFalse(db.isOpen());
    }

    @Test
    public void socketHeartbeatsKeepLoginAndKickLogsOut() throws Exception {
        // A 1 s heartbeat makes the test finish in seconds; @After puts it back to 30.
        server.longConnection.put("heart_time", 1);
        loggedIn();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        await(() -> server.online(uid) == 1);
        // The connection is still counted online after the wait, so the heartbeats were answered.
        Thread.sleep(7000); // five unanswered 1 s pulses would have dropped the connection
        assertEquals(1, server.online(uid));
        // The kick shows a dialog that names the other device, but the user stays logged in until
        // the dialog is confirmed.
        server.kick(uid);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(DemoHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号已经在其它设备登录"));
        assertTrue(KWSdk.getInstance().isLoggedIn());
        clickDialogButton("确定");
        assertEquals("onLogOut", lastEvent());
        assertFalse(KWSdk.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClosesSocket() throws Exception {
        loggedIn();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        await(() -> server.online(uid) == 1);
        assertEquals(1, server.online(uid));
        KWSdk.getInstance().logout();
        // logout must close the connection, which brings the server's online count for the user to
        // 0.
        await(() -> server.online(uid) == 0);
        assertEquals("onLogOut", lastEvent());
        assertEquals(0, server.online(uid));
    }

    @Test
    public void restartRestartsPlayTimeAndDestroyResetsWithoutLogOut() throws Exception {
        DemoGameActivity game = loggedIn();
        StandinServer.User user = server.users.get(KWSdk.cachedUserInfo.getUser_id());
        Instrumentation life = InstrumentationRegistry.getInstrumentation();
        await(() -> server.online(user.id) == 1);
        // 5 s before the restart, then 10.5 s until the pause.
        Thread.sleep(5000);
        life.callActivityOnRestart(game);
        Thread.sleep(10500);
        life.callActivityOnPause(game);
        host.settle();
        // A total of 10 to under 14 s counts the time since the restart but not the 5 s before it,
        // with some slack for timing.
        assertTrue(user.firstDayOnline + " s", user.firstDayOnline >= 10 && user.firstDayOnline < 14);

        // The events are copied before destroy, so the test can show that destroy adds no onLogOut
        // even though it logs out and closes the connection.
        List<String> before = new ArrayList<>(game.events);
        life.callActivityOnDestroy(game);
        host.settle();
        assertEquals(before, game.events);
        assertFalse(KWSdk.getInstance().isLoggedIn());
        await(() -> server.online(user.id) == 0);
        assertEquals(0, server.online(user.id));
    }
}
