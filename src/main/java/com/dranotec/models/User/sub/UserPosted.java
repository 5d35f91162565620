/*
 * Lists the entities a given user has posted, page by page, through the API's getUserPost method
 * and the shared EntitiesCenter.
 */
package com.dranotec.models.User.sub;

import com.dranotec.models.BaseCenter;
import com.dranotec.models.Entity.EntitiesCenter;
import com.dranotec.models.Entity.Entity;

public class UserPosted extends BaseUserSub<Entity> {

	public UserPosted(long uid) {
		super(uid);
	}
	
	@Override
	protected String getMethodName() {
		return "getUserPost";
	}

	@Override
	protected BaseCenter getCenter() {
		return EntitiesCenter.instance();
	}

}
