/*
 * Keeps a paged list of selected entities for one category, -1 by default, fetched through the
 * API's getSelection method. A refresh sends a null date to ask for the newest items and replaces
 * the list. A load-more sends the create time of the last entity held as a cursor and appends what
 * comes back. Every reply item is stored through the shared EntitiesCenter.
 */
package com.dranotec.models.Selection;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Selection extends BaseRefreshEntity<Entity> {
	
	@Override
	public void init() {
		super.init();
		set("categoryID", -1);
	}
	
	public Selection() {
		super();
	}
	
	public Selection(int category) {
		this();
		set("categoryID", category);
	}
	
	@Override
	public void onGetRefreshArg(String opration, Class apiClz,
			InvokeArgementHolder holder) {
		super.onGetRefreshArg(opration, apiClz, holder);
		
		Date date = null;
		if ("loadmore".equals(opration)) {
			// Load-more needs at least one entity already loaded, because the last one's create
			// time marks where the next page starts.
			Entity tmp = _entityList.get(count() - 1);
			date = tmp.getCreateTime();
		}
		int category = (Integer) get("categoryID");
		Object[] args = new Object[] { date, category, null };
		holder.args = args;
		holder.needSignIn = false;
		
		try {
			holder.method = apiClz.getMethod("getSelection", Date.class, int.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onHandlerResponse(String opration, Object object) {
		super.onHandlerResponse(opration, object);
		ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) object;
		
		ArrayList<Entity> result = EntitiesCenter.instance().saveToCenterFromDictionaryArray(arrayList);
		
		if ("loadmore".equals(opration)) {
			_entityList.addAll(result);
		} else if ("refresh".equals(opration)) {
			// Any other operation name still saves the items to the center but leaves the list
			// unchanged.
			_entityList = result;
		}
	}
	
	public void changeCategoryID(int category) {
		set("categoryID", category);
	}
}
