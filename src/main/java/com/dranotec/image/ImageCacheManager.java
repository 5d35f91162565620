package com.dranotec.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Image loading through RequestManager's queue with a cache of decoded bitmaps.
 */
public class ImageCacheManager {

    public enum CacheType {
        MEMORY
    }

    private static ImageCacheManager ourInstance = new ImageCacheManager();

    private ImageLoader mImageLoader;

    public static ImageCacheManager instance() {
        return ourInstance;
    }

    private ImageCacheManager() {
    }

    /**
     * Only the memory cache exists. It takes an eighth of the heap, and the name, size, format and
     * quality, which would describe a disk cache, are not used.
     */
    public void init(Context context, String uniqueName, int cacheSize,
                     Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mImageLoader = new ImageLoader(RequestManager.getAPIRequestQueue(), new BitmapLruImageCache(memoryCacheSize));
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void getImage(String url, ImageLoader.ImageListener listener) {
        mImageLoader.get(url, listener);
    }

    private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruImageCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
