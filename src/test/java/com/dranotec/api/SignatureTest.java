package com.dranotec.api;

import static org.junit.Assert.assertEquals;

import com.dranotec.ServerTestBase;
import com.dranotec.utils.Utility;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureTest extends ServerTestBase {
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
        values.put("refresh_token", null);
        Map<String, String> signed = Utility.getSignParams(values);
        int[] codes = {-1, -1};
        GKRestClient.instance().get("category", new RequestParams(signed), into(codes, 0));
        signed.put("count", "6");
        GKRestClient.instance().get("category", new RequestParams(signed), into(codes, 1));
        waitFor(() -> codes[0] != -1 && codes[1] != -1);
        assertEquals(200, codes[0]);
        assertEquals(403, codes[1]);
    }
}
