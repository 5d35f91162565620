/*
 * Robolectric tests of the feed page in the main activity. openFeed signs in, opens the side
 * menu's fourth entry and finds the FeedFragment. It then takes the inner ListView of its
 * pull-to-refresh list and waits for notes. notes() and opened() read the adapter's Note items and
 * the last started intent, so the checks work on model objects and intents rather than on view
 * text.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Note.Note;
import com.dranotec.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Signed in as Dave, who follows only Bob. */
public class FeedTest extends ServerTestBase {
    private MainActivity main;
    private FeedFragment feed;
    private ListView list;

    private void openFeed() throws Exception {
        signIn("dave@dranotec.test", "dave123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.list);
        // Menu position 3 is the entry that shows the feed fragment.
        menu.performItemClick(null, 3, 0);
        // Scans the attached fragments and keeps the FeedFragment found, because it is not held by
        // a fixed tag.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof FeedFragment) feed = (FeedFragment) f;
        list = ((PullToRefreshListView) feed.getView().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> notes().size() > 0);
    }

    @Test
    public void friendTabListsFollowedNotesAndAllTabEveryones() throws Exception {
        openFeed();
        assertEquals(3, notes().size());
        // The friends tab shows only notes whose creator has id 2, the one followed account.
        for (Note n : notes()) assertEquals(2L, (long) n.getCreator().getId());
        feed.getView().findViewById(R.id.feed_tab_all).performClick();
        waitFor(() -> notes().size() > 3);
        // The all tab holds 14 notes from every account.
        assertEquals(14, notes().size());

        // Positions in the ListView count header views, so this index is the first note row.
        int row = list.getHeaderViewsCount();
        Note first = notes().get(0);
        list.performItemClick(null, row, 0);
        // The row click starts an activity whose "entity_id" extra is the note's product id. A
        // click on the avatar passes the creator's id as "data_user_id".
        assertEquals((long) first.getEntity().getId(), opened().getLongExtra("entity_id", 0));
        list.getAdapter().getView(row, null, list).findViewById(R.id.avatar).performClick();
        assertEquals((long) first.getCreator().getId(), opened().getLongExtra("data_user_id", 0));
    }

    @Test
    public void loadMoreAsksForNotesOlderThanTheLastShown() throws Exception {
        openFeed();
        feed.getView().findViewById(R.id.feed_tab_all).performClick();
        waitFor(() -> notes().size() > 3);
        feed.loadmore();
        // Waits for the feed model's load-more counter, which shows the request has finished.
        waitFor(() -> (Integer) feed.feed.get("_loadmore_count") > 0);
        Set<Long> ids = new HashSet<Long>();
        for (Note n : notes()) ids.add(n.getId());
        // Still 14 distinct ids and 14 notes: load-more added no repeated notes and found none
        // older.
        assertEquals(14, ids.size());
        assertEquals(14, notes().size());
    }

    @Test
    public void rowPokesTheNoteAndLikesTheProduct() throws Exception {
        openFeed();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Note note = notes().get(0);
        // Counts are read before the clicks, so each label must show the stored count plus one.
        long pokes = note.getPokerCount(), likes = note.getEntity().getLikedCount();
        row.findViewById(R.id.pokeIconPanel).performClick();
        row.findViewById(R.id.likePanel).performClick();
        waitFor(() -> note.isPoked() && note.getEntity().isLiked());
        // The same row view, built once, is checked after both actions, so it must update in
        // place.
        assertEquals(String.valueOf(pokes + 1), ((TextView) row.findViewById(R.id.pokeCount)).getText().toString());
        assertEquals("喜爱 " + (likes + 1), ((TextView) row.findViewById(R.id.likeCount)).getText().toString());
    }

    private Intent opened() {
        return shadowOf(main).getNextStartedActivity();
    }

    private List<Note> notes() {
        List<Note> l = new ArrayList<Note>();
        ListAdapter a = list.getAdapter();
        // Keeps only Note items and skips any other object the adapter returns.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Note) l.add((Note) a.getItem(i));
        return l;
    }
}
