/*
 * Exercises the settings screen's account-binding check boxes against the test server. Tests sign
 * in as seeded accounts, open DranotecSettings, and tap a preference row through the list the way
 * a user does. They then answer what follows: a confirm dialog for unbinding, or the provider's
 * sign-in request for binding, answered with receiveResult. After the success toast, signing in
 * again reloads the account, so isBindWeibo and isBindTaobao show the stored state rather than the
 * screen's. The signed-out refusal and an answer reaching a recreated screen are covered too.
 */
package com.dranotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.standin.SocialSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends ServerTestBase {
    /**
     * Short alias for the Weibo binding key, used by most tests here.
     */
    private static final String WEIBO = DranotecSettings.PREF_ACCOUNT_SETTINGS_BANDING_WEIBO;

    private static DranotecSettings open() {
        return Robolectric.buildActivity(DranotecSettings.class).setup().get();
    }

    private static CheckBoxPreference box(DranotecSettings s, String key) {
        return (CheckBoxPreference) s.findPreference(key);
    }

    /** Taps the preference's row, as the user does (the box toggles, then the listener runs). */
    private static void click(DranotecSettings s, String key) {
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity against findPreference's object to get the adapter
            // position, and that position is then clicked; a key that is not listed clicks
            // nothing.
            if (list.getAdapter().getItem(i) == s.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void signedInShowsVersionAndBindBoxes() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        DranotecSettings s = open();
        assertTrue(s.findPreference("pref_other_settings_version").getTitle().toString().contains("1.0"));
        // The seeded account starts bound on the WEIBO key and unbound on the TAOBAO key.
        assertTrue(box(s, WEIBO).isChecked());
        assertFalse(box(s, DranotecSettings.PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO).isChecked());
    }

    @Test
    public void uncheckingWeiboUnbindsIt() throws Exception {
        signIn("alice@dranotec.test", "alice123");
        DranotecSettings s = open();
        click(s, WEIBO);
        // Confirms the unbind dialog that unchecking the box brings up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unbinding is a server round trip, so the test waits for its success toast before it
        // looks at the box.
        waitFor(() -> "取消绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(box(s, WEIBO).isChecked());
        // Signing in again refetches the account, so the next assertion checks the stored binding
        // rather than a flag cached on the device.
        signIn("alice@dranotec.test", "alice123");
        assertFalse(Account.Instance().getMe().isBindWeibo());
    }

    /** Signs in, checks the box, answers the provider's sign-in screen and waits for the bind. */
    private static void bind(String email, String password, String key) throws Exception {
        signIn(email, password);
        DranotecSettings s = open();
        click(s, key);
        // Checking the box starts the provider screen for a result; the test takes that request
        // intent and answers it directly instead of running the provider screen.
        Intent auth = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(SocialSignInActivity.class.getName(), auth.getComponent().getClassName());
        // The answer carries the UID, token and name extras that SocialSignInActivity defines, and
        // the email doubles as a distinct UID for each account.
        Intent answer = new Intent().putExtra(SocialSignInActivity.EXTRA_UID, email)
                .putExtra(SocialSignInActivity.EXTRA_TOKEN, "t").putExtra(SocialSignInActivity.EXTRA_NAME, "n");
        shadowOf(s).receiveResult(auth, Activity.RESULT_OK, answer);
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box(s, key).isChecked());
        // Reloads the account so the caller's assertion sees the stored binding.
        signIn(email, password);
    }

    @Test
    public void checkingWeiboBindsIt() throws Exception {
        bind("bob@dranotec.test", "bob123", WEIBO);
        assertTrue(Account.Instance().getMe().isBindWeibo());
    }

    @Test
    public void checkingTaobaoBindsIt() throws Exception {
        bind("dave@dranotec.test", "dave123", DranotecSettings.PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO);
        assertTrue(Account.Instance().getMe().isBindTaobao());
    }

    @Test
    public void answerReachingARecreatedSettingsScreenIsDropped() throws Exception {
        signIn("bob@dranotec.test", "bob123");
        // The controller is kept so the screen can be recreated between the request and the
        // answer.
        ActivityController<DranotecSettings> c = Robolectric.buildActivity(DranotecSettings.class).setup();
        click(c.get(), WEIBO);
        Intent auth = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // recreate() replaces the activity instance, so c.get() now returns a screen that never
        // started the request.
        c.recreate();
        shadowOf(c.get()).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra(SocialSignInActivity.EXTRA_UID, "bob"));
        // The binding stays off, which shows the new instance ignored an answer to a request it
        // did not make.
        assertFalse(Account.Instance().getMe().isBindWeibo());
    }

    @Test
    public void signedOutCheckingOnlySaysSo() throws Exception {
        // Account is shared process-wide state, so the test first makes sure it is signed out and
        // waits until that takes effect.
        if (Account.Instance().isSignedIn()) {
            Account.Instance().signOut(null);
            waitFor(() -> !Account.Instance().isSignedIn());
        }
        DranotecSettings s = open();
        click(s, WEIBO);
        // When signed out, tapping only shows the not-signed-in toast: the box stays unchecked and
        // no activity is started.
        assertEquals("未登录，无法操作", ShadowToast.getTextOfLatestToast());
        assertFalse(box(s, WEIBO).isChecked());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }
}
