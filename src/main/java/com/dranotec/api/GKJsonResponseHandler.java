package com.dranotec.api;

/**
 * The one callback of every GKHttpInterface call. On success code is 200 and error is null; on
 * failure error is set and json holds the parsed error body.
 */
public interface GKJsonResponseHandler {
    void onResponse(int code, Object json, Throwable error);
}
