/*
 * Base for list models that load through APIExcutor and serve as its OnProcessHandler. refresh and
 * loadmore pass an operation key, subclasses build the request in onGetRefreshArg, and they fold
 * the response into the model in onHandlerResponse. init seeds a false flag and a zero counter for
 * each key because execute unboxes them.
 */
package com.dranotec.models;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseRefreshEntity<T extends BaseModel> 
extends BaseModel 
implements Refreshable, Iterable<T>, OnProcessHandler {
	
	public static final String INVOKE_TYPE_REFRESH = "refresh";
	public static final String INVOKE_TYPE_LOADMORE = "loadmore";
	public static final String INVOKE_TYPE_LOGIN_CANCEL = "login_cancel";
	
	/**
	 * Same keys generateKey builds, e.g. "_is_refresh" and "_refresh_count", so observers can
	 * watch request progress.
	 */
	public static final String KEY_REFRESH_STATUS = APIExcutor.generateKey(INVOKE_TYPE_REFRESH)[0];
	public static final String KEY_REFRESH_COUNT =  APIExcutor.generateKey(INVOKE_TYPE_REFRESH)[1];
	
	public static final String KEY_LOADMORE_STATUS = APIExcutor.generateKey(INVOKE_TYPE_LOADMORE)[0];
	public static final String KEY_LOADMORE_COUNT = APIExcutor.generateKey(INVOKE_TYPE_LOADMORE)[1];
	
	public static final String KEY_TYPE_LOGIN_CANCEL_STATUS = APIExcutor.generateKey(INVOKE_TYPE_LOGIN_CANCEL)[0];
	public static final String KEY_TYPE_LOGIN_CANCEL_COUNT = APIExcutor.generateKey(INVOKE_TYPE_LOGIN_CANCEL)[1];
	
	protected ArrayList<T> _entityList = new ArrayList<T>();
	
	protected APIExcutor mExcutor = new APIExcutor(this);
	
	@Override
	public void init() {
		super.init();
		
		this.set(KEY_REFRESH_STATUS, false);
		this.set(KEY_LOADMORE_STATUS, false);
		this.set(KEY_TYPE_LOGIN_CANCEL_STATUS, false);
		
		this.set(KEY_TYPE_LOGIN_CANCEL_COUNT, 0);
		this.set(KEY_REFRESH_COUNT, 0);
		this.set(KEY_LOADMORE_COUNT, 0);
	}
	
	@Override
	public void onRequestStart(String operation, String url)
	{
		//need to override
	}
	
	@Override
	public void onHandlerResponse(String opration, Object json)
	{
		//need to override
	}
	
	/**
	 * This default leaves the holder's fields null, which execute checks with Utility.Assert, so
	 * subclasses must set method, args and needSignIn.
	 */
	@Override
	public void onGetRefreshArg(String opration, Class cl,
			InvokeArgementHolder holder) {
		//need to override
	}
	
	@Override
	public void refresh(GKResponseHandler handler) {
		mExcutor.execute(INVOKE_TYPE_REFRESH, this, handler);
	}

	@Override
	public void loadmore(GKResponseHandler handler) {
		// An empty list, count 0, runs a refresh instead of a loadmore.
		if(count() <= 0)
		{
			this.refresh(handler);
		}
		else
		{
			mExcutor.execute(INVOKE_TYPE_LOADMORE, this, handler);
		}
	}
	
	@Override
	public int count() {
		
		return _entityList.size();
	}

	public T getEntity(int index) {

		T entity = null;

		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < count()) {
			entity = _entityList.get(index);
		}

		return entity;
	}
	
	@Override
	public Iterator<T> iterator() {
		
		return _entityList.iterator();
	}
	
	@Override
	public String toString() {
		
		return "TagList [_entityList=" + _entityList + "]";
	}

}
