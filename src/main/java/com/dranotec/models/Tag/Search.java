/*
 * Runs a keyword search over entities, optionally limited to the user's own items, and keeps the
 * results as a paged list. Paging uses an offset and a page size, 30 by default, which are sent
 * with the keyword to the API's getSearch method. The me-only flag also decides whether sign-in is
 * needed. Each reply carries the result items plus totals for all items and for the user's own
 * items, which getCountAll and getCountMine read back.
 */
package com.dranotec.models.Tag;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class Search extends BaseRefreshEntity<Entity> {
	
	@Override
	public void init() {
		super.init();
		set("keyword", "");
		set("count", 30);
		set("offset", 0);
		set("isMeOnly", false);
		set("all_count", 0);
		set("my_count", 0);
	}
	
	public Search(String keyword, boolean isMeOnly, int count, int offset) {
		set("keyword", keyword);
		set("count", count);
		set("offset", offset);
		set("isMeOnly", isMeOnly);
	}
	
	public Search(String keyword, boolean isMeOnly, int offset) {
		set("keyword", keyword);
		set("offset", offset);
		set("isMeOnly", isMeOnly);
	}
	
	public Search(String keyword, boolean isMeOnly) {
		set("keyword", keyword);
		set("isMeOnly", isMeOnly);
	}
	
	public void setKeyword(String keyword) {
		set("keyword", keyword);
	}
	
	public void setCount(int count) {
		set("count", count);
	}
	
	public void setOffset(int offset) {
		set("offset", offset);
	}
	
	public void setIsMeOnly(boolean isMeOnly) {
		set("isMeOnly", isMeOnly);
	}
	
	public String getKeyword() {
		return (String) get("keyword");
	}
	
	public int getCount() {
		return (Integer) get("count");
	}
	
	public int getOffset() {
		return (Integer) get("offset");
	}
	
	public boolean isMeOnly() {
		return (Boolean) get("isMeOnly");
	}

	@Override
	public void onGetRefreshArg(String opration, Class apiClz,
			InvokeArgementHolder holder) {
		super.onGetRefreshArg(opration, apiClz, holder);
		
		String keyword = getKeyword();
		boolean isMeOnly = isMeOnly();
		int count = getCount();
		
		// A load-more asks for the next page, and the offset moves there once that page arrives, so
		// a failed one is asked again. With count 30, successive load-mores ask for offsets 30, 60,
		// 90, and a refresh returns to 0.
		if ("refresh".equals(opration)) {
			setOffset(0);
		}
		
		// Refresh and any other operation request the stored offset, which a refresh has just set
		// to 0; only load-more looks one page ahead.
		int offset = "loadmore".equals(opration) ? getOffset() + count : getOffset();
		Object[] args = new Object[]{keyword, isMeOnly, count, offset, null};
		holder.args = args;
		// Searching only one's own items needs a signed-in user, while a public search does not.
		holder.needSignIn = isMeOnly();
		
		try {
			holder.method = apiClz.getMethod("getSearch", String.class, boolean.class, int.class, int.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}
	
	
	public int getCountAll() {
		return (Integer) get("all_count");
	}
	
	public int getCountMine() {
		return (Integer) get("my_count");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandlerResponse(String opration, Object object) {
		super.onHandlerResponse(opration, object);
		// The reply is a list whose first element is a map holding "result", "all_count" and
		// "my_count". The totals are stored whatever the operation is.
		HashMap<String, Object> response = ((ArrayList<HashMap<String, Object>>) object).get(0);
		
		ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) response.get("result");
		set("all_count", response.get("all_count"));
		set("my_count", response.get("my_count"));
		
		ArrayList<Entity> list = EntitiesCenter.instance().saveToCenterFromDictionaryArray(result);
		
		if ("loadmore".equals(opration)) {
			// The offset moves ahead before the items are appended. A refresh leaves it at the 0
			// that was set when the request was built.
			setOffset(getOffset() + getCount());
			_entityList.addAll(list);
		} else if ("refresh".equals(opration)) {
			_entityList = list;
		}
	}
}
