/*
 * Contract for sharing text, a link and an image through one service.
 */
package com.dranotec.utils.share;

import android.content.Context;

import java.io.File;

public interface SocialShare {

    public void share(Context ctx, String content, String url, File img);
}
