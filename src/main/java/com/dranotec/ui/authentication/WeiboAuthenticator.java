package com.dranotec.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.standin.SocialSignInActivity;

/**
 * Sina Weibo sign-in. The provider's sign-in screen answers through the starting activity's
 * onActivityResult, which must be forwarded here.
 */
public class WeiboAuthenticator extends Authenticator {
    private static final int REQUEST_CODE_AUTH = 0x5701;
    private Bundle mValues = new Bundle();

    @Override
    public void postAuthentication(Activity activity) {
        super.postAuthentication(activity);
        Intent intent = new Intent(activity, SocialSignInActivity.class);
        intent.putExtra(SocialSignInActivity.EXTRA_PROVIDER, "新浪微博");
        activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH || mAuthListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            mValues.putString(KEY_USER_ID, data.getStringExtra(SocialSignInActivity.EXTRA_UID));
            mValues.putString(KEY_ACCESS_TOKEN, data.getStringExtra(SocialSignInActivity.EXTRA_TOKEN));
            mValues.putString(KEY_USER_NAME, data.getStringExtra(SocialSignInActivity.EXTRA_NAME));
            mAuthListener.onSuccess(mValues);
        } else {
            mAuthListener.onCancel();
        }
    }

    @Override
    public String getValues(String key) {
        return mValues.getString(key);
    }

    @Override
    public void postLogin(AccountResponseHandler handler) {
        super.postLogin(handler);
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
        Account.Instance().bindWeibo(screenName, getValues(KEY_USER_ID), getValues(KEY_ACCESS_TOKEN),
                getValues(KEY_EXPIRES_IN), handler);
    }
}
