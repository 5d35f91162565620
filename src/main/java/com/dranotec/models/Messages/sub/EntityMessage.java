/*
 * Message about activity on an item the user added: new likes, new notes, and the item being
 * picked into the selection. setValueFromJSON flattens the nested "object" map into top-level
 * values (entity, liker id list, note id list, selection flag) and then clears "object". The
 * getters read those values back, and adapterEntityMessage turns each present one into a title row
 * under the item's cover.
 */
package com.dranotec.models.Messages.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Messages.Message;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityMessage extends Message {
	
	public EntityMessage(){}
    public EntityMessage(final HashMap<String, Object> data) {
        super(data);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void setValueFromJSON(final HashMap<String, Object> data) {
        super.setValueFromJSON(data);

        final Object object = data.get("object");
        // Without an "object" entry nothing below runs, so the entity, list and flag keys are not
        // set.
        if (object != null) {
            final HashMap<String,Object> entityMessageData = (HashMap<String,Object>)object;
            Boolean added_to_selection = (Boolean)entityMessageData.get("added_to_selection") ;

            // The selection flag must be present, because adapterEntityMessage later unboxes it.
            Utility.Assert(added_to_selection != null);
            final Object entityData = entityMessageData.get("entity");
            // The entity is registered with EntitiesCenter, and the instance it returns is the one
            // stored on the message.
            final Entity entity = EntitiesCenter.instance().saveToCenterFromDictionary((HashMap<String,Object>) entityData);
            this.set("entity",entity);
            this.set("new_liker_id_list", entityMessageData.get("new_liker_id_list"));
            this.set("new_note_id_list", entityMessageData.get("new_note_id_list"));
            this.set("added_to_selection", entityMessageData.get("added_to_selection"));
            // Clears the nested map after its fields have been copied out, leaving only the
            // flattened values on the message.
            this.set("object",null);
        } 
    }

    @SuppressWarnings("unchecked")
	public ArrayList<String> getLikers(){
        // Generic erasure means the elements are not checked by this cast; the code here uses the
        // lists only through isEmpty and size.
        return (ArrayList<String>)this.get("new_liker_id_list");
    }

    @SuppressWarnings("unchecked")
	public ArrayList<String> getNoted(){
        return (ArrayList<String>)this.get("new_note_id_list");
    }

    public Boolean isAddToSelection(){
        // Returns the stored flag, which adapterEntityMessage asserts is non-null before unboxing
        // it.
        return (Boolean)this.get("added_to_selection");
    }

    public Entity getEntity(){
        return (Entity)this.get("entity");
    }

    @Override
    protected void adapterEntityMessage(final BaseActivity ba,final ViewGroup body, GKNetworkImageView cover) {
        super.adapterEntityMessage(ba,body,cover);
        final Entity entity = getEntity();
        Utility.Assert(entity != null);
        cover.setImageUrl(entity.getImageUrl(), ImageCacheManager.instance().getImageLoader());
        cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ba.openEntity(entity.getId());
				GoogleAnalytic.instance().onEvent("打开商品详情页", "从消息");
			
			}
		});
        int itemCount = 0;
        final ArrayList<String> likers = getLikers();
        // Null and empty lists both skip the row; for example, three liker ids produce a row whose
        // text shows the count 3.
        if (likers != null && !likers.isEmpty()) {
            final View v = View.inflate(cover.getContext(),R.layout.message_item_type_title, null);
            ImageButton typeIcon = (ImageButton)v.findViewById(R.id.message_type);
            TextView  typeTitle = (TextView)v.findViewById(R.id.message_content);

            typeIcon.setImageResource(R.drawable.message_icon_like);
            typeTitle.setText(String.format("你添加的商品收到 %s 个喜爱",likers.size()));
            itemCount++;
            body.addView(v);
        }

        final ArrayList<String> notes = getNoted();
        // Same pattern as the likes row, using the size of the note id list.
        if (notes != null && !notes.isEmpty()) {
            final View v = View.inflate(cover.getContext(),R.layout.message_item_type_title, null);
            ImageButton typeIcon = (ImageButton)v.findViewById(R.id.message_type);
            TextView  typeTitle = (TextView)v.findViewById(R.id.message_content);

            typeIcon.setImageResource(R.drawable.message_icon_note);
            typeTitle.setText(String.format("你添加的商品收到 %s 个点评",notes.size()));
            itemCount++;
            body.addView(v);
        }

        final Boolean added = isAddToSelection();
        // Asserted non-null because the if below auto-unboxes it, and a null would throw a
        // NullPointerException.
        Utility.Assert(added != null);
        // Up to three title rows can be added, always in the order likes, notes, selection.
        if (added) {
            final View v = View.inflate(cover.getContext(),R.layout.message_item_type_title, null);
            ImageButton typeIcon = (ImageButton)v.findViewById(R.id.message_type);
            TextView  typeTitle = (TextView)v.findViewById(R.id.message_content);

            typeIcon.setImageResource(R.drawable.message_icon_selection);
            typeTitle.setText(String.format("你添加的商品被收录精选"));
            body.addView(v);
        }
    }
}
