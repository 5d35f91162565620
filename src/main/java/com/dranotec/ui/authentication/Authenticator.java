/*
 * Base type for third-party sign-in providers; the Taobao and Weibo constants are defined here. A
 * subclass receives the provider's activity result through onActivityResult, exposes what it
 * learned through getValues with the KEY_* names, and reports to the AuthListener set by
 * setAuthListener. The post* methods here only log the class and method name, and subclasses
 * override them.
 */
package com.dranotec.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

public abstract class Authenticator {

    public static final int AUTH_TYPE_TAOBAO = 0;
    public static final int AUTH_TYPE_WEIBO = 1;

    /**
     * Keys accepted by getValues; ComplementUser reads KEY_USER_NAME and KEY_USER_COVER to prefill
     * its form.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_COVER = "user_cover";

    protected AuthListener mAuthListener;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract String getValues(String key);

    public void postAuthentication(Activity mAcvitity) {
        LOG.i("dranotec.ui", String.format("%s do %s", this.getClass().getName(), Utility.getCurrentFunctionName()));
    }

    public void postRegister(String nickname, String email, String password, AccountResponseHandler handler) {
        LOG.i("dranotec.ui", String.format("%s do %s", this.getClass().getName(), Utility.getCurrentFunctionName()));
    }

    @Deprecated
    public void postBind(String screenName, AccountResponseHandler handler) {
        LOG.i("dranotec.ui", String.format("%s do %s", this.getClass().getName(), Utility.getCurrentFunctionName()));
    }

    public void postLogin(AccountResponseHandler handler) {
        LOG.i("dranotec.ui", String.format("%s do %s", this.getClass().getName(), Utility.getCurrentFunctionName()));
    }

    public void setAuthListener(AuthListener mAuthListener) {
        this.mAuthListener = mAuthListener;
    }

    /**
     * Callbacks that receive a provider's sign-in outcome; LoginActivity answers onSuccess by
     * calling postLogin.
     */
    public interface AuthListener {
        void onSuccess(Bundle data);

        void onException(int exception, Exception e);

        void onCancel();
    }
}
