/*
 * Supplies themed drawing resources for the browser UI through static methods: color lookups,
 * shared Paint objects, multi-state drawables, ROM checks and the status bar height. Colors are
 * resolved by passing a resource name, usually one of the string constants below, to
 * LeTheme.getColor, so each getter reflects the theme current at call time. Each Paint is created
 * lazily through a synchronized init method and then shared by all callers, and its getter
 * reapplies size and color on each call. Drawables come from LeResources, trying the outer lookup
 * first, then the inner one, then a theme color.
 */
package com.lenovo.browser.theme.view;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.LeStateColor;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * Every member shown is static, so the class is used without instances; it takes the sContext that
 * getStatusBarHeight reads from LeBasicContainer.
 */
public class LeThemeOldApi extends LeBasicContainer{
	/**
	 * The value -1 means the height has not been read yet; getStatusBarHeight replaces it with the
	 * value from ViewUtils on first use.
	 */
	private static int sStatusBarHeight = -1;
	
	/**
	 * Resource names passed to LeTheme.getColor, and for state drawables used as base names that
	 * get state suffixes. Changing a value changes which theme entry every getter using it reads.
	 */
	public static final String COMMON_SPLITLINE_NAME = "common_splitline";		
	public static final String COMMON_TEXT_NAME = "common_text";		
	public static final String COMMON_SUB_TEXT_NAME = "common_sub_text";		
	public static final String COMMON_ITEM_BG_NAME = "common_item_bg";		
	public static final String COMMON_BACKGROUND_NAME = "common_background";		
	public static final String COMMON_FOCUS_BG_NAME = "common_focused_bg";
	public static final String COMMON_PRESS_BG_NAME = "common_press_bg";		
	public static final String COMMON_TEXT_HINT_NAME = "common_text_hint";		
	public static final String COMMON_FOCUS_NAME = "common_focused";		
	public static final String COMMON_SELECT_NAME = "common_select";		
	public static final String COMMON_DISABLE_NAME = "common_disable";
	public static final String COMMON_TEXT_DISABLE_NAME = "common_text_disable";		
	public static final String COMMON_INDICATOR_NAME = "common_indicator";		
	public static final String COMMON_TITLE_NAME = "common_title";		
	public static final String COMMON_SUB_TITLE_NAME = "common_sub_title";		
	public static final String COMMON_BUTTON_TEXT_NAME = "common_button_text";		
	public static final String COMMON_SPECIAL_BUTTON_TEXT = "common_special_button_text";
	public static final String COMMON_CONTRAST_NAME = "common_contrast";		

	public static final String COMMON_THEME_NAME = "common_theme";		

	public static final String NAV_TEXT_NAME = "nav_text";		
	public static final String HOME_TEXT_NAME = "home_text";	
	public static final String STATUSBAR_BG_NAME = "statusbar_bg";
	public static final String TITLEBAR_TEXT_NAME = "titlebar_text";		
	public static final String TITLEBAR_HINT_TEXT_NAME = "titlebar_hint_text";
	public static final String TITLEBAR_BG_NAME = "titlebar_bg";		
	public static final String TOOLBAR_BG_NAME = "toolbar_bg";		
	public static final String TOOLBAR_TEXT_NAME = "toolbar_text";
	public static final String TITLEBAR_ICON_NAME = "titlebar_icon";
	public static final String TITLEBAR_DIVIDE_LINE_NAME = "titlebar_divide_line";	
	public static final String TOOLBAR_ICON_NAME = "toolbar_icon";
	public static final String TITLEBAR_ICON_PRESS_NAME = "titlebar_icon_pressed";
	
	/**
	 * The white name is the fallback in both getTitlebarProgressColor and
	 * getTitlebarProgressSecondColor when the theme is not dark, default or custom.
	 */
	public static final String TITLEBAR_PROGRESS_COLOR_NAME = "titlebar_progress_color";
	public static final String TITLEBAR_PROGRESS_COLOR_WHITE_NAME = "titlebar_progress_color_white";
	public static final String TITLEBAR_PROGRESS_SECOND_COLOR_NAME = "titlebar_progress_second_color";
	
	public static final String TOOLBAR_ICON_PRESSED_NAME = "toolbar_icon_pressed";
	public static final String TOOLBAR_ICON_DISABLED_NAME = "toolbar_icon_disabled";

	public static final String WALLPAPER_COLOR_NAME = "wallpaper_color";
	public static final String FEATURE_WALLPAPER_COLOR_NAME = "feature_wallpaper_color";

	public static final String FEATURE_TITLEBAR_TEXT_NAME = "feature_titlebar_text";
	public static final String FEATURE_TITLEBAR_PRESSED_TEXT_NAME = "feature_titlebar_pressed_text";
	
