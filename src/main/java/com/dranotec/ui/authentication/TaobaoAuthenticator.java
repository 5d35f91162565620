/*
 * Completes login, registration and binding for one provider with the user id, token and name
 * saved by its sign-in screen. Each step runs the base step first, then calls the matching Account
 * method with those values.
 */
package com.dranotec.ui.authentication;

import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;

/**
 * Taobao sign-in. The provider's sign-in screen is started by SocialSignInAuthenticator.
 */
public class TaobaoAuthenticator extends SocialSignInAuthenticator {
    public TaobaoAuthenticator() {
        // The request code must differ from the other authenticators' codes, so their results are
        // not mixed up.
        super("淘宝", 0x7a01);
    }

    @Override
    public void postLogin(AccountResponseHandler handler) {
        super.postLogin(handler);
        // The values are null if no sign-in has succeeded yet.
        Account.Instance().loginWithTaobao(getValues(KEY_USER_ID), getValues(KEY_ACCESS_TOKEN), handler);
    }

    @Override
    public void postRegister(String nickname, String email, String password, AccountResponseHandler handler) {
        super.postRegister(nickname, email, password, handler);
        // The provider user name saved at sign-in goes to the server along with the form fields.
        Account.Instance().registerTaobao(nickname, email, password, getValues(KEY_USER_ID),
                getValues(KEY_ACCESS_TOKEN), getValues(KEY_USER_NAME), handler);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void postBind(String screenName, AccountResponseHandler handler) {
        // The user id comes before the screen name here, unlike in the other provider's bind call.
        super.postBind(screenName, handler);
        // The stand-in sign-in issues no refresh token, so those values stay null.
        Account.Instance().bindTaobao(getValues(KEY_USER_ID), screenName, getValues(KEY_ACCESS_TOKEN), null,
                getValues(KEY_EXPIRES_IN), null, handler);
    }
}
