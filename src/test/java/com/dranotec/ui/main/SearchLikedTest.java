/*
 * Checks that the liked tab of search results shows only liked products that match, once signed
 * in.
 */
package com.dranotec.ui.main;

import static org.junit.Assert.assertEquals;

import com.dranotec.R;
import com.dranotec.ServerTestBase;

import org.junit.Test;

/** The liked tab once signed in. */
public class SearchLikedTest extends ServerTestBase {
    @Test
    public void likedTabShowsOnlyLikedMatches() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        SearchResultActivity act = SearchTest.results("耳机");
        act.findViewById(R.id.search_liked_panel).performClick();
        waitFor(() -> SearchTest.rows(act, R.id.entityTitle).equals("Sonix 头戴式耳机"));
        // The liked tab's label count is 1, matching the single row shown.
        assertEquals("我喜爱的 1", SearchTest.tab(act, R.id.search_liked_panel));
    }
}
