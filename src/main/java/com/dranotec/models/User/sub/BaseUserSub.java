/*
 * Base for paged lists tied to one user id. A subclass supplies the name of the API method, which
 * takes a user id, a page number and a response handler, and the center that stores the reply
 * items. Pages count from 1. A load-more advances the page number before the request is built, and
 * a refresh resets it to 1. The reply is saved through the subclass's center, then appended to the
 * list or used as the new list.
 */
package com.dranotec.models.User.sub;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseCenter;
import com.dranotec.models.BaseModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseUserSub<T extends BaseModel> extends BaseRefreshEntity<T>{
	private final long uid;
	
	@Override
	public void init() {
		super.init();
		set("page", 1);
	}
	
	public BaseUserSub(long uid) {
		this.uid = uid;
	}
	
	public int getPage() {
		return (Integer) get("page");
	}
	
	@Override
	public void onGetRefreshArg(String opration, Class apiClz,
			InvokeArgementHolder holder) {
		super.onGetRefreshArg(opration, apiClz, holder);
		
		// The page changes when the request is built, not when its reply arrives: a refresh sends
		// 1, then successive load-mores send 2 and 3.
		if ("loadmore".equals(opration)) {
			set("page", getPage() + 1);
		} else if ("refresh".equals(opration)) {
			set("page", 1);
		}
		
		int page = getPage();
		Object[] args = new Object[] { uid, page, null };
		holder.args = args;
		holder.needSignIn = false;
		
		try {
			String opName = getMethodName();
			Utility.Assert(opName != null && !"".equals(opName));
			
			holder.method = apiClz.getMethod(opName, long.class, int.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandlerResponse(String opration, Object responseData) {
		super.onHandlerResponse(opration, responseData);
		
		BaseCenter center = getCenter();
		Utility.Assert(center != null);
		
		ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) responseData;
		ArrayList<T> list = center.saveToCenterFromDictionaryArray(items);
		
		if ("loadmore".equals(opration)) {
			_entityList.addAll(list);
		} else if ("refresh".equals(opration)) {
			_entityList = list;
		}
	}
	
	protected abstract BaseCenter getCenter();
	
	protected abstract String getMethodName();
}
