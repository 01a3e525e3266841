/*
 * Base class for the SDK tests: it resets KWSdk's static state before each test, lends each test
 * temporary edits of the shared server's config, and wraps DemoHost with the steps a player takes,
 * from agreeing the policy through registration, real-name and phone binding. Nearly every helper
 * ends in host.settle(), so callers read a page only after queued main-looper work has run.
 * Helpers that read the screen act on host.current(), the top page, so they only work after a step
 * that leaves a page open.
 */
package com.daltabex.plugin;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.floatball.FloatBallDialog;
import com.daltabex.plugin.fragment.FgmtFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test starts from a fresh KWSdk (its singleton and statics outlive one test's Application) and the shared stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * There is a new DemoHost per test instance, and JUnit makes a fresh instance for each test,
     * so the saved config fields below also start null every time.
     */
    protected final DemoHost host = new DemoHost();
    protected StandinServer server;
    protected String base;
    /**
     * These hold the server maps as they were before this test's first fcm or app call; null means
     * this test changed nothing.
     */
    private Map<String, Object> fcmConfig, appInfo;

    @Before
    public void freshSdk() throws Exception {
        server = DemoHost.server();
        // This is the server's root URL; tests build file and page URLs on it.
        base = System.getProperty("sdk.server.url");
        // Nulls the three static fields by reflection, so getInstance builds a new KWSdk and no
        // callback or user from an earlier test leaks in. If one of these fields is renamed,
        // getDeclaredField throws and every test fails in setup.
        for (String name : new String[]{"instance", "sdkEventCallback", "cachedUserInfo"}) {
            Field field = KWSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void restoreServerConfig() {
        // Puts the original maps back; all edits went into copies, so restoring the reference
        // undoes them all.
        if (fcmConfig != null) server.fcmConfig = fcmConfig;
        if (appInfo != null) server.appInfo = appInfo;
    }

    /** Sets one value of the server's real-name config (block "config", "gift_setting"...) for this test only. */
    @SuppressWarnings("unchecked")
    protected void fcm(String block, String key, Object value) {
        // On the first edit in a test, keeps the original map and installs a shallow copy in its
        // place.
        if (fcmConfig == null) {
            fcmConfig = server.fcmConfig;
            server.fcmConfig = new LinkedHashMap<>(fcmConfig);
        }
        // The block is copied too, because the outer copy still shares its nested maps with the
        // original. A block that is missing or is not a map makes this line throw.
        Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) server.fcmConfig.get(block));
        copy.put(key, value);
        server.fcmConfig.put(block, copy);
    }

    /** Sets one value of the server's app_info for this test only. */
    protected void app(String key, Object value) {
        if (appInfo == null) {
            appInfo = server.appInfo;
            // app_info holds flat values, so one shallow copy is enough here.
            server.appInfo = new LinkedHashMap<>(appInfo);
        }
        server.appInfo.put(key, value);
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
        // tap rather than click keeps the guard's gap after the checkbox click.
        tap(R.id.bt_dr_enter_game);
        later(3);
    }

    /** A new player registers and puts off phone binding ("下次再说"). */
    protected DemoGameActivity newPlayer() throws Exception {
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        host.click(R.id.tv_notice_close);
        return game;
    }

    /** A new player registers on 668 and passes the real-name popup. */
    protected DemoGameActivity login() throws Exception {
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        submitRealName("110101199003071233");
        return game;
    }

    protected void submitRealName(String id) throws Exception {
        type(R.id.et_small_smrz_name, "张三");
        type(R.id.et_small_smrz_sfid, id);
        tap(R.id.bt_asmrz_submit_rmsz);
    }

    /** The player asks for a code; the stand-in server logs it instead of sending it. */
    protected void smsCode(String phone, int type) throws Exception {
        // The code must be requested first so the server has one to return for this phone and
        // type.
        tap(R.id.tv_dr_get_prac);
        type(R.id.et_dr_authcode, server.smsCode(phone, type));
    }

    /** On page 678: binds the phone with its code. */
    protected void bindPhone(String phone) throws Exception {
        type(R.id.et_dr_phone, phone);
        smsCode(phone, 2);
        tap(R.id.bt_dbp_submit);
    }

    protected void later(int seconds) throws Exception {
        // Moves the paused main looper's clock forward and runs the tasks that fall due, so
        // delayed work happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    /** settle() stops while work off the main looper (socket, downloads, events) goes on, so wait for what it brings. */
    protected void await(BooleanSupplier done) throws Exception {
        // Polls for at most 60 settle rounds and returns quietly if done never holds, so callers
        // must still assert the outcome.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            host.settle();
        }
    }

    /** Taps through AvoidMultipleClickUtil, which drops a second tap within 500 ms. */
    protected void tap(int id) throws Exception {
        // This is a real sleep because the guard measures elapsed time between taps; 510 ms leaves
        // a 10 ms margin over its window, at a cost of half a second per tap.
        Thread.sleep(510);
        host.click(id);
    }

    /**
     * Sets the text directly, with no focus or key events; the id must name a TextView on the top
     * page.
     */
    protected void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The fragment class on the top page. */
    protected Class<?> top() {
        // Returns null when no page is open, which lets tests assert that every SDK page has
        // closed.
        return host.current() == null ? null : DemoHost.fragment(host.current()).getClass();
    }

    protected void back() throws Exception {
        host.current().onBackPressed();
        host.settle();
    }

    protected String pageText() {
        return DemoHost.texts(host.current().getWindow().getDecorView());
    }

    protected Activity open(int fgmtType) throws Exception {
        // Starts a fragment page from the game activity and returns whatever page is on top
        // afterwards.
        FgmtFactory.startFragment(host.game, fgmtType);
        host.settle();
        return host.current();
    }

    protected String lastEvent() {
        List<String> events = host.game.events;
        // Throws when no event has been reported yet.
        return events.get(events.size() - 1);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing was copied, because there is then no primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static <T extends Dialog> T shown(Class<T> type) {
        // Dialogs stay in Robolectric's shown list after dismissal, so isShowing filters out
        // closed ones; null means no dialog of the type is open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    protected static View content(Dialog dialog) {
        // The first child of the content frame is the root view the dialog was given.
        return ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the ball as a player does (past the fast-click guard). */
    protected void tapBall() throws Exception {
        Thread.sleep(510);
        // The ball's root view takes the click, as a tap on the ball does.
        content(shown(FloatBallDialog.class)).performClick();
        host.settle();
    }

    protected void clickDialogButton(String text) throws Exception {
        // Matches a Button in the latest dialog whose label equals the text exactly; throws when
        // none matches.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof Button && text.contentEquals(((Button) v).getText())).performClick();
        host.settle();
    }

    /** The first view in the tree, depth first, that matches. */
    protected static View find(View view, Predicate<View> match) {
        // Search is pre-order: the view itself is tested before its children, and a view that is
        // not a group has no children to search.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
