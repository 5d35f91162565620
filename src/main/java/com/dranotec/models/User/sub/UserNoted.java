/*
 * Pages through a user's notes as entities, using the same user id and timestamp cursor fields and
 * the same 30-item pages as the liked list, but with a reflective call to getUserNote. The reply
 * is a bare array. Each element is parsed by UserNotedParser, so the stored entities carry their
 * note. The next cursor comes from the last item's create time rather than from the reply.
 */
package com.dranotec.models.User.sub;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;

public class UserNoted extends BaseRefreshEntity<Entity>{
	
	private static final int DEFAULT_REQUEST_COUNT = 30;

	@Override
	public void init(){
		super.init();
		set("user_id", 0L);
		set("timestamp", DateUtil.getTimestamp());
	}
	
	public UserNoted(){
		
	}
	
	public UserNoted(long uid)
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

		// A refresh restarts from now; loadmore keeps the cursor left by the previous page.
		if("refresh".equals(opration)){
			setTimestamp(DateUtil.getTimestamp());
		}
		
		long timeStamp = getTimestamp();
		long uid = getUserId();
		// The order follows the getUserNote signature; the handler slot is left null here.
		Object[] args = {uid, timeStamp, DEFAULT_REQUEST_COUNT, null};
		ah.args = args;
		ah.needSignIn = false;
		try {
			// A missing method is only logged, leaving ah.method unchanged.
			ah.method = cl.getMethod("getUserNote", long.class, long.class, int.class, GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}
	
	@Override
	public void onHandlerResponse(String opration, Object json) {
		super.onHandlerResponse(opration, json);
		
		// Unlike the liked list, this reply is cast straight to an array, with no wrapping map.
		ArrayList<Object> entity = (ArrayList<Object>)json;
		ArrayList<Entity> list = EntityCenter.instance().saveToCenterFromDictionaryArray(entity, new UserNotedParser());
		// loadmore appends and refresh replaces; other operations save the entities to
		// EntityCenter without touching the list.
		if("loadmore".equals(opration)){
			_entityList.addAll(list);
		}else if("refresh".equals(opration)){
			_entityList = list;
		}
		
		// An empty page leaves the cursor as it was, so another loadmore sends the same request.
		// Otherwise the last item's create time, converted by DateUtil, becomes the cursor; for a
		// page of 30, that is item 29.
		if(list.size() > 0){
			set("timestamp", DateUtil.getTimestamp(list.get(list.size() - 1).getCreateTime()));
		}
	}

}
