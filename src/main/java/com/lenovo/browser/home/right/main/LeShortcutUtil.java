/*
 * Creates home-screen launcher shortcuts that open the browser's activities, and renders a square
 * icon for each. Each entry point builds an intent aimed at the main activity, a lite activity
 * carrying an id and name bundle, or the native Baidu activity. Each then passes the icon through
 * createIcon and hands it to ApkUtils.addShortcut with the shared sActivity, while createIcon
 * reads resources through the shared sContext. createIcon either masks a front drawable into a
 * rounded square and centres the icon over it, or stretches the icon over the whole square.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.lite.LeLiterActivity;
import com.lenovo.browser.nativebaidu.LeNativeBaiduActivity;

import java.util.UUID;

public class LeShortcutUtil extends LeBasicContainer{

    public static final String ACTION_INVOKE_FROM_LAUNCHER = "com.lenovo.browser.FROMLAUNCHERSHORTCUT";
    public static final String EXTRA_URL_KEY = "open_url";
    public static final String NATIVE_BAIDU_ACTION = "com.lenovo.browser.nativebaidu";

    public static final int ROUND_SIZE = 12;

    /**
     * Both shorter overloads pass nativeBaidu as false, so only the full form can add the URL
     * extra.
     */
    public static void addShortcutToLauncher(String title, Bitmap icon, Drawable frontIcon, String url){
        addShortcutToLauncher(title, icon, frontIcon, url, false, false);
    }

    public static void addShortcutToLauncher(String title, Bitmap icon, Drawable frontIcon, String url, boolean isHidden){
        addShortcutToLauncher(title, icon, frontIcon, url, false, isHidden);
    }
    
    /**
     * The URL always goes in as intent data; with nativeBaidu it is also copied as an extra under
     * EXTRA_URL_KEY. A failure while adding is logged and swallowed, so callers get no signal.
     */
    public static void addShortcutToLauncher(String title, Bitmap icon, Drawable frontIcon, String url, boolean nativeBaidu, boolean isHidden){
        Intent intent = new Intent();
        intent.setAction(ACTION_INVOKE_FROM_LAUNCHER);
        intent.setComponent(new ComponentName("com.lenovo.browser", LeMainActivity.class.getName()));
        intent.setData(Uri.parse(url));
        if (nativeBaidu) {
            intent.putExtra(EXTRA_URL_KEY, url);
        }
        try {
            ApkUtils.addShortcut(sActivity, title, createIcon(icon, frontIcon, isHidden), intent);
        } catch (Exception e) {
            Logger.error("greentea error: addToLaucher error!");
        }
    }

    public static void addShortcutToLiterLauncher(String title, Bitmap icon, Drawable frontIcon, String url, boolean isHidden, boolean isRabbitHole){
        Intent intent = new Intent();
        intent.setAction(ACTION_INVOKE_FROM_LAUNCHER);
        intent.setComponent(new ComponentName("com.lenovo.browser", LeLiterActivity.class.getName()));
        intent.setData(Uri.parse(url));
        // The bundle is added only when a title is given; the random UUID gives every shortcut a
        // distinct id even when titles repeat.
        if (title != null) {
            Bundle bundle = new Bundle();
            bundle.putString("liter.id", UUID.randomUUID().toString());
            bundle.putString("liter.name", title);
            bundle.putBoolean("liter.rabbithole", isRabbitHole);
            intent.putExtras(bundle);
        }
        try {
            ApkUtils.addShortcut(sActivity, title, createIcon(icon, frontIcon, isHidden), intent);
        } catch (Exception e) {}
    }
    
    /**
     * 添加百度快捷方式到桌面
     */
    public static void addNativeBaiduShortCut(Context context) {
        // This method has no try block, so an exception from addShortcut propagates to the caller.
        Intent intent = new Intent();
        intent.setAction(NATIVE_BAIDU_ACTION);
        intent.setComponent(new ComponentName("com.lenovo.browser",
                LeNativeBaiduActivity.class.getName()));
        Bitmap baiduIcon = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.baidu_logo_lenovo);
        Drawable baiduFgIcon = context.getResources().getDrawable(
                R.drawable.native_baidu_shadow);

        ApkUtils.addShortcut(sActivity,
                context.getResources().getString(
                        R.string.segement_native_baidu_brand),
                createIcon(baiduIcon, baiduFgIcon, false), intent);

        // Recycling the decoded logo after the call is possible because createIcon has already
        // drawn its pixels into a new bitmap.
        if (baiduIcon != null && !baiduIcon.isRecycled()) {
            baiduIcon.recycle();
        }
    }

    private static Bitmap createIcon(Bitmap icon, Drawable frontIcon, boolean isHidden) {
        Context context = sContext;
        // Starting at zero, this makes the front drawable's rectangle exactly the canvas; it is
        // reused later as the scaled short side of the icon.
        int frontIconSize = 0; 
        // With border at zero every source rectangle below covers the whole bitmap.
        int border = 0;
        int cornerRadius = 0;
        int bitmapSizes = 0;
        int insetSize = 0;
        
        insetSize = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            // use the launcher's large icon size when it is bigger
            insetSize = Math.max(launcherLargeIconSize(), insetSize);
        }
        final Canvas canvas = new Canvas();

        // The radius scales with the icon: a size of 172 gives 10, and 96 gives 960 / 172 = 5
        // after integer division.
        cornerRadius = insetSize * 10 / 172;

        bitmapSizes = insetSize;

        final Bitmap backBit = Bitmap.createBitmap(bitmapSizes, bitmapSizes, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(backBit);

        Bitmap bit = null;
        boolean isNobit = false;
        if (frontIcon != null) {
            isNobit = false;
            bit = Bitmap.createBitmap(bitmapSizes, bitmapSizes, Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(bit);
            // With frontIconSize still zero, this rectangle is (0, 0, size, size), so the clip and
            // the inset leave the drawable filling the temporary bitmap.
            Rect frontIconRect = new Rect(-frontIconSize, -frontIconSize,frontIconSize + bitmapSizes, frontIconSize + bitmapSizes);
            temp.clipRect(frontIconRect);
            frontIconRect.inset(-frontIconSize, -frontIconSize);
            frontIcon.setBounds(frontIconRect);
            frontIcon.draw(temp);
        } else {
            isNobit = true;
        }
        
        // A missing or recycled icon is replaced by the default bookmark background when a context
        // is available.
        if (icon == null || icon.isRecycled()) {
            if (context != null) {
                icon = LeBitmapUtil.getBitmap(context, R.drawable.bg_bookmark_default);
            }
        }
        
        // If no usable icon remains, the blank transparent canvas is returned and the temporary
        // bitmap is freed.
        if (icon == null || icon.isRecycled()) {
            if (bit != null && !bit.isRecycled()) {
                bit.recycle();
            }
            return backBit;
        }
        
        if (!isNobit) {
            final Paint paintIcon = new Paint();
            paintIcon.setAntiAlias(true);
            // The rounded rectangle is drawn first so that the SRC_IN mode set next keeps the
            // front bitmap only where this shape already has alpha, giving it rounded corners.
            canvas.drawRoundRect(new RectF(0, 0, backBit.getWidth(), backBit.getHeight()),
                    cornerRadius, cornerRadius, paintIcon);
            paintIcon.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect bitmapRect = new Rect();
            bitmapRect.set(0, 0, bit.getWidth() - border, bit.getHeight() - border);
            final Rect backBitRect = new Rect();
            backBitRect.set(0, 0, backBit.getWidth(), backBit.getHeight());
            canvas.drawBitmap(bit, bitmapRect, backBitRect, paintIcon);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            final Rect rectIcon = new Rect();
            rectIcon.set(0, 0, icon.getWidth(), icon.getHeight());
            
            int wh = 0;
            // wh is the icon's longer side, used to decide between scaling down and drawing at
            // native size.
            if (icon.getWidth() >= icon.getHeight()) {
                wh = icon.getWidth();
            }else {
                wh = icon.getHeight();
            }
            final Rect rec = new Rect();
            // A larger icon is fitted to the canvas along its longer side and centred on the
            // shorter one, keeping its aspect ratio: with size 96 and a 192x96 icon, frontIconSize
            // is 96 * 96 / 192 = 48 and the target is (0, 24, 96, 72).
            if(wh > insetSize) {
                if(icon.getWidth() > icon.getHeight()){
                    frontIconSize = insetSize * icon.getHeight() / icon.getWidth();
                    rec.set(0, (insetSize - frontIconSize) / 2, insetSize, (insetSize - ((insetSize - frontIconSize) / 2)));
                }else{
                    frontIconSize = insetSize * icon.getWidth() / icon.getHeight();
                    rec.set((insetSize - frontIconSize) / 2, 0, (insetSize - ((insetSize - frontIconSize) / 2)), insetSize);
                }
            }else {
                // A smaller icon is drawn at native size, centred: a 48x48 icon on a 96 canvas
                // lands at (24, 24, 72, 72).
                rec.set((insetSize - icon.getWidth()) / 2, (insetSize - icon.getHeight()) / 2, insetSize - ((insetSize - icon.getWidth()) / 2), insetSize - ((insetSize - icon.getHeight()) / 2));
            }
            canvas.drawBitmap(icon, rectIcon, rec, paint);
        } else {
            // Without a front drawable, the icon is stretched over the whole canvas with no
            // rounded mask; here inset is the source region and src the destination.
            final Paint p = new Paint();
            p.setAntiAlias(true);
            final Rect inset = new Rect();
            inset.set(0, 0, icon.getWidth() - border, icon.getHeight() - border);
            final Rect src = new Rect();
            src.set(0, 0, backBit.getWidth(), backBit.getHeight());
            canvas.drawBitmap(icon, inset, src, p);
        }
        // The temporary bitmap can be recycled now because its pixels have already been drawn into
        // backBit.
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
        }
        return backBit;
    }

    @TargetApi(11)
    private static int launcherLargeIconSize() {
        int iconSize = ((ActivityManager) sContext.getSystemService(
                Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        return iconSize;
    }

}
