/*
 * Holds the product-page helpers other tests reuse, plus signed-out checks. build() reads an
 * entity's refresh counter before starting EntityActivity and waits until the counter grows, so
 * the screen it returns has finished at least one refresh; open() discards the controller. rows()
 * asks the list adapter for a fresh view of each note row, skipping headers and footers, and
 * text() reads a TextView by id. The tests cover seeded notes and likers, rows detaching from
 * notes on reuse and teardown, the signed-out like path, and the buy link.
 */
package com.dranotec.ui.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Note.Note;
import com.dranotec.ui.WebPageActivity;
import com.dranotec.ui.authentication.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EntityTest extends ServerTestBase {
    /** Opens the product screen and waits for its refresh to finish. */
    static EntityActivity open(long eid) throws Exception {
        return build(eid).get();
    }

    /** As open, keeping the controller so the screen can be closed. */
    static ActivityController<EntityActivity> build(long eid) throws Exception {
        Entity e = EntityCenter.instance().getEntityById(eid);
        // Read before setup, so a refresh that completes during setup still counts: if the counter
        // is 2 beforehand, the wait ends once it reaches 3.
        int done = (Integer) e.get(BaseRefreshEntity.KEY_REFRESH_COUNT);
        ActivityController<EntityActivity> c = Robolectric.buildActivity(EntityActivity.class,
                new Intent().putExtra(EntityActivity.DATA_ENTITY_ID, eid)).setup();
        waitFor(() -> (Integer) e.get(BaseRefreshEntity.KEY_REFRESH_COUNT) > done);
        return c;
    }

    /** The rows the list knows of (its count only changes when it is told), headers and footers left out. */
    static View[] rows(Activity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        // getCount includes headers and footers; for example, 5 items with 2 headers and 1 footer
        // give 2 note rows.
        View[] rows = new View[list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        // Passing a null convertView inflates a new row each time; the position is shifted by the
        // header count because adapter positions include the headers.
        for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return rows;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSeededNotesAndLikers() throws Exception {
        EntityActivity a = open(1);
        View[] rows = rows(a);
        assertEquals(2, rows.length);
        assertEquals("很轻，跑起来舒服", text(rows[0], R.id.note));
        // The first seeded note is marked as the selected one, so its selection view is visible.
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.selection).getVisibility());
        assertEquals("鞋底有点硬", text(rows[1], R.id.note));
        assertEquals("Carol", text(rows[1], R.id.nickname));
        // Product 1 is seeded with three likers, which matches the count label below.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.liked_users)).getChildCount());
        assertEquals("喜爱 3", text(a.getWindow().getDecorView(), R.id.likeCount));
        assertEquals("Stride 轻量跑鞋", text(a.getWindow().getDecorView(), R.id.entity_title));
    }

    @Test
    public void rowsLetGoOfNotesTheyNoLongerShow() throws Exception {
        Entity e = EntityCenter.instance().getEntityById(1L);
        ActivityController<EntityActivity> c = build(1);
        ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(h, null, list);
        // The first note's row is handed back as convertView for the second position, as a
        // ListView reuses a row; afterwards the first note has no observers left.
        list.getAdapter().getView(h + 1, row, list);
        Note first = e.getNotesList().get(0), second = e.getNotesList().get(1);
        assertEquals(0, first.countObservers());
        c.destroy();
        // Destroying the screen clears the observer stored on the note the row still shows.
        assertNull(second.get("observer"));
    }

    @Test
    public void likingSignedOutAsksToSignInAndCancelKeepsCount() throws Exception {
        EntityActivity a = open(1);
        a.findViewById(R.id.likeTypeIcon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The sign-in is cancelled through the Account rather than on the login screen; the page's
        // dialog closes and the count stays at 3.
        Account.Instance().requireCancelSignIn();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("喜爱 3", text(a.getWindow().getDecorView(), R.id.likeCount));
    }

    @Test
    public void priceOpensBuyLinkInWebPage() throws Exception {
        EntityActivity a = open(1);
        a.findViewById(R.id.entity_price).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(WebPageActivity.DATA_URL);
        // The buy link must start with the server base URL from the dranotec.url system property,
        // followed by the item path for id 1 and a ttid value; the URL itself is the failure
        // message.
        assertTrue(url, url.startsWith(System.getProperty("dranotec.url") + "item?id=1&ttid="));
        assertTrue(url, url.endsWith("&type=mobile&outer_code=ADA"));
    }
}
