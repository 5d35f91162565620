/*
 * Home screen model that loads one combined payload and splits it into banners, hot tags and
 * discover categories, each saved through its shared entity cache. The request is the static
 * getHome call, which takes only a response callback and needs no sign-in. On response, each list
 * in the map is parsed through its center, and only the leading discover categories are kept.
 */
package com.dranotec.models;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.Category.Category;
import com.dranotec.models.Category.CategoryCenter;
import com.dranotec.models.Category.CategoryParser;
import com.dranotec.models.User.Banner;
import com.dranotec.models.User.sub.Tag;
import com.dranotec.models.User.sub.TagCenter;
import com.dranotec.models.User.sub.TagParser;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class Home extends BaseRefreshEntity {
	
	/**
	 * Before the first response the getters return these shared empty lists rather than null.
	 */
	private static final ArrayList<Category> EMPTY_DISCOVER_LIST = new ArrayList<Category>();
	private static final ArrayList<Banner> EMPTY_BANNER_LIST = new ArrayList<Banner>();
	private static final ArrayList<Tag> EMPTY_HOE_TAG_LIST = new ArrayList<Tag>();
	
	@Override
	public void init() {
		super.init();
		
		this.set("discover", EMPTY_DISCOVER_LIST);
		this.set("banner", EMPTY_BANNER_LIST);
		this.set("hottag", EMPTY_HOE_TAG_LIST);
		
	}
	
	public ArrayList<Banner> getBanner() {
		return (ArrayList<Banner>)this.get("banner");
	}
	
	public void setBanner(ArrayList<Banner> banner) {
		this.set("banner", banner);
	}
	
	public ArrayList<Category> getDiscover() {
		return (ArrayList<Category>)this.get("discover");
	}
	
	public void setDiscover(ArrayList<Category> siscover) {
		this.set("discover", siscover);
	}
	
	public ArrayList<Tag> getHotTag() {
		return (ArrayList<Tag>)this.get("hottag");
	}
	
	public void setHotTag(ArrayList<Tag> hottag)
	{
		this.set("hottag", hottag);
	}
	
	
	@Override
	public void onGetRefreshArg(String opration, Class cl,
			InvokeArgementHolder holder) {
		
		super.onGetRefreshArg(opration, cl, holder);
		
		// The single slot is the callback position that APIExcutor fills with its response
		// wrapper.
		Object[] args = { 
				null
			};
			
			holder.args = args;
			holder.needSignIn = false;
			
			// If getHome cannot be found, method stays null and execute's assertion on it is
			// reached.
			try {
				holder.method = cl.getMethod("getHome", GKJsonResponseHandler.class);
			} catch (NoSuchMethodException e1) {
				LOG.e("dranotec.data", e1);
			}
	}
	
	@Override
	public void onHandlerResponse(String opration, Object json) {
		super.onHandlerResponse(opration, json);
		
		// The response must be a map whose "banner", "hottag" and "discover" values are lists.
		HashMap<String, Object> map = (HashMap<String, Object>)json;
		
		ArrayList<Banner> banner = BannerCenter.instance().
									saveToCenterFromDictionaryArray(
									(ArrayList<Object>)map.get("banner"), 
									new BannerParser());
		this.setBanner(banner);
		
		ArrayList<Tag> hotTag = TagCenter.instance().
								saveToCenterFromDictionaryArray(
										(ArrayList<Object>)map.get("hottag"), 
										new TagParser() );
		
		this.setHotTag(hotTag);
		
		ArrayList<Category> discover = CategoryCenter.instance().
				saveToCenterFromDictionaryArray(
						(ArrayList<Object>)map.get("discover"), 
						new CategoryParser());
		
		ArrayList<Category> need = new ArrayList<Category> (8);
		
		int i = 0;
		
		// keep only the first 8 categories
		for(Category cate : discover) {
			
			// The check runs before adding: i 0 through 7 add entries, and at i 8 the loop stops,
			// so at most eight are kept, fewer if the list is shorter.
			if(i++ >= 8)
			{
				break;
			}
			
			need.add(cate);
		}
		
		
		this.setDiscover(need);
	}
	
}
