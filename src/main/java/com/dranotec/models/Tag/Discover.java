/*
 * Holds the discover page data, a list of hot tags and a list of hot words, in the model's
 * key-value store. A refresh calls the API's getDiscover method, which takes only a response
 * handler. The reply's first element goes to setValueFromJSON, which turns raw tag dictionaries
 * into shared Tag instances through TagCenter before the map is stored. As a result getHotTags
 * returns Tag objects. Load-more is not offered and only logs.
 */
package com.dranotec.models.Tag;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class Discover extends BaseRefreshEntity {
	
	@Override
	public void init() {
		super.init();
		set("hot_words", new ArrayList<String>());
	}
	
	@SuppressWarnings("unchecked")
	public Discover(HashMap<String, Object> object) {
		this();
		setValueFromJSON(object);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setValueFromJSON(HashMap<String, Object> object) {
		Object tmp = object.get("hot_tags");
		if (tmp != null) {
			// Each dictionary becomes a Tag keyed by its "tag_encode" value, and an existing Tag
			// with the same key is updated and reused. The converted list is written back into the
			// caller's map.
			tmp = TagCenter.instance().saveToCenterFromDictionaryArray((ArrayList<HashMap<String, Object>>) tmp);
			object.put("hot_tags", tmp);
		}
		
		super.setDict(object);
	}
	
	public Discover() {
		super();
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Tag> getHotTags() {
		return (ArrayList<Tag>) get("hot_tags");
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getHotWords() {
		return (ArrayList<String>) get("hot_words");
	}

	@Override
	public String toString() {
		return "Discover [getHotTags()=" + getHotTags() + ", getHotWords()="
				+ getHotWords() + "]";
	}

	@Override
	public void onGetRefreshArg(String opration, Class apiClz,
			InvokeArgementHolder holder) {
		super.onGetRefreshArg(opration, apiClz, holder);
		
		Object[] args = new Object[] {null};
		holder.args = args;
		holder.needSignIn = false;
		
		try {
			holder.method = apiClz.getMethod("getDiscover", GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandlerResponse(String opration, Object object) {
		super.onHandlerResponse(opration, object);
		ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) object;
		
		// Only the first element of the reply is read, and any further elements are ignored.
		HashMap<String, Object> hashMap = arrayList.get(0);
		
		setValueFromJSON(hashMap);
	}

	@Override
	public void loadmore(GKResponseHandler handler) {
		// unsuport loadmore
		LOG.i("dranotec.data", String.format("%s unsupport %s", getClass().getName(), Utility.getCurrentFunctionName()));
	}
}
