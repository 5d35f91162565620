/*
 * Callbacks from APIExcutor.execute: supply request arguments, receive the string the request call
 * returns, and take successful response JSON.
 */
package com.dranotec.models;

public interface OnProcessHandler {
	// opration 为操作键，如 BaseRefreshEntity.INVOKE_TYPE_*
	public abstract void onGetRefreshArg(String opration, Class cl, InvokeArgementHolder holder);
	public abstract void onHandlerResponse(String opration, Object json);
	public abstract void onRequestStart(String operation, String url);
	
}
