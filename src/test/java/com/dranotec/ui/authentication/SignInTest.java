/*
 * Covers email and Weibo sign-in on LoginActivity while signed out. fill() types the email and
 * password and taps submit; SignInForLikeTest uses it too. Tests then read the latest toast, the
 * Account's _is_sign_in flag, and whether the login screen finishes. One test backs out of a login
 * screen that was opened for a like, and checks the entity's _is_change_like flag drops back to
 * false.
 */
package com.dranotec.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.ui.entity.EntityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Email sign-in on LoginActivity while signed out. */
public class SignInTest extends ServerTestBase {
    /**
     * Does not wait for the request; it returns the same activity so callers can wrap a
     * buildActivity chain in it.
     */
    static LoginActivity fill(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return login;
    }

    @Test
    public void wrongPasswordSaysSo() throws Exception {
        LoginActivity login = fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "bob@dranotec.test", "nope");
        // The server's reply is asynchronous, so the test waits for a toast before checking that
        // it reports the wrong password.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Account.Instance().isSignedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // With an empty password the screen sets an error on the password field and sends no
        // request, so the flag reads false at once and no toast ever appears.
        LoginActivity login = fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "bob@dranotec.test", "");
        assertFalse((Boolean) Account.Instance().get("_is_sign_in"));
        assertNotNull(((TextView) login.findViewById(R.id.password)).getError());
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingLoginCancelsTheLike() throws Exception {
        EntityActivity page = Robolectric.buildActivity(EntityActivity.class,
                new Intent().putExtra(EntityActivity.DATA_ENTITY_ID, 5L)).setup().get();
        Entity entity = EntityCenter.instance().getEntityById(5L);
        waitFor(() -> entity.getTitle() != null);
        page.findViewById(R.id.likeTypeIcon).performClick();
        // The tap leaves the like pending, visible as _is_change_like being true, while the login
        // screen is started.
        assertTrue((Boolean) entity.get("_is_change_like"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // A full press, down then up, is dispatched so the back key reaches the login screen as a
        // hardware press would.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertFalse((Boolean) entity.get("_is_change_like"));
    }

    @Test
    public void cancelledWeiboSignInSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_sina).performClick();
        // Answers the provider request with RESULT_CANCELED and no data, as if the user backed out
        // of the provider screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("操作已取消", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) Account.Instance().get("_is_sign_in"));
        assertFalse(login.isFinishing());
    }
}
