/*
 * Robolectric tests of the home screen in the main activity. One test checks the list's paging
 * when the server returns five items per page. The other checks what a banner page click opens,
 * and how the list splits touch gestures with the banner above it.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.Entity;
import com.dranotec.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.jeremyfeinstein.slidingmenu.lib.app.MyListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ServerTestBase {
    @Test
    public void listsNewestProductsAndLoadsMoreAtTheEnd() throws Exception {
        // With five per page, the first load shows five products and a load-more brings five more.
        server.setPageSize(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((PullToRefreshAdapterViewBase<?>) main.findViewById(R.id.home_listview)).getRefreshableView();
        waitFor(() -> titles(list).size() == 5);
        assertEquals(Arrays.asList("双口充电器", "快充充电器", "卡包手机壳", "透明手机壳", "入耳式耳机"), titles(list));

        // Selecting the last row and letting the main looper run for 100 ms lets the list scroll
        // to the end.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The scroll listener is called with an idle state by hand, as the end of a scroll, which
        // triggers the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> titles(list).size() == 10);
        assertEquals(Arrays.asList("头戴式耳机", "羊毛围巾", "手拿包", "托特包", "牛皮皮鞋"), titles(list).subList(5, 10));
    }

    @Test
    public void bannerKeepsItsGesturesAndOpensWebLinksWithTheSessionOnlyOnOurHost() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyListView list = (MyListView) ((PullToRefreshAdapterViewBase<?>) main.findViewById(R.id.home_listview)).getRefreshableView();
        ViewPager banner = (ViewPager) main.findViewById(R.id.home_banner);
        waitFor(() -> banner.getChildCount() > 0);
        View page = banner.getChildAt(0);
        // The page's tag holds its link, and a link on another host opens unchanged.
        page.setTag("https://shop.example/sale");
        page.performClick();
        assertEquals("https://shop.example/sale", shadowOf(main).getNextStartedActivity().getDataString());
        // The app's own base URL comes from the "dranotec.url" system property. Because this link
        // already has a query, the session is appended with "&".
        String own = System.getProperty("dranotec.url") + "event?id=1";
        page.setTag(own);
        page.performClick();
        assertEquals(own + "&session=" + Account.Instance().getSession(), shadowOf(main).getNextStartedActivity().getDataString());

        // a swipe on the banner that is cancelled leaves the next swipe below it to the list
        list.setNotInterceptRect(0, 0, list.getWidth(), 100);
        // The first down at y=50 lies inside the 100-pixel strip kept from interception. The
        // cancel ends that gesture, and the down at y=300 starts a new gesture below the strip.
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 50, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // A move from y=300 to y=150 on that second gesture is intercepted by the list.
        assertTrue(list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 150, 0)));
    }

    /**
     * Reads items from the end of the header views to the end of the adapter. Each one is cast to
     * Entity, so this helper expects no footer items.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
