package com.dranotec.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranotec.DranotecApplication;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.Error.AuthException;
import com.dranotec.models.User.User;
import com.dranotec.utils.PreferManager;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AccountTest extends ServerTestBase {
    private final Object[] result = new Object[1];

    private final AccountResponseHandler handler = new AccountResponseHandler() {
        @Override
        public void onSuccess(int statusCode, User user) {
            result[0] = user;
        }

        @Override
        public boolean onFailure(int statusCode, Throwable error) {
            result[0] = error;
            return true;
        }
    };

    private Object await() throws Exception {
        waitFor(() -> result[0] != null);
        Object r = result[0];
        // Clearing the slot makes the next await wait for a fresh answer instead of returning the
        // previous one.
        result[0] = null;
        return r;
    }

    @Test
    public void signInKeepsSessionAcrossRestart() throws Exception {
        Account account = Account.Instance();
        account.signIn("alice@dranotec.test", "alice123", handler);
        User me = (User) await();
        assertTrue(account.isSignedIn());
        assertFalse(account.getSession().isEmpty());
        // This second instance stands in for the app after a restart. It must come back signed in,
        // with the same session and user, from saved state alone.
        Account restored = ReflectionHelpers.callConstructor(Account.class);
        assertTrue(restored.isSignedIn());
        assertEquals(account.getSession(), restored.getSession());
        assertEquals(me.getId(), restored.getMe().getId());
    }

    @Test
    public void tamperedSavedUserSignsOut() throws Exception {
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("user_id", 7);
        dict.put("session", "s7");
        // The saved form of user 7 is edited to claim user 8, so the stored text no longer matches
        // what was written. Restore must reject it.
        String saved = new User(dict).toJSONString().replace("\"user_id\":7", "\"user_id\":8");
        PreferManager pm = PreferManager.instance();
        pm.setStringToPrefs(DranotecApplication.getAppContext(), "account", saved);
        Account restored = ReflectionHelpers.callConstructor(Account.class);
        assertFalse(restored.isSignedIn());
        assertNull(restored.getSession());
        // Restore also overwrites the stored entry with an empty string rather than removing it,
        // so the null default is not returned.
        assertEquals("", pm.getStringFromPrefs(DranotecApplication.getAppContext(), "account", null));
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreAuthErrors() throws Exception {
        // A known email with a bad password and an unknown email must be told apart by the error
        // type.
        Account.Instance().signIn("alice@dranotec.test", "wrong", handler);
        assertEquals(AuthException.TYPE_PASSWORD, ((AuthException) await()).getType());
        Account.Instance().signIn("nobody@dranotec.test", "alice123", handler);
        assertEquals(AuthException.TYPE_EMAIL, ((AuthException) await()).getType());
    }

    @Test
    public void registeringTakenEmailIsConflict() throws Exception {
        Account.Instance().register("Zed", "bob@dranotec.test", "zed123", handler);
        AuthException error = (AuthException) await();
        assertEquals(AuthException.TYPE_EMAIL, error.getType());
        assertEquals("邮箱已经注册", error.getMessage());
    }
}
