/*
 * Pages through the entities a user has liked, keeping the user id and a timestamp cursor in the
 * base entity's key-value store. The refresh machinery first asks onGetRefreshArg for a reflective
 * call to getUserLiked on the given class. It then hands the reply to onHandlerResponse, which
 * saves the entities in EntityCenter, updates the list and takes the next cursor from the reply.
 */
package com.dranotec.models.User.sub;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.EntityParser;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class UserLiked extends BaseRefreshEntity<Entity>{

	private static final int DEFAULT_REQUEST_COUNT = 30;

	@Override
	public void init(){
		super.init();
		set("user_id", 0L);
		set("timestamp", DateUtil.getTimestamp());
	}
	
	public UserLiked(){
		
	}
	
	public UserLiked(long uid)
	{
		set("user_id", uid);
	}
	
	public long getTimestamp(){
		return (Long)get("timestamp");
	}
	
	public long getUserId(){
		return (Long)get("user_id");
	}
	
	public void setTimestamp(Long time){
		set("timestamp", time);
	}
	
	@Override
	public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
		super.onGetRefreshArg(opration, cl, ah);

		// Only a refresh restarts from the current time; loadmore reuses the cursor saved by the
		// last response, so the next page continues where the previous one ended.
		if("refresh".equals(opration)){
			setTimestamp(DateUtil.getTimestamp());
		}
		
		long timeStamp = getTimestamp();
		long uid = getUserId();
		// The order must match the getUserLiked signature below, with the handler slot left null
		// here; for example, a refresh for uid 7 gives {7, now, 30, null}.
		Object[] args = {uid, timeStamp, DEFAULT_REQUEST_COUNT, null};
		ah.args = args;
		ah.needSignIn = false;
		try {
			// If the class has no method with exactly this signature, the error is only logged and
			// ah.method keeps whatever it held.
			ah.method = cl.getMethod("getUserLiked", long.class, long.class, int.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);;
		}
	}
	
	@Override
	public void onHandlerResponse(String opration, Object json) {
		super.onHandlerResponse(opration, json);
		
		HashMap<String, Object> map = (HashMap<String, Object>)json;
		ArrayList<Object> entity = (ArrayList<Object>)map.get("entity_list");
		ArrayList<Entity> list = EntityCenter.instance().saveToCenterFromDictionaryArray(entity, new EntityParser());
		// loadmore appends to the current list, refresh replaces it, and any other operation saves
		// the entities but leaves the list unchanged. The reply's timestamp, parsed as a Double,
		// then becomes the next cursor in every case.
		if("loadmore".equals(opration)){
			_entityList.addAll(list);
		}else if("refresh".equals(opration)){
			_entityList = list;
		}
		
		set("timestamp", ((Double)map.get("timestamp")).longValue());
	}

}
