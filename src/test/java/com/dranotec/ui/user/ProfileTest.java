/*
 * The helpers read labels and list rows whether or not the list is a ListView, and open activities
 * through Robolectric. FollowTest reuses text and profile. The tests run signed out. They check a
 * seeded user's counters and tabs, and open tag, fans and following screens from the intent the
 * profile records. They also check that following from a fans list while signed out only shows a
 * toast.
 */
package com.dranotec.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signed out: a seeded user's profile, their tags, fans and following. */
public class ProfileTest extends ServerTestBase {

    static String text(View v, int id) {
        View t = v.findViewById(id);
        // When the id names a container rather than a TextView, the child with id title is read
        // instead, so compound counters work too. A missing view throws NullPointerException.
        return ((TextView) (t instanceof TextView ? t : t.findViewById(R.id.title))).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static AbsListView list(Activity a) {
        // The list id names a pull-to-refresh wrapper, and the scrolling list is its refreshable
        // view.
        return (AbsListView) ((PullToRefreshAdapterViewBase) a.findViewById(R.id.list)).getRefreshableView();
    }

    static int headers(Activity a) {
        // Only a ListView has header views, so any other AbsListView counts as zero.
        return list(a) instanceof ListView ? ((ListView) list(a)).getHeaderViewsCount() : 0;
    }

    /** Rows the screen's list shows, without the pull-to-refresh header and footer. */
    static int rows(Activity a) {
        AbsListView l = list(a);
        // For example, a ListView with 1 header, 3 items and 1 footer has getCount 5, which gives
        // 3 rows.
        return l instanceof ListView ? l.getCount() - headers(a) - ((ListView) l).getFooterViewsCount() : l.getCount();
    }

    static View row(Activity a, int i) {
        // Shifts the index past the headers, so i=0 is the first data row. No recycled view is
        // passed for reuse.
        return list(a).getAdapter().getView(i + headers(a), null, list(a));
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup drives the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static UserActivity profile(long uid) throws Exception {
        UserActivity a = open(UserActivity.class, new Intent().putExtra("data_user_id", uid));
        // Waits for both the nickname and the first row, so callers can assert at once.
        waitFor(() -> text(a, R.id.nickname).length() > 0 && rows(a) > 0);
        return a;
    }

    @Test
    public void profileShowsCountsLikedNotesAndTags() throws Exception {
        UserActivity a = profile(1);
        assertEquals("Alice", text(a, R.id.nickname));
        assertEquals("2 关注", text(a, R.id.fllowing));
        assertEquals("2 粉丝", text(a, R.id.fans));
        assertEquals("喜爱 3", text(a, R.id.liked));
        assertEquals("点评 4", text(a, R.id.noted));
        assertEquals("标签 2", text(a, R.id.tags));
        // The liked tab shows first, and its 3 rows match 喜爱 3. Clicking noted gives 4 rows (点评
        // 4), and clicking tags gives 2 (标签 2).
        assertEquals(3, rows(a));
        a.findViewById(R.id.noted).performClick();
        waitFor(() -> rows(a) == 4);
        a.findViewById(R.id.tags).performClick();
        waitFor(() -> rows(a) == 2);
        assertEquals("#通勤", text(row(a, 1), R.id.tag));
        assertEquals("2件商品", text(row(a, 1), R.id.count));
    }

    @Test
    public void tagOpensItsProducts() throws Exception {
        UserActivity a = profile(1);
        a.findViewById(R.id.tags).performClick();
        waitFor(() -> rows(a) == 2);
        row(a, 0).performClick();
        // Under Robolectric the click only records the intent, so the test opens the tag screen
        // with that intent itself.
        Intent intent = shadowOf(a).getNextStartedActivity();
        UserTagEntityActivity t = open(UserTagEntityActivity.class, intent);
        waitFor(() -> rows(t) == 2);
        assertEquals("标签 #跑步", t.getSupportActionBar().getTitle().toString());
        assertEquals("Stride 轻量跑鞋", text(row(t, 0), R.id.entityTitle));
    }

    static SocialRelationActivity relation(UserActivity a, int counter) throws Exception {
        a.findViewById(counter).performClick();
        // The counter click only records an intent, so this builds the started screen from it and
        // waits for its first row.
        SocialRelationActivity s = open(SocialRelationActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> rows(s) > 0);
        return s;
    }

    @Test
    public void fansAndFollowingListTheRightUsers() throws Exception {
        UserActivity bob = profile(2);
        SocialRelationActivity fans = relation(bob, R.id.fans);
        assertEquals("粉丝(2)", fans.getSupportActionBar().getTitle().toString());
        // Bob (uid 2) has 2 fans, Dave then Alice, and follows only Alice. Each title's number
        // matches the row count.
        assertEquals(2, rows(fans));
        assertEquals("Dave", text(row(fans, 0), R.id.nickname));
        assertEquals("Alice", text(row(fans, 1), R.id.nickname));
        SocialRelationActivity following = relation(bob, R.id.fllowing);
        assertEquals("正在关注(1)", following.getSupportActionBar().getTitle().toString());
        assertEquals(1, rows(following));
        assertEquals("Alice", text(row(following, 0), R.id.nickname));
    }

    @Test
    public void followInListWhileSignedOutOnlySaysSo() throws Exception {
        SocialRelationActivity fans = relation(profile(2), R.id.fans);
        AbsListView l = list(fans);
        // The position passed is shifted past the headers to match the second data row.
        l.performItemClick(row(fans, 1), 1 + headers(fans), 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 of the row's dialog is the follow action.
        assertEquals("关注", dialog.getItems()[1]);
        dialog.clickOnItem(1);
        waitFor(() -> true);
        assertEquals("登录后才能操作", ShadowToast.getTextOfLatestToast());
        // Signed out, the follow action only shows a toast and opens no screen, such as a sign-in
        // screen.
        assertNull(shadowOf(fans).getNextStartedActivity());
    }
}
