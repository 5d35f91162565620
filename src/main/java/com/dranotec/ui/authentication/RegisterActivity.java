/*
 * Registers a new account from the nickname, email and password form that StatusView validates. A
 * valid submit calls Account.register, and the handler closes the screen on success or shows the
 * error text on failure. Leaving by the home button or back tells Account to drop the pending
 * sign-in. The redirect link replaces this screen with LoginActivity.
 */
package com.dranotec.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.RedirectableActivity;
import com.dranotec.utils.LOG;

/**
 * Email registration with a nickname, on the register layout. A new account is signed in at once;
 * the link goes back to LoginActivity.
 */
public class RegisterActivity extends RedirectableActivity implements View.OnClickListener {

    private StatusView mStatusView;
    /**
     * Used only for its window token, to hide the keyboard.
     */
    private TextView mEmail;

    private AccountResponseHandler mAccountResponseHandler = new AccountResponseHandler() {
        @Override
        public void onSuccess(int code, User user) {
            LOG.i("dranotec.ui", String.format("AccountResponse onSuccess"));
            // The keyboard is hidden before finish so it does not stay open over the next screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
            RegisterActivity.this.finish();
        }

        @Override
        public boolean onFailure(int code, Throwable error) {
            // The base handling runs first; the message is shown after it.
            super.onFailure(code, error);
            LOG.i("dranotec.ui", String.format("AccountResponse onFailure"));
            // A null error or an empty message falls back to a fixed text, so the toast always has
            // something to show.
            String errorMessage = error == null ? null : error.getMessage();
            if (errorMessage == null || "".equals(errorMessage)) {
                errorMessage = "未知异常";
            }
            mStatusView.showErrorMessage(code, errorMessage);
            return true;
        }
    };

    /**
     * As on the login screen, leaving tells Account the pending sign-in was abandoned.
     */
    private void cancelRequest() {
        Account.Instance().requireCancelSignIn();
    }

    @Override
    protected void onHomeClicked() {
        super.onHomeClicked();
        // The base handling runs first, then the pending sign-in is cancelled.
        cancelRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key cancels; super still handles it afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls and before StatusView, which looks
        // up its fields in it.
        setContentView(R.layout.activity_register);

        TextView redirect = (TextView) findViewById(R.id.redirect);
        redirect.setVisibility(View.VISIBLE);
        redirect.setText(R.string.login_with_account);
        redirect.setOnClickListener(this);

        // Social sign-in is offered on the login screen.
        findViewById(R.id.login_sina).setVisibility(View.GONE);
        findViewById(R.id.login_taobao).setVisibility(View.GONE);

        mEmail = (TextView) findViewById(R.id.email);

        // Built after the layout and after mEmail, since it binds the same form and the submit
        // button.
        mStatusView = new StatusView(this);
        mStatusView.setOnStatusListener(new StatusView.OnStatusListener() {
            @Override
            public void onAttempt(String nickname, String email, String password) {
                // Fields reach here only when StatusView has found them non-empty.
                Account.Instance().register(nickname, email, password, mAccountResponseHandler);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.redirect) {
            // Back to login, closing this screen so back does not return here.
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
