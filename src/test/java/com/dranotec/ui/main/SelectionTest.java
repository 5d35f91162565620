package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.ui.MainActivity;
import com.dranotec.ui.entity.EntityActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectionTest extends ServerTestBase {

    /** Opens Main, taps a Home tile and returns the intent it starts (skipping the launch-time login prompt). */
    static Intent clickHomeTile(int tile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(tile) != null);
        main.findViewById(tile).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent().getClassName().endsWith("LoginActivity"));
        return next;
    }

    static int rows(AbsListView list) {
        ListView l = (ListView) list;
        return list.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    private static SelectionActivity open() {
        return Robolectric.buildActivity(SelectionActivity.class).setup().get();
    }

    @Test
    public void homeTileShowsSelectionWithNoteAndTime() throws Exception {
        SelectionActivity act = Robolectric.buildActivity(SelectionActivity.class,
                clickHomeTile(R.id.indirect_selection)).setup().get();
        ListView list = list(act);
        waitFor(() -> rows(list) == 4);
        shadowOf(list).populateItems();
        TextView time = (TextView) shadowOf(list).findItemContainingText("能放两张卡").findViewById(R.id.selectionTime);
        assertEquals("20小时前", time.getText().toString());
        assertNotNull(shadowOf(list).findItemContainingText("很轻，跑起来舒服"));
    }

    @Test
    public void spinnerCategoryReloadsList() throws Exception {
        SelectionActivity act = open();
        ListView list = list(act);
        waitFor(() -> rows(list) == 4);
        ((Spinner) act.getSupportActionBar().getCustomView()).setSelection(2);
        waitFor(() -> rows(list) == 2);
        shadowOf(list).populateItems();
        assertNotNull(shadowOf(list).findItemContainingText("音质出色"));
        assertNull(shadowOf(list).findItemContainingText("做工很好"));
        ((Spinner) act.getSupportActionBar().getCustomView()).setSelection(0);
        waitFor(() -> rows(list) == 4);
    }

    @Test
    public void reachingEndBringsOlderItems() throws Exception {
        server.setPageSize(2);
        SelectionActivity act = open();
        ListView list = list(act);
        waitFor(() -> rows(list) == 2);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("DBG0 attached=" + list.isAttachedToWindow() + " lr=" + list.isLayoutRequested()+ " first=" + list.getFirstVisiblePosition());
        list.scrollListBy(10000);
        System.out.println("DBG1 lr=" + list.isLayoutRequested() + " root lr=" + list.getRootView().isLayoutRequested());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        int[] a = new int[2]; list.getLocationOnScreen(a); int[] b = new int[2]; list.getChildAt(list.getChildCount()-1).getLocationOnScreen(b);
        System.out.println("DBG count=" + list.getCount() + " last=" + list.getLastVisiblePosition() + " children=" + list.getChildCount() + " h=" + list.getHeight() + " loc=" + a[1] + " lastloc=" + b[1] + " lasth=" + list.getChildAt(list.getChildCount()-1).getHeight() + " l=" + shadowOf(list).getOnScrollListener());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 4);
        shadowOf(list).populateItems();
        assertNotNull(shadowOf(list).findItemContainingText("很轻，跑起来舒服"));
    }

    @Test
    public void rowOpensProduct() throws Exception {
        SelectionActivity act = open();
        ListView list = list(act);
        waitFor(() -> rows(list) == 4);
        shadowOf(list).clickFirstItemContainingText("音质出色");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra(EntityActivity.DATA_ENTITY_ID, 0));
    }
}
