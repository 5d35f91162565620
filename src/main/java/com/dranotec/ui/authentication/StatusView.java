/*
 * Validates the account form in the activity's current layout and passes non-empty values to a
 * listener. The constructor finds the fields and hooks the submit button, so it must run after
 * setContentView on a layout with all four ids. attempt trims nickname and email, checks them in
 * order, and stops at the first empty field. showErrorMessage reports server errors as a toast.
 */
package com.dranotec.ui.authentication;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;

/**
 * Binds the account form of the activity's current layout (nickname, email, password, submit).
 * Submit refuses empty fields before anything is sent; a hidden nickname is not required.
 */
public class StatusView {
    private Activity mActivity;
    private TextView mNickname;
    private TextView mEmail;
    private TextView mPassword;
    private OnStatusListener mOnStatusListener;

    public StatusView(Activity activity) {
        mActivity = activity;
        mNickname = (TextView) activity.findViewById(R.id.nickname);
        mEmail = (TextView) activity.findViewById(R.id.email);
        mPassword = (TextView) activity.findViewById(R.id.password);
        activity.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempt();
            }
        });
    }

    public void setOnStatusListener(OnStatusListener listener) {
        mOnStatusListener = listener;
    }

    public void showErrorMessage(int code, String message) {
        // The code is only logged; the user sees just the message.
        LOG.i("dranotec.ui", String.format("code:%s message:%s", code, message));
        GKToast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    private void attempt() {
        String nickname = mNickname.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        // The password is not trimmed, so a password of spaces only passes the check.
        String password = mPassword.getText().toString();
        // A visible nickname of "  " trims to "" and is refused; a hidden one is never checked.
        if (mNickname.getVisibility() == View.VISIBLE && refuseEmpty(mNickname, nickname)) {
            return;
        }
        // The email is checked before the password, so only the first empty one gets the error and
        // focus.
        if (refuseEmpty(mEmail, email) || refuseEmpty(mPassword, password)) {
            return;
        }
        // With no listener set, a valid form is dropped and nothing is sent.
        if (mOnStatusListener != null) {
            mOnStatusListener.onAttempt(nickname, email, password);
        }
    }

    private boolean refuseEmpty(TextView field, String value) {
        // Marks the field with the required-field error and focuses it; true tells attempt to
        // stop.
        if (TextUtils.isEmpty(value)) {
            field.setError(mActivity.getString(R.string.error_field_required));
            field.requestFocus();
            return true;
        }
        return false;
    }

    public interface OnStatusListener {
        void onAttempt(String nickname, String email, String password);
    }
}
