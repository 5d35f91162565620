/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry
 * serves. There is no update service behind it, so every check finds no update.
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

    /** Background check: with no update found, nothing is shown. */
    public static void update(Context context) {
    }

    /** Manual check: tells the user there is no newer version. */
    public static void forceUpdate(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
