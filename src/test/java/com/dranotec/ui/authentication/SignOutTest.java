/*
 * Signs a seeded account in, marks a cached product liked, and moves the main screen to page 2. It
 * then taps the menu's sign-out button and confirms the dialog. After the sign-out completes, it
 * checks the toast, that the pager went back to page 0, that the menu header offers sign-in again,
 * that the screen stays open, and that the cached like was cleared.
 */
package com.dranotec.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign out from the sliding menu. */
public class SignOutTest extends ServerTestBase {
    @Test
    public void signOutFromMenuReturnsHomeSignedOut() throws Exception {
        signIn("bob@dranotec.test", "bob123");
        Entity liked = EntityCenter.instance().getEntityById(1L);
        // Product 1 is set liked on the device only, so the last assertion can show that sign-out
        // clears account state from cached entities.
        liked.setLiked(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentIndex(2, true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Confirms the starting page is 2, so the later 0 shows that sign-out reset the pager.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out goes through the server, so the test waits for it before checking the toast and
        // the screen.
        waitFor(() -> !Account.Instance().isSignedIn());
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        TextView header = (TextView) main.findViewById(R.id.menu_frame).findViewById(R.id.nickname);
        assertEquals("登录", header.getText().toString());
        assertFalse(main.isFinishing());
        // cached products no longer show the signed-out account's likes
        assertFalse(liked.isLiked());
    }
}
