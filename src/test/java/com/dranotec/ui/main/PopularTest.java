package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Entity.Entity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopularTest extends ServerTestBase {

    @Test
    public void homeTileShowsDailyThenWeeklyList() throws Exception {
        PopularActivity act = Robolectric.buildActivity(PopularActivity.class,
                SelectionTest.clickHomeTile(R.id.indirect_hot)).setup().get();
        GridView grid = ((PullToRefreshGridView) act.findViewById(R.id.list)).getRefreshableView();
        // Seeded activity within a day: likes on 7, 1 and 12 and a note on 12; within a week nine products.
        waitFor(() -> grid.getCount() == 3);
        assertEquals(7L, (long) ((Entity) grid.getAdapter().getItem(0)).getId());
        act.findViewById(R.id.hot_tab_week).performClick();
        waitFor(() -> grid.getCount() == 9);
    }
}
