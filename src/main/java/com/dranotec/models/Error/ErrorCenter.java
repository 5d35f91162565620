/*
 * Shared sink for failures: showError records and logs the throwable, swaps Volley no-connection
 * and timeout errors for fixed codes with readable messages, then offers the error to the
 * request's handler and shows it through the registered UI delegate only if the handler does not
 * claim it.
 */
package com.dranotec.models.Error;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.utils.LOG;

/**
 * Singleton pattern
 */
public class ErrorCenter {

    private ErrorUIDelegate errorUIDelegate = null;

    /**
     * Keeps the throwable as passed in, before any network-error swap.
     */
    public Throwable lastError = null;

    private static ErrorCenter ourInstance = new ErrorCenter();

    public static ErrorCenter Instance() {
        return ourInstance;
    }

    private ErrorCenter() {
    }

    public void registerErrorUI(ErrorUIDelegate errorUI) {
        errorUIDelegate = errorUI;
    }


    public static void showError(int errorCode, Throwable throwable, GKResponseHandler handler) {
        ErrorCenter me = ErrorCenter.Instance();
        me.lastError = throwable;
        LOG.e("dranotec.data", throwable);
        LOG.i("dranotec.data", String.format("ErrorCenter get Error :%s", throwable == null ? "" : throwable.getMessage()));
        //根据错误不同生成错误文字信息
        if(throwable instanceof NoConnectionError){
            // The log lines above already saw the original error; these swaps only change what the
            // handler and the UI receive.
            errorCode=9999990;
            throwable=new Exception("无法连接到网络，请检查网络配置！");
        }

        if(throwable instanceof TimeoutError){
            errorCode=9999991;
            throwable=new Exception("网络连接超时，请检查网络配置！");
        }
        //先传递给响应的 handler
        boolean isHandled = false;
        if (handler != null) {
            // A true return marks the error handled and keeps the global error UI from showing it.
            isHandled = handler.onFailure(errorCode, throwable);
        }
        if (me.errorUIDelegate != null && !isHandled) {
            me.errorUIDelegate.requireErrorUI(errorCode, throwable);
        }
    }

}
