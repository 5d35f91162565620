/*
 * Carries the reflected request method, its argument array and the sign-in flag from
 * onGetRefreshArg back to APIExcutor.execute.
 */
package com.dranotec.models;

import java.lang.reflect.Method;

public class InvokeArgementHolder {
	
	public Method method;
	public Object[] args;
	public Boolean needSignIn;
	
	public InvokeArgementHolder(Method method, Object[] args, Boolean need)
	{
		this.method = method;
		this.args = args;
		this.needSignIn = need;
	}

}
