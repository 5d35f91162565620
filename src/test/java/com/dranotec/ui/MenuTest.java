/*
 * Drives the signed-out main screen's sliding menu under Robolectric. Before each test a fresh
 * MainActivity is built and the list inside its menu fragment is found. Tests tap rows by
 * position, then read either the pager's current page or the class name of the next activity the
 * screen asked to start. Back-key handling is checked through the toast text and the finishing
 * flag.
 */
package com.dranotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.ui.authentication.LoginActivity;
import com.dranotec.ui.widget.GKViewPager;
import com.umeng.fb.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signed out. */
public class MenuTest extends ServerTestBase {
    /**
     * Rebuilt by openMain before each test, so no test sees another test's taps or started
     * intents.
     */
    private MainActivity main;
    private ListView menu;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is looked up inside the fragment hosted in menu_frame, which relies on setup()
        // having attached that fragment so its view exists.
        menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.list);
    }

    private String opened() {
        // getNextStartedActivity consumes the queued intent, so consecutive calls in one test each
        // see the next start, and null means nothing was started since the last read.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private int page() {
        return ((GKViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void searchRowSwitchesPageWithoutSignIn() {
        // Position 2 is the search row: it turns the pager to page 1 and starts no activity, even
        // though nobody is signed in.
        menu.performItemClick(null, 2, 2);
        assertEquals(1, page());
        assertEquals(null, opened());
    }

    @Test
    public void headerAsksForSignInAndOtherEntriesOpenTheirScreens() {
        // Position 0 is the header, which asks a signed-out user to sign in; position 5 opens
        // feedback, and the gear icon opens settings.
        menu.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), opened());
        menu.performItemClick(null, 5, 5);
        assertEquals(FeedbackActivity.class.getName(), opened());
        main.findViewById(R.id.icon_setting).performClick();
        assertEquals(DranotecSettings.class.getName(), opened());
    }

    @Test
    public void backTwiceLeaves() {
        // The same down event is sent twice: the first press only shows the press-again toast and
        // leaves the screen running, and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
