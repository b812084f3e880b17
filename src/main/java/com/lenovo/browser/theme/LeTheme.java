/*
 * Looks up theme colours and drawables by resource name through LeResources, trying the outter
 * lookups before the inner ones. Colours go through getColor, which checks debug overrides first
 * and then a static name-to-colour cache that stays filled until clearColorMap empties it.
 * Background getters derive several resource names from one id and try, in order: an outter
 * drawable, an outter colour, an inner drawable, then a plain colour. State getters build a
 * StateIconDrawable for six states, each state's names made by adding a suffix. The wallpaper and
 * bar getters defer to LeThemeManager when a custom theme is active and the night theme is not.
 */
package com.lenovo.browser.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;

import java.util.HashMap;

import unnamed.ThemeColorDebugView;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static getters.
 */
public class LeTheme extends LeBasicContainer {
    /**
     * Holds each colour read from LeResources, keyed by name. Once stored, an entry is returned
     * for that name until clearColorMap runs, so colours from a new theme are only seen after the
     * cache is cleared.
     */
    private static HashMap<String, Integer> sColorMap = new HashMap<>();

    private LeTheme() {
    }

    /** The theme's main colour (the colour its preview shows). */
    public static int getThemeColor() {
        // Goes through getColor, so the value is cached and can be replaced by a debug override.
        return getColor(LeThemeManager.THEME_THUMB_COLOR);
    }

    public static void clearColorMap() {
        // Forces the next getColor for each name to read LeResources again; debug overrides are
        // not kept here and are not affected.
        sColorMap.clear();
    }

    /**
     * The parameters are used as given: classify, suffix and id go together to both drawable
     * lookups, and color names the colour. For getHybridDrawable("menu_bg") that is classify
     * "menu_bg", suffix "menu_bg_tile", id "menu_bg_drawable" and color "menu_bg".
     */
    private static Drawable getBgDrawable(String classify, String suffix, String id, String color) {
        Drawable drawable = LeResources.getInstance().getOutterDrawable(classify, suffix, id);
        if (drawable != null) {
            return drawable;
        }
        // A colour found by getOutterColorResId outranks getInnerDrawable, so an outter theme that
        // defines only the colour still replaces the inner image.
        if (LeResources.getInstance().getOutterColorResId(color) != 0) {
            Logger.log("dev:name:"+color+"|color:"+getColor(color));
            ColorDrawable cd = new ColorDrawable(getColor(color));
            return cd;
        }
        drawable = LeResources.getInstance().getInnerDrawable(classify, suffix, id);
        if (drawable != null) {
            return drawable;
        }
        // Reached when no drawable is found in either lookup and there is no outter colour id; the
        // fill is whatever getColor returns for the name, so it is cached and can be overridden in
        // debug.
        return new ColorDrawable(getColor(color));
    }

    public static int getColor(String name) {
        if (sColorMap == null) {
            return Color.RED;
        }
        // Debug overrides are checked before the cache and are never stored in it. An override of
        // 0 counts as no override and falls through.
        if (ThemeColorDebugView.colorsChanged) {
            int color = ThemeColorDebugView.getOverrideColor(name);
            if (color != 0) {
                return color;
            }
        }
        if (sColorMap.containsKey(name)) {
            return sColorMap.get(name);
        } else {
            // On a cache miss the colour from LeResources is stored, so later calls for the same
            // name skip LeResources until clearColorMap.
            int color = LeResources.getInstance().getColor(name);
            sColorMap.put(name, color);
            return color;
        }
    }

    public static ColorStateList getColorStateList(String name) {
        // Unlike getColor, this has no cache and no debug override; each call asks LeResources.
        return LeResources.getInstance().getColorStateList(name);
    }

