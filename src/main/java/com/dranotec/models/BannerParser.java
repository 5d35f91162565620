/*
 * Passes banner JSON through unchanged and uses its "url" value as the cache key.
 */
package com.dranotec.models;

import java.util.HashMap;

class BannerParser implements IParseable {

	@Override
	public HashMap<String, Object> parse(HashMap<String, Object> json) {
		return json;
	}

	@Override
	public Object getId(HashMap<String, Object> json) {
		return json.get("url");
	}
	
}
