/*
 * Renders an "added several reviews" event as a vertical stack of note rows, each showing the
 * reviewed item's image and the note text. setValueFromJSON registers "object.notes" with
 * NoteCenter and keeps the notes it returns. adapterEvent shows at most three of them.
 * adapterHeight returns the pixel height for that same capped count, so the two must keep the same
 * limit.
 */
package com.dranotec.models.Event.sub;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Event.Event;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

//添加了多个评价
public class EventPostNotes extends Event {
	
	/**
	 * Shared cap used by both adapterEvent and adapterHeight.
	 */
	private static final int DISPLAY_NOTES_MAX = 3;
	
	protected ArrayList<Note> postNoteList;
	
	public EventPostNotes(HashMap<String, Object> dic) {
		super(dic);
		this.setType(TYPE_POSTED_NOTES);
	}
	
	@Override
	public void setValueFromJSON(HashMap<String, Object> dic){
		super.setValueFromJSON(dic);
		
		HashMap<String,Object> object = (HashMap<String, Object>)dic.get("object");
		
		ArrayList<Object> postNoteListDic = (ArrayList<Object>)object.get("notes");
		
		this.postNoteList = NoteCenter.instance().saveToCenterFromDictionaryArray(postNoteListDic);
		dic.put("postNoteList", this.postNoteList);
	}
	
	public ArrayList<Note> getPostNoteList(){
		return this.postNoteList;
	}

    @Override
    protected void adapterEvent(final BaseActivity ba,LinearLayout body){
        super.adapterEvent(ba,body);
        body.setOrientation(LinearLayout.VERTICAL);

        int i=0;
        for(final Note note : this.postNoteList){
            // i is incremented for every element, so the loop walks the whole list but only the
            // first three notes pass; with five notes, i values 0, 1 and 2 add rows while 3 and 4
            // are skipped.
            if (i++ < DISPLAY_NOTES_MAX){
                View v = adapterView(ba,note);
                body.addView(v);
            }
        }
    }

    private View adapterView(final BaseActivity ba,final Note note) {
        final View v = View.inflate(ba,R.layout.event_item_posted_note, null);
        GKNetworkImageView cover = (GKNetworkImageView) v.findViewById(R.id.cover);
        TextView noteText = (TextView)v.findViewById(R.id.note);
        cover.setImageUrl(note.getEntityImage(), ImageCacheManager.instance().getImageLoader());
        // The tap opens the note's entity rather than the note itself, and logs analytics.
        cover.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				ba.openEntity(note.getEntityId());
				GoogleAnalytic.instance().onEvent("打开商品详情页", "从动态");
			}
		});
        noteText.setText(note.getNoteText());
        return v;
    }

    @Override
    public float adapterHeight(final Context ctx){
        // Caps the count at three; an empty list gives 0, and so a height of 0.
        int count = this.postNoteList.size() <= DISPLAY_NOTES_MAX ? this.postNoteList.size() : DISPLAY_NOTES_MAX;
        // Each row is 85 dp plus 8 dp above and below it. At density 2, if dip2px returns 170 and
        // 16, a row is 202 px, and three notes give 606 px.
        int itemHeight = (int)(Utility.Densitys.dip2px(ctx, 85) + 2f * Utility.Densitys.dip2px(ctx, 8));
        return itemHeight * count ;
    }
}
