/*
 * Drives the sliding menu of the main screen before and after sign-in. The feed row first sends a
 * signed-out user to LoginActivity. A sign-in then moves the pager to the feed page and loads it.
 * The remaining rows switch pages or open the profile.
 */
package com.dranotec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.ui.authentication.LoginActivity;
import com.dranotec.ui.user.UserActivity;
import com.dranotec.ui.widget.GKViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuSignInTest extends ServerTestBase {
    @Test
    public void feedAsksForSignInThenShowsFeedAndRowsSwitchPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.list);
        GKViewPager pager = (GKViewPager) main.findViewById(R.id.pager);
        // Row 3 is the feed row. Its position is passed as both the position and the id.
        menu.performItemClick(null, 3, 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());

        Account.Instance().signIn("dave@dranotec.test", "dave123", null);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", so page 2 can
        // be found without holding the adapter.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        ListView feed = (ListView) ((PullToRefreshAdapterViewBase<?>) page.getView().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> pager.getCurrentItem() == 2 && feed.getAdapter().getCount() > 0);
        assertEquals("Dave", ((TextView) main.findViewById(R.id.nickname)).getText().toString());

        // Rows 1 to 4 select pages 0 to 3, one less than the row, because row 0 opens the profile
        // instead.
        for (int row : new int[]{4, 1, 2}) {
            menu.performItemClick(null, row, row);
            assertEquals(row - 1, pager.getCurrentItem());
        }
        menu.performItemClick(null, 0, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the id of the account signed in above.
        assertEquals(4L, profile.getLongExtra("data_user_id", 0));
    }
}
