/*
 * Robolectric tests of the search box and search results while signed out. They also hold static
 * helpers that CategoryTest and SearchLikedTest share. typeAndSubmit fills the action bar's search
 * field and clicks submit. results builds the results screen from a keyword extra and waits for
 * rows. rows and tab read text from list rows and tab panels, so the checks compare comma-joined
 * strings.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.ui.authentication.LoginActivity;
import com.dranotec.ui.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search box and results while signed out. */
public class SearchTest extends ServerTestBase {

    /**
     * Returns without waiting, so the caller reads the started intent or finds that none was
     * started.
     */
    static SearchActivity typeAndSubmit(String text) {
        SearchActivity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View bar = act.getSupportActionBar().getCustomView();
        ((EditText) bar.findViewById(R.id.search)).setText(text);
        bar.findViewById(R.id.submit).performClick();
        return act;
    }

    static SearchResultActivity results(String keyword) throws Exception {
        SearchResultActivity act = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.DATA_KEYWORD, keyword)).setup().get();
        // The adapter may still be null at the start, so the check needs it present with at least
        // one item.
        waitFor(() -> list(act).getAdapter() != null && list(act).getAdapter().getCount() > 0);
        return act;
    }

    static ListView list(BaseActivity act) {
        return ((PullToRefreshListView) act.findViewById(R.id.list)).getRefreshableView();
    }

    /** The text of view id in each row the list shows. */
    static String rows(BaseActivity act, int id) {
        ListView list = list(act);
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // The loop skips header and footer rows. Each row is built fresh through getView, so the
        // text comes from adapter binding and not from views on screen.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Titles are joined with commas: two rows "x" and "y" give "x,y".
            sb.append(sb.length() == 0 ? "" : ",").append(((TextView) adapter.getView(i, null, list).findViewById(id)).getText());
        }
        return sb.toString();
    }

    static String tab(BaseActivity act, int panel) {
        // Reads the title text inside a tab panel, such as a label followed by its count.
        return ((TextView) act.findViewById(panel).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void submitShowsMatchesAndCounts() throws Exception {
        Intent next = shadowOf(typeAndSubmit("耳机")).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        SearchResultActivity act = results(next.getStringExtra(SearchResultActivity.DATA_KEYWORD));
        assertEquals("Sonix 头戴式耳机,Sonix 入耳式耳机", rows(act, R.id.entityTitle));
        assertEquals("全部 2", tab(act, R.id.search_all_panel));
        assertEquals("我喜爱的 0", tab(act, R.id.search_liked_panel));
    }

    @Test
    public void blankSearchDoesNothing() {
        // A keyword of only spaces starts no activity.
        assertNull(shadowOf(typeAndSubmit("  ")).getNextStartedActivity());
    }

    @Test
    public void likedTabAsksSignInAndCancelGoesBack() throws Exception {
        SearchResultActivity act = results("鞋");
        act.findViewById(R.id.search_liked_panel).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Cancelling the sign-in sends the screen back to the all tab. Only that tab's underline
        // then has a background.
        Account.Instance().requireCancelSignIn();
        assertNotNull(act.findViewById(R.id.search_all_panel).findViewById(R.id.line).getBackground());
        assertNull(act.findViewById(R.id.search_liked_panel).findViewById(R.id.line).getBackground());
    }

    @Test
    public void loadMoreContinuesFromOffset() throws Exception {
        SearchResultActivity act = results("鞋");
        SearchResuletFragment fragment = (SearchResuletFragment) act.getSupportFragmentManager().findFragmentByTag("fragmentTag");
        fragment.loadmore();
        // The load-more counter reaches 1 and the same three shoes remain, so the extra page added
        // no repeats.
        waitFor(() -> (Integer) fragment.mSearch.get(BaseRefreshEntity.KEY_LOADMORE_COUNT) == 1);
        assertEquals("Stride 轻量跑鞋,Stride 帆布鞋,Oxley 牛皮皮鞋", rows(act, R.id.entityTitle));
    }
}
