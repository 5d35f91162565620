/*
 * Gives GKRestClient.post the string form fields of RequestParams as a map.
 */
package com.dranotec.api;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * POST form values.
 */
public class MyRequestParams extends RequestParams {

    public MyRequestParams(Map<String, String> source) {
        super(source);
    }

    public Map<String, String> getParams() {
        return urlParams;
    }
}
