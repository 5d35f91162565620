/*
 * Runs one named API operation for a model by reflection, keeping a status flag and a counter for
 * it in the model's own field map. The OnProcessHandler fills an InvokeArgementHolder with a
 * static request method, its arguments and whether sign-in is needed. The last argument, the
 * response callback, is swapped for a wrapper. On success the wrapper lets the handler parse the
 * JSON and then calls onSuccess; on error it hands a mapped error to ErrorCenter; either way it
 * clears the flag and bumps the count. When loading is not asynchronous, execute blocks until the
 * wrapper or a sign-in cancel runs.
 */
package com.dranotec.models;

import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.api.GKHttpInterface;
import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.config.Config;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Error.AuthException;
import com.dranotec.models.Error.ErrorCenter;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class APIExcutor {

	private final OnProcessHandler mOnProcessHandler;
	public APIExcutor(OnProcessHandler handler) {
		mOnProcessHandler = handler;
	}
	
	/**
	 * Builds the model keys for an operation as [status flag, counter], e.g. "refresh" gives
	 * "_is_refresh" and "_refresh_count".
	 */
	public static String[] generateKey(String key) {
		String[] result = { String.format("_is_%s", key), String.format("_%s_count", key) };
		return result;
	}
	
	public void execute(String key, BaseModel model, GKResponseHandler handler) {
		execute(key, model, handler, mOnProcessHandler);
	}
	
	/**
	 * For 409 and 400, json must be a HashMap; a known "type" value becomes an AuthException
	 * carrying that type, and any other type yields null. Every other code returns the error
	 * unchanged, e.g. 400 with type "password" gives AuthException("password", ...).
	 */
	private static Throwable checkResponseCode(int code, Object json, Throwable error)
	{
        switch(code){
            case 409:
                String type = (String)((HashMap<String, Object>)json).get("type");
                
                if("email".equals(type)){
                	error = new AuthException(type, "邮箱已经注册");
                }
                else {
                	error = null;
                }
                
                break;
                
            case 400:
            	
            	type = (String)((HashMap<String, Object>)json).get("type");
                
                if("email".equals(type)){
                	error = new AuthException(type, "邮箱还没注册");
                }
                else if("password".equals(type)){
                	error = new AuthException(type, "密码错误");
                }
                else if("taobao_id".equals(type)){
                	error = new AuthException(type, "淘宝帐号未注册");
                }
                else if("sina_id".equals(type)){
                	error = new AuthException(type, "微博帐号未注册");
                }
                else {
                	error = null;
                }
                
                break;

			default:
				
				break;
        };

		return error;
	}
	
	/**
	 * Clears only the status flag so the operation can start again; the counter is untouched, and
	 * a response still in flight will clear the flag and bump the count when it arrives.
	 */
	public static void cancanlExecuteKey(String key, BaseModel model)
	{
		String[] keys = generateKey(key);
		final String statusKey = keys[0];
		model.set(statusKey, false);
	}
	
	public static void execute(String key, final BaseModel model, final GKResponseHandler handler, final OnProcessHandler onProcessHandler) {
		
		String[] keys = generateKey(key);
		final String statusKey = keys[0];
		final String countKey = keys[1];
		
		// The flag must already hold a Boolean, as BaseRefreshEntity.init sets it, or unboxing
		// throws; while true, an earlier call with this key is in flight and this one returns
		// without calling handler.
		if((Boolean)model.get(statusKey))
			return;
		
		model.set(statusKey, true);
			
		LOG.i("dranotec.data", String.format("RefreshEntity %s do %s", model.getClass().getName(), key));
		
		//method parameters
		Class clazz = GKHttpInterface.class;
		InvokeArgementHolder holder = new InvokeArgementHolder(null, null, null);
		onProcessHandler.onGetRefreshArg(key, clazz, holder);
		
		final Object[] args = holder.args;
		Method method = holder.method;
		Boolean needSignIn =  holder.needSignIn;
		
		Utility.Assert(args != null);
		Utility.Assert(method != null);
		Utility.Assert(needSignIn != null);
		
		final CountDownLatch latch = new CountDownLatch(1); 
		
		// The request's last argument is the callback slot; whatever it held, null in Home, is
		// kept and called first by the wrapper before the model is touched.
		final GKJsonResponseHandler innerHandler = (GKJsonResponseHandler)args[args.length - 1];
		final GKJsonResponseHandler wrappedHandler = new GKJsonResponseHandler() {
			
			@Override
			public void onResponse(int code, Object json, Throwable error) {
				
				if(innerHandler != null)
					innerHandler.onResponse(code, json, error);
				
				if(error == null) {
					LOG.d("dranotec.data", String.format("Response %s %s success", model.getClass().getName(), key));

					// The model is updated before handler.onSuccess, which receives the model
					// rather than the JSON.
					onProcessHandler.onHandlerResponse(key, json);
					if(handler != null)
						handler.onSuccess(code, model);
				}
				else {						
					ErrorCenter.showError(code, checkResponseCode(code, json, error), handler);
				}
				
				// Runs after success and failure alike, e.g. the count goes from 0 to 1 after the
				// first response, and each write notifies model observers.
				model.set(statusKey, false);
				model.set(countKey, (Integer)model.get(countKey) + 1);
				
				if(!Config.instance().isAsynchronousLoadData())
					latch.countDown();
			}
		};
		
		args[args.length - 1] = wrappedHandler;
		
		Account.SignInResponse signInResponse = new Account.SignInResponse() {
			
			@Override
			public void onSuccess(Account account) {
				
				try {
					// Passing the Class as receiver works only if the chosen method is static. The
					// returned string is passed to onRequestStart. A request that cannot be made
					// ends the run as a failed response.
					String result = (String)method.invoke(clazz, args);
					onProcessHandler.onRequestStart(key, result);
				} catch (IllegalArgumentException e) {
					LOG.e("dranotec.data", e);
					// Reporting through the wrapper with code 0 also clears the flag, bumps the
					// count and releases the latch.
					wrappedHandler.onResponse(0, null, e);
				} catch (IllegalAccessException e) {
					LOG.e("dranotec.data", e);
					wrappedHandler.onResponse(0, null, e);
				} catch (InvocationTargetException e) {
					LOG.e("dranotec.data", e);
					wrappedHandler.onResponse(0, null, e);
				}
			}
			@Override
			public void onCancel(Account account) {
				LOG.i("dranotec.data", String.format(" Sign in response cancel ..."));

				// Cancel repeats the wrapper's cleanup but skips onHandlerResponse, then reports
				// failure with a fixed code and a null error.
				model.set(statusKey, false);
				model.set(countKey,  (Integer)model.get(countKey) + 1);
				
				if(!Config.instance().isAsynchronousLoadData())
					latch.countDown();
				
				if(handler != null)
					handler.onFailure(9999999, null);
				
				
			}
		};
		
		if(needSignIn) {
			
			String signInMessage = null;
			
			// These per-key texts only feed the analytics event; the prompt given to requireSignIn
			// is the same for every key, and other keys send no event.
			if(key.equals("change_like")) {
				signInMessage = "登录以喜爱";
			} else if(key.equals("poke_note")) {
				
				signInMessage = "登录后赞";
				
			} else if(key.equals("create_note")) {
				
				signInMessage = "登录后创建评论";
				
			} else if(key.equals("_following")) {
				
				signInMessage = "登录后关注";
				
			}
			
			if(signInMessage != null) {
				GoogleAnalytic.instance().onEvent("请求登录", signInMessage);
			}
			
			Account.Instance().requireSignIn("登录以继续操作", signInResponse);
		}
		else
			signInResponse.onSuccess(null);
		
		// If interrupted, the wait ends early while the status flag stays set until the response
		// arrives.
		if(!Config.instance().isAsynchronousLoadData()) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
