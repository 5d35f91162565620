/*
 * Follows a cold start from the splash screen to the main screen. The test waits for the category
 * groups to load, then moves the main looper's clock so the splash's timed work runs. It builds
 * MainActivity from the exact intent the splash started and checks that it rests on page 0 without
 * starting any other screen, such as a sign-in prompt.
 */
package com.dranotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.ui.widget.GKViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ServerTestBase {
    @Test
    public void splashOpensMainOnHomeWithoutSignInPrompt() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Category groups must be loaded first; the splash is checked only after that.
        waitFor(() -> CategoryGroupCenter.instance().getCategoryGroupList().count() > 0);
        // Moves the paused main looper forward two simulated seconds so delayed work the splash
        // posted, including the switch to MainActivity, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the intent the splash started passes along any extras it set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> true);
        assertEquals(0, ((GKViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        Intent prompt = shadowOf(main).getNextStartedActivity();
        // The assertion message is the class name of whatever was started, so a failure names the
        // screen that popped up.
        assertNull(prompt == null ? null : prompt.getComponent().getClassName(), prompt);
    }
}
