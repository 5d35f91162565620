/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
 * It opens the plain FeedbackActivity, which sends nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
    }
}