	public static final String FEATURE_SUGGEST_TITLEBAR_TEXT_NAME = "feature_suggest_titlebar_text";
	public static final String FEATURE_SUGGEST_TITLEBAR_PRESSED_TEXT_NAME = "feature_suggest_titlebar_pressed_text";
	
	public static final String FEATURE_TITLEBAR_BG_NAME = "feature_titlebar_bg";
	public static final String FEATURE_TITLEBAR_ICON_NAME = "feature_titlebar_icon";

	public static final String MENU_BG_NAME = "menu_bg";		
	public static final String MENU_ITEM_ICON_NAME = "menu_item_icon";		
	public static final String MENU_ITEM_ICON_PRESSED_NAME = "menu_item_icon_pressed";		
	public static final String MENU_ITEM_ICON_FOCUSED_NAME = "menu_item_icon_focused";		
	public static final String MENU_ITEM_ICON_DISABLED_NAME = "menu_item_icon_disabled";	
	public static final String MENU_ITEM_TEXT = "menu_item_text";	
	public static final String PROGRESSBAR_DISABLE_NAME = "progressbar_disable";		
	public static final String PROGRESSBAR_PROGRESS_NAME = "progressbar_progress";		
	public static final String PROGRESSBAR_SLOT_NAME = "progressbar_slot";		
	
	public static final String MULTI_WIN_BG_NAME = "multiwin_bg";	
	public static final String MULTI_WIN_BUTTON_TEXT = "multiwin_button_text";		
	public static final String MULTI_WIN_BAR_SUB_TEXT = "multiwin_bar_sub_text";
	public static final String MULTI_WIN_BAR_TEXT= "multiwin_bar_text";
	public static final String MULTI_WIN_BAR_TEXT_SELECTED = "multiwin_bar_text_selected";
	
	public static final String SUGGEST_ITEM_BUTTON_TEXT = "suggest_item_button_text";
	
	public static final String SUGGEST_TOOLBAR_BG_NAME = "suggest_toolbar_bg";		
	public static final String SUGGEST_TOOLBAR_TEXT = "suggest_toolbar_text";	
	public static final String SUGGEST_TOOLBAR_TEXT_PRESSED = "suggest_toolbar_text_pressed";	
	
	public static final String DIALOG_TITLE_NAME = "dialog_title_text";		
	public static final String DIALOG_CONTENT_NAME = "dialog_content_text";	
	public static final String DIALOG_BUTTON_CONFIRM_NAME = "dialog_button_confirm";	
	public static final String DIALOG_BUTTON_CANCEL_NAME = "dialog_button_cancel";	
	
	/**
	 * Shared Paint instances, each null until its getter first runs the matching syncInit method.
	 * Every caller receives the same object, so a change one caller makes stays in effect until
	 * the next getter call overwrites size or color.
	 */
	private static Paint sTextPaint;
	private static Paint sTextFocusPaint;
	private static Paint sTextPressPaint;
	private static Paint sTextSelectPaint;
	private static Paint sTextDisabledPaint;
	private static Paint sTitlePaint;
	private static Paint sIconPaint;
	private static Paint sIconFocusPaint;
	private static Paint sIconPressNightPaint;
	private static Paint sIconPressPaint;
	
	private static Paint sSubTextPaint;
	private static Paint sSubTextPressPaint;
	private static Paint sSubTextSelectPaint;
	private static Paint sSubTextFocusPaint;
	private static Paint sXLDownloadSpeedPaint;
	
	private static Paint sDialogTitlePaint;
	
	/**
	 * Returns the shared text Paint after setting its size from ThemeDimens.getTextSize() and its
	 * color from common_text, so a theme switch shows on the next call without recreating the
	 * Paint.
	 */
	public static Paint getTextPaint() {
		// This unsynchronized check keeps the usual path free of locking; syncInitTextPaint checks
		// again under the class lock, so two racing callers end up with one instance.
		if (sTextPaint == null) {
			syncInitTextPaint();
		}
		sTextPaint.setTextSize(ThemeDimens.getTextSize());
		sTextPaint.setColor(getTextColor());
		return sTextPaint;
	}
	
	/**
	 * Uses the literal key common_sub_focused, which has no constant in this class, together with
	 * the sub-text size rather than the main text size.
	 */
	public static Paint getSubTextFocusPaint() {
		if (sSubTextFocusPaint == null) {
			syncInitSubTextFocusPaint();
		}
		sSubTextFocusPaint.setTextSize(ThemeDimens.getSubTextSize());
		sSubTextFocusPaint.setColor(LeTheme.getColor("common_sub_focused"));
		return sSubTextFocusPaint;
	}

	/**
	 * Same lazy pattern as getTextPaint, colored with common_focused on every call.
	 */
	public static Paint getTextFocusPaint() {
		if(sTextFocusPaint == null)
			syncInitTextFocusPain();
		sTextFocusPaint.setTextSize(ThemeDimens.getTextSize());
		sTextFocusPaint.setColor(LeTheme.getColor(COMMON_FOCUS_NAME));
		return sTextFocusPaint;
	}
	
