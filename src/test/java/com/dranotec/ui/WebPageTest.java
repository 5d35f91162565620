/*
 * Checks that WebPageActivity loads exactly the URL passed in its DATA_URL extra. Robolectric's
 * shadow WebView records the last loaded URL rather than fetching it, so no server is involved.
 */
package com.dranotec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Test
    public void showsUrlExtraInWebView() {
        // The query string is compared character for character, so any re-encoding of the URL
        // would fail the test.
        String url = "http://localhost:8808/item?id=1&ttid=x";
        Intent intent = new Intent().putExtra(WebPageActivity.DATA_URL, url);
        WebPageActivity a = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_page)).getLastLoadedUrl());
    }
}
