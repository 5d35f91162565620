/*
 * Sends the account model's request for sign-in UI to the login screen of whichever activity is
 * current. One instance is built when the class initializes, and its constructor registers it with
 * Account, so the delegate exists only once this class is touched.
 */
package com.dranotec.ui.user;

import com.dranotec.DranotecApplication;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountUIDelegate;
import com.dranotec.ui.authentication.LoginActivity;
import com.dranotec.ui.base.IActivity;

public class AccountUIController implements AccountUIDelegate {
    private static AccountUIController ourInstance = new AccountUIController();

    public static AccountUIController getInstance() {
        return ourInstance;
    }

    private AccountUIController() {
        Account.Instance().registerAccountUI(this);
    }

    @Override
    public void requireAccountUI(String requirement) {
        IActivity current = DranotecApplication.currentActivity();
        if (current != null) {
            current.openActivity(LoginActivity.class);
        }
    }
}
