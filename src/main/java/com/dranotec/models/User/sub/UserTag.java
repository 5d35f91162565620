/*
 * Loads a user's tags, up to 100 per request, through a reflective call to getUserTag, with the
 * user id and timestamp cursor held in the base entity's store. Replies are maps whose tags array
 * is saved in TagCenter via TagParser. Only a refresh replaces the list.
 */
package com.dranotec.models.User.sub;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTag extends BaseRefreshEntity<Tag> {

	private static final int DEFAULT_REQUEST_COUNT = 100;

	@Override
	public void init() {
		super.init();
		set("user_id", 0L);
		set("timestamp", DateUtil.getTimestamp());
	}

	public UserTag() {

	}

	public UserTag(long uid) {
		set("user_id", uid);
	}

	public long getTimestamp() {
		return (Long) get("timestamp");
	}

	public long getUserId() {
		return (Long) get("user_id");
	}

	public void setTimestamp(Long time) {
		set("timestamp", time);
	}

	@Override
	public void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder ah) {
		super.onGetRefreshArg(opration, cl, ah);

		// Refresh resets the cursor to now; it is the only place this class moves the cursor after
		// init.
		if ("refresh".equals(opration)) {
			setTimestamp(DateUtil.getTimestamp());
		}
		long timeStamp = getTimestamp();
		long uid = getUserId();
		// The order matches getUserTag; for example, uid 7 gives {7, cursor, 100, null}, with the
		// handler slot left null here.
		Object[] args = { uid, timeStamp, DEFAULT_REQUEST_COUNT, null };
		ah.args = args;
		ah.needSignIn = false;
		try {
			// If the method lookup fails, the error is only logged and ah.method is not set here.
			ah.method = cl.getMethod("getUserTag", long.class, long.class, int.class,
					GKJsonResponseHandler.class);
		} catch (NoSuchMethodException e) {
			LOG.e("dranotec.data", e);
		}
	}

	@Override
	public void onHandlerResponse(String opration, Object json) {
		super.onHandlerResponse(opration, json);

		HashMap<String, Object> map = (HashMap<String, Object>) json;
		// Tags are saved to TagCenter for any operation, even when the list is left alone. No
		// cursor is read from the reply, so a later loadmore sends the timestamp of the last
		// refresh.
		ArrayList<Object> tags = (ArrayList<Object>) map.get("tags");
		ArrayList<Tag> list = TagCenter.instance().saveToCenterFromDictionaryArray(tags, new TagParser());
		if ("loadmore".equals(opration)) {
			// loading more keeps the current tag list unchanged
		} else if ("refresh".equals(opration)) {
			_entityList = list;
		}
	}

}
