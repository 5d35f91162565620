/*
 * Message for a reply to the user's comment: it parses the note being replied to and draws that
 * note's item image plus a fixed title row. setValueFromJSON extracts "object.entity_note",
 * registers it with NoteCenter and stores the returned Note under "entity_note" through set.
 * adapterEntityMessage reads it back through getReplyNote, so parsing must come before rendering.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Messages.Message;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.Utility;

import java.util.HashMap;

public class CommentReplyMessage extends Message {
	
	/**
	 * The no-arg constructor leaves "entity_note" unset until setValueFromJSON runs.
	 */
	public CommentReplyMessage(){}
    public CommentReplyMessage(final HashMap<String, Object> data) {
        super(data);
    }

    @Override
    public void setValueFromJSON(final HashMap<String, Object> data) {
        super.setValueFromJSON(data);
        final Object object = data.get("object");
        // Without an "object" entry nothing is stored under "entity_note", and the assertion in
        // adapterEntityMessage expects a note.
        if (object != null) {
            final Object noteData = ((HashMap<String,Object>)object).get("entity_note");
            final Note note = NoteCenter.instance().saveToCenterFromDictionary((HashMap<String,Object>) noteData);
            this.set("entity_note",note);
        }
    }

    public Note getReplyNote(){
        return (Note)this.get("entity_note");
    }

    @Override
    protected void adapterEntityMessage(final BaseActivity ba,final ViewGroup body, GKNetworkImageView cover) {
        super.adapterEntityMessage(ba,body,cover);
        final Note note = getReplyNote();
        Utility.Assert(note != null);
        cover.setImageUrl(note.getEntityImage(), ImageCacheManager.instance().getImageLoader());
        cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ba.openEntity(note.getEntityId());
				GoogleAnalytic.instance().onEvent("打开商品详情页", "从消息");
			
			}
		});

        // The title row is inflated with the cover's context and added after any views the base
        // call put in body.
        final View v = View.inflate(cover.getContext(),R.layout.message_item_type_title, null);
        ImageButton typeIcon = (ImageButton)v.findViewById(R.id.message_type);
        TextView  typeTitle = (TextView)v.findViewById(R.id.message_content);

        typeIcon.setImageResource(R.drawable.message_icon_comment);
        // String.format gets no arguments here, so the title text is fixed.
        typeTitle.setText(String.format("你添加的评论收到回复"));
        body.addView(v);
    }
}
