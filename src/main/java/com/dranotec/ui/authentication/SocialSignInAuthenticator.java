/*
 * Signs in through a provider screen and keeps the values it returns. postAuthentication starts
 * SocialSignInActivity with this provider and request code. The starting activity must pass its
 * onActivityResult here, which saves the user id, token and name and tells mAuthListener of
 * success or cancel. Subclasses read the saved values through getValues when they log in, register
 * or bind.
 */
package com.dranotec.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotec.standin.SocialSignInActivity;

/**
 * Sign-in through a provider's sign-in screen (Weibo, Taobao). The screen answers through the
 * starting activity's onActivityResult, which must be forwarded here.
 */
abstract class SocialSignInAuthenticator extends Authenticator {
    private final String mProvider;
    /**
     * Only results that come back with this code are handled.
     */
    private final int mRequestCode;
    /**
     * Reused across sign-ins, so each success overwrites the keys of the one before.
     */
    private Bundle mValues = new Bundle();

    SocialSignInAuthenticator(String provider, int requestCode) {
        mProvider = provider;
        mRequestCode = requestCode;
    }

    @Override
    public void postAuthentication(Activity activity) {
        super.postAuthentication(activity);
        Intent intent = new Intent(activity, SocialSignInActivity.class);
        intent.putExtra(SocialSignInActivity.EXTRA_PROVIDER, mProvider);
        activity.startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or those that arrive with no listener set, are ignored.
        if (requestCode != mRequestCode || mAuthListener == null) {
            return;
        }
        // Any result other than RESULT_OK, or one without data, counts as a cancel.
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
        // Returns null for a key that no successful sign-in has set.
        return mValues.getString(key);
    }
}
