/*
 * Renders a "shared an item" event as one vertical block: the item's cover image plus the acting
 * user's note on it. setValueFromJSON reads "object.entity" into EntitiesCenter and keeps the
 * entity it returns. adapterEvent then inflates a single view for that entity and looks up the
 * note written by the event's acting user.
 */
package com.dranotec.models.Event.sub;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Event.Event;
import com.dranotec.models.Note.Note;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;

import java.util.HashMap;

//分享了一个商品
public class EventPostEntity extends Event {


	protected Entity postEntity;
	
	public EventPostEntity(HashMap<String, Object> dict) {
		super(dict);
		this.setType(TYPE_POSTED_ENTITY);
	}
	
	public void setValueFromJSON(HashMap<String, Object> dic){
		super.setValueFromJSON(dic);
		
		HashMap<String,Object> object = (HashMap<String, Object>)dic.get("object");
		
		HashMap<String,Object> postEntityDic = (HashMap<String, Object>)object.get("entity");
		// The extra true argument is passed through to EntitiesCenter, which decides its meaning.
		this.postEntity = EntitiesCenter.instance().saveToCenterFromDictionary(postEntityDic,true);
		// Writes the single Entity back into dic under the "likedEntityList" key, so readers of
		// that key here get an Entity rather than a list.
		dic.put("likedEntityList", this.postEntity);
	}
	
	public Entity getPostEntity(){
		return this.postEntity;
	}

    @Override
    public Long getCount(){
        return 1L;
    }

    @Override
    protected void adapterEvent(final BaseActivity ba,LinearLayout body) {
    	super.adapterEvent(ba , body);
    	body.setOrientation(LinearLayout.VERTICAL);

        final View parent = View.inflate(ba,R.layout.event_item_posted_entity, null);
        GKNetworkImageView cover = (GKNetworkImageView) parent.findViewById(R.id.cover);
        TextView discription = (TextView)parent.findViewById(R.id.discription);
        cover.setImageUrl(this.postEntity.getImageUrl(), ImageCacheManager.instance().getImageLoader());
        cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ba.openEntity(EventPostEntity.this.postEntity.getId());
				GoogleAnalytic.instance().onEvent("打开商品详情页", "从动态");

			
			}
		});

        // Shows only a note written by the acting user; if none is found, the description keeps
        // the text from its layout.
        Note note = this.postEntity.findNoteByUser(this.getActingUser());
        if(note != null)discription.setText(note.getNoteText());

        // Adds exactly one child to body per call.
        body.addView(parent);

    }


}