    /**
     * 将设置的主题背景作为titlebar的背景
     *
     * @return drawable
     */
    public static CustomTitleBackground getCustomTitleBarBackground() {
        // Returns null for non-custom themes and also under the night theme, even when a custom
        // theme is set.
        if (LeThemeManager.getInstance().isCustomTheme() &&
                !LeThemeManager.getInstance().isNightTheme()) {
            return LeThemeManager.getInstance().getCustomTitlebarBg();
        }
        return null;
    }

    public static CustomTitleBackground getCustomToolBarBackground() {
        // Same condition as getCustomTitleBarBackground, but it returns the custom toolbar image.
        if (LeThemeManager.getInstance().isCustomTheme() &&
                !LeThemeManager.getInstance().isNightTheme()) {
            return LeThemeManager.getInstance().getCustomToolbarBg();
        }
        return null;
    }

    public static Drawable getDialogBackground() {
        return getHybridDrawable("dialog_bg");
    }

    /* Return drawable by id from outter package or inner package. */
    public static Drawable getDrawable(String name) {
        // When LeResources has no drawable under this name, a state drawable is built instead.
        // getDrawableWithStateColor(name, null) reaches getStateBgDrawable(name); its own lookup
        // also misses, so it ends in getStateBgDrawable(name, name), which uses the name for both
        // the images and the colours.
        Drawable drawable = LeResources.getInstance().getDrawable(name);
        if (drawable != null) {
            return drawable;
        }
        return getDrawableWithStateColor(name, null);
    }

    public static Drawable getDrawableWithColorFilter(String drawableId, String colorId) {
        ColorMatrixColorFilter filter = null;
        // Without a colour of that name the filter stays null, and setColorFilter(null) clears any
        // filter already on the drawable.
        if (LeResources.getInstance().hasColor(colorId)) {
            filter = ColorFilters.createColorFilter(getColor(colorId));
        }
        Drawable result = LeResources.getInstance().getDrawable(drawableId);
        // A missing drawable is returned as null; no fallback is built.
        if (result != null) {
            result.setColorFilter(filter);
        }
        return result;
    }

    /**
     * 根据传递的id和color值 从自定义/默认 主题文件中获取对应的drawable
     * 这里的id是为了获取custom主题文件中的资源 ， color则是 为了获取 默认主题文件中的资源
     * 调用者不仅传递图片名字，还需要传递一个颜色值，此处获取系统的默认颜色，同对应的checkbox/radiobutton id名字一样
     *
     * @param id    drawable name
     * @param color color name
     * @return the mixned drawable
     */
    public static Drawable getDrawableWithStateColor(String id, String color) {
        return getDrawableWithStateColor(id, color, false);
    }

    /**
     * 根据传递的id和color值 从自定义/默认 主题文件中获取对应的drawable
     * 这里的id是为了获取custom主题文件中的资源 ， color则是 为了获取 默认主题文件中的资源
     * 调用者不仅传递图片名字，还需要传递一个颜色值，此处获取系统的默认颜色，同对应的checkbox/radiobutton id名字一样
     *
     * @param id               drawable name
     * @param color            color name
     * @param processAsBgType: 是否以ImageView background的方式处理图片
     * @return the mixned drawable
     */
    public static Drawable getDrawableWithStateColor(String id, String color, boolean processAsBgType) {
        // A null colour ignores processAsBgType and takes the id-only path, which reuses the id as
        // the colour name.
        if (color == null) {
            return getStateBgDrawable(id);
        }
        // Both branches build a six-state drawable from id and color by the same rules; they
        // differ only in which private builder is called.
        if (processAsBgType) {
            return getStateBgDrawable(id, color);
        } else {
            return getStateIconDrawable(id, color);
        }
    }

    public static Drawable getFeatureTitleBarBackground() {
        return getHybridDrawable("feature_titlebar_bg");
    }