	/**
	 * Uses the title text size with the dialog_title_text color.
	 */
	public static Paint getDialogTitlePaint() {
		if (sDialogTitlePaint == null) {
			syncInitDialogTitlePaint();
		}
		sDialogTitlePaint.setTextSize(ThemeDimens.getTitleTextSize());
		sDialogTitlePaint.setColor(getDialogTitleColor());
		return sDialogTitlePaint;
	}
	
	/**
	 * The color is common_disable, the general disable color, not the separate common_text_disable
	 * key.
	 */
	public static Paint getTextDisabledPaint() {
		if(sTextDisabledPaint == null)
			syncInitTextDisabledPaint();	
		sTextDisabledPaint.setTextSize(ThemeDimens.getTextSize());
		sTextDisabledPaint.setColor(getDisableColor());
		return sTextDisabledPaint;
	}
	
	/**
	 * Sized and colored exactly like getTextPaint, with common_text, but held in its own Paint
	 * object, so a caller changing one does not affect the other.
	 */
	public static Paint getTextPressPaint() {
		if(sTextPressPaint == null)
			syncInitTextPressPaint();
		sTextPressPaint.setTextSize(ThemeDimens.getTextSize());
		sTextPressPaint.setColor(getTextColor());
		return sTextPressPaint;
	}
	
	/**
	 * Colored with common_select at the normal text size.
	 */
	public static Paint getTextSelectPaint() {
		if(sTextSelectPaint == null)
			syncInitTextSelectPaint();		
		sTextSelectPaint.setTextSize(ThemeDimens.getTextSize());
		sTextSelectPaint.setColor(getSelectColor());
		return sTextSelectPaint;
	}
	
	/**
	 * Creates a new LeStateColor on each call, so nothing is shared between callers. Only the
	 * normal and pressed colors are set, from the two feature titlebar text keys; other states
	 * keep whatever LeStateColor starts with.
	 */
	public static LeStateColor getTitleBarTextStateColor() {
		LeStateColor sTextStateColor = new LeStateColor();
		sTextStateColor.setNormalColor(LeTheme.getColor(FEATURE_TITLEBAR_TEXT_NAME));
		sTextStateColor.setPressedColor(LeTheme.getColor(FEATURE_TITLEBAR_PRESSED_TEXT_NAME));
		return sTextStateColor;
	}
	
	/**
	 * Same as getTitleBarTextStateColor, but reads the suggest titlebar text keys.
	 */
	public static LeStateColor getSuggestTitleBarTextStateColor() {
		LeStateColor sTextStateColor = new LeStateColor();
		sTextStateColor.setNormalColor(LeTheme.getColor(FEATURE_SUGGEST_TITLEBAR_TEXT_NAME));
		sTextStateColor.setPressedColor(LeTheme.getColor(FEATURE_SUGGEST_TITLEBAR_PRESSED_TEXT_NAME));
		return sTextStateColor;
	}

	/**
	 * Uses the sub-text size with common_sub_text.
	 */
	public static Paint getSubTextPaint() {
		if(sSubTextPaint == null)
			syncInitSubTextPaint();
		sSubTextPaint.setTextSize(ThemeDimens.getSubTextSize());
		sSubTextPaint.setColor(getSubTextColor());
		return sSubTextPaint;
	}
	
	/**
	 * Uses the title text size with common_title.
	 */
	public static Paint getTitlePaint() {
		if(sTitlePaint == null)
			syncInitTitlePaint();	
		sTitlePaint.setTextSize(ThemeDimens.getTitleTextSize());
		sTitlePaint.setColor(getTitleColor());
		return sTitlePaint;
	}
	
