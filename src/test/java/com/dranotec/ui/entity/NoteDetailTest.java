/*
 * Robolectric tests of the note detail screen, run against the test server that ServerTestBase
 * provides. The setup signs in, opens product 7, clicks its first note row and builds
 * NoteDetailActivity from the intent that click started. It then polls the note's refresh counter
 * until it rises, so each test starts with the comments loaded. Two helpers read each comment
 * row's content text and post a comment. Posting waits for the success toast and then clears
 * toasts, so a later post cannot match the old toast.
 */
package com.dranotec.ui.entity;

import static com.dranotec.ui.entity.EntityTest.rows;
import static com.dranotec.ui.entity.EntityTest.open;
import static com.dranotec.ui.entity.EntityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NoteDetailTest extends ServerTestBase {
    /**
     * The activity under test; firstCommentOnANoteStaysWithThatNote replaces it with an activity
     * for note 2.
     */
    private NoteDetailActivity a;

    /** Signs in as Alice and opens her note on the headphones (one comment from Carol) from the product screen. */
    @Before
    public void openNote() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        EntityActivity e = open(7);
        rows(e)[0].performClick();
        Intent next = shadowOf(e).getNextStartedActivity();
        Note n = NoteCenter.instance().getEntityById(8L);
        // The counter is read before the activity is built, so the wait below passes only on a
        // refresh that starts after opening.
        int done = (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT);
        a = Robolectric.buildActivity(NoteDetailActivity.class, next).setup().get();
        waitFor(() -> (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT) > done);
    }

    private String[] comments() {
        View[] rows = rows(a);
        String[] out = new String[rows.length];
        for (int i = 0; i < out.length; i++) out[i] = text(rows[i], R.id.content);
        return out;
    }

    private void send(String text) throws Exception {
        ((EditText) a.findViewById(R.id.comment_content)).setText(text);
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset the next send would find its expected toast already latest and return
        // before its own request finished.
        ShadowToast.reset();
    }

    @Test
    public void commentAndReplyAppearAndMyCommentIsDeleted() throws Exception {
        assertEquals("音质出色", text(a.getWindow().getDecorView(), R.id.content));
        send("谢谢关注");
        // Clicking reply on the first row makes the next send a reply to that comment.
        rows(a)[0].findViewById(R.id.reply).performClick();
        send("一千左右");
        String[] shown = comments();
        // Three rows: the note's existing comment, then the two sent, in the order sent.
        assertEquals(3, shown.length);
        assertEquals("谢谢关注", shown[1]);
        // A reply is shown with a prefix naming the user replied to.
        assertEquals("回复 Carol: 一千左右", shown[2]);

        // The long-click on the comment just posted opens a popup with a delete action, and
        // deletion still needs the dialog's positive button.
        rows(a)[1].performLongClick();
        EntitySignedInTest.inPopup(R.id.delete_note).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, comments().length);
    }

    @Test
    public void firstCommentOnANoteStaysWithThatNote() throws Exception {
        Note n = NoteCenter.instance().getEntityById(2L);
        int done = (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT);
        a = Robolectric.buildActivity(NoteDetailActivity.class, new Intent().putExtra(NoteDetailActivity.DATA_NOTE_ID, 2L)).setup().get();
        waitFor(() -> (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT) > done);
        send("同款入手");
        assertEquals(1, comments().length);
        // A newly built Note has an empty comment list, which shows the posted comment was not
        // stored where other Note instances would see it.
        assertTrue(new Note().getCommentList().isEmpty());
    }

    @Test
    public void commentAfterReplyIsNotAReply() throws Exception {
        rows(a)[0].findViewById(R.id.reply).performClick();
        send("一千左右");
        send("再补充一句");
        // The third row holds no reply prefix, so the reply target does not carry over to the next
        // send.
        assertEquals("再补充一句", comments()[2]);
    }
}
