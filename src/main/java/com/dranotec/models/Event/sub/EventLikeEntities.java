/*
 * Renders a "liked several items" feed event as a horizontal strip of up to three square cover
 * images. The constructor computes the cover size once from the screen width. setValueFromJSON
 * pulls the liked entities from "object.entities" through EntitiesCenter and converts the
 * "active_date" string in the map to a Date. adapterEvent then adds one tappable cover per entity
 * until the cap is reached.
 */
package com.dranotec.models.Event.sub;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Event.Event;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

//喜爱了多个商品
public class EventLikeEntities extends Event {

    /**
     * Caps the covers drawn by adapterEvent; extra liked entities stay in the list but are not
     * shown.
     */
    private static final int MAX_DISPLAY_COVERS = 3;

    protected ArrayList<Entity> likedEntityList;

    /**
     * Set once per instance in the constructor and shared by every cover that adapterView builds.
     */
    private final int mCoverImageWidth ;
    private final int mCoverImageHeight ;

	public EventLikeEntities(HashMap<String, Object> dic) {
		super(dic);

		this.setType(TYPE_LIKED);
		final float density = DisplayManager.instance().getDisplayMetrics().density;
		// Splits the screen width into three equal columns after removing 8 dp of padding on each
		// side and a 5 dp margin on both sides of each of the three covers, which makes six
		// margins. Example at density 3, if dip2px gives 24 and 15 px: a 1080 px screen gives
		// (1080 - 48 - 90) / 3 = 314 px, and the int cast truncates the result.
		mCoverImageWidth = (int)((DisplayManager.instance().getDisplayWidth() - (2f * Utility.Densitys.dip2px(density, 8)) - (6.0f * Utility.Densitys.dip2px(density, 5)))/3.0f);
		// Height equals width, so every cover is square.
		mCoverImageHeight = mCoverImageWidth;
	}
	
	public void setValueFromJSON(HashMap<String, Object> dic){
		super.setValueFromJSON(dic);
		
		// Lists the keys whose string values are replaced in place by parsed Date objects; only
		// "active_date" is listed.
		String[] dateKeyList={"active_date"};
		HashMap<String,Object> object = (HashMap<String, Object>)dic.get("object");
		
		ArrayList<Object> likedEntityListDic = (ArrayList<Object>)object.get("entities");
		this.likedEntityList = EntitiesCenter.instance().saveToCenterFromDictionaryArray(likedEntityListDic);
		// Stores the parsed entities back into dic under "likedEntityList".
		dic.put("likedEntityList", this.likedEntityList);
		
		for(int i=0;i<dateKeyList.length;i++){
			Object d = dic.get(dateKeyList[i]);
			// Only string values are converted, so a missing key or a value that is already a Date
			// is left unchanged.
			if(d!=null&&d instanceof String){
			
		    
			String activeDateStr = (String)d;
			Date actionDate = DateUtil.getDate(activeDateStr, "yyyy-MM-dd");
			dic.put(dateKeyList[i], actionDate);
			}
			
		}
		
	}
	
	public ArrayList<Entity> getLikedEntityList(){
		return this.likedEntityList;
	}

    @Override
    protected void adapterEvent(final BaseActivity ba,LinearLayout body) {

    	super.adapterEvent(ba , body);
    	
        body.setGravity(Gravity.LEFT);
        body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body.setOrientation(LinearLayout.HORIZONTAL);

        // i counts the covers already added, and the loop breaks once it reaches
        // MAX_DISPLAY_COVERS; with five entities only the first three are shown.
        int i=0;
        for (final Entity entity:this.likedEntityList){
            if (i >= MAX_DISPLAY_COVERS)
                break;

            View v = adapterView(ba,entity);
            body.addView(v);
            i ++ ;
        }
    }

    private View adapterView(final BaseActivity ba,final Entity entity) {

        final View v = View.inflate(ba,R.layout.event_item_liked, null);
        GKNetworkImageView cover = (GKNetworkImageView) v.findViewById(R.id.cover);
        // Applies the precomputed square size, replacing whatever size the layout file gives the
        // cover.
        cover.setLayoutParams(new LinearLayout.LayoutParams(mCoverImageWidth, mCoverImageHeight));
        cover.setImageUrl(entity.getImageUrl(), ImageCacheManager.instance().getImageLoader());
        cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ba.openEntity(entity.getId());
				GoogleAnalytic.instance().onEvent("打开商品详情页", "从动态");

			}
		});
        return v;
    }
}
