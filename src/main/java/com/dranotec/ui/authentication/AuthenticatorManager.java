/*
 * Process-wide holder for one Authenticator, created eagerly. The setter replaces it, and the
 * getter returns whatever was last set, which may be null.
 */
package com.dranotec.ui.authentication;

public class AuthenticatorManager {

    private Authenticator mAuthenticator;
    private static AuthenticatorManager ourInstance = new AuthenticatorManager();

    public static AuthenticatorManager instance() {
        return ourInstance;
    }

    public Authenticator getmAuthenticator() {
        return mAuthenticator;
    }

    public void setmAuthenticator(Authenticator mAuthenticator) {
        this.mAuthenticator = mAuthenticator;
    }
}
