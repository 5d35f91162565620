/*
 * Message for a reply to one of the user's comments. parse reads note, replying_user, comment and
 * replying_comment from the content map and saves each through its center, but the row draws only
 * the replying user and the note. It reads "your comment got a reply from" the nickname; the
 * nickname opens that user and the row opens the note.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranotec.R;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;
import com.dranotec.models.NoteComment.Comment;
import com.dranotec.models.NoteComment.CommentCenter;
import com.dranotec.models.NoteComment.CommentParser;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class NoteCommentReplyMessage extends Message {

    public NoteCommentReplyMessage(HashMap<String, Object> dict) {
        parse(dict);
    }

    @Override
    public void parse(HashMap<String, Object> dict) {
        super.parse(dict);

        // Each part is fetched from content separately; a missing content map throws
        // NullPointerException at this first lookup.
        HashMap<String, Object> noteDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("note");
        Note note = NoteCenter.instance().saveToCenterFromDictionary(noteDict, new NoteParser());
        set("note", note);

        HashMap<String, Object> userDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("replying_user");
        User u = UserCenter.instance().saveToCenterFromDictionary(userDict, new UserParser());
        set("replying_user", u);

        HashMap<String, Object> commentDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("comment");
        Comment comment = CommentCenter.instance().saveToCenterFromDictionary(commentDict, new CommentParser());
        set("comment", comment);

        // Saved like the other three objects, so it sits in the key-value store under
        // replying_comment.
        HashMap<String, Object> replyingCommentDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("replying_comment");
        Comment replyingComment = CommentCenter.instance().saveToCenterFromDictionary(replyingCommentDict, new CommentParser());
        set("replying_comment", replyingComment);
    }

    @Override
    protected void adapterEntityMessage(BaseActivity ba, View rootView, ViewGroup parent,
                                        ViewGroup title, ImageView icon) {
        super.adapterEntityMessage(ba, rootView, parent, title, icon);

        User u = (User) get("replying_user");
        Note no = (Note) get("note");

        // Same four-entry layout as a note comment: a gray lead-in, a clickable nickname, a gray
        // suffix, and a hidden last entry that sends row taps to the note rather than to the
        // comment.
        String  []content = new String  []{"你的评论收到了", String.format(" %s ", u.getNickname()), "的回复", ""};
        int  []schemas = new int []{Message.SCHEMA_EMPTY, Message.SCHEMA_USER, Message.SCHEMA_EMPTY, Message.SCHEMA_NOTE};
        long []ids = new long[]{0, u.getId(), 0, no.getId()};

        adapterTitleView(ba, rootView, title, content, schemas, ids);
        icon.setImageResource(R.drawable.message_icon_review);
    }
}