    public static Drawable getFeatureWallpaper() {
        // Under a custom theme without the night theme, the blurred custom wallpaper is used. If
        // there is none, a solid fill of the current average background colour is used, and the
        // default names are not looked up.
        if (LeThemeManager.getInstance().isCustomTheme() &&
                !LeThemeManager.getInstance().isNightTheme()) {
            Drawable drawable = LeThemeManager.getInstance().getCustomBlurWallpaper();
            if (drawable != null) {
                return drawable;
            }
            return new ColorDrawable(LeThemeManager.getInstance().getCurrentBgAvgColor());
        }
        String id = "feature_wallpaper";
        // Unlike getHybridDrawable, the colour name here gets a _color suffix:
        // feature_wallpaper_color, with feature_wallpaper_tile and feature_wallpaper_drawable for
        // the image lookups.
        String color = id + "_color";
        String classify = id + "_tile";
        String drawable = id + "_drawable";
        return getBgDrawable(id, classify, drawable, color);
    }

    public static Drawable getHybridDrawable(String id) {
        //id like: titlebar_bg,titlebar_bg_tile,titlebar_bg_drawable
        String suffix = id + "_tile";
        String drawable = id + "_drawable";
        // The id also serves as the colour name, so for titlebar_bg the classify argument and the
        // colour looked up are the same string.
        return getBgDrawable(id, suffix, drawable, id);
    }

    public static Drawable getMenuBackground() {
        return getHybridDrawable("menu_bg");
    }

    public static Drawable getMultiWindowBackground() {
        return getHybridDrawable("multiwin_bg");
    }

    /**
     * 根据id从自定义/默认 主题文件中获取对应的drawable
     * id 为checkbox/radiobutton的名称比如： checkBox_default
     *
     * @param id 此ID同资源的ID对应 比如id为toolbar_btn_bg_shape_checked,这里就去获取（toolbar_btn_bg_shape_checked_focused）
     */
    private static Drawable getStateBgDrawable(String id) {
        Drawable result = LeResources.getInstance().getDrawable(id);
        // A stateful drawable already changes with state, so it is returned as is. A plain one is
        // rebuilt state by state, with the id also used as the colour prefix.
        if (result != null && result.isStateful()) {
            return result;
        }
        return getStateBgDrawable(id, id);
    }

