/*
 * Sign-in screen offering email and password or a Weibo or Taobao account; it reuses the
 * registration layout with the nickname field hidden. Email sign-in goes straight to
 * Account.signIn. A social button creates the matching Authenticator, which starts the provider
 * flow, gets the provider's result through onActivityResult and reports to mSocialAuthListener.
 * That listener calls postLogin, and a 400 failure naming a provider id hands the authenticator to
 * ComplementUser to finish registration. Back and the home button cancel the pending sign-in
 * request in Account.
 */
package com.dranotec.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dranotec.DranotecApplication;
import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.Error.AuthException;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.RedirectableActivity;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

public class LoginActivity extends RedirectableActivity implements View.OnClickListener {

    private Authenticator mAuthenticator;
    private StatusView mStatusView;
    private TextView mEmail;
    /**
     * Provider outcome: success logs in to this app's server with the provider data, an exception
     * shows its message only when one was supplied, and cancel shows the cancelled-operation text.
     */
    private Authenticator.AuthListener mSocialAuthListener = new Authenticator.AuthListener() {
        @Override
        public void onSuccess(Bundle data) {
            LOG.i("dranotec.ui", String.format("Auth onSuccess"));
            if (null != mAuthenticator) {
                mAuthenticator.postLogin(mAccountResponseHandler);
            }
        }

        @Override
        public void onException(int exception, Exception e) {
            LOG.i("dranotec.ui", String.format("Auth onException"));
            if (null != e) {
                mStatusView.showErrorMessage(exception, e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            LOG.i("dranotec.ui", String.format("Auth onCancel"));
            mStatusView.showErrorMessage(9999999, getResources().getText(R.string.canceled_operation).toString());
        }
    };
    /**
     * Result of postLogin. Success closes the screen. A 400 carrying an AuthException of type
     * "taobao_id" or "sina_id" goes to ComplementUser, and the inner break leaves the switch. Any
     * other 400 falls through into default and shows the error text, with a fixed fallback for a
     * null or empty message.
     */
    private AccountResponseHandler mAccountResponseHandler = new AccountResponseHandler() {
        @Override
        public void onSuccess(int code, User user) {
            LOG.i("dranotec.ui", String.format("AccountResponse onSuccess"));
            LoginActivity.this.finish();
        }

        @Override
        public boolean onFailure(int code, Throwable error) {
            super.onFailure(code, error);

            LOG.i("dranotec.ui", String.format("AccountResponse onFailure"));
            switch (code) {
                case 400:
                    if (null != error && error instanceof AuthException) {
                        AuthException ae = (AuthException) error;
                        if ("taobao_id".equals(ae.getType())) {
                            toComplementUser(mAuthenticator);
                            break;
                        }

                        if ("sina_id".equals(ae.getType())) {
                            toComplementUser(mAuthenticator);
                            break;
                        }
                    }
                default:
                    String errorMessage = error == null ? null : error.getMessage();
                    if (errorMessage == null || "".equals(errorMessage)) {
                        errorMessage = "未知异常";
                    }
                    mStatusView.showErrorMessage(code, errorMessage);
                    break;
            }

            return true;

        }
    };


    /**
     * Both the home button and back call this, so leaving the screen abandons the sign-in request
     * in Account.
     */
    private void cancelRequest() {
        Account.Instance().requireCancelSignIn();
    }

    @Override
    protected void onHomeClicked() {
        super.onHomeClicked();
        cancelRequest();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequest();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes this screen first, so back from ComplementUser does not return to login. The
     * authenticator travels through the application's value store rather than the Intent, under
     * the key ComplementUser reads.
     */
    private void toComplementUser(Authenticator authenticator) {
        LOG.i("dranotec.ui", String.format("To complement user infomation"));
        finish();
        Intent intent = new Intent(this, ComplementUser.class);
        DranotecApplication.putValus("authenticator", authenticator);
        startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class restores nothing and the
        // screen always starts fresh.
        super.onCreate(null);

        setContentView(R.layout.activity_register);

        View nickname = findViewById(R.id.nickname);
        nickname.setVisibility(View.GONE);

        // Reuses the register layout: the submit button shows the sign-in title, and the redirect
        // link leads to RegisterActivity.
        Button submit = (Button) findViewById(R.id.submit);
        submit.setText(R.string.title_activity_account);

        TextView redirect = (TextView) findViewById(R.id.redirect);
        redirect.setVisibility(View.VISIBLE);
        redirect.setText(R.string.exsit_account);
        redirect.setOnClickListener(this);

        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_taobao).setOnClickListener(this);

        mEmail = (TextView) findViewById(R.id.email);

        mStatusView = new StatusView(this);
        mStatusView.setOnStatusListener(new StatusView.OnStatusListener() {
            @Override
            public void onAttempt(String nickname, String email, String password) {
                loginNormal(email, password);
            }
        });
    }

    /**
     * Direct email sign-in, independent of mAuthenticator. Success hides the soft keyboard using
     * the email field's window token before finishing; failure shows the error text or the fixed
     * fallback.
     */
    private void loginNormal(String email, String passwd) {
        String fName = Utility.getCurrentFunctionName();
        LOG.i("dranotec.ui", String.format("Do %s", fName));
        Account.Instance().signIn(email, passwd, new AccountResponseHandler() {

            @Override
            public void onSuccess(int code, User user) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
                LoginActivity.this.finish();
            }

            @Override
            public boolean onFailure(int code, Throwable error) {
                String errorMessage = error == null ? null : error.getMessage();
                if (errorMessage == null || "".equals(errorMessage)) {
                    errorMessage = "未知异常";
                }
                mStatusView.showErrorMessage(code, errorMessage);
                return true;
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mAuthenticator is set only by tapping a social button. A screen recreated while the
        // provider was in front has none, and the result is dropped.
        if (null != mAuthenticator) {
            mAuthenticator.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each social tap replaces mAuthenticator with a new provider instance, starts its flow with
     * this activity and attaches mSocialAuthListener. The listener is set after postAuthentication
     * returns, so it must be in place before the provider's result reaches onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_sina:
                mAuthenticator = new WeiboAuthenticator();
                mAuthenticator.postAuthentication(this);
                mAuthenticator.setAuthListener(mSocialAuthListener);
                break;
            case R.id.login_taobao:
                mAuthenticator = new TaobaoAuthenticator();
                mAuthenticator.postAuthentication(this);
                mAuthenticator.setAuthListener(mSocialAuthListener);
                break;
            case R.id.redirect:
                onRedirect();
                break;

        }
    }

    /**
     * Leaves login for registration and finishes this screen so it is not kept underneath.
     */
    private void onRedirect() {
        finish();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }
}
