package com.dranotec.models;

/**
 * Final callback of a model request. On success, the second argument is the updated model, not raw
 * JSON.
 */
public interface GKResponseHandler {

	/** Called when a request succeeds
     * 
     * @param statusCode the status code of the response
     * @param json the resulting object
     */
    public void onSuccess(int statusCode, Object json);
    
    /** Called when a request fails
     * 
     * @param statusCode the status code of the response
     * @param error the {@link Throwable} responsible for the failure
     */
    public boolean onFailure(int statusCode, Throwable error);
}
