/*
 * Message for a like on one of the user's notes: parse saves content.note and content.poker
 * through their centers. The row shows the poker user's nickname, then gray text, and the row
 * opens the note.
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
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class NotePokeMessage extends Message {

    public NotePokeMessage(HashMap<String, Object> dict) {
        parse(dict);
    }

    @Override
    public void parse(HashMap<String, Object> dict) {
        super.parse(dict);

        // A missing content map throws NullPointerException at this first lookup, after type and
        // time are already set.
        HashMap<String, Object> noteDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("note");
        Note note = NoteCenter.instance().saveToCenterFromDictionary(noteDict, new NoteParser());
        set("note", note);

        HashMap<String, Object> pokerDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("poker");
        User u = UserCenter.instance().saveToCenterFromDictionary(pokerDict, new UserParser());
        set("poker", u);
    }

    public Note getNote(){
        return (Note) get("note");
    }

    public Comment getComment(){
        return (Comment) get("comment");
    }

    @Override
    protected void adapterEntityMessage(BaseActivity ba, View rootView, ViewGroup parent,
                                        ViewGroup title, ImageView icon) {
        super.adapterEntityMessage(ba, rootView, parent, title, icon);

        User u = (User) get("poker");
        Note no = (Note) get("note");

        // The last entry is hidden; its note id makes row taps open the note, while the nickname
        // opens the poker user's page.
        String  []content = new String  []{String.format(" %s ", u.getNickname()), "赞了你的点评", ""};
        int  []schemas = new int[]{Message.SCHEMA_USER, Message.SCHEMA_EMPTY, Message.SCHEMA_NOTE};
        long []ids = new long[]{u.getId(), 0, no.getId()};

        adapterTitleView(ba, rootView, title, content, schemas, ids);
        // The praise icon sets this type apart from the review icon used by the note and comment
        // messages.
        icon.setImageResource(R.drawable.message_icon_praise);
    }

}
