/*
 * Rewrites one tag dictionary in place before TagCenter stores it: tag_id goes through
 * ParserUtil.convertLongVarrable, a nested user map is swapped for the User object that UserCenter
 * saves, and tag_name is copied under tag, which is the key getId returns (null when neither key
 * is present).
 */
package com.dranotec.models.User.sub;

import com.dranotec.models.IParseable;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;

import java.util.HashMap;

public class TagParser implements IParseable {
	@Override
	public HashMap<String, Object> parse(HashMap<String, Object> json) {
		String[] intKeyList = {"tag_id"};
		ParserUtil.convertLongVarrable(json, intKeyList);
		
		Object obj = json.get("user");
		if(obj != null){
			User user = UserCenter.instance().saveToCenterFromDictionary((HashMap<String, Object>)obj, new UserParser());
			json.put("user", user);
		}
		
		obj = json.get("tag_name");
		if(obj != null){
			json.put("tag", obj);
		}

		return json;
	}

	@Override
	public Object getId(HashMap<String, Object> json) {
		return json.get("tag");
	}

}
