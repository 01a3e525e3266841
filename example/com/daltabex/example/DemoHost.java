/*
 * Drives the demo game inside Robolectric. startGame builds DemoGameActivity, and settle then
 * pumps the main looper while polling for started activities, finished pages and running xUtils
 * requests. Each started Activity is built through its own ActivityController: permission stubs
 * are answered as granted, and other pages are kept in pages and printed with their visible text.
 * click and recreate act on the top page and then settle again. One static StandinServer is shared
 * by every DemoHost.
 */
package com.daltabex.example;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneria.common.activity.StubOneActivity;

import org.robolectric.Robolectric;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the demo game under Robolectric against the stand-in server: it plays the Android system's part,
 * creating each Activity the SDK starts and printing each page, dialog and toast that shows.
 */
public class DemoHost {
    /**
     * Static, so every DemoHost in the JVM uses the same server; it stays null until server()
     * first runs.
     */
    public static StandinServer server;
    public final List<Activity> pages = new ArrayList<>();
    /**
     * Controllers of the built activities that are still alive; destroyFinished removes entries,
     * and recreate looks them up.
     */
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    public DemoGameActivity game;
    /**
     * Remembered so that report prints each dialog and toast only once.
     */
    private Dialog lastDialog;
    private String lastToast;

    /** Starts the stand-in server once per JVM and points the SDK at it. */
    public static synchronized StandinServer server() throws Exception {
        if (server == null) {
            server = new StandinServer();
            // server() runs before startGame builds the game, so this property is already set when
            // DemoGameActivity is created.
            System.setProperty("sdk.server.url", server.start(0));
        }
        return server;
    }

    public DemoGameActivity startGame() throws Exception {
        server();
        game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        settle();
        return game;
    }

    /** Runs the main looper until the SDK's background work and the pages it opens are quiet. */
    public void settle() throws Exception {
        int quiet = 0;
        // Runs at most 400 rounds and stops early after 8 quiet rounds in a row; with the 15 ms
        // sleep, that is roughly 120 ms to 6 s of sleeping.
        for (int i = 0; i < 400 && quiet < 8; i++) {
            // Read before idle, because idle runs the queued tasks and the queue would then look
            // empty even though work just ran.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // The single | evaluates all three checks every round; with || a busy looper would
            // skip opening pages and destroying finished ones.
            busy |= openStarted() | destroyFinished() | httpInFlight();
            report();
            // Any busy round resets the count, so 8 quiet rounds must follow the last activity.
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(15);
        }
    }

    private boolean openStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            // No intent gives false; an intent without a component still counts as busy, but
            // nothing is built for it.
            return intent != null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            live.add(controller);
            Activity activity = controller.get();
            if (activity instanceof StubOneActivity) {
                answerPermissions(activity);
            } else if (!activity.isFinishing()) {
                pages.add(activity);
                System.out.println("[page " + intent.getIntExtra("fgmtType", -1) + " " + fragment(activity).getClass().getSimpleName() + "] " + texts(activity.getWindow().getDecorView()));
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[intent] " + intent);
        }
        return true;
    }

    /** True while xUtils still runs a request, whose answer will come through the main looper. */
    private static boolean httpInFlight() throws Exception {
        Field field = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
        // A queued request counts as well as a running one, so settle continues until the xUtils
        // pool is fully drained.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Like Android, destroys the pages that finished, which runs their onDestroy hooks. */
    private boolean destroyFinished() {
        boolean any = false;
        // Walks backward so that remove(i) never shifts an index not yet visited.
        for (int i = live.size() - 1; i >= 0; i--) {
            if (live.get(i).get().isFinishing()) {
                live.remove(i).pause().stop().destroy();
                any = true;
            }
        }
        return any;
    }

    /** The player grants what the permission page asks; its result goes back to the game. */
    private void answerPermissions(Activity stub) {
        ShadowActivity.PermissionsRequest request = shadowOf(stub).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // Java fills the array with 0, which is Android's PERMISSION_GRANTED, so every
            // requested permission reads as granted.
            int[] granted = new int[request.requestedPermissions.length];
            stub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Runs even when no permission was requested, so the game always receives the stub's
        // result.
        shadowOf(game).receiveResult(stub.getIntent(), shadowOf(stub).getResultCode(), shadowOf(stub).getResultIntent());
    }

    private void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("[dialog " + dialog.getClass().getSimpleName() + "] " + texts(dialog.getWindow().getDecorView()));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Compared by text, so the same toast text shown twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("[toast] " + toast);
        }
    }

    /** The page on top: the newest one that is not finishing. */
    public Activity current() {
        // Returns null when no page was opened or every page is finishing.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isFinishing()) {
                return pages.get(i);
            }
        }
        return null;
    }

    /** Like a rotation: the page on top is destroyed and created again from its saved state. */
    public void recreate() throws Exception {
        Activity page = current();
        for (ActivityController<? extends Activity> controller : live) {
            if (controller.get() == page) {
                // The controller stays in live; its get() now yields the new instance, which takes
                // the old one's place in pages.
                pages.set(pages.indexOf(page), controller.recreate().get());
            }
        }
        settle();
    }

    public static Fragment fragment(Activity page) {
        return page.getFragmentManager().findFragmentById(android.R.id.content);
    }

    public void click(int id) throws Exception {
        // settle follows so that requests and pages started by the click are handled before click
        // returns.
        current().findViewById(id).performClick();
        settle();
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // Two visible TextViews A and B give "A | B |", because trim removes only the final space.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
