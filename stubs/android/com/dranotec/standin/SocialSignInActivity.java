/*
 * Stand-in for the Weibo and Taobao sign-in services (their SDKs' SSO/OAuth screens), which no
 * registry serves. The user types the provider account name; the answer is a stable id for that
 * account, a fresh token and the name. Back or cancel answers RESULT_CANCELED.
 */
package com.dranotec.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.Charset;
import java.util.UUID;

public class SocialSignInActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_NAME = "name";

    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        setTitle(provider);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mName = new EditText(this);
        mName.setHint(provider + "帐号");
        mName.setSingleLine();
        root.addView(mName);

        Button signIn = new Button(this);
        signIn.setText("授权登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(provider);
            }
        });
        root.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void answer(String provider) {
        String name = mName.getText().toString().trim();
        if (name.length() == 0) {
            mName.setError("请输入帐号");
            return;
        }
        // The same provider account always gets the same id; each sign-in gets a new token.
        String uid = UUID.nameUUIDFromBytes((provider + "/" + name).getBytes(Charset.forName("UTF-8"))).toString();
        Intent data = new Intent();
        data.putExtra(EXTRA_UID, uid);
        data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
        data.putExtra(EXTRA_NAME, name);
        setResult(RESULT_OK, data);
        finish();
    }
}
