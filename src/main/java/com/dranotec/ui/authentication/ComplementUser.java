/*
 * Completes a social sign-in for an account the server does not know yet. It takes the
 * Authenticator that LoginActivity stored in the application under "authenticator", prefills the
 * nickname and greeting from the provider's user name, and shows the provider's cover image. When
 * the StatusView form is submitted, postRegister sends the nickname, email and password, and the
 * result either finishes the screen or shows an error.
 */
package com.dranotec.ui.authentication;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotec.DranotecApplication;
import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.LOG;

public class ComplementUser extends BaseActivity {
    private Authenticator mAuthenticator;

    private StatusView mStatusView;
    private EditText mNickNameView;
    /**
     * Success closes the screen. Code 20008 is only logged; any other failure shows the error
     * text, or a fixed fallback when the message is null or empty.
     */
    private AccountResponseHandler mAccountResponseHandler = new AccountResponseHandler() {
        @Override
        public void onSuccess(int code, User user) {
            LOG.i("dranotec.ui", String.format("AccountResponse onSuccess"));
            ComplementUser.this.finish();
        }

        @Override
        public boolean onFailure(int code, Throwable error) {
            super.onFailure(code, error);
            if (20008 == code) {
                LOG.e("dranotec.ui", String.format("Register failed , response NEED_REGISTER "));
            } else {
                LOG.i("dranotec.ui", String.format("AccountResponse onFailure"));
                String errorMessage = error == null ? null : error.getMessage();
                if (errorMessage == null || "".equals(errorMessage)) {
                    errorMessage = "未知异常";
                }
                mStatusView.showErrorMessage(code, errorMessage);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complement_user);
        // Must be stored before launch; a missing value makes the getValues calls below fail.
        mAuthenticator = (Authenticator) DranotecApplication.pokeValus("authenticator");

        // Both values come from the provider's result. The nickname field starts with the provider
        // user name, but the user can edit it before submitting.
        String usrname = mAuthenticator.getValues(Authenticator.KEY_USER_NAME);
        String coverUrl = mAuthenticator.getValues(Authenticator.KEY_USER_COVER);

        mNickNameView = (EditText) findViewById(R.id.nickname);
        mNickNameView.setText(usrname);

        TextView coverTitle = (TextView) findViewById(R.id.cover_title);
        coverTitle.setText(String.format("你好，%s", usrname));

        GKNetworkImageView mCover = (GKNetworkImageView) findViewById(R.id.cover);
        mCover.setImageUrl(coverUrl, ImageCacheManager.instance().getImageLoader());
        mStatusView = new StatusView(this);

        mStatusView.setOnStatusListener(new StatusView.OnStatusListener() {
            @Override
            public void onAttempt(String nickname, String email, String passwd) {
                mAuthenticator.postRegister(nickname, email, passwd, mAccountResponseHandler);
            }
        });
    }
}