    /**
     * 处理state drawable类型，如果是state树形资源，从theme中获取对应的资源，如果没有，使用默认值
     * 比如申明id为titlebar_bg 就会去获取 titlebar_bg_pressed等资源
     * 调用者传递了图片名字，还需要传递一个颜色值，此处获取系统的默认颜色，同对应的checkbox/radiobutton id名字一样
     */
    private static Drawable getStateBgDrawable(String id, String color) {

        // All six states follow one rule. An outter image is used on its own; otherwise the inner
        // image, which may be null, is set, and a colour is set only if the matching colour name
        // exists.
        StateIconDrawable back = new StateIconDrawable();
        // normal state
        String stateId = id;
        String stateColor = color;
        // The normal state uses the bare id and colour with no suffix.
        Drawable drawableOut = LeResources.getInstance().getOutterDrawable(stateId);
        if (drawableOut != null) {
            back.setNormalDrawable(drawableOut);
        } else {
            back.setNormalDrawable(LeResources.getInstance().getInnerDrawable(stateId));
            // This branch is skipped when an outter image exists, so no colour is ever set for
            // outter images.
            if (LeResources.getInstance().hasColor(stateColor)) {
                back.setNormalColor(getColor(stateColor));
            }
        }
        // pressed state , add_pressed
        String pressedId = id + "_pressed";
        String pressedColor = color + "_pressed";
        drawableOut = LeResources.getInstance().getOutterDrawable(pressedId);
        if (drawableOut != null) {
            back.setPressedDrawable(drawableOut);
        } else {
            back.setPressedDrawable(LeResources.getInstance().getInnerDrawable(pressedId));
            if (LeResources.getInstance().hasColor(pressedColor)) {
                back.setPressedColor(getColor(pressedColor));
            }
        }
        // focused state , add_focused
        String focusedId = id + "_focused";
        String focusedColor = color + "_focused";
        drawableOut = LeResources.getInstance().getOutterDrawable(focusedId);
        if (drawableOut != null) {
            back.setFocusedDrawable(drawableOut);
        } else {
            back.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(focusedId));
            if (LeResources.getInstance().hasColor(focusedColor)) {
                back.setFocusedColor(getColor(focusedColor));
            }
        }
        // disabled state,  add_disabled
        String disabledId = id + "_disabled";
        String disabledColor = color + "_disabled";
        drawableOut = LeResources.getInstance().getOutterDrawable(disabledId);
        if (drawableOut != null) {
            back.setDisabledDrawable(drawableOut);
        } else {
            back.setDisabledDrawable(LeResources.getInstance().getInnerDrawable(disabledId));
            if (LeResources.getInstance().hasColor(disabledColor)) {
                back.setDisabledColor(getColor(disabledColor));
            }
        }
        // disabled and focused state,  add_disabled_focused
        String disabledFocusedId = id + "_disabled_focused";
        String disabledFocusedColor = color + "_disabled_focused";
        drawableOut = LeResources.getInstance().getOutterDrawable(disabledFocusedId);
        if (drawableOut != null) {
            back.setDisabledFocusedDrawable(drawableOut);
        } else {
            back.setDisabledFocusedDrawable(LeResources.getInstance().getInnerDrawable(disabledFocusedId));
            if (LeResources.getInstance().hasColor(disabledFocusedColor)) {
                back.setDisabledFocusedColor(getColor(disabledFocusedColor));
            }
        }
        // selected state, add_selected
        String selectedId = id + "_selected";
        String selectedColor = color + "_selected";
        drawableOut = LeResources.getInstance().getOutterDrawable(selectedId);
        if (drawableOut != null) {
            back.setSelectedDrawable(drawableOut);
        } else {
            back.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(selectedId));
            if (LeResources.getInstance().hasColor(selectedColor)) {
                back.setSelectedColor(getColor(selectedColor));
            }
        }
        // The drawable is returned even if no image was found for any state.
        return back;
    }

    /**
     * 按状态组合图标：每个状态优先使用外部主题中的图片，
     * 否则使用内置图片，并在存在对应颜色时设置该颜色
     */
    private static Drawable getStateIconDrawable(String id, String color) {
        // Builds the six-state drawable with the same rules and suffixes as the two-argument
        // getStateBgDrawable. getDrawableWithStateColor picks this builder when processAsBgType is
        // false.
        StateIconDrawable backg = new StateIconDrawable();
        String stateId = id;
        String stateColor = color;
        Drawable drawableOut = LeResources.getInstance().getOutterDrawable(stateId);
        if (drawableOut != null) {
            backg.setNormalDrawable(drawableOut);
        } else {
            backg.setNormalDrawable(LeResources.getInstance().getInnerDrawable(stateId));
            if (LeResources.getInstance().hasColor(stateColor)) {
                backg.setNormalColor(getColor(stateColor));
            }
        }
        // pressed state
        String pressedId = id + "_pressed";
        String pressedColor = color + "_pressed";
        drawableOut = LeResources.getInstance().getOutterDrawable(pressedId);
        if (drawableOut != null) {
            backg.setPressedDrawable(drawableOut);
        } else {
            backg.setPressedDrawable(LeResources.getInstance().getInnerDrawable(pressedId));
            if (LeResources.getInstance().hasColor(pressedColor)) {
                backg.setPressedColor(getColor(pressedColor));
            }
        }
        // focused state
        String focusedId = id + "_focused";
        String focusedColor = color + "_focused";
        drawableOut = LeResources.getInstance().getOutterDrawable(focusedId);
        if (drawableOut != null) {
            backg.setFocusedDrawable(drawableOut);
        } else {
            backg.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(focusedId));
            if (LeResources.getInstance().hasColor(focusedColor)) {
                backg.setFocusedColor(getColor(focusedColor));
            }
        }
        // disabled state
        String disabledId = id + "_disabled";
        String disabledColor = color + "_disabled";
        drawableOut = LeResources.getInstance().getOutterDrawable(disabledId);
        if (drawableOut != null) {
            backg.setDisabledDrawable(drawableOut);
        } else {
            backg.setDisabledDrawable(LeResources.getInstance().getInnerDrawable(disabledId));
            if (LeResources.getInstance().hasColor(disabledColor)) {
                backg.setDisabledColor(getColor(disabledColor));
            }
        }
        // disabled and focused state
        String disabledFocusedId = id + "_disabled_focused";
        String disabledFocusedColor = color + "_disabled_focused";
        drawableOut = LeResources.getInstance().getOutterDrawable(disabledFocusedId);
        if (drawableOut != null) {
            backg.setDisabledFocusedDrawable(drawableOut);
        } else {
            backg.setDisabledFocusedDrawable(LeResources.getInstance().getInnerDrawable(disabledFocusedId));
            if (LeResources.getInstance().hasColor(disabledFocusedColor)) {
                backg.setDisabledFocusedColor(getColor(disabledFocusedColor));
            }
        }
        // selected state
        String selectedId = id + "_selected";
        String selectedColor = color + "_selected";
        drawableOut = LeResources.getInstance().getOutterDrawable(selectedId);
        if (drawableOut != null) {
            backg.setSelectedDrawable(drawableOut);
        } else {
            // As in the background builder, a missing inner image is handed to the setter as null.
            backg.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(selectedId));
            if (LeResources.getInstance().hasColor(selectedColor)) {
                backg.setSelectedColor(getColor(selectedColor));
            }
        }
        return backg;
    }

    public static Drawable getSuggestTitleBarBackground() {
        return getHybridDrawable("suggest_titlebar_bg");
    }

    /**
     * 从主题文件中获取Bg,不传递颜色参数
     * 默认的颜色资源id从主题文件中获取
     *
     * @return the drawable
     */
    public static Drawable getTitleBarBackground() {
        return getHybridDrawable("titlebar_bg");
    }

    /**
     * 从主题文件中获取Bg浏览器toolbar的bg
     *
     * @return toolbar背景
     */
    public static Drawable getToolBarBackground() {
        return getHybridDrawable("toolbar_bg");
    }

    public static Drawable getWallpaper() {
        // Same custom-theme rule as getFeatureWallpaper, but it uses the unblurred custom
        // wallpaper.
        if (LeThemeManager.getInstance().isCustomTheme() &&
                !LeThemeManager.getInstance().isNightTheme()) {
            Drawable drawable = LeThemeManager.getInstance().getCustomWallpaper();
            if (drawable != null) {
                return drawable;
            }
            return new ColorDrawable(LeThemeManager.getInstance().getCurrentBgAvgColor());
        }
        String id = "wallpaper";
        // Default names are wallpaper, wallpaper_tile, wallpaper_drawable and the colour
        // wallpaper_color.
        String color = id + "_color";
        String classify = id + "_tile";
        String drawable = id + "_drawable";
        return getBgDrawable(id, classify, drawable, color);
    }

    public static boolean isMeizu() {
        // Below API 19 (KitKat) this is false, and the && short-circuit skips the ApkUtils check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ApkUtils.isMeizuDevice();
    }

    public static boolean isMiui() {
        // Uses the same API 19 gate as isMeizu.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ApkUtils.isMiuiDevice();
    }

    public static boolean isSamsung() {
        // Uses the same API 19 gate as isMeizu.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ApkUtils.isSamsungDevice();
    }

    public static void setFeatureWallpaper(View root) {
        // Each call looks the wallpaper up again, so calling it after a theme change picks up the
        // new background.
        root.setBackgroundDrawable(getFeatureWallpaper());
    }
}
