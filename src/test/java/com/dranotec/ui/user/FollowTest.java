/*
 * Each test here starts signed in and works with UserActivity screens through ServerTestBase's
 * helpers. The first test follows and then unfollows user 3 from that user's profile. Its counter
 * checks come after pull, because the counts on an open screen are only re-read by a refresh. The
 * steps must run in order, since each expects the follow state the one before it left. The last
 * test checks the counts kept by a freshly built Account.
 */
package com.dranotec.ui.user;

import static com.dranotec.ui.user.ProfileTest.profile;
import static com.dranotec.ui.user.ProfileTest.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.User.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Signed in as Bob, who follows only Alice. */
public class FollowTest extends ServerTestBase {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so no test starts signed out.
        signIn("bob@dranotec.test", "bob123");
    }

    /** Drags the profile header down and lets go. */
    static void pull(UserActivity a, String until) throws Exception {
        // Sends one touch gesture that shares a single down time. It goes DOWN at y=10, MOVE to
        // 60, 100 and 500, then UP at 500, with events 50 ms apart. That makes a 490-pixel
        // downward drag on the refresh view.
        View v = a.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 100, 500, 500};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
        // Passes when either counter shows the expected text, so one helper serves both the fans
        // and the following checks.
        waitFor(() -> text(a, R.id.fans).equals(until) || text(a, R.id.fllowing).equals(until));
    }

    static void toggle(UserActivity a, String toast, String label) throws Exception {
        // Waits for the server's toast before it reads the label, so the button has its new state.
        a.findViewById(R.id.action).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(label, text(a, R.id.action));
    }

    @Test
    public void followRaisesCountsUnfollowLowersThem() throws Exception {
        // User 3 starts with 1 fan. Following raises it to 2, and Bob's own following count goes
        // from 1 to 2. On his own profile the follow button is hidden. Unfollowing brings both
        // counts back to 1.
        UserActivity carol = profile(3);
        assertEquals("1 粉丝", text(carol, R.id.fans));
        toggle(carol, "关注成功", "取消关注");
        pull(carol, "2 粉丝");
        UserActivity me = profile(2);
        assertEquals("2 关注", text(me, R.id.fllowing));
        assertEquals(View.GONE, me.findViewById(R.id.action).getVisibility());
        toggle(carol, "取消关注", "关注");
        pull(carol, "1 粉丝");
        pull(me, "1 关注");
    }

    @Test
    public void restoredAccountKeepsNoteAndTagCounts() {
        // Reflection reaches Account's no-argument constructor even when it is not public. getMe
        // then returns whatever that constructor restored.
        User me = ReflectionHelpers.callConstructor(Account.class).getMe();
        assertEquals(3, me.getPostEntityNotes());
        assertEquals(1, me.getTags());
    }
}
