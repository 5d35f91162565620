/*
 * Tests email registration through the same screens a user passes. register() opens LoginActivity,
 * clicks its redirect link, builds RegisterActivity from the intent that click started, fills in a
 * nickname, an email and a fixed password, and submits. One test expects a signed-in account with
 * the chosen nickname and a finished screen. The other reuses a seeded email and expects the
 * already-registered toast, with the screen left open.
 */
package com.dranotec.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.ui.user.UserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Email registration, reached through the login screen's link. */
public class RegisterTest extends ServerTestBase {
    private RegisterActivity register(String nickname, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.redirect).performClick();
        // The register screen is built from the intent the login screen actually started, so any
        // extras the login screen adds reach RegisterActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((TextView) register.findViewById(R.id.nickname)).setText(nickname);
        ((TextView) register.findViewById(R.id.email)).setText(email);
        ((TextView) register.findViewById(R.id.password)).setText("secret1");
        register.findViewById(R.id.submit).performClick();
        return register;
    }

    @Test
    public void newEmailRegistersAndSignsIn() throws Exception {
        RegisterActivity register = register("Erin", "erin@dranotec.test");
        // Submission goes to the server, so the test waits for the sign-in before reading the
        // nickname.
        waitFor(Account.Instance()::isSignedIn);
        assertEquals("Erin", Account.Instance().getMe().getNickname());
        assertTrue(register.isFinishing());
        // her own profile has no liked product yet, and its grid comes to rest with no cell
        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("data_user_id", Account.Instance().getMe().getId())).setup().get();
        // The list is a pull-to-refresh wrapper; getRefreshableView returns the inner AbsListView,
        // whose scroll listener is fetched next.
        AbsListView grid = (AbsListView) ((PullToRefreshAdapterViewBase<?>) profile.findViewById(R.id.list)).getRefreshableView();
        // No assertion follows: the test fails only if the idle callback throws on a grid with no
        // children.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void existingEmailSaysSo() throws Exception {
        RegisterActivity register = register("Bobby", "bob@dranotec.test");
        // The reply comes from the server, so the test waits for any toast before comparing its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邮箱已经注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
