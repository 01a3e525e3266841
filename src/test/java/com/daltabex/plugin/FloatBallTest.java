package com.daltabex.plugin;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.floatball.DefaultFloatBall;
import com.daltabex.plugin.floatball.FloatBallDialog;
import com.daltabex.plugin.floatball.FloatDialog;
import com.daltabex.plugin.floatball.FloatPopup;
import com.daltabex.plugin.fragment.UserCenterFragment;
import com.garneria.common.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTestCase {
    private Object subject;

    /** A new player registers on 668 and passes the real-name popup. */
    static DemoGameActivity login(SdkTestCase test) throws Exception {
        DemoGameActivity game = test.startAndAgree();
        test.registerNewPlayer();
        ((EditText) test.host.current().findViewById(R.id.et_small_smrz_name)).setText("张三");
        ((EditText) test.host.current().findViewById(R.id.et_small_smrz_sfid)).setText("110101199003071233");
        Thread.sleep(510);
        test.host.click(R.id.bt_asmrz_submit_rmsz);
        return game;
    }

    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    static View content(Dialog dialog) {
        return ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the ball as a player does (past the fast-click guard). */
    static void tapBall(DemoHost host) throws Exception {
        Thread.sleep(510);
        content(shown(FloatBallDialog.class)).performClick();
        host.settle();
    }

    private static void touch(View ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] where(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos;
    }

    @After
    public void restore() {
        if (subject != null) server.appInfo.put("subject", subject);
    }

    @Test
    public void ballOpensUserCenter() throws Exception {
        login(this);
        assertTrue(shown(FloatBallDialog.class) instanceof DefaultFloatBall);
        tapBall(host);
        assertEquals(UserCenterFragment.class, DemoHost.fragment(host.current()).getClass());
    }

    @Test
    public void simpleUiMenuOpensItsPages() throws Exception {
        subject = server.appInfo.put("subject", 1);
        login(this);
        assertTrue(shown(FloatBallDialog.class) instanceof FloatPopup);
        int[] pages = {673, 692, 675, 675};
        for (int i = 0; i < 4; i++) {
            tapBall(host);
            ((ViewGroup) content(shown(FloatDialog.class))).getChildAt(i).performClick();
            host.settle();
            assertEquals(pages[i], host.current().getIntent().getIntExtra("fgmtType", -1));
            host.current().finish();
        }
        SPUtil.put("gameHowPlayUrl", "");
        tapBall(host);
        ((ViewGroup) content(shown(FloatDialog.class))).getChildAt(2).performClick();
        assertEquals("链接为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void droppedOnTheBarItHidesUntilNextLoginWhereItWas() throws Exception {
        DemoGameActivity game = login(this);
        View ball = content(shown(FloatBallDialog.class));
        assertEquals(game.getWindow().getDecorView().getWidth(), where(ball)[0]);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        later(3);
        assertEquals(0, where(ball)[0]);

        // Robolectric ignores the bar's bottom gravity and lays it out at the top, so any drag ends on it.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 10, 400);
        touch(ball, MotionEvent.ACTION_UP, 10, 460);
        assertNull(shown(FloatBallDialog.class));
        assertEquals("悬浮球关闭成功，重新登录将再次显示！", ShadowToast.getTextOfLatestToast());

        KWSdk.getInstance().logout();
        KWSdk.getInstance().login();
        host.settle();
        later(4);
        assertEquals(0, where(content(shown(FloatBallDialog.class)))[0]);
    }
}
