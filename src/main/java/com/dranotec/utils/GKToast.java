/*
 * Wraps Android's Toast.makeText and returns the toast unshown, so callers must still call show().
 */
package com.dranotec.utils;

import android.content.Context;
import android.widget.Toast;

public class GKToast {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context,text,duration);
    }
}
