/*
 * Robolectric tests of the selection list. It is opened from its home tile or built directly, and
 * the tests cover category filtering, paging at the end and opening a product. open builds the
 * activity and polls the selection model at index 0 until its refresh flag is false and the
 * expected number of item rows shows. clickHomeTile is shared with PopularTest.
 */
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
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.Selection;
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
        // Started intents are drained until one is not a login screen, so a login prompt started
        // before the tile click is skipped.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent().getClassName().endsWith("LoginActivity"));
        return next;
    }

    private static int rows(ListView l) {
        // Counts item rows only, by leaving out header and footer views.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /** Opens Selection and waits until its refresh has ended with this many rows shown. */
    private static SelectionActivity open(Intent intent, int rows) throws Exception {
        SelectionActivity act = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        Selection model = EntityCenter.instance().getSelection(0);
        // Both parts are needed: the flag shows the refresh ended, and the row count shows the
        // list has the rows expected.
        waitFor(() -> !(Boolean) model.get(BaseRefreshEntity.KEY_REFRESH_STATUS) && rows(list(act)) == rows);
        return act;
    }

    @Test
    public void homeTileShowsSelectionWithNoteAndTime() throws Exception {
        ListView list = list(open(clickHomeTile(R.id.indirect_selection), 4));
        // Rows are built first, so the item searches below can find text inside them.
        shadowOf(list).populateItems();
        TextView time = (TextView) shadowOf(list).findItemContainingText("能放两张卡").findViewById(R.id.selectionTime);
        // The selection time is shown as a relative time, not a date.
        assertEquals("20小时前", time.getText().toString());
        assertNotNull(shadowOf(list).findItemContainingText("很轻，跑起来舒服"));
    }

    @Test
    public void spinnerCategoryReloadsList() throws Exception {
        // A null intent opens the default category, which shows four rows.
        SelectionActivity act = open(null, 4);
        ListView list = list(act);
        Spinner spinner = (Spinner) act.getSupportActionBar().getCustomView();
        // Spinner index 2 is a category with two rows. It includes the audio note and excludes the
        // other categories' notes, and index 0 brings all four back.
        spinner.setSelection(2);
        assertEquals("数码", spinner.getSelectedItem().toString());
        waitFor(() -> rows(list) == 2);
        shadowOf(list).populateItems();
        assertNotNull(shadowOf(list).findItemContainingText("音质出色"));
        assertNull(shadowOf(list).findItemContainingText("做工很好"));
        spinner.setSelection(0);
        waitFor(() -> rows(list) == 4);
    }

    @Test
    public void reachingEndBringsOlderItems() throws Exception {
        // With two per page, the first load shows two rows, and reaching the end loads two more.
        server.setPageSize(2);
        ListView list = list(open(null, 2));
        for (int i = 0; i < 4; i++) {
            // Scrolling four times the list's height moves past the end. The idle scroll-state
            // call below then asks for the next page.
            list.scrollListBy(list.getHeight());
        }
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 4);
        shadowOf(list).populateItems();
        assertNotNull(shadowOf(list).findItemContainingText("很轻，跑起来舒服"));
    }

    @Test
    public void rowOpensProduct() throws Exception {
        SelectionActivity act = open(null, 4);
        ListView list = list(act);
        shadowOf(list).clickFirstItemContainingText("音质出色");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), next.getComponent().getClassName());
        // The row's product id 7 is passed in the intent.
        assertEquals(7L, next.getLongExtra(EntityActivity.DATA_ENTITY_ID, 0));
    }
}
