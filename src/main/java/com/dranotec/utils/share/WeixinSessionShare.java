/*
 * Sends a share request to Weixin through one static API handle that init must create before any
 * share. The session scene sends the link as an image object's URL. Any other scene, as used by
 * the timeline subclass, sends it as a webpage object. In both cases the image file's bytes become
 * the thumbnail and the content becomes the title.
 */
package com.dranotec.utils.share;

import android.content.Context;

import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class WeixinSessionShare implements SocialShare{

    /**
     * Static, so one handle registered by init serves every instance, the timeline subclass
     * included.
     */
    private static IWXAPI api;
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Appends the current millisecond time to the prefix. For example, "img" at millis 12345 gives
     * "img12345", and a null type gives just "12345".
     */
    protected static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    protected static void shareWeixin(int type, Context context, String content, String url, File img) {

        // Fails fast when init has not run yet, before the file is read.
        if(api == null) {
            throw new IllegalArgumentException("weixin api not initlized..");
        }
        // The whole file is read into memory and sent as thumbnail data.
        byte[] data = Utility.File.readFile(img);

        WXMediaMessage.IMediaObject obj = new WXWebpageObject(url);
        // Only the session scene switches to an image object. There the link is sent as the image
        // URL, while other scenes keep the webpage object built above.
        if(type == SendMessageToWX.Req.WXSceneSession) {
            obj = new WXImageObject();
            ((WXImageObject) obj).imageUrl = url;
        }

        WXMediaMessage msg = new WXMediaMessage(obj);
        msg.title = content;
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }

    @Override
    public void share(Context context, String content, String url, File img) {
        LOG.i("dranotec.ui", String.format("share %s (%s) with weixin session", img.getAbsolutePath(), content));
        shareWeixin(SendMessageToWX.Req.WXSceneSession,context, content,url,img);
    }
}