	/**
	 * The color filter is reassigned on each call: the night filter from ColorFilters in dark
	 * theme, null otherwise. Setting null removes a filter left over from an earlier dark-theme
	 * call.
	 */
	public static Paint getIconPaint(){
		if (sIconPaint == null) {
			syncInitIconPaint();
		}
		sIconPaint.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.getNightColorFilter() : null);
		return sIconPaint;
	}
	
	/**
	 * The focus filter is built once from common_ico_focused when the Paint is created. Later
	 * calls return the Paint unchanged, even after a theme switch.
	 */
	public static Paint getIconFocusPaint(){
		if (sIconFocusPaint == null) {
			syncInitIconFocusPaint();
		}
		return sIconFocusPaint;
	}
	
	/**
	 * Picks one of two Paints by theme. Each call resets that Paint's color to the contrast key
	 * for the theme, while its color filter stays the one made from the same key at first use. For
	 * example, in dark theme the first call creates sIconPressNightPaint with a filter from
	 * common_contrast_night; after a switch to a non-dark theme the separate sIconPressPaint is
	 * used instead.
	 */
	public static Paint getIconPressPaint(){
		if (LeThemeManager.getInstance().isDarkTheme()) {
			if (sIconPressNightPaint == null) {
				syncInitIconPressNightPaint();
			}
			sIconPressNightPaint.setColor(LeTheme.getColor("common_contrast_night"));
			return sIconPressNightPaint;
		} else {
			if (sIconPressPaint == null) {
				syncInitIconPressPaint();
			}
			sIconPressPaint.setColor(LeTheme.getColor("common_contrast"));
			return sIconPressPaint;
		}
	}

	/**
	 * resource define
	 */	

	public static int getSubTextColor() {
		// The color getters below keep no state; each one is a single LeTheme.getColor lookup by
		// name, made afresh on every call.
		return LeTheme.getColor(COMMON_SUB_TEXT_NAME);
	}
	
	public static int getTextColor() {
		return LeTheme.getColor(COMMON_TEXT_NAME);
	}
	
	public static int getTitleColor() {
		return LeTheme.getColor(COMMON_TITLE_NAME);
	}
	
	public static int getSubTitleColor() {
		return LeTheme.getColor(COMMON_SUB_TITLE_NAME);
	}	
	
	public static int getItemBgColor() {
		return LeTheme.getColor(COMMON_ITEM_BG_NAME);
	}

	public static int getTextHintColor() {
		return LeTheme.getColor(COMMON_TEXT_HINT_NAME);
	}
	
	public static int getLineColor() {
		return LeTheme.getColor(COMMON_SPLITLINE_NAME);
	}
	
	public static int getFocusBgColor() {
		return LeTheme.getColor(COMMON_FOCUS_BG_NAME);
	}
	
	public static int getPressBgColor() {
		return LeTheme.getColor(COMMON_PRESS_BG_NAME);
	}
	
	public static int getFocusColor() {
		return LeTheme.getColor(COMMON_FOCUS_NAME);
	}
	
	public static int getSelectColor() {
		return LeTheme.getColor(COMMON_SELECT_NAME);
	}
	
	/**
	 * Also the color applied by getTextDisabledPaint.
	 */
	public static int getDisableColor() {
		return LeTheme.getColor(COMMON_DISABLE_NAME);
	}
	
	/**
	 * A separate key from common_disable; no Paint in this class uses it.
	 */
	public static int getTextDisableColor() {
		return LeTheme.getColor(COMMON_TEXT_DISABLE_NAME);
	}
	
	public static int getIndicatorColor() {
		return LeTheme.getColor(COMMON_INDICATOR_NAME);
	}	
	
	public static int getButtonTextColor() {
		return LeTheme.getColor(COMMON_BUTTON_TEXT_NAME);
	}	
	
	public static int getSpecialButtonTextColor() {
		return LeTheme.getColor(COMMON_SPECIAL_BUTTON_TEXT);
	}	
	
	public static int getContrastColor() {
		return LeTheme.getColor(COMMON_CONTRAST_NAME);
	}
	
	public static int getBgColor() {
		return LeTheme.getColor(COMMON_BACKGROUND_NAME);
	}

	public static int getNavText() {
		return LeTheme.getColor(NAV_TEXT_NAME);
	}
	
	public static int getHomeText() {
		return LeTheme.getColor(HOME_TEXT_NAME);
	}
	
	public static int getHomeIconBgAdd() {
		return LeTheme.getColor("home_icon_bg_add");
	}
	
	public static int getTagNumColor() {
		return LeTheme.getColor("tag_num");
	}
	
	public static int getTitlebarBg() {
		return LeTheme.getColor(TITLEBAR_BG_NAME);
	}
	
	public static int getTitlebarDivideLine() {
		return LeTheme.getColor(TITLEBAR_DIVIDE_LINE_NAME);
	}
	
	/**
	 * Dark, default and custom themes use titlebar_progress_color, and any other theme uses
	 * titlebar_progress_color_white. The three manager checks short-circuit, so isDefaultTheme is
	 * asked only when the theme is not dark.
	 */
	public static int getTitlebarProgressColor() {
		
	    return LeTheme.getColor(LeThemeManager.getInstance().isDarkTheme()
	            || LeThemeManager.getInstance().isDefaultTheme()	            
	            || LeThemeManager.getInstance().isCustomTheme() ? 
	                    TITLEBAR_PROGRESS_COLOR_NAME : TITLEBAR_PROGRESS_COLOR_WHITE_NAME);
	}
	
	/**
	 * Uses the same three-way theme test as getTitlebarProgressColor, but in other themes the
	 * second color is also the white progress color, so both progress layers match.
	 */
	public static int getTitlebarProgressSecondColor() {
	    return LeTheme.getColor(LeThemeManager.getInstance().isDarkTheme()
	            || LeThemeManager.getInstance().isDefaultTheme()
	            || LeThemeManager.getInstance().isCustomTheme() ? 
	                    TITLEBAR_PROGRESS_SECOND_COLOR_NAME : TITLEBAR_PROGRESS_COLOR_WHITE_NAME);
	}
	
	public static int getTitlebarText() {
		return LeTheme.getColor(TITLEBAR_TEXT_NAME);
	}

	/**
	 * Builds the key with a suffix: titlebar_icon plus _disabled gives titlebar_icon_disabled.
	 */
	public static int getTitlebarIconDisabled() {
		return LeTheme.getColor(TITLEBAR_ICON_NAME + "_disabled");
	}	
	public static int getTitlebarIcon() {
		return LeTheme.getColor(TITLEBAR_ICON_NAME);
	}
	
	public static int getTitlebarIconPress() {
		return LeTheme.getColor(TITLEBAR_ICON_PRESS_NAME);
	}
	
	public static int getToolbarIconPress() {
		return LeTheme.getColor(TOOLBAR_ICON_PRESSED_NAME);
	}
	
	public static int getToolbarIcon() {
		return LeTheme.getColor(TOOLBAR_ICON_NAME);
	}

	public static int getToolbarWrite() {
		return LeTheme.getColor(TOOLBAR_TEXT_NAME);
	}	
	
	public static int getToolbarBg() {
		return LeTheme.getColor(TOOLBAR_BG_NAME);
	}
	
	/**
	 * Reads the feature titlebar text key, the same color as the normal state in
	 * getTitleBarTextStateColor.
	 */
	public static int getFeedbackReplyTextColor() {
		return LeTheme.getColor(FEATURE_TITLEBAR_TEXT_NAME);
	}
	
	public static int getMenuItemTextColor() {
		return LeTheme.getColor(MENU_ITEM_TEXT);
	}	
	
	public static int getSettingsWallpaperColor() {
		return LeTheme.getColor("settings_wallpaper_bg");
	}
	
	public static int getTrafficWaveFront() {
		return LeTheme.getColor("traffic_wave_front");
	}
	
	public static int getTrafficWaveBack() {
		return LeTheme.getColor("traffic_wave_back");
	}
	
	/**
	 * The index becomes part of the key: index 2 gives webview_bg_color_2_stroke. Any int is
	 * accepted; whether a matching key exists depends on the theme resources.
	 */
	public static int getWebviewStrokeColor(int index) {
		return LeTheme.getColor("webview_bg_color_" + String.valueOf(index) + "_stroke");
	}
	
	/**
	 * Index 2 gives webview_bg_color_2, the base of the stroke and border keys.
	 */
	public static int getWebviewBgColor(int index) {
		return LeTheme.getColor("webview_bg_color_" + String.valueOf(index));
	}
	
	/**
	 * Index 2 gives webview_bg_color_2_border.
	 */
	public static int getWebviewBorderColor(int index) {
		return LeTheme.getColor("webview_bg_color_" + String.valueOf(index) + "_border");
	}
	
	public static int getRssContentText() {
		return LeTheme.getColor("rss_content_text");
	}
	
	public static int getRssContentSubText() {
		return LeTheme.getColor("rss_content_sub_text");
	}
	
	public static int getRssContentReadedText() {
		return LeTheme.getColor("rss_content_readed_text");
	}
	
	public static int getRssContentSubReadedText() {
		return LeTheme.getColor("rss_content_readed_sub_text");
	}
	
	public static int getRssContentBg() {
		return LeTheme.getColor("rss_content_bg");
	}
	
	public static int getMultiWinBarSubText() {
		return LeTheme.getColor(MULTI_WIN_BAR_SUB_TEXT);
	}
	
	public static int getMultiWinBarText() {
		return LeTheme.getColor(MULTI_WIN_BAR_TEXT);
	}
	
	public static int getMultiWinBarSelected() {
		return LeTheme.getColor(MULTI_WIN_BAR_TEXT_SELECTED);
	}
	
	public static int getMultiWinButtonTextColor() {
		return LeTheme.getColor(MULTI_WIN_BUTTON_TEXT);
	}
	
	public static int getSuggestItemButtonTextColor() {
		return LeTheme.getColor(SUGGEST_ITEM_BUTTON_TEXT);
	}
	
	public static int getDialogTitleColor() {
		return LeTheme.getColor(DIALOG_TITLE_NAME);
	}	
	
	public static int getDialogContentTextColor() {
		return LeTheme.getColor(DIALOG_CONTENT_NAME);
	}	

	public static int getSuggestToolbarBg() {
		return LeTheme.getColor(SUGGEST_TOOLBAR_BG_NAME);
	}

	public static int getSuggestToolbarText() {
		return LeTheme.getColor(SUGGEST_TOOLBAR_TEXT);
	}
	
	public static int getSuggestToolbarTextPressed() {
		return LeTheme.getColor(SUGGEST_TOOLBAR_TEXT_PRESSED);
	}
	
	/**
	 * Returns the named drawable as it is when it already reacts to view states. Otherwise it
	 * builds a six-state drawable with the same name as both the drawable and the color base name,
	 * and in that case the builder looks the drawable up again.
	 */
	private static Drawable getStateBgDrawable(String name) {
		Drawable drawable = LeResources.getInstance().getDrawable(name);
		if (drawable != null && drawable.isStateful()) {
			return drawable;
		}
		return getStateBgDrawable(name, name);
	}

	/**
	 * Resolves one background through four fallbacks in order: the outer drawable for the name and
	 * extension arguments; a ColorDrawable when the outer package defines colorName; the inner
	 * drawable; and finally a ColorDrawable from LeTheme.getColor(colorName). The result is never
	 * null.
	 */
	private static Drawable getBgDrawable(String name, String drawableEx,
			String defaultExt, String colorName) {
		Drawable drawable = LeResources.getInstance().getOutterDrawable(name, drawableEx, defaultExt);
		if (drawable != null) {
			return drawable;
		}
		
		// A nonzero id means the outer package defines the color itself, so that color takes
		// priority over any inner drawable.
		if (LeResources.getInstance().getOutterColorResId(colorName) != 0) {
			Logger.debug("jdoe:name:" + colorName + "|color:" + LeTheme.getColor(colorName));
			return new ColorDrawable(LeTheme.getColor(colorName));
		}
		// Reached only when the outer package has neither a drawable nor a color under these
		// names.
		drawable = LeResources.getInstance().getInnerDrawable(name, drawableEx, defaultExt);
		if(null == drawable){
			drawable = new ColorDrawable(LeTheme.getColor(colorName));
		}		
		
		return drawable;
	}

	/**
	 * Builds a StateIconDrawable for six states: normal, pressed, focused, disabled,
	 * disabled+focused and selected. Each state name is the base name plus a suffix, for example
	 * "titlebar_bg" becomes "titlebar_bg_pressed". For each state, an outer (theme package)
	 * drawable is preferred. Otherwise the inner drawable is set first and then replaced by a
	 * theme color if one exists under the matching color name. If neither exists, the state is set
	 * to whatever the inner lookup returned, which may be null.
	 */
	private static Drawable getStateBgDrawable(String drawableName, String colorName) {
		// One StateIconDrawable receives all six states. Each block below repeats the same outer,
		// inner, color order with its own suffix.
		StateIconDrawable sr = new StateIconDrawable();
		Drawable drawable;

		drawable = LeResources.getInstance().getOutterDrawable(drawableName);
		if (drawable != null) {
			sr.setNormalDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(drawableName);
			sr.setNormalDrawable(drawable);
			// Checked only when no outer drawable exists, so an outer drawable always wins over a
			// theme color for that state.
			if (LeResources.getInstance().hasColor(colorName)) {
				sr.setNormalColor(LeTheme.getColor(colorName));
			}
		}

		// The suffix is appended to each base name separately, so getStateBgDrawable("a", "b")
		// reads drawable a_pressed and color b_pressed.
		String pressedDrawableName = drawableName + "_pressed";
		String pressedColorName = colorName + "_pressed";

		drawable = LeResources.getInstance().getOutterDrawable(pressedDrawableName);
		if (drawable != null) {
			sr.setPressedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(pressedDrawableName);
			sr.setPressedDrawable(drawable);
			if (LeResources.getInstance().hasColor(pressedColorName)) {
				sr.setPressedColor(LeTheme.getColor(pressedColorName));
			}
		}

		String focusedDrawableName = drawableName + "_focused";
		String focusedColorName = colorName + "_focused";

		drawable = LeResources.getInstance().getOutterDrawable(focusedDrawableName);
		if (drawable != null) {
			sr.setFocusedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(focusedDrawableName);
			sr.setFocusedDrawable(drawable);
			if (LeResources.getInstance().hasColor(focusedColorName)) {
				sr.setFocusedColor(LeTheme.getColor(focusedColorName));
			}
		}

		String disabledDrawableName = drawableName + "_disabled";
		String disabledColorName = colorName + "_disabled";

		drawable = LeResources.getInstance().getOutterDrawable(disabledDrawableName);
		if (drawable != null) {
			sr.setDisabledDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(disabledDrawableName);
			sr.setDisabledDrawable(drawable);
			if (LeResources.getInstance().hasColor(disabledColorName)) {
				sr.setDisabledColor(LeTheme.getColor(disabledColorName));
			}
		}

		// The combined state uses the suffix _disabled_focused, not _focused_disabled.
		String disableFocusedDrawableName = drawableName + "_disabled_focused";
		String disableFocusedColorName = colorName + "_disabled_focused";
		drawable = LeResources.getInstance().getOutterDrawable(disableFocusedDrawableName);
		if (drawable != null) {
			sr.setDisabledFocusedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(disableFocusedDrawableName);
			sr.setDisabledFocusedDrawable(drawable);
			if (LeResources.getInstance().hasColor(disableFocusedColorName)) {
				sr.setDisabledFocusedColor(LeTheme.getColor(disableFocusedColorName));
			}
		}

		String selectedDrawableName = drawableName + "_selected";
		String selectedColorName = colorName + "_selected";
		drawable = LeResources.getInstance().getOutterDrawable(selectedDrawableName);
		if (drawable != null) {
			sr.setSelectedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(selectedDrawableName);
			sr.setSelectedDrawable(drawable);
			if (LeResources.getInstance().hasColor(selectedColorName)) {
				sr.setSelectedColor(LeTheme.getColor(selectedColorName));
			}
		}

		// A state whose outer lookup failed keeps whatever the inner lookup returned, plus a color
		// only when hasColor found one.
		return sr;
	}
	
	/**
	 * Builds a six-state StateIconDrawable with the same per-state lookups and suffixes as the
	 * two-name getStateBgDrawable. For each state it uses the outer drawable if present; otherwise
	 * it uses the inner drawable and adds the theme color when that color exists.
	 */
	private static Drawable getStateIconDrawable(String drawableName, String colorName) {
		StateIconDrawable sr = new StateIconDrawable();
		Drawable drawable;

		drawable = LeResources.getInstance().getOutterDrawable(drawableName);
		if (drawable != null) {
			sr.setNormalDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(drawableName);
			sr.setNormalDrawable(drawable);
			if (LeResources.getInstance().hasColor(colorName)) {
				sr.setNormalColor(LeTheme.getColor(colorName));
			}
		}

		String pressedDrawableName = drawableName + "_pressed";
		String pressedColorName = colorName + "_pressed";

		drawable = LeResources.getInstance().getOutterDrawable(pressedDrawableName);
		if (drawable != null) {
			sr.setPressedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(pressedDrawableName);
			sr.setPressedDrawable(drawable);
			if (LeResources.getInstance().hasColor(pressedColorName)) {
				sr.setPressedColor(LeTheme.getColor(pressedColorName));
			}
		}

		String focusedDrawableName = drawableName + "_focused";
		String focusedColorName = colorName + "_focused";

		drawable = LeResources.getInstance().getOutterDrawable(focusedDrawableName);
		if (drawable != null) {
			sr.setFocusedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(focusedDrawableName);
			sr.setFocusedDrawable(drawable);
			if (LeResources.getInstance().hasColor(focusedColorName)) {
				sr.setFocusedColor(LeTheme.getColor(focusedColorName));
			}
		}

		String disabledDrawableName = drawableName + "_disabled";
		String disabledColorName = colorName + "_disabled";

		drawable = LeResources.getInstance().getOutterDrawable(disabledDrawableName);
		if (drawable != null) {
			sr.setDisabledDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(disabledDrawableName);
			sr.setDisabledDrawable(drawable);
			if (LeResources.getInstance().hasColor(disabledColorName)) {
				sr.setDisabledColor(LeTheme.getColor(disabledColorName));
			}
		}

		String disableFocusedDrawableName = drawableName + "_disabled_focused";
		String disableFocusedColorName = colorName + "_disabled_focused";
		drawable = LeResources.getInstance().getOutterDrawable(disableFocusedDrawableName);
		if (drawable != null) {
			sr.setDisabledFocusedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(disableFocusedDrawableName);
			sr.setDisabledFocusedDrawable(drawable);
			if (LeResources.getInstance().hasColor(disableFocusedColorName)) {
				sr.setDisabledFocusedColor(LeTheme.getColor(disableFocusedColorName));
			}
		}

		String selectedDrawableName = drawableName + "_selected";
		String selectedColorName = colorName + "_selected";
		drawable = LeResources.getInstance().getOutterDrawable(selectedDrawableName);
		if (drawable != null) {
			sr.setSelectedDrawable(drawable);
		} else {
			drawable = LeResources.getInstance().getInnerDrawable(selectedDrawableName);
			sr.setSelectedDrawable(drawable);
			if (LeResources.getInstance().hasColor(selectedColorName)) {
				sr.setSelectedColor(LeTheme.getColor(selectedColorName));
			}
		}
		return sr;
	}

	/**
	 * Both conditions must hold: API level 19 (KITKAT) or newer, and ApkUtils reporting that ROM.
	 * Because && short-circuits, the ROM check never runs below API 19.
	 */
	public static boolean isSamsung(){
		return Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT
				&& ApkUtils.isSamsungRom();
	}
	
	/**
	 * Same API 19 gate as isSamsung, combined with the MIUI ROM check.
	 */
	public static boolean isMiui(){
		return Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT
				&& ApkUtils.isMiuiRom();
	}
	
	/**
	 * Same API 19 gate as isSamsung, combined with the Meizu ROM check.
	 */
	public static boolean isMeizu(){
		return Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT
				&& ApkUtils.isMeizuRom();
	}
	
	/**
	 * Queries ViewUtils with the inherited sContext only while the cached value is -1. After that,
	 * the stored height is returned without being recomputed, so later changes are not picked up.
	 * If the lookup itself returned -1, the next call would query again.
	 */
	public static int getStatusBarHeight() {
		if(sStatusBarHeight == -1) {
			sStatusBarHeight = ViewUtils.getStatusBarHeight(sContext);
		}
		return sStatusBarHeight;
	}
	
	/**
	 * Each syncInit method is synchronized on the class and repeats the null test, so a caller
	 * that got past the getter's unsynchronized check never replaces a Paint another thread
	 * already created. Text paints are anti-aliased here, and their size and color are left to the
	 * getters.
	 */
	private static synchronized void syncInitSubTextFocusPaint() {
		if(sSubTextFocusPaint == null) {
			sSubTextFocusPaint = new Paint();
			sSubTextFocusPaint.setAntiAlias(true);
		}
	}

	private static synchronized void syncInitTextFocusPain() {
		if(sTextFocusPaint == null) {
			sTextFocusPaint = new Paint();
			sTextFocusPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitSubTextPaint() {
		if(sSubTextPaint == null) {
			sSubTextPaint = new Paint();
			sSubTextPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitDialogTitlePaint() {
		if (sDialogTitlePaint == null) {
			sDialogTitlePaint = new Paint();
			sDialogTitlePaint.setAntiAlias(true);
		}
	}	

	private static synchronized void syncInitSubTextPressPaint() {
		if(sSubTextPressPaint == null) {
			sSubTextPressPaint = new Paint();
			sSubTextPressPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitSubTextSelectPaint() {
		if(sSubTextSelectPaint == null) {
			sSubTextSelectPaint = new Paint();
			sSubTextSelectPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitXLDownloadSpeedPaint() {
		if(sXLDownloadSpeedPaint == null) {
			sXLDownloadSpeedPaint = new Paint();
			sXLDownloadSpeedPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitTextPaint() {
		if(sTextPaint == null) {
			sTextPaint = new Paint();
			sTextPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitTextPressPaint() {
		if(sTextPressPaint == null) {
			sTextPressPaint = new Paint();
			sTextPressPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitTextSelectPaint() {
		if(sTextSelectPaint == null) {
			sTextSelectPaint = new Paint();
			sTextSelectPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitTextDisabledPaint() {
		if(sTextDisabledPaint == null) {
			sTextDisabledPaint = new Paint();
			sTextDisabledPaint.setAntiAlias(true);
		}
	}
	
	private static synchronized void syncInitTitlePaint() {
		if(sTitlePaint == null) {
			sTitlePaint = new Paint();
			sTitlePaint.setAntiAlias(true);
		}
	}
	
	/**
	 * The icon paint gets no anti-aliasing and no filter here; getIconPaint sets the filter on
	 * every call.
	 */
	private static synchronized void syncInitIconPaint() {
		if(sIconPaint == null) {
			sIconPaint = new Paint();
		}
	}
	
	/**
	 * The focus filter color is fixed when the Paint is created, from the common_ico_focused value
	 * of the theme active at that moment.
	 */
	private static synchronized void syncInitIconFocusPaint() {
		if(sIconFocusPaint == null) {
			sIconFocusPaint = new Paint();
			sIconFocusPaint.setColorFilter(ColorFilters.createColorFilter(LeTheme.getColor("common_ico_focused")));
		}
	}
	
	/**
	 * The filter comes from common_contrast_night; getIconPressPaint later resets only the Paint
	 * color, never this filter.
	 */
	private static synchronized void syncInitIconPressNightPaint() {
		if(sIconPressNightPaint == null) {
			sIconPressNightPaint = new Paint();
			sIconPressNightPaint.setColorFilter(ColorFilters.createColorFilter(LeTheme.getColor("common_contrast_night")));
		}
	}
	
	/**
	 * The filter comes from common_contrast; as with the night Paint, only the color is refreshed
	 * by the getter afterwards.
	 */
	private static synchronized void syncInitIconPressPaint() {
		if(sIconPressPaint == null) {
			sIconPressPaint = new Paint();
			sIconPressPaint.setColorFilter(ColorFilters.createColorFilter(LeTheme.getColor("common_contrast")));
		}
	}
}
