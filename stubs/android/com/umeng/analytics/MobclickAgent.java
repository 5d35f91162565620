/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves in
 * this form. Plain: it records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }
}
