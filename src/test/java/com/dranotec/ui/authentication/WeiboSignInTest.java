/*
 * weibo() drives the whole provider round trip. It taps the Weibo button, builds
 * SocialSignInActivity from the requested intent, types a name into its form, submits it, and
 * passes the provider's result code and intent back to the login screen. The main test sends an
 * unknown account through ComplementUser, then signs out and repeats with the same name. That
 * second round must reach the same user id with no extra screen. A separate test checks that an
 * answer arriving at a recreated login screen leaves it running.
 */
package com.dranotec.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.standin.SocialSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Weibo sign-in: an unknown account is completed on ComplementUser, a known one signs straight in. */
public class WeiboSignInTest extends ServerTestBase {
    private LoginActivity weibo(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_sina).performClick();
        Intent ask = shadowOf(login).getNextStartedActivity();
        SocialSignInActivity provider = Robolectric.buildActivity(SocialSignInActivity.class, ask).setup().get();
        // The provider form is reached by position: it is the first child of the content frame,
        // with the name field at index 0 and the confirm control at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) provider.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        // Hands the login screen whatever result code and intent the provider screen set.
        shadowOf(login).receiveResult(ask, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        return login;
    }

    @Test
    public void answerReachingARecreatedLoginScreenIsDropped() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        c.get().findViewById(R.id.login_sina).performClick();
        Intent ask = shadowOf(c.get()).getNextStartedActivity();
        // recreate() swaps in a fresh instance that never made the request, so the answer that
        // follows is sent to a screen that did not ask for it.
        c.recreate();
        shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(SocialSignInActivity.EXTRA_UID, "frank_wb"));
        // The recreated screen stays unfinished, meaning it did not act on the answer.
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void unknownAccountIsCompletedThenSignsStraightIn() throws Exception {
        LoginActivity login = weibo("frank_wb");
        // peekNextStartedActivity looks at the queue without consuming it, so the next line can
        // still take the intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ComplementUser.class.getName(), next.getComponent().getClassName());
        ComplementUser complement = Robolectric.buildActivity(ComplementUser.class, next).setup().get();
        // The name typed on the provider screen arrives pre-filled as the nickname.
        assertEquals("frank_wb", ((TextView) complement.findViewById(R.id.nickname)).getText().toString());
        ((TextView) complement.findViewById(R.id.email)).setText("frank@dranotec.test");
        ((TextView) complement.findViewById(R.id.password)).setText("frank123");
        complement.findViewById(R.id.submit).performClick();
        waitFor(Account.Instance()::isSignedIn);
        assertTrue(complement.isFinishing());
        // Saved so the second Weibo sign-in can be checked to reach the same user.
        long id = Account.Instance().getMe().getId();

        // Signs out and waits, so the second round starts signed out.
        Account.Instance().signOut(null);
        waitFor(() -> !Account.Instance().isSignedIn());
        LoginActivity again = weibo("frank_wb");
        waitFor(Account.Instance()::isSignedIn);
        assertEquals(id, (long) Account.Instance().getMe().getId());
        assertTrue(again.isFinishing());
        // Nothing was started this time, so the known account skipped ComplementUser.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
