/*
 * Turns a server message saying the user's note was added to a selection into a Message that holds
 * a Note and an Entity, then fills a message row with them. The constructor runs parse, which
 * reads content.note and content.entity. Each value is passed through its center with a new
 * parser, and the result is stored under note or entity. adapterEntityMessage later reads those
 * two keys back to build the title, icon, cover image and note text.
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
import com.dranotec.models.NoteComment.Comment;
import com.dranotec.ui.base.BaseActivity;

import java.util.HashMap;

public class NoteSelectionMessage extends Message {

    /**
     * Parsing happens at construction, so paramsDic must hold a content map; without one, the cast
     * chain in parse throws a NullPointerException.
     */
    public NoteSelectionMessage(HashMap<String, Object> paramsDic) {
        parse(paramsDic);
    }

    @Override
    public void parse(HashMap<String, Object> paramsDic) {
        super.parse(paramsDic);
        //parse note
        HashMap<String, Object> dic  = (HashMap<String,Object>)((HashMap<String,Object>)paramsDic.get("content")).get("note");
        // What gets stored is the object the center returns, not the raw dictionary, so getNote
        // and adapterEntityMessage read a Note.
        Note note = NoteCenter.instance().saveToCenterFromDictionary(dic, new NoteParser());
        set("note", note);

        //parse entity
        dic  = (HashMap<String,Object>)((HashMap<String,Object>)paramsDic.get("content")).get("entity");
        Entity entity = EntityCenter.instance().saveToCenterFromDictionary(dic, new EntityParser());
        set("entity", entity);
    }

    public Note getNote() {
        return (Note)get("note");
    }

    public Comment getComment(){
        return (Comment)get("poker");
    }

    public Entity getEntity() {
        return (Entity)get("entity");
    }

    @Override
    protected void adapterEntityMessage(BaseActivity rootActivity, View rootView, ViewGroup contentView, ViewGroup titleView, ImageView imageView) {
        super.adapterEntityMessage(rootActivity, rootView, contentView, titleView, imageView);
        // Content is made visible because this message shows a cover and note text below the
        // title.
        contentView.setVisibility(View.VISIBLE);

        Note note = (Note)get("note");
        Entity entity = (Entity)get("entity");

        // The three title arrays are parallel: position i of each describes the same title
        // segment. The second segment has no text but carries SCHEMA_NOTE with the note's id.
        String[] content = new String[] {"你对商品的点评被添加入精选", ""};
        int[] schemas = new int[] {Message.SCHEMA_EMPTY, Message.SCHEMA_NOTE};
        long[] ids = new long[] {0, note.getId()};

        System.out.println(String.format("note.getId():%s", note.getId()));

        adapterTitleView(rootActivity, rootView, titleView, content, schemas, ids);

        imageView.setImageResource(R.drawable.message_icon_selection);

        NetworkImageView cover = (NetworkImageView) contentView.findViewById(R.id.cover);
        // Only the entity's image at index 0 is used as the cover.
        cover.setImageUrl(entity.getImageUrl(0), ImageCacheManager.instance().getImageLoader());
        TextView noteTextView = (TextView) contentView.findViewById(R.id.note);
        noteTextView.setText(note.getNoteText());

        // Binds the cover to SCHEMA_ENTITY with the entity id, so the cover points at the entity
        // while the title's second segment points at the note.
        adapterView(Message.SCHEMA_ENTITY, entity.getId(), cover);
    }
}
