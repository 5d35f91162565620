/*
 * Reports the account's sign-in state to a listener. If the singleton account is already signed
 * in, onSigned gets the current user right away. Otherwise onUnsigned fires first and a sign-in
 * prompt is then requested. A successful sign-in later reports onSigned and a cancel reports
 * onCancel. Each callback is skipped when the listener is null.
 */
package com.dranotec.ui;

import com.dranotec.models.Account.Account;
import com.dranotec.models.User.User;

class SignChecker {

    public interface SignCheckListener {
        void onSigned(User user);

        void onUnsigned();

        void onCancel();
    }

    public void check(final SignCheckListener mSignCheckListener) {

        Account account = Account.Instance();
        if (account.isSignedIn()) {
            if (null != mSignCheckListener) {
                mSignCheckListener.onSigned(account.getMe());
            }
        } else {
            if (null != mSignCheckListener) {
                mSignCheckListener.onUnsigned();
            }

            Account.Instance().requireSignIn("登录以继续..", new Account.SignInResponse() {

                @Override
                public void onSuccess(Account account) {
                    super.onSuccess(account);
                    if (null != mSignCheckListener) {
                        mSignCheckListener.onSigned(account.getMe());
                    }
                }

                @Override
                public void onFailure(Account account, Throwable error, String content) {
                    super.onFailure(account, error, content);
                }

                @Override
                public void onCancel(Account account) {
                    super.onCancel(account);
                    if (null != mSignCheckListener) {
                        mSignCheckListener.onCancel();
                    }
                }

            });
        }
    }
}
