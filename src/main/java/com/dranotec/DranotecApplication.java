/*
 * Startup class for the process: onCreate stores the application context in a static field before
 * anything else, then sets up the request and image-cache layer, registers a toast-based error UI
 * and creates the display and account singletons, starts analytics, and initialises the utility
 * and sharing helpers. The class also holds two static slots that any screen can reach: the
 * IActivity most recently passed to setCurrentActivity, and a key-to-object map for handing values
 * from one screen to another. getAppContext returns null until onCreate has run.
 */
package com.dranotec;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.image.RequestManager;
import com.dranotec.models.Error.ErrorCenter;
import com.dranotec.models.Error.ErrorUIDelegate;
import com.dranotec.ui.base.IActivity;
import com.dranotec.ui.user.AccountUIController;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.dranotec.utils.share.WeixinSessionShare;

import java.util.LinkedHashMap;
import java.util.Map;

public class DranotecApplication extends Application {
    private static IActivity activity;

    private static Context context;

    /**
     * Passed to the image cache as size, format and quality; PNG is lossless, so Bitmap.compress
     * ignores the quality of 100.
     */
    private static int DISK_IMAGECACHE_SIZE = 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;

    /**
     * Only the getter is synchronized; the field is written once, in onCreate.
     */
    public static synchronized Context getAppContext() {
        return context;
    }

    public static void setCurrentActivity(IActivity currentactivity) {
        activity = currentactivity;
    }

    public static IActivity currentActivity() {
        return activity;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because every initializer below takes this context.
        context = getApplicationContext();
        initVolley();
        initErrorCenter();
        GoogleAnalytic.instance().initialize(context);
        Utility.Information.init(context);
        WeixinSessionShare.init(context);

        LOG.level(Log.DEBUG);
    }

    private void initErrorCenter() {
        final Context context = getApplicationContext();
        ErrorCenter ec = ErrorCenter.Instance();
        ec.registerErrorUI(new ErrorUIDelegate() {
            @Override
            public void requireErrorUI(int code, Throwable error) {

                // Shows the error's message, or the fixed fallback text when the error is null or
                // has no message; the code argument plays no part in the text.
                String s = error == null ? null : error.getMessage();
                if (s == null){
                    s = "未知错误";
                }
                GKToast.makeText(context, s,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // AccountUIController.getInstance() is called here only to create it during startup; its
        // return value is discarded.
        DisplayManager.instance().initialize(context);
        AccountUIController.getInstance();
    }

    private void initVolley() {
        RequestManager.init(this);
        createImageCache();
    }

    private void createImageCache() {
        ImageCacheManager.instance().init(
                this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY,
                ImageCacheManager.CacheType.MEMORY);
    }

    // Values handed between activities; pokeValus removes a value once it is read
    private static Map<String, Object> mValues = new LinkedHashMap<String, Object>();

    public static void putValus(String key, Object values) {
        mValues.put(key, values);
    }

    /**
     * Reads and removes in one step, so a value is delivered once: after putValus("a", x), the
     * first pokeValus("a") returns x and a second returns null. A key never put also returns null,
     * and removing it changes nothing.
     */
    public static Object pokeValus(String key) {
        return getValus(key, true);
    }

    /**
     * Its only caller passes true; with false, the value stays in the map.
     */
    private static Object getValus(String key, boolean isNeedDelete) {
        Object values = mValues.get(key);
        if (isNeedDelete) {
            mValues.remove(key);
        }
        return values;
    }
}
