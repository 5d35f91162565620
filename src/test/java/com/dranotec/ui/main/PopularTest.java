/*
 * Checks that the popular screen, opened from its home tile, shows three products on the daily tab
 * and nine once the weekly tab is chosen.
 */
package com.dranotec.ui.main;

import android.widget.GridView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopularTest extends ServerTestBase {

    @Test
    public void homeTileShowsDailyThenWeeklyList() throws Exception {
        // The intent comes from the home tile, so the test also covers what that tile starts.
        PopularActivity act = Robolectric.buildActivity(PopularActivity.class,
                SelectionTest.clickHomeTile(R.id.indirect_hot)).setup().get();
        GridView grid = ((PullToRefreshGridView) act.findViewById(R.id.list)).getRefreshableView();
        // Seeded activity within a day: likes or notes on three products; within a week on nine.
        waitFor(() -> grid.getCount() == 3);
        act.findViewById(R.id.hot_tab_week).performClick();
        waitFor(() -> grid.getCount() == 9);
    }
}
