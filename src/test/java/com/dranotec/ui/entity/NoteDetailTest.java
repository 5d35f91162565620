package com.dranotec.ui.entity;

import static com.dranotec.ui.entity.EntityTest.noteRows;
import static com.dranotec.ui.entity.EntityTest.open;
import static com.dranotec.ui.entity.EntityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NoteDetailTest extends ServerTestBase {
    private NoteDetailActivity a;
    private ListView list;

    /** Signs in as Alice and opens her note on the headphones (one comment from Carol) from the product screen. */
    @Before
    public void openNote() throws Exception {
        String old = Account.Instance().getSession();
        Account.Instance().signIn("alice@dranotec.test", "alice123", null);
        waitFor(() -> Account.Instance().isSignedIn() && !Objects.equals(old, Account.Instance().getSession()));
        EntityActivity e = open(7);
        noteRows(e)[0].performClick();
        Intent next = shadowOf(e).getNextStartedActivity();
        Note n = NoteCenter.instance().getEntityById(8L);
        int done = (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT);
        a = Robolectric.buildActivity(NoteDetailActivity.class, next).setup().get();
        waitFor(() -> (Integer) n.get(BaseRefreshEntity.KEY_REFRESH_COUNT) > done);
        list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    private String[] comments() {
        String[] out = new String[list.getAdapter().getCount() - 1];
        for (int i = 0; i < out.length; i++) out[i] = text(row(i), R.id.content);
        return out;
    }

    private View row(int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    private void send(String text) throws Exception {
        int before = list.getAdapter().getCount();
        ((EditText) a.findViewById(R.id.comment_content)).setText(text);
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> list.getAdapter().getCount() > before);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentAndReplyAppearAndMyCommentIsDeleted() throws Exception {
        assertEquals("音质出色", text(a.getWindow().getDecorView(), R.id.content));
        send("谢谢关注");
        row(0).findViewById(R.id.reply).performClick();
        send("一千左右");
        String[] shown = comments();
        assertEquals(3, shown.length);
        assertEquals("谢谢关注", shown[1]);
        assertEquals("回复 Carol: 一千左右", shown[2]);

        row(1).performLongClick();
        EntitySignedInTest.inPopup(R.id.delete_note).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> comments().length == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentAfterReplyIsNotAReply() throws Exception {
        row(0).findViewById(R.id.reply).performClick();
        send("一千左右");
        send("再补充一句");
        assertEquals("再补充一句", comments()[2]);
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        a.findViewById(R.id.submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments().length);
    }
}
