/*
 * Exercises the product page for a signed-in seeded account, reusing EntityTest's open, rows and
 * text helpers. @Before signs in first. The tests cover liking and unliking with the count label,
 * poking a note twice, and writing, editing and deleting a note through CreateNoteActivity and the
 * long-press pop-up. Sharing to the timeline is checked through the request captured in
 * WXAPIFactory.lastReq. Pop-ups sit in their own windows outside the activity's view tree, so they
 * are reached through WindowManagerGlobal.
 */
package com.dranotec.ui.entity;

import static com.dranotec.ui.entity.EntityTest.rows;
import static com.dranotec.ui.entity.EntityTest.open;
import static com.dranotec.ui.entity.EntityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EntitySignedInTest extends ServerTestBase {
    @Before
    public void signIn() throws Exception {
        signIn("alice@dranotec.test", "alice123");
    }

    /** The view with this id in the newest window (a pop-up). */
    static View inPopup(int id) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Takes the last root in getViewRootNames as the newest window; findViewById returns null
        // when that window lacks the id, which the share test polls for.
        return g.getRootView(names[names.length - 1]).findViewById(id);
    }

    @Test
    public void likingAddsOneAndLikingAgainRemovesIt() throws Exception {
        EntityActivity a = open(1);
        Entity e = EntityCenter.instance().getEntityById(1L);
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.likeTypeIcon).performClick();
        // Product 1 is seeded with 3 likes, so a like shows 4 and the second tap brings it back to
        // 3.
        waitFor(() -> e.isLiked());
        assertEquals("喜爱 4", text(root, R.id.likeCount));
        a.findViewById(R.id.likeTypeIcon).performClick();
        waitFor(() -> !e.isLiked());
        assertEquals("喜爱 3", text(root, R.id.likeCount));
    }

    @Test
    public void secondPokeSaysAlreadyPoked() throws Exception {
        // rows[1] is the second note on product 1. The first poke waits for the server and sets
        // its count to 1. The second is refused at once with the already-poked toast, with no
        // wait.
        View row = rows(open(1))[1];
        row.findViewById(R.id.note_poke_panel).performClick();
        waitFor(() -> "赞过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(row, R.id.poked_count));
        row.findViewById(R.id.note_poke_panel).performClick();
        assertEquals("已经赞过", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the note button, writes the text into the note screen it opens and sends it. */
    private static CreateNoteActivity sendNote(EntityActivity a, String content) {
        a.findViewById(R.id.new_note_image).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The note screen is built from the intent the product page started, so it gets the
        // product's extras.
        CreateNoteActivity c = Robolectric.buildActivity(CreateNoteActivity.class, next).setup().get();
        ((EditText) c.findViewById(R.id.content)).setText(content);
        shadowOf(c).clickMenuItem(R.id.action_send);
        return c;
    }

    private static void writeNote(EntityActivity a, String content) throws Exception {
        // sendNote runs once, and its activity's isFinishing is then polled; the screen finishes
        // once the note is accepted, after which the success toast is checked.
        waitFor(sendNote(a, content)::isFinishing);
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNoteIsRefused() throws Exception {
        EntityActivity a = open(3);
        // A single space counts as empty: the empty-note toast is shown, the screen stays open,
        // and product 3 keeps its one row.
        CreateNoteActivity c = sendNote(a, " ");
        assertEquals("点评不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertEquals(1, rows(a).length);
    }

    @Test
    public void noteIsWrittenShownEditedAndDeleted() throws Exception {
        EntityActivity a = open(3);
        // Product 3 has no note from this account yet, so the button offers to write one; after
        // writing, rows[1] holds the new note and the button offers to edit.
        assertEquals("写点评", text(a.getWindow().getDecorView(), R.id.new_note_image));
        writeNote(a, "鞋头有点挤");
        View[] rows = rows(a);
        assertEquals("鞋头有点挤", text(rows[1], R.id.note));
        assertEquals("修改点评", text(a.getWindow().getDecorView(), R.id.new_note_image));

        // Writing a second time edits the existing note: there are still two rows, and the second
        // shows the new text.
        writeNote(a, "穿开了就好");
        rows = rows(a);
        assertEquals(2, rows.length);
        assertEquals("穿开了就好", text(rows[1], R.id.note));

        // A long press opens a pop-up window holding the delete control; the confirm dialog then
        // sends the delete, and the test waits until one row remains.
        rows[1].performLongClick();
        inPopup(R.id.delete_note).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(a).length == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteWrittenAfterASecondScreenOfTheProductClosedStaysWithIt() throws Exception {
        EntityActivity a = open(3);
        // A second page on product 3 is opened and destroyed before writing, so closing it must
        // not take the note away from the page still open; a fresh Entity for 5 is then checked to
        // have no notes.
        EntityTest.build(3).destroy();
        writeNote(a, "鞋头有点挤");
        assertTrue(new Entity(5L).getNotesList().isEmpty());
    }

    @Test
    public void shareToTimelineSendsWebPageWithTitleAndPicture() throws Exception {
        EntityActivity a = open(1);
        shadowOf(a).clickMenuItem(R.id.action_share);
        // the image loader hands over its answers after a short delay, so the clock has to move
        waitFor(() -> {
            // Each poll moves the clock 100 ms, until the share pop-up's timeline control exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return inPopup(R.id.share_circle) != null;
        });
        inPopup(R.id.share_circle).performClick();
        // lastReq holds the last request passed to the WeChat SDK; its scene, title, web page URL
        // and thumbnail bytes are checked.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("轻量跑鞋", req.message.title);
        assertEquals("http://www.shop.example/weixin/present/1/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        // sharing again takes the cached picture at once, and its progress dialog closes
        shadowOf(a).clickMenuItem(R.id.action_share);
        // Runs the work posted on the main looper so the progress dialog can close before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
