/*
 * Supplies home-page grid icons as bitmaps, either at once or later through a listener. loadIcon
 * tries three sources in order: a bundled drawable chosen by the icon's short file name, then a
 * static in-memory map keyed by that short name, and otherwise a Picasso load into a Target kept
 * on the item. When the bitmap arrives, that Target fills the map and calls the listener. The map
 * and the rounded-corner mask bitmap are static and shared by all calls, and clearCache drops the
 * map so the next loadIcon builds a new one.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.imageloadervolley.PhotoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

public class LeMainPageIconLoaderControl {

    private static final String internalIconDir = LeFileManager.getInternalDir() + "/homeicon";
    private static final String externalIconDir = LeFileManager.getExternalDir() + "/homeicon";
    /**
     * Raw map from short icon name (or local icon path when the short name is empty) to decoded
     * Bitmap; null until initCache runs and again after clearCache.
     */
    static Map cache = null;
    /**
     * Loaded once by the first loadIcon call that gets past the bundled-drawable check, then
     * reused by every later rounding transform.
     */
    static Bitmap maskBitmap = null;

    /**
     * Returns a bitmap at once when a bundled or cached one exists; otherwise returns null, and
     * any load it starts delivers its result later through the item's Target.
     */
    public static final Bitmap loadIcon(final Context context,final LeMainPageItemModel item, final LeMainpageIconLoaderListener listener) {
        initCache();
        if(context == null){
            return null;
        }
        final String iconUrl = PhotoUtils.getShortName(item.getIconUrl());
        // Only the part before the first dot is looked up, so a short name of
        // homeoperationyouxi_0305.png is looked up as homeoperationyouxi_0305; an unknown name
        // gives id 0.
        String value[] = iconUrl.split("\\.");
        int id = 0;
        if(value != null && value.length > 0){
            id = LeMainPageLocalImageGetter.getLocalImageId(value[0]);
        }
        if (id != 0) {
            return ChannelUtils.decodeResource(context,id);
        }
        if(maskBitmap == null)
            maskBitmap = LeBitmapUtil.getBitmap(context, R.drawable.main_page_item_mask);
        Bitmap resultIcon = getCachedBitmap(iconUrl);
        if (resultIcon != null) {
            return resultIcon;
        }
        // A new Target is made when the item has none, or whenever a listener is given so that
        // this call's listener is the one notified; the item holds it so Picasso, which keeps
        // targets only weakly, does not lose it mid-load.
        if(item.getTarget() == null || listener != null){
            Target target = new Target() {

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
                    // The map may have been cleared while the load ran; then the bitmap still
                    // reaches the listener but is not cached.
                    if(cache != null) {
                        if(!ChannelUtils.isEmpty(iconUrl))
                            cache.put(iconUrl, bitmap);
                        else
                            cache.put(item.getLocalIconPath(),bitmap);
                    }
                    if (listener != null) {
                        listener.onIconLoaded(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }
            };
            item.setTarget(target);
        }
        // Icons added from apps are read from their local file path with no rounding transform.
        if (LeMainPageManager.isAddedAppIcon(item.getLocalIconPath())) {
            String bigImageUrl = "file://" + item.getLocalIconPath();
            if(bigImageUrl != null && bigImageUrl.length() > 0)
                Picasso.with(context).load(bigImageUrl).into(item.getTarget());
        } else if (item.getIconUrl() != null && item.getIconUrl().length() > 0) {
            // When isRemoteIcon rejects the URL, no load is started and null is returned.
            if(!LeMainPageManager.isRemoteIcon(item.getIconUrl())){
                return null;
            }
            // A remote download is only started when a listener will be told about it; without one
            // the call just returns null.
            if(listener != null){
                Picasso.with(context).load(item.getIconUrl()).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap bp;
                        if (maskBitmap != null) {
                            // Corner radius is a twentieth of the width, e.g. 6 px for a 120 px
                            // wide source.
                            bp = LeBitmapUtil.createRoundCornerIconByMask(source, maskBitmap, source.getWidth() / 20);
                        } else {
                            bp = LeBitmapUtil.createRoundCornerIcon(source, source.getWidth(), 0, source.getWidth() / 20);
                        }
                        // The source is recycled once bp has been built from it, freeing its
                        // pixels.
                        source.recycle();
                        return bp;
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key to tell the transformed result apart in its memory
                        // cache; here it is the full icon URL.
                        return item != null ? item.getIconUrl() : null ;
                    }
                }).into(item.getTarget());
            }
        }
        return null;
    }

    public static void clearCache()
    {
        if(cache != null) {
            cache.clear();
            cache = null;
        }
    }

    /**
     * Case-insensitive prefix check, so both http and https addresses count; null or empty gives
     * false.
     */
    public static boolean isRemoteUrl(String url) {
        return (!TextUtils.isEmpty(url))
                && (url.toLowerCase().startsWith("http"));
    }
    

    /**
     * get bitmap from cache map
     */
    private static Bitmap getCachedBitmap(String iconUrl_p) {
        if(cache != null && cache.containsKey(iconUrl_p))
        {
            return (Bitmap) cache.get(iconUrl_p);
        }
        return null;
    }

    private static void initCache() {
        if(cache == null) {
            cache = new HashMap();
        }
    }

    public interface LeMainpageIconLoaderListener {
        void onIconLoaded(Bitmap bitmap);
    }
}
