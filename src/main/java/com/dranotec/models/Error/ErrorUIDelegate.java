package com.dranotec.models.Error;

/**
 * This is reached only when the request's own handler did not handle the failure.
 */
public interface ErrorUIDelegate {
    /**
     * 全局提醒错误
     * @param errorCode 自定义错误编码
     */
    public void requireErrorUI(int errorCode, Throwable throwable);
}
