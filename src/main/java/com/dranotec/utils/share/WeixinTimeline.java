/*
 * Shares to the Weixin timeline by reusing the parent's static API and message builder with the
 * timeline scene, so the link goes out as a webpage object; WeixinSessionShare.init must still run
 * first.
 */
package com.dranotec.utils.share;

import android.content.Context;

import com.dranotec.utils.LOG;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;

public class WeixinTimeline extends WeixinSessionShare {

    @Override
    public void share(Context context, String content, String url, File img) {
        LOG.i("dranotec.ui", String.format("share %s (%s) with weixin timeline", img.getAbsolutePath(), content));
        shareWeixin(SendMessageToWX.Req.WXSceneTimeline, context, content, url, img);
    }
}
