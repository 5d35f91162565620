package com.dranotec.api;

/**
 * String callbacks of a GKRestClient request, delivered on the main thread.
 */
public abstract class MyAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, String content);

    /**
     * error is never null. content is the error body, or null when no response arrived.
     */
    public abstract void onFailure(int statusCode, Throwable error, String content);
}
