/*
 * Message for a note written on an item the user recommended. parse saves the note and the entity
 * through their centers. Drawing puts the note's creator and gray text in the title, then reveals
 * the panel with the entity's first image and the note text. Tapping the name opens the creator,
 * the cover opens the entity, and the rest of the row opens the note.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.EntityParser;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.Note.NoteParser;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class NoteMessage extends Message {

    public NoteMessage(HashMap<String, Object> dict){
        parse(dict);
    }

    @Override
    public void parse(HashMap<String, Object> dict) {
        super.parse(dict);

        HashMap<String, Object> noteDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("note");
        Note no = NoteCenter.instance().saveToCenterFromDictionary(noteDict, new NoteParser());
        set("note", no);

        HashMap<String, Object> entityDict = (HashMap<String, Object>) ((HashMap<String, Object>)dict.get("content")).get("entity");
        Entity en = EntityCenter.instance().saveToCenterFromDictionary(entityDict, new EntityParser());
        set("entity", en);
    }

    @Override
    protected void adapterEntityMessage(BaseActivity ba, View rootView, ViewGroup parent,
                                        ViewGroup title, ImageView icon) {
        super.adapterEntityMessage(ba, rootView, parent, title, icon);

        // Must come after the super call, which hides the panel for every message type.
        parent.setVisibility(View.VISIBLE);

        Entity en = (Entity)get("entity");
        Note no = (Note)get("note");
        // The name shown is the note's creator, taken from the note rather than from the message
        // content.
        User noteUser = no.getCreator();

        String  []content = new String  []{String.format(" %s ", noteUser.getNickname()), "点评了你推荐的商品", ""};
        int  []schemas = new int[]{Message.SCHEMA_USER, Message.SCHEMA_EMPTY, Message.SCHEMA_NOTE};
        long []ids = new long[]{noteUser.getId(), 0, no.getId()};

        adapterTitleView(ba, rootView, title, content, schemas, ids);

        icon.setImageResource(R.drawable.message_icon_review);

        NetworkImageView cover = (NetworkImageView) parent.findViewById(R.id.cover);
        // Only the first image (index 0) is loaded, through the shared image loader.
        cover.setImageUrl(en.getImageUrl(0), ImageCacheManager.instance().getImageLoader());

        TextView noteText = (TextView) parent.findViewById(R.id.note);
        noteText.setText(no.getNoteText());

        // The cover gets its own target, so taps on it open the entity instead of the note that
        // the row opens.
        adapterView(Message.SCHEMA_ENTITY, en.getId(), cover);
    }
}
