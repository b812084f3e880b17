/*
 * Chooses a status-bar colour from the current page wrapper and theme, then applies it and picks
 * light or dark status-bar icons using whatever mechanism the device's ROM and Android version
 * offer. refreshStatusBarColor decides the colour and passes it through applyStatusBarColor to
 * updateStatusBarColor. That method sets window flags per vendor and ends with
 * setStatusBarIconColor, where a brightness below 200 counts as a dark background. Both entry
 * points re-post themselves to the UI thread when called from another thread. The static
 * statusBarTintEnabled, fixed at class initialisation from device checks, gates both, and vendor
 * icon calls go through reflection that logs failures instead of throwing.
 */
package com.lenovo.browser.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.window.LeWindowWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarHelper {
    /**
     * Black at alpha 80 of 255, about 31% opacity; Samsung devices get this colour whatever colour
     * was requested.
     */
    private static final int translucentBlack = Color.argb(80, 0, 0, 0);
    /**
     * Last colour chosen by refreshStatusBarColor or applied by updateStatusBarColor;
     * refreshStatusBarColor also reads a value of 0 here as "no outer colour".
     */
    public static int statusBarColor = 0;
    /**
     * Evaluated once when the class is initialised; while false, refreshStatusBarColor and
     * updateStatusBarColor do nothing.
     */
    public static boolean statusBarTintEnabled = shouldTintStatusBar();

    /**
     * On the home wrapper: a custom theme uses the background's average colour, the default theme
     * with the settings view showing only refreshes icons, and any other theme uses the title-bar
     * colour. Elsewhere the default theme uses the inner "statusbar_bg" colour, and other themes
     * use the outer one, with fallbacks when that is 0.
     */
    public static void refreshStatusBarColor() {

        if (StatusBarHelper.statusBarTintEnabled) {
            // Re-posts itself and returns so the work runs exactly once, on the UI thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        refreshStatusBarColor();
                    }
                });
                return;
            }
            // Local shadows the static field; the home branch leaves the field untouched, while
            // the other branch keeps both in step.
            int statusBarColor;
            if (LeControlCenter.getInstance().getCurrentWrapper() instanceof LeWindowWrapper.LeHomeWrapper) {
                if (LeThemeManager.getInstance().isCustomTheme()) {
                    statusBarColor = LeThemeManager.getInstance().getCurrentBgAvgColor();
                } else if (LeThemeManager.getInstance().isDefaultTheme() && LeSettingManager.isShowSettingView) {
                    // Returns without applying any colour; only the icon shade is refreshed, and
                    // only while full screen.
                    refreshStatusBarInFullScreen();
                    return;
                } else {
                    statusBarColor = LeThemeOldApi.getTitlebarBg();
                }
            } else {
                if (LeThemeManager.getInstance().isDefaultTheme()) {
                    statusBarColor = StatusBarHelper.getDefaultStatusBarColor();
                    StatusBarHelper.statusBarColor = statusBarColor;
                } else {
                    // A result of 0 is treated as missing; for example, 0 with a custom theme
                    // falls back to the title-bar image's average colour.
                    StatusBarHelper.statusBarColor = getOuterStatusBarColor();
                    if (StatusBarHelper.statusBarColor == 0) {
                        if (LeThemeManager.getInstance().isCustomTheme()) {
                            statusBarColor = getCustomTitleBarAvgColor();
                            StatusBarHelper.statusBarColor = statusBarColor;
                        } else {
                            statusBarColor = LeThemeOldApi.getTitlebarBg();
                            StatusBarHelper.statusBarColor = statusBarColor;
                        }
                    }
                    // Re-read so the local value matches the field whichever path set it.
                    statusBarColor = StatusBarHelper.statusBarColor;
                }
            }
            applyStatusBarColor(statusBarColor);
        }
    }

    public static void applyStatusBarColor(int color) {
        // With no current activity nothing is applied and statusBarColor is not updated.
        if (LeMainActivity.currentActivity != null) {
            StatusBarHelper.updateStatusBarColor(LeMainActivity.currentActivity, color);
        }
    }

    // 设置状态栏透明，内容延伸到状态栏下方
    private static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // Layout flags let content extend under the status bar while keeping insets stable.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * ZUK and Lenovo/Motorola devices get flags plus a transparent bar on M+, or just a
     * transparent bar on Lollipop. Samsung always gets translucentBlack, and other devices are
     * handled only on M+. Icons are then set for every device that reaches the end.
     */
    public static void updateStatusBarColor(final Activity activity, final int color) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    StatusBarHelper.updateStatusBarColor(activity, color);
                }
            });
            return;
        }
        Log.d("StatusBar", "updateStatusBarColor " + Integer.toHexString(color));
        // Checked after the thread hop, so the log line appears even when tinting is off.
        if (!StatusBarHelper.statusBarTintEnabled) {
            return;
        }
        statusBarColor = color;
        if (isZukDevice()) {
            if (isAtLeastMarshmallow()) {
                setStatusBarColorAndFlags(activity, color);
            } else if (isLollipopDevice()) {
                setTransparentStatusBar(activity);
            }
        } else if (LeTheme.isSamsung()) {
            // The requested colour is not used here; Samsung always receives translucentBlack.
            setSamsungStatusBarColor(activity, StatusBarHelper.translucentBlack);
        } else if (isLenovoDevice()){
            if (isAtLeastMarshmallow()) {
                setStatusBarColorAndFlags(activity, color);
            } else if (isLollipopDevice()) {
                setTransparentStatusBar(activity);
            }
        } else if (isAtLeastMarshmallow()) {
            setStatusBarColorAndFlags(activity, color);
        }
        // A colour measuring 150 counts as dark and asks for light icons; one measuring 230 counts
        // as light and asks for dark icons.
        setStatusBarIconColor(activity, ColorFilters.getBrightness(color) < 200);
    }

    /**
     * MIUI and Meizu are checked first, so a device matching several branches uses the first
     * match. Lenovo devices outside Lollipop or a Lenovo-model KitKat, and non-vendor devices
     * below M, get no icon change.
     */
    public static void setStatusBarIconColor(Activity activity, boolean isDarkBackground) {
        Log.d("StatusBar",
                "setIconColor " + (isDarkBackground ? "dark background" : "light background"));
        if (LeTheme.isMiui()) {
            setMiuiDarkIcon(activity, isDarkBackground);
        } else if (LeTheme.isMeizu()) {
            setMeizuDarkIcon(activity, isDarkBackground);
        } else if (isZukDevice()) {
            setDarkStatusIcon(activity, isDarkBackground);
        } else if (isLenovoDevice()) {
            if (StatusBarHelper.isLollipopDevice()) {
                setRomDarkStatusIcon(activity, isDarkBackground);
            } else if (isLenovoKitKat()) {
                setPhoneWindowDarkIcon(activity, isDarkBackground);
            }
        } else if (StatusBarHelper.isAtLeastMarshmallow()) {
            setStandardIconColor(activity, isDarkBackground);
        }
    }

    /**
     * Does nothing unless full screen; otherwise posts with a delay argument of 200. Icons are
     * dark only for the default non-dark theme and light otherwise.
     */
    public static void refreshStatusBarInFullScreen() {
        if (LeControlCenter.getInstance().isFullScreening()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // currentActivity is read when the runnable runs, not when it is posted.
                    if (isKitKatOrLater()) {
                        setStatusBarIconColor(LeMainActivity.currentActivity,
                                (!LeThemeManager.getInstance().isDarkTheme() && LeThemeManager.getInstance().isDefaultTheme()) ? false : true);
                    }
                }
            }, 200);
        }
    }

    /**
     * Starts from the current system UI flags and adjusts only the light-status-bar bit. It is
     * cleared for the night theme, set or cleared by the background's average brightness for
     * custom themes, and set for any other theme. The bar itself is then made transparent.
     */
    private static void setStatusBarColorAndFlags(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.debug("updateStatusBarColor sStatusBarColor=" + color);
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = window.getDecorView().getSystemUiVisibility();
            if (LeThemeManager.getInstance().isNightTheme()) {
                option = option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                if (LeThemeManager.getInstance().isCustomTheme()) {
                    option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    int statusBarColor = LeThemeManager.getInstance().getCurrentBgAvgColor();
                    // Same threshold of 200 as updateStatusBarColor, but measured on the theme
                    // background rather than the colour argument.
                    if (ColorFilters.getBrightness(statusBarColor) < 200) {
                        option = option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    } else {
                        option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                } else {
                    option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * MIUI, Meizu, ZUK and Samsung are always supported. Lenovo/Motorola devices need M+, Lollipop
     * or a Lenovo-model KitKat, and any other device needs M+.
     */
    private static boolean shouldTintStatusBar() {
        boolean supported = LeTheme.isMiui() || LeTheme.isMeizu() || isZukDevice()
                || LeTheme.isSamsung();
        if (!supported) {
            if (isLenovoDevice()) {
                supported = isAtLeastMarshmallow() || isLollipopDevice() || isLenovoKitKat();
            } else {
                supported = isAtLeastMarshmallow();
            }
        }
        return supported;
    }

    private static boolean isLollipopDevice() {
        // True only for API 21 and 22.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private static void setStandardIconColor(Activity activity, boolean isDarkBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Existing flags are kept; only the layout bits are added and the light-status-bar bit
            // toggled.
            int old = window.getDecorView().getSystemUiVisibility();
            int systemUiVisibility = old
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isDarkBackground) {
                systemUiVisibility = systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    private static void setSamsungStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Replaces every system UI flag with LAYOUT_FULLSCREEN alone instead of OR-ing it into
            // the current ones.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(color);
        }
    }

    private static void setDarkStatusIcon(Activity activity, boolean isDarkBackground) {
        try {
            Logger.log("darkBackground:" + isDarkBackground);
            // getDeclaredMethod finds the method only if the Window class itself declares it; any
            // failure is printed and ignored.
            Method setDarkStatusIcon = Window.class.getDeclaredMethod("setDarkStatusIcon",
                    new Class[]{boolean.class});
            // The ROM method takes "dark icons", the inverse of a dark background.
            setDarkStatusIcon.invoke(activity.getWindow(), !isDarkBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static int getDefaultStatusBarColor() {
        return LeResources.getInstance().getInnerColor("statusbar_bg");
    }

    private static void setRomDarkStatusIcon(Activity activity, boolean isDarkBackground) {
        Window window = activity.getWindow();
        if (window != null) {
            try {
                // Looked up with getMethod on the runtime window class, so a public method
                // inherited from a parent also matches.
                Method romUI_setDarkStatusIcon = window.getClass().getMethod(
                        "romUI_setDarkStatusIcon",
                        boolean.class);
                romUI_setDarkStatusIcon.invoke(window, !isDarkBackground);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLenovoKitKat() {
        // Exactly API 19, with a model name containing "lenovo" in any case.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && Build.MODEL.toLowerCase()
                .contains("lenovo");
    }

    private static int getOuterStatusBarColor() {
        return LeResources.getInstance().getOutterColor("statusbar_bg");
    }

    private static void setPhoneWindowDarkIcon(Activity activity, boolean isDarkBackground) {
        try {
            // Resolved on the internal PhoneWindow class by name; a missing class or method is
            // printed and ignored.
            Class windowClass = Class.forName("com.android.internal.policy.impl.PhoneWindow");
            Window window = activity.getWindow();
            Method romUI_setDarkStatusIcon = windowClass.getMethod("romUI_setDarkStatusIcon",
                    boolean.class);
            romUI_setDarkStatusIcon.invoke(window, !isDarkBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns 0 when no usable image is found: a custom background without a bitmap, or a
     * title-bar drawable that is neither a nine-patch nor a bitmap.
     */
    private static int getCustomTitleBarAvgColor() {
        int statusBarColor = 0;
        final CustomTitleBackground customBackground = LeTheme.getCustomTitleBarBackground();
        if (customBackground != null) {
            Bitmap bitmap = null;
            // Fetched a second time and null-checked again before the bitmap is read.
            CustomTitleBackground customTitleBarBackground = LeTheme.getCustomTitleBarBackground();
            if (customTitleBarBackground != null) {
                if (customTitleBarBackground.getBitmap() != null) {
                    bitmap = customTitleBarBackground.getBitmap();
                    statusBarColor = LeBitmapUtil.getAvgColor(bitmap);
                }
            }
        } else {
            Drawable titleBarBackground = LeTheme.getTitleBarBackground();
            if (titleBarBackground instanceof NinePatchDrawable) {
                // A nine-patch has no single backing bitmap, so it is drawn at its intrinsic size
                // into an RGB_565 bitmap, without alpha, and that bitmap is averaged.
                Bitmap bitmap = Bitmap.createBitmap(titleBarBackground.getIntrinsicWidth(),
                        titleBarBackground.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                titleBarBackground
                        .setBounds(0, 0, titleBarBackground.getIntrinsicWidth(),
                                titleBarBackground.getIntrinsicHeight());
                titleBarBackground.draw(canvas);
                statusBarColor = LeBitmapUtil.getAvgColor(bitmap);
            } else if (titleBarBackground instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) titleBarBackground).getBitmap();
                statusBarColor = LeBitmapUtil.getAvgColor(bitmap);
            }
        }
        return statusBarColor;
    }

    private static void setMeizuDarkIcon(Activity activity, boolean isDarkBackground) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dark-icon bit comes from a static constant and is written into a private
            // meizuFlags field of the window's LayoutParams, both by reflection.
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            int value = (Integer) instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    .get(instance);
            Field f = instance.getDeclaredField("meizuFlags");
            f.setAccessible(true);
            int oldFlags = f.getInt(lp);
            // A light background sets the bit and a dark one clears it; with oldFlags 0b0100 and
            // value 0b0001 these give 0b0101 and 0b0100. setAttributes then pushes the change.
            f.set(lp, (!isDarkBackground) ? (oldFlags | value) : ((~value) & oldFlags));
            window.setAttributes(lp);
            return;
        } catch (Exception e) {
            Logger.error(e);
            return;
        }
    }

    private static void setMiuiDarkIcon(Activity activity, boolean isDarkBackground) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int tranceFlag = 0;
            int darkModeFlag = 0;
            // Both flag values are read from static fields by reflection before setExtraFlags is
            // called on the window.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            tranceFlag = field.getInt(layoutParams);
            field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
            // On a light background the dark-mode and transparent bits are passed as both value
            // and mask; on a dark background, value 0 with the dark-mode bit as mask.
            if (!isDarkBackground) {
                m.invoke(window, darkModeFlag | tranceFlag, darkModeFlag | tranceFlag);
            } else {
                m.invoke(window, 0, darkModeFlag);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private static boolean isLenovoDevice() {
        // Case-insensitive: model contains "lenovo" or starts with "xt", or brand contains
        // "lenovo" or "moto".
        return Build.MODEL.toLowerCase().contains("lenovo") || Build.MODEL.toLowerCase()
                .startsWith("xt") || Build.BRAND.toLowerCase().contains("lenovo") || Build.BRAND
                .toLowerCase().contains("moto");
    }

    private static boolean isZukDevice() {
        // Case-insensitive match of "zuk" anywhere in the model name.
        return Build.MODEL.toLowerCase().contains("zuk");
    }
}
