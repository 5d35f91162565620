/*
 * Keeps the ranked list of entities for one time group, "weekly" unless another is given, and
 * fetches it through the API's getPopular method, which it finds by reflection. The base class
 * asks onGetRefreshArg for the method and its arguments, then hands the parsed reply to
 * onHandlerResponse. That method stores each item in the shared EntitiesCenter and replaces the
 * whole list. Load-more is not offered and only logs.
 */
package com.dranotec.models.Popular;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class Popular extends BaseRefreshEntity<Entity> {
	
	public static final String POPULAR_TYPE_DAILY = "daily";
	public static final String POPULAR_TYPE_WEEKLY = "weekly";
	
	@Override
	public void init() {
		super.init();
		set("group", POPULAR_TYPE_WEEKLY);
	}
	
	public Popular() {
		super();
	}
	
	public Popular(String group) {
		this();
		set("group", group);
	}
	
	/**
	 * @return null | "daily" | "weekly"
	 */
	public String getGroup() {
		return (String) get("group");
	}
	
	public void setGroup(String group) {
		set("group", group);
	}
	
	@Override
	public void onGetRefreshArg(String opration, Class apiClz,
			InvokeArgementHolder holder) {
		super.onGetRefreshArg(opration, apiClz, holder);
		
		String group = getGroup();
		// The trailing null fills the GKJsonResponseHandler position of getPopular(String,
		// GKJsonResponseHandler).
		Object[] args = new Object[] { group, null };
		holder.args = args;
		holder.needSignIn = false;
		
		try {
			holder.method = apiClz.getMethod("getPopular", String.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandlerResponse(String opration, Object object) {
		super.onHandlerResponse(opration, object);
		ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) object;
		
		// Every reply replaces the list, whatever the operation name, because there is no paging.
		_entityList = EntitiesCenter.instance().saveToCenterFromDictionaryArray(arrayList);
	}

	@Override
	public void loadmore(GKResponseHandler handler) {
		// unsuport loadmore
		LOG.i("dranotec.data", String.format("%s unsupport %s", getClass().getName(), Utility.getCurrentFunctionName()));
	}
}
