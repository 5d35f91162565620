/*
 * Sends GET and POST calls to the API base URL on the shared Volley queue and reports each outcome
 * to a MyAsyncHttpResponseHandler. get and post build the full URL and pass it to send, which
 * wraps it in a GKRequest that is tagged with that URL and never retried. GKRequest decodes the
 * body, keeps the status code while parsing, and hands both to onSuccess; failures reach onFailure
 * with status 0 when no response came.
 */
package com.dranotec.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dranotec.config.URLs;
import com.dranotec.image.RequestManager;
import com.dranotec.utils.LOG;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends API requests on RequestManager's API queue. Each request is tagged with the full URL that
 * get and post return, so a caller can cancel it with RequestQueue.cancelAll(url).
 */
public class GKRestClient {
    private static GKRestClient ourInstance = new GKRestClient();

    public static GKRestClient instance() {
        return ourInstance;
    }

    private GKRestClient() {
    }

    /**
     * The query string is RequestParams.toString(), which does not encode the values again. A null
     * path (see GKHttpInterface.getCatagoryEntity) fails at once without a request.
     */
    public String get(String path, RequestParams params, MyAsyncHttpResponseHandler handler) {
        if (path == null) {
            handler.onFailure(0, new VolleyError("no request path"), null);
            return null;
        }
        String url = String.format("%s%s?%s", URLs.getBaseUrl(), path, params.toString());
        return send(Request.Method.GET, url, null, handler);
    }

    public String post(String path, MyRequestParams params, MyAsyncHttpResponseHandler handler) {
        // There is no query string here: the form values go in the request body through
        // GKRequest.getParams.
        String url = URLs.getBaseUrl() + path;
        return send(Request.Method.POST, url, params.getParams(), handler);
    }

    private String send(int method, String url, Map<String, String> form, MyAsyncHttpResponseHandler handler) {
        LOG.d("dranotec.api", String.format("request:%s", url));
        GKRequest request = new GKRequest(method, url, form, handler);
        // A request is never sent twice, so a POST cannot act twice.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(url);
        // If RequestManager.init has not run, the queue is null and this line throws
        // NullPointerException.
        RequestManager.getAPIRequestQueue().add(request);
        return url;
    }

    private static class GKRequest extends StringRequest {
        private final Map<String, String> mForm;
        private final MyAsyncHttpResponseHandler mHandler;
        /**
         * Set in parseNetworkResponse on a network thread and read later in deliverResponse, so
         * each request carries its own code.
         */
        private int mStatusCode;

        GKRequest(int method, String url, Map<String, String> form, final MyAsyncHttpResponseHandler handler) {
            // The success listener can be null because deliverResponse is overridden and never
            // calls it.
            super(method, url, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    // No response at all, such as a timeout or no connection, is reported as
                    // status 0 with null content.
                    if (response == null) {
                        handler.onFailure(0, error, null);
                    } else {
                        handler.onFailure(response.statusCode, error, decode(response));
                    }
                }
            });
            mForm = form;
            mHandler = handler;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return mForm;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            mStatusCode = response.statusCode;
            return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            mHandler.onSuccess(mStatusCode, response);
        }

        private static String decode(NetworkResponse response) {
            // The charset comes from the Content-Type header, or UTF-8 when none is named; a name
            // the platform does not support falls back to the default charset.
            try {
                return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return new String(response.data);
            }
        }
    }
}
