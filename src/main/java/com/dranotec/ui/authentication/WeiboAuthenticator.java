/*
 * Completes login, registration and binding for one provider with the user id, token and name
 * saved by its sign-in screen. Each step runs the base step first, then calls the matching Account
 * method with those values.
 */
package com.dranotec.ui.authentication;

import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;

/**
 * Sina Weibo sign-in. The provider's sign-in screen is started by SocialSignInAuthenticator.
 */
public class WeiboAuthenticator extends SocialSignInAuthenticator {
    public WeiboAuthenticator() {
        // The request code must differ from the other provider's code, so its results are not
        // taken for this one.
        super("新浪微博", 0x5701);
    }

    @Override
    public void postLogin(AccountResponseHandler handler) {
        super.postLogin(handler);
        // The values are null if no sign-in has succeeded yet.
        Account.Instance().loginWithWeibo(getValues(KEY_USER_ID), getValues(KEY_ACCESS_TOKEN), handler);
    }

    @Override
    public void postRegister(String nickname, String email, String password, AccountResponseHandler handler) {
        super.postRegister(nickname, email, password, handler);
        Account.Instance().registerWithWeibo(nickname, email, password, getValues(KEY_USER_ID),
                getValues(KEY_ACCESS_TOKEN), getValues(KEY_USER_NAME), handler);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void postBind(String screenName, AccountResponseHandler handler) {
        super.postBind(screenName, handler);
        // Here the screen name comes first, then the user id, token and expiry.
        Account.Instance().bindWeibo(screenName, getValues(KEY_USER_ID), getValues(KEY_ACCESS_TOKEN),
                getValues(KEY_EXPIRES_IN), handler);
    }
}
