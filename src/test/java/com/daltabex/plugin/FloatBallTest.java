/*
 * Robolectric tests of the float ball shown after login. A tap opens the user centre, and a fast
 * drag opens nothing. With the simple UI, a popup menu opens its pages. Dropping the ball on the
 * hide bar hides it until the next login, where it comes back at the edge it was on. Two touch
 * helpers differ in whether queued main-thread work runs between events.
 */
package com.daltabex.plugin;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.plugin.floatball.DefaultFloatBall;
import com.daltabex.plugin.floatball.FloatBallDialog;
import com.daltabex.plugin.floatball.FloatDialog;
import com.daltabex.plugin.floatball.FloatPopup;
import com.daltabex.plugin.fragment.UserCenterFragment;
import com.garneria.common.utils.SPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTestCase {
    private static void touch(View ball, int action, float x, float y) {
        // Idling the main looper after each event runs delayed work, such as snapping to an edge,
        // before the next event.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The finger at raw (x, y) over the ball's own point (2, 2), as when the ball follows it; nothing runs in between. */
    private static void drag(View ball, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // For raw (10, 40), the offset is (-8, -38), so the local point stays at (2, 2) while the
        // raw point moves.
        event.offsetLocation(2 - x, 2 - y);
        ball.dispatchTouchEvent(event);
    }

    private static int[] where(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos;
    }

    @Test
    public void ballOpensUserCenter() throws Exception {
        login();
        assertTrue(shown(FloatBallDialog.class) instanceof DefaultFloatBall);
        tapBall();
        assertEquals(UserCenterFragment.class, top());
    }

    @Test
    public void quickFlickOpensNoPage() throws Exception {
        login();
        View ball = content(shown(FloatBallDialog.class));
        int pages = host.pages.size();
        Thread.sleep(510);
        drag(ball, MotionEvent.ACTION_DOWN, 10, 10);
        drag(ball, MotionEvent.ACTION_MOVE, 10, 40);
        drag(ball, MotionEvent.ACTION_UP, 10, 40);
        host.settle();
        // No page was opened by the flick, so the page count is unchanged.
        assertEquals(pages, host.pages.size());
    }

    @Test
    public void simpleUiMenuOpensItsPages() throws Exception {
        app("subject", 1);
        login();
        assertTrue(shown(FloatBallDialog.class) instanceof FloatPopup);
        // The fgmtType each menu item is expected to open, in child order; the third and fourth
        // items both open 675.
        int[] pages = {673, 692, 675, 675};
        for (int i = 0; i < 4; i++) {
            tapBall();
            ((ViewGroup) content(shown(FloatDialog.class))).getChildAt(i).performClick();
            host.settle();
            // Each page is checked by the fgmtType extra of its intent and then finished, so the
            // next tap starts from the game again.
            assertEquals(pages[i], host.current().getIntent().getIntExtra("fgmtType", -1));
            host.current().finish();
        }
        // An empty how-to-play url makes the third item show a toast instead of opening a page.
        SPUtil.put("gameHowPlayUrl", "");
        tapBall();
        ((ViewGroup) content(shown(FloatDialog.class))).getChildAt(2).performClick();
        assertEquals("链接为空！", toast());
    }

    @Test
    public void droppedOnTheBarItHidesUntilNextLoginWhereItWas() throws Exception {
        DemoGameActivity game = login();
        View ball = content(shown(FloatBallDialog.class));
        // Right after login the ball's x equals the decor width, meaning the right edge.
        assertEquals(game.getWindow().getDecorView().getWidth(), where(ball)[0]);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        later(3);
        // After a tap and three seconds, the ball sits at x 0.
        assertEquals(0, where(ball)[0]);

        // Robolectric ignores the bar's bottom gravity and lays it out at the top, so any drag ends on it.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // These touches idle the looper between events, unlike drag(), so the hide bar appears
        // during the move.
        touch(ball, MotionEvent.ACTION_MOVE, 10, 400);
        touch(ball, MotionEvent.ACTION_UP, 10, 460);
        assertNull(shown(FloatBallDialog.class));
        assertEquals("悬浮球关闭成功，重新登录将再次显示！", toast());

        KWSdk.getInstance().logout();
        KWSdk.getInstance().login();
        host.settle();
        later(4);
        // After logging in again the ball is shown once more, at the x 0 it had before it was
        // hidden.
        assertEquals(0, where(content(shown(FloatBallDialog.class)))[0]);
    }
}
