package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Entity.Entity;
import com.dranotec.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ServerTestBase {
    @Test
    public void listsNewestProductsAndLoadsMoreAtTheEnd() throws Exception {
        server.setPageSize(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((PullToRefreshAdapterViewBase<?>) main.findViewById(R.id.home_listview)).getRefreshableView();
        waitFor(() -> titles(list).size() == 5);
        assertEquals(Arrays.asList("双口充电器", "快充充电器", "卡包手机壳", "透明手机壳", "入耳式耳机"), titles(list));

        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> titles(list).size() == 10);
        assertEquals(Arrays.asList("头戴式耳机", "羊毛围巾", "手拿包", "托特包", "牛皮皮鞋"), titles(list).subList(5, 10));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
