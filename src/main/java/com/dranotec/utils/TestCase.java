/*
 * Android unit tests for Utility helpers. One prints the Taobao image URLs generated for three
 * input URLs with argument 2. The other checks query-string building and the current-method-name
 * lookup.
 */
package com.dranotec.utils;

import android.test.AndroidTestCase;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class TestCase extends AndroidTestCase {

    /**
     * Nothing is asserted here; each result is only printed, so the outputs are checked by reading
     * the log.
     */
    public void testGenerateTaobaoImageUrl() {
        String url = "http://img03.taobaocdn.com/bao/uploaded/i3/T1zhYrXlReXXc4U0M1_040615.jpg";
        String result = Utility.Url.generateTaobaoImageUrl(url,  2);
        System.out.println(String.format("result:%s",result));

        result = Utility.Url.generateTaobaoImageUrl("http://img03.taobaocdn.com/bao/uploaded/i3/T1zhYrXlReXXc4U0M1_040615_200x200.jpg", 2);
        System.out.println(String.format("result:%s", result));
        result = Utility.Url.generateTaobaoImageUrl("http://http://img03.taobaocdn.com/bao/uploaded/i3/T1zhYrXlReXXc4U0M1_040615.jpg_140x140.jpg", 2);
        System.out.println(String.format("result:%s", result));
    }

    public void testGenerateUrlParams() {
        // LinkedHashMap keeps insertion order, which makes the expected "key=10&kk=100"
        // deterministic; a plain HashMap could join the pairs in either order.
        HashMap<String,Object> params = new LinkedHashMap<String,Object>();

        // An empty map must produce an empty string, with no stray "&" or "?".
        String result = Utility.generateUrlParams(params);
        Utility.Assert("".equals(result));

        // A non-String value such as the Integer 10 is expected to be rendered with its string
        // form, giving "key=10".
        params.put("key", 10);
        result = Utility.generateUrlParams(params);
        Utility.Assert("key=10".equals(result));

        params.put("kk", "100");
        result = Utility.generateUrlParams(params);
        Utility.Assert("key=10&kk=100".equals(result));

        // Called directly from this test method, so the lookup is expected to name this method.
        String name = Utility.getCurrentFunctionName();
        Utility.Assert("testGenerateUrlParams".equals(name));
    }
}
