/*
 * Checks request signing end to end, and the error path for an empty reply. The first test signs
 * values with Utility.getSignParams and sends them through GKRestClient twice: once intact, and
 * once with a value changed after signing. The second test points the base URL at a throwaway
 * server that answers with no body.
 */
package com.dranotec.api;

import static org.junit.Assert.assertEquals;

import com.dranotec.ServerTestBase;
import com.dranotec.utils.Utility;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureTest extends ServerTestBase {
    /**
     * Builds a handler that writes the status of either outcome into slot i, so two requests in
     * flight can be told apart.
     */
    private static MyAsyncHttpResponseHandler into(final int[] codes, final int i) {
        return new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                codes[i] = statusCode;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                codes[i] = statusCode;
            }
        };
    }

    @Test
    public void signedValuesAcceptedTamperedRefused() throws Exception {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("count", "5");
        // The null value is dropped before signing, so the request must still verify without it.
        values.put("refresh_token", null);
        Map<String, String> signed = Utility.getSignParams(values);
        int[] codes = {-1, -1};
        GKRestClient.instance().get("category", new RequestParams(signed), into(codes, 0));
        // The sign was computed over count=5, so this changed value no longer matches the sign.
        signed.put("count", "6");
        GKRestClient.instance().get("category", new RequestParams(signed), into(codes, 1));
        waitFor(() -> codes[0] != -1 && codes[1] != -1);
        assertEquals(200, codes[0]);
        assertEquals(403, codes[1]);
    }

    @Test
    public void blankAnswerReachesTheHandlerAsAnError() throws Exception {
        HttpServer blank = HttpServer.create(new InetSocketAddress(0), 0);
        blank.createContext("/", x -> {
            // A length of -1 sends the 200 status with no body at all.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        blank.start();
        // Overrides the URL that ServerTestBase set, so only this test's server is reached.
        System.setProperty("dranotec.url", "http://localhost:" + blank.getAddress().getPort() + "/");
        int[] code = {-1};
        GKHttpInterface.getUser(1, new GKJsonResponseHandler() {
            @Override
            public void onResponse(int c, Object data, Throwable error) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] != -1);
        blank.stop(0);
        assertEquals(9999997, code[0]);
    }
}
