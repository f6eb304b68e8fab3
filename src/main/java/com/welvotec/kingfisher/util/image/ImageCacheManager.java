/*
 * Keeps one lazily created instance that wraps a Volley ImageLoader around a bitmap cache, and
 * builds avatar image addresses. init must run before the other methods because it creates both
 * the cache and the loader. getBitmap and putBitmap go straight to that cache under a hashed key.
 * getImage goes through the loader, which was built over the same cache object.
 */
package com.welvotec.kingfisher.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;

public class ImageCacheManager {

    public enum CacheType {
        DISK
        , MEMORY
    }

    private static ImageCacheManager mInstance;

    public static final String ROUND_HEADER_DIMEN = ".t100x100.png";
    /**
     * LruCache for Bitmaps.
     */
    private ImageLoader.ImageCache mImageCache;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    private ImageLoader mImageLoader;

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        switch (type) {
            case DISK:
                break;
            default:
            // default sits before MEMORY and falls through into it, so any type other than DISK
            // gets the in-memory LRU cache.
            case MEMORY:
                mImageCache = new BitmapLruImageCache(cacheSize);
                break;
        }
        mImageLoader = new ImageLoader(BaseVolley.getInstance(context).getRequestQueue(), mImageCache);
    }

    public Bitmap getBitmap(String url) {
        try {
            // A null cache, or a null url dereferenced in createKey, raises NullPointerException,
            // which is reported as IllegalStateException.
            return mImageCache.getBitmap(createKey(url));
        } catch (NullPointerException ne) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void putBitmap(String url, Bitmap bitmap) {
        try {
            mImageCache.putBitmap(createKey(url), bitmap);
        } catch (NullPointerException ne) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void getImage(String url, ImageLoader.ImageListener listener) {
        mImageLoader.get(url, listener);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The key is the URL's String hashCode in decimal, so "a" becomes "97"; getBitmap and
     * putBitmap share it.
     */
    private String createKey(String url) {
        return String.valueOf(url.hashCode());
    }

    /**
     * 拼接头像图像完整地址：取图像ID最后一个“/”右侧部分，加上尺寸后缀
     *
     * @param pImageID
     * @return
     */
    public String splicePhotoURL(String pImageID) {
        //截取/右侧字符串
        String _ImageID = "http://images.example/photo/" + pImageID.substring(pImageID.lastIndexOf("/") + 1) + ROUND_HEADER_DIMEN;
        // For "a/b/123" the part after the last slash is "123". With no slash, lastIndexOf gives
        // -1 and the whole id is kept. A null id throws.
        return _ImageID;
    }
}
