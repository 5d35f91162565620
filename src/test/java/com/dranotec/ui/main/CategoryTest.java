/*
 * Robolectric tests that walk from the search screen's group list to a category group, then to one
 * category's products and notes. Each test builds every screen from the intent the previous click
 * started. Helpers read cell titles from the group grid, open the first hot category and choose a
 * sort option from the popup that the sort menu item shows. Models are read back through their
 * refresh counters to know when a load has finished.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.CategoryDetailList;
import com.dranotec.ui.base.BaseActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Category groups, a category's products and notes, and sorting. */
public class CategoryTest extends ServerTestBase {

    /** Opens the first group from the search screen's group list. */
    private static CategoryActivity openFirstGroup() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // More than two items means the group list has loaded beyond what the screen shows at the
        // start.
        waitFor(() -> SearchTest.list(search).getAdapter().getCount() > 2);
        // The row is built through the adapter at position 1, and its tag view is clicked.
        SearchTest.list(search).getAdapter().getView(1, null, SearchTest.list(search)).findViewById(R.id.tag).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The click must carry group id 1 before the category screen is built from it.
        assertEquals(1L, next.getLongExtra(CategoryActivity.DATA_CATEGORY_GROUP_ID, 0));
        return Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
    }

    /**
     * Joins the title of every cell in a two-level layout (container, then rows, then cells) with
     * commas and no leading comma. For example, two cells in the first row and one in the next
     * give "a,b,c".
     */
    private static String cells(BaseActivity act, int id) {
        StringBuilder sb = new StringBuilder();
        ViewGroup content = (ViewGroup) act.findViewById(id);
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) content.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.getChildAt(j).findViewById(R.id.title)).getText());
            }
        }
        return sb.toString();
    }

    private static CategoryDetailActivity openShoes() throws Exception {
        CategoryActivity group = openFirstGroup();
        ((ViewGroup) ((ViewGroup) group.findViewById(R.id.content_hot)).getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(group).getNextStartedActivity();
        CategoryDetailActivity act = Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
        // Waits for the product list to pass two items before any test reads it.
        waitFor(() -> SearchTest.list(act).getAdapter().getCount() > 2);
        return act;
    }

    private static void sort(BaseActivity act, int item) throws Exception {
        shadowOf(act).clickMenuItem(R.id.action_sort_category);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The sort popup is taken as the last window added, since the menu click has just shown
        // it.
        windows.get(windows.size() - 1).findViewById(item).performClick();
        waitFor(() -> true);
    }

    @Test
    public void groupTitleOpensGroup() throws Exception {
        CategoryActivity act = openFirstGroup();
        // The hot section lists two categories in one or more rows, and the normal section lists
        // one.
        assertEquals("鞋,包", cells(act, R.id.content_hot));
        assertEquals("配饰", cells(act, R.id.content_normal));
    }

    @Test
    public void categoryShowsProductsAndSortReorders() throws Exception {
        CategoryDetailActivity act = openShoes();
        waitFor(() -> SearchTest.tab(act, R.id.category_entity_tab_entity).equals("商品 3"));
        sort(act, R.id.with_price_up);
        // After sorting by price up, the three shoes come cheapest first. Sorting down must give
        // exactly the reverse.
        waitFor(() -> SearchTest.rows(act, R.id.entityTitle).equals("Stride 帆布鞋,Stride 轻量跑鞋,Oxley 牛皮皮鞋"));
        sort(act, R.id.with_price_down);
        waitFor(() -> SearchTest.rows(act, R.id.entityTitle).equals("Oxley 牛皮皮鞋,Stride 轻量跑鞋,Stride 帆布鞋"));
    }

    @Test
    public void notesTabListsNotes() throws Exception {
        CategoryDetailActivity act = openShoes();
        act.findViewById(R.id.category_entity_tab_note).performClick();
        waitFor(() -> SearchTest.rows(act, R.id.entityNote).equals("很轻，跑起来舒服,鞋底有点硬,百搭款,做工很好"));
    }

    /**
     * Opens category 11 directly and waits for its first product load. It then switches to notes
     * and back to products before the notes load is waited for.
     */
    @Test
    public void tabChangeCancelsRunningLoad() throws Exception {
        Intent open = new Intent().putExtra(CategoryDetailActivity.DATA_CATEGORY_ID, 11L);
        CategoryDetailActivity act = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
        // The fragment is found by tag, and its model field is read directly to watch the refresh
        // counter.
        CategoryDetailList model = ((CategoryDetailFragment) act.getSupportFragmentManager().findFragmentByTag("fragmentTag")).mCategoryDetailList;
        waitFor(() -> (Integer) model.get(BaseRefreshEntity.KEY_REFRESH_COUNT) == 1);
        act.findViewById(R.id.category_entity_tab_note).performClick();
        act.findViewById(R.id.category_entity_tab_entity).performClick();
        // A count of 2 is the reload for the products tab. The rows must show only products, in
        // default order, with nothing from the notes tab mixed in.
        waitFor(() -> (Integer) model.get(BaseRefreshEntity.KEY_REFRESH_COUNT) == 2);
        assertEquals("Stride 轻量跑鞋,Stride 帆布鞋,Oxley 牛皮皮鞋", SearchTest.rows(act, R.id.entityTitle));
    }
}
