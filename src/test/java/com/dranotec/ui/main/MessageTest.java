/*
 * Robolectric tests of the messages page in the main activity. The first test signs in as one
 * account and makes three actions aimed at a second account: a follow, a comment and a like. It
 * then signs in as that second account and reads the messages. openMessages opens the side menu's
 * fifth entry and finds the MessageFragment. The done helper turns a model's call counter into a
 * finished check, and helpers collect Message items and build rows through the adapter.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseModel;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.Note.Note;
import com.dranotec.models.User.User;
import com.dranotec.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageTest extends ServerTestBase {
    private MainActivity main;
    private MessageFragment page;
    private ListView list;

    private void openMessages() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.list);
        // Menu position 4 is the entry that shows the message fragment.
        menu.performItemClick(null, 4, 0);
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) page = (MessageFragment) f;
        list = ((PullToRefreshListView) page.getView().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> messages().size() > 0);
    }

    @Test
    public void followCommentAndLikeShowNewestFirstAndOpenTheirParts() throws Exception {
        signIn("dave@dranotec.test", "dave123");
        User alice = new User(1);
        alice.toggleFollowing(null);
        // Each action is waited on before the next, so the three messages are created in a fixed
        // order.
        waitFor(() -> done(alice, User.INVOKE_TYPE_FOLLOWING));
        Note note = new Note(1);
        note.createComment("好评", null);
        waitFor(() -> done(note, Note.INVOKE_TYPE_CREATE_COMMENT));
        Entity product = new Entity(10);
        product.changeLike(null);
        waitFor(() -> done(product, Entity.INVOKE_TYPE_CHANGELIKE));
        signIn("alice@dranotec.test", "alice123");
        openMessages();

        List<Message> shown = messages();
        // Messages appear newest first: like, then comment, then follow.
        assertEquals(Message.TYPE_ENTITY_LIKE_MESSAGE, shown.get(0).getType());
        assertEquals(Message.TYPE_NOTE_COMMENT_MESSAGE, shown.get(1).getType());
        assertEquals(Message.TYPE_USER_FOLLOW_MESSAGE, shown.get(2).getType());
        int top = list.getHeaderViewsCount();
        ((ViewGroup) row(top).findViewById(R.id.title)).getChildAt(1).performClick();
        assertEquals(10L, shadowOf(main).getNextStartedActivity().getLongExtra("entity_id", 0));
        row(top + 1).performClick();
        assertEquals(1L, shadowOf(main).getNextStartedActivity().getLongExtra("data_note_id", 0));
        row(top + 2).performClick();
        assertEquals(4L, shadowOf(main).getNextStartedActivity().getLongExtra("data_user_id", 0));
        // Row top+1 is passed back as convertView for the like message. Clicking that reused row
        // must start nothing, so the comment row's click action must not survive the rebinding.
        list.getAdapter().getView(top, row(top + 1), list).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyKindDrawsItsRow() throws Exception {
        signIn("bob@dranotec.test", "bob123");
        openMessages();
        Set<String> kinds = new HashSet<String>();
        for (int i = 0; i < messages().size(); i++) {
            View row = row(list.getHeaderViewsCount() + i);
            kinds.add(messages().get(i).getType());
            assertTrue(((ViewGroup) row.findViewById(R.id.title)).getChildCount() > 0);
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        // This account's messages cover six types, and each one draws at least one title child and
        // an icon.
        assertEquals(6, kinds.size());
    }

    @Test
    public void loadMoreAsksForMessagesOlderThanTheLastShown() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        openMessages();
        int count = messages().size();
        page.loadmore();
        // Load-more is waited on through its counter, and the count stays the same because no
        // messages are older than those shown.
        waitFor(() -> done(page.mModelList, "loadmore"));
        assertEquals(count, messages().size());
    }

    private static boolean done(BaseModel m, String key) {
        // Index 1 of the keys generated for a call type names the counter read here. The check is
        // true once that counter is above zero.
        return (Integer) m.get(APIExcutor.generateKey(key)[1]) > 0;
    }

    /**
     * Builds a new row view each time, since null is passed as convertView.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private List<Message> messages() {
        List<Message> l = new ArrayList<Message>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Message) l.add((Message) a.getItem(i));
        return l;
    }
}
