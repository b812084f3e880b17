/*
 * Defines the browser's usage-statistics vocabulary and sends events to the AnalyticsTracker SDK,
 * with some bookkeeping handed to LeStatisticsPrivateManager. The string constants are the
 * categories, actions and parameter keys that callers report, so their values, not their Java
 * names, decide what gets recorded, and several distinct constants share one value. init decides
 * whether the tracker reports at all and which identity it uses, while initPrivate, upload and
 * destroy act only on the private manager. Most event helpers build an optional ParamMap and end
 * in one of the two trackEvent overloads, which swap viewId and action into the tracker's own
 * order. Page views go through countPv, which bumps a class-wide counter, feeds the private
 * manager, reports the visited host and emits a batched count event.
 */
package com.lenovo.browser.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.net.URI;

import org.json.JSONObject;

import unnamed.PushIntentHandler;

/**
 * Every member is static, so events are reported without an instance, and the counters below are
 * shared by all callers in the process.
 */
public class LeStatisticsManager extends LeBasicContainer {

    /**
     * From here down to the counters, each constant is a report string whose value alone reaches
     * the tracker: a constant can be renamed freely, but editing a value changes what is recorded
     * and can merge it with another constant that already holds that value.
     */
    public static final String SETTING_CUSTOM_COLOR = "color";
    /**
     * "status" is also the value of SETTING_TURN_BUTTON_KEY and SETTING_TURN_VALUME_KEY, so these
     * keys cannot be told apart in a parameter map.
     */
    public static final String SETTING_CUSTOM_STATUS = "status";

    public static final String ACTION_NOTIFY_OPEN = "notify_open";
    public static final String ACTION_NOTIFY_CLOSE = "notify_close";

    public static final String ACTION_NOTIFY_WEATHER = "notify_weather";
    public static final String ACTION_NOTIFY_HOTNEWS = "hotnews";
    public static final String ACTION_NOTIFY_HOTS = "notify_hots";

    public static final String ACTION_WEB_BROWER = "web_brower";
    /**
     * Its value differs from ACTION_WEB_BROWER's only in the last letter, and CATEGORY_WEB_SCANNER
     * holds yet another string, so the three are separate events despite their similar names.
     */
    public static final String ACTION_WEB_SCANNER = "web_browse";
    public static final String ACTION_AD_START_TASK = "ad_start_task"; // 广告启动下载广告

    public static final String ACTION_AD_SUCCESS = "ad_success";

    /**
     * Four constants in this class hold "ad" (this one, CATEGROY_AD, SETTING_INTERCEPT_ACTION and
     * CATEGORY_AD); once passed to the tracker only the slot they occupy, category or action,
     * separates them.
     */
    public static final String ACTION_AD_DOWNLOAD = "ad";

    public static final String ACTION_AD_SHOW = "ad_show";

    public static final String ACTION_AD_NO_SHOW = "ad_no_show";


    // *************Splash相关***************************
    public static final String ACTION_SPLASH_REQUEST = "splash_request"; // splash请求
    public static final String ACTION_SPLASH_CLCIK = "splash_click"; // splash点击
    public static final String ACTION_SPLASH_DOWN = "splash_down"; // splash下载
    public static final String ACTION_SPLASH_DISPLAY = "splash_display"; // splash展示
    public static final String ACTION_SPLASH_IMAGE_TIMEOUT = "splash_image_timeout";
    public static final String ACTION_SPLASH_IMAGE_FAILED = "splash_image_failed";
    public static final String ACTION_SPLASH_INSTALLED = "splash_installed";
    public static final String CATEGORY_SPLASH = "splash";

    public static final String CATEGORY_GUESTURE = "category_guesture";

    /**
     * Same value as PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_TAB, so a "by_tab" value alone does
     * not reveal which screen sent it.
     */
    public static final String ACTION_VIDEO_MODULE_BY_TAB = "by_tab";
    /**
     * "action" is also the value of PARAM_NEWS_LIST_REFRESH_ACTION and
     * PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION; the event category is what distinguishes them.
     */
    public static final String VIDEO_MODULE_ACTION = "action";

    public static final String ACTION_VIDEO_MODULE_BY_PUSH_VIDEO_DETAIL = "by_push_video_detail";
    public static final String ACTION_VIDEO_MODULE_CHANNEL = "channel";
    public static final String ACTION_VIDEO_MODULE_TITLE = "title";

    /**
     * Same key as PARAM_NEWSDELETE_REASON.
     */
    public static final String ACTION_VIDEO_MODULE_DISLIKE_REASON = "reason";
    /**
     * "url" is shared with PARAM_WEB_URL, MENU_ADDBOOKMARK_URL and PARMA_URL, so any of them can
     * read the same parameter back.
     */
    public static final String ACTION_VIDEO_MODULE_URL = "url";
    public static final String CATEGORY_VIDEO_MODULE = "video_module";

    public static final String CATEGORY_VIDEO_MODULE_CHANNEL = "video_module_channel";

    public static final String CATEGORY_VIDEO_MODULE_SMALL_DURATION = "video_module_small_duration";

    public static final String CATEGORY_VIDEO_MODULE_SHORT_DURATION = "video_module_short_duration";

    public static final String CATEGORY_VIDEO_MODULE_SHORT_DETAIL = "video_module_short_detail";

    public static final String CATEGORY_VIDEO_MODULE_CHANNEL_REFRESH = "video_module_channel_refresh";

    public static final String CATEGORY_VIDEO_MODULE_PLAY = "video_module_play";

    public static final String CATEGORY_VIDEO_MODULE_PLAY_SHARE = "video_module_play_share";

    public static final String CATEGORY_VIDEO_MODULE_PLAY_PRAISE = "video_module_play_praise";

    public static final String CATEGORY_VIDEO_MODULE_PLAY_DISLIKE = "video_module_play_dislike";

    public static final String CATEGORY_VIDEO_MODULE_AD = "video_module_ad";

    public static final String CATEGORY_BOOKMARK_CLICK_KEY = "bookmark_click";
    public static final String CATEGORY_HISTORY_CLICK_KEY = "history_click";

    public static final String CATEGORY_COMPUTERBOOKMARK_CLICK_KEY = "computer_bookmark_item_click";

    public static final String CATEGORY_COMPUTERBOOKMARK_TAGCLICK_KEY = "computer_bookmark_tag_click";


    /**
     * Identical in value to CATEGORY_AD; either constant produces the same category string.
     */
    public static final String CATEGROY_AD = "ad";
    public static final String CATEGORY_COMPUTERBOOKMARK = "computer_bookmark";
    public static final String ACTION_COMPUTERBOOKMARK_REQUEST = "request";
    public static final String ACTION_COMPUTERBOOKMARK_DATA_FAILED = "data_failed";
    public static final String ACTION_COMPUTERBOOKMARK_DATA_NO = "nodata";

    public static final String ACTION_COMPUTERBOOKMARK_REQUEST_FAILED = "failed";
    public static final String ACTION_COMPUTERBOOKMARK_REQUEST_SUCCESS = "success";

    public static final String CATEGORY_BOOKMARK_MANAGER = "bookmark_manager";
    public static final String CATEGORY_HISTORY_MANAGER = "history_manager";

    public static final String CATEGORY_BOOKMARK_ITEM = "bookmark_item";
    public static final String CATEGORY_HISTORY_ITEM = "history_item";

    public static final String CATEGORY_BOOKMARK_STAR = "bookmark_star";

    public static final String KEY_SWITCH_RESULT = "switch_result";

    public static final String PARAM_WEB_URL = "url";

    public static final String PARAM_WEB_START_TIME = "start_time";

    public static final String PARAM_WEB_END_TIME = "end_time";

    public static final String PARAM_WEB_U_ID = "u_id";

    public static final String ACTION_LOG_INFO_IN = "in";

    public static final String PARAM_LOGIN_INFO = "ts";

    public static final String PARAM_QUICKAPP_TITLE = "quick_param_title";

    public static final String PARAM_WEB_TITLE = "title";

    // Last Page Visit
    public static final String CATEGORY_VISIT_PAGE_JUMP = "visit_jump";
    /**
     * processUrl passes the jump value as the viewId when the visit was typed and the direct value
     * otherwise, always with ACTION_PAGE_VISIT as the action.
     */
    public static final String CATEGORY_VISIT_PAGE_DIRECT = "visit_direct";

    /**
     * countPv sends this pair straight to the tracker each time its page-view counter passes 10,
     * with "count" in the tracker's first argument and "pv" in its second.
     */
    public static final String ACTION_COUNT = "count";
    public static final String CATEGORY_PV = "pv";

    // 地址输入相关
    public static final String CATEGORY_ADDRESS_INPUT = "address_quick_input";
    public static final String CATEGORY_ADDRESS_INPUT_KEY = "quick_input"; //key

    public static final String SETTING_INTERCEPT_CATEGROY = "intercept";
    /**
     * Holds "ad" like CATEGORY_AD; the intercept category above is what sets its events apart.
     */
    public static final String SETTING_INTERCEPT_ACTION = "ad";

    // 阅读模式
    public static final String WEB_THEME_BG_ACTION = "theme";
    public static final String WEB_THEME_BG_PIC_CATEGROY = "wallpaper";
    public static final String WEB_THEME_BG_COLOR_CATEGROY = "eye_color";
    public static final String WEB_THEME_BG_THEMECOLOR_CATEGROY = "wall_color";

    public static final String WEB_SCROLL_ACTION = "gesture";
    public static final String WEB_SCROLL_CATEGROY = "back_forward";
    /**
     * "open" and "close" are also the values of SETTING_TURN_PAGE_VALUE_OPEN/CLOSE, and "close" is
     * also ACTION_VIDEOPLAY_FLOATCLOSE.
     */
    public static final String WEB_AUTO_SCROLL = "open";
    public static final String WEB_AUTO_NOT_SCROLL = "close";

    public static final String MENU_ADDBOOKMARK_URL = "url";
    public static final String MENU_ADDBOOKMARK_ACTION = "save";


    public static final String ACTION_BROWER_GAME = "browergame";

    public static final String ACTION_GAME_MODULE_GAMEID = "gameId";
    public static final String CATEGORY_GAME_HOME_DURATION = "game_home_duration";
    public static final String CATEGORY_GAME_LOAD_DURATION = "game_load_duration";

    /**
     * Same value as NEW_ACITON_CLICKED.
     */
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_LONG_CLICK = "longclick";

    // *********** 搜索 *********
    public static final String ACTION_SEARCH = "search";

    // 新搜索数据统计
    public static final String CATEGORY_SEARCH_VALUE_APP = "app";
    public static final String CATEGORY_SEARCH_VALUE_GAME = "game";
    public static final String CATEGORY_SEARCH_VALUE_SHOP = "shopping";
    /**
     * Same value as CATEGORY_SEARCH_HOT.
     */
    public static final String CATEGORY_SEARCH_VALUE_HOT = "hot";
    /**
     * "id" is also PARAM_NEWS_DETAIL_ID.
     */
    public static final String CATEGROY_SEARCH_TYPE_HOT_ID = "id";
    public static final String CATEGORY_SEARCH_NAME = "name";
    /**
     * "type" is also PARAM_NEWS_DETAIL_TYPE and PARMA_TYPE.
     */
    public static final String CATEGORY_SEARCH_TYPE = "type";

    public static final String CATEGORY_SEARCH_CLASS = "class"; // 按类别进行的搜索
    public static final String PARAM_MARQUEE = "lamp"; // 热词滚动

    public static final String PARAM_HW_TITLE = "hotword_message"; // 搜索时候的热词地址带过来的

    public static final String CATEGORY_SEARCH_BANNER = "banner";
    public static final String HOT_SEARCH_ACTION = "hot_seach";
    /**
     * "engine" is also held by SETTING_ENGINE_SELETE_KEY and SETTING_ENGINE_SELETE_CATEGROY.
     */
    public static final String CATEGORY_SEARCH_DEFAULTENGINE = "engine";
    public static final String CATEGORY_SEARCH_CHANGE = "change";
    public static final String CATEGORY_SEARCH_DIRECT = "direct";

    public static final String ACTION_TAB_SELECTION_EDIT = "edition_mode";
    public static final String CATEGORY_TAB_SELECTION_EDIT = "tab_selection_enter";
    public static final String CATEGORY_TAB_SELECTION_CLICK_TAB = "tab_selection_click_tab";
    public static final String CATEGORY_TAB_SELECTION_START_DRAG = "tab_selection_start_drag";
    public static final String CATEGORY_TAB_SELECTION_ENTER_EDITION_MODE = "tab_selection_enter_edition_mode";
    public static final String CATEGORY_TAB_SELECTION_EXIT_EDITION_MODE = "tab_selection_exit_edition_mode";
    public static final String CATEGORY_TAB_SELECTION_ADD_SELECTED_TAB = "tab_selection_add_selected_tab";
    public static final String CATEGORY_TAB_SELECTION_REMOVE_SELECTED_TAB = "tab_selection_remove_selected_tab";
    public static final String CATEGORY_TAB_SELECTION_MOVE_TAB = "tab_selection_move_tab";
    public static final String PARAM_TAB = "tab";
    /**
     * "from" is also PARAM_USERCENTER_FROM.
     */
    public static final String PARAM_FROM_POSITION = "from";
    public static final String PARAM_TO_POSITION = "to";

    public static final String PARAM_TAB_NAME = "tabName";

    public static final String NEWS_DELETE = "delete_news";

    public static final String PARAM_NEWSDELETE_REASON = "reason";

    public static final String NEWS_VIDEO_REPORT = "video";
    public static final String NEWS_VIDEO_ACTION_CLICKPLAY = "click_play";
    public static final String NEWS_VIDEO_ACTION_PLAYED = "played";

    public static final String CATEGORY_NEWS_LIST_TAB_SELECTION = "left_screen_news_tab_selection";
    public static final String CATEGORY_NEWS_LIST_TAB_EDITION = "left_screen_news_tab_edition";
    public static final String PARAM_NEWS_LIST_TAB_SELECTION_TAB_NAME = "left_screen_news_tab_selection_tab_name";
    public static final String CATEGORY_NEWS_LIST_REFRESH = "left_screen_news_refresh";
    public static final String PARAM_NEWS_LIST_REFRESH_AUTO = "refersh_auto";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION = "action";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_PULL = "by_pull";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_CLICK = "by_click";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_PULLUP = "by_up";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_BUTTON = "by_button";
    /**
     * Snake-case "tab_name", whereas PARAM_TAB_NAME is "tabName"; the backend sees these as two
     * different keys.
     */
    public static final String PARAM_NEWS_LIST_REFRESH_TAB_NAME = "tab_name";
    public static final String CATEGORY_NEWS_DETAIL = "left_screen_news_detail";
    public static final String CATEGORY_NEWS_DETAIL_PRAISE = "left_screen_news_detail_praise";
    public static final String PARAM_NEWS_DETAIL_ID = "id";
    public static final String PARAM_NEWS_DETAIL_TYPE = "type";
    public static final String PARAM_NEWS_DETAIL_CATEGORY = "category";
    public static final String PARAM_NEWS_DETAIL_FROM = "list";
    public static final String CATEGORY_HOME_VIEW_EXPAND_NEWS_LIST = "home_view_expand_news_list";
    public static final String CATEGORY_HOME_VIEW_COLLAPSE_NEWS_LIST = "home_view_collapse_news_list";
    public static final String CATEGORY_HOME_VIEW_STATE_CHANGED = "home_view_state_changed";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION = "action";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_SCROLL = "by_scroll";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_CLICK = "by_click";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_TAB = "by_tab";
    /**
     * Both stay-duration keys hold "stay_duration"; the expand/collapse or state-changed category
     * separates them.
     */
    public static final String PARAM_HOME_VIEW_COLLAPSE_NEWS_LIST_STAY_DURATION = "stay_duration";
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_PREVIOUS_STATE = "previous_state";
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_CURRENT_STATE = "current_state";
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_STAY_DURATION = "stay_duration";

    // New Add Action
    public static final String NEW_ACITON_CLICKED = "click";
    public static final String NEW_ACITON_DISPLAY = "diaplay";
    public static final String NEW_ACITON_DELETE = "delete";

    /**
     * Key and category share "engine", so one string fills both slots of the same event.
     */
    public static final String SETTING_ENGINE_SELETE_KEY = "engine";
    public static final String SETTING_ENGINE_SELETE_CATEGROY = "engine";
    public static final String SETTING_ENGINE_SELETE_ACTION = "search";

    public static final String SETTING_UE_SWITCH_CATEGORY = "ue_switch";

    public static final String SETTING_HIGHER_ITEM1_CATEGROY = "pull";
    public static final String SETTING_HIGHER_ITEM1_ACTION = "refresh";

    public static final String SETTING_HIGHER_ITEM2_CATEGROY = "popup";
    public static final String SETTING_HIGHER_ITEM2_ACTION = "window";

    public static final String SETTING_HIHER_ITEM4_ACTION = "floating";
    public static final String SETTING_HIGHER_ITEM4_CATEGROY = "time";

    public static final String SETTING_HIGHER_ITEM3_CATEGROY = "enlarge";
    public static final String SETTING_HIGHER_ITEM3_ACTION = "font";

    public static final String SETTING_HIGHER_ITEM5_CATEGROY = "recommend";
    public static final String SETTING_HIGHER_ITEM5_ACTION = "share";

    public static final String SETTING_UA_SELETE_CATEGROY = "system";
    /**
     * Category and key both hold "system".
     */
    public static final String SETTING_UA_SELETE_KEY = "system";
    public static final String SETTING_UA_SELETE_ACTION = "ua";

    public static final String SETTING_READER_CATEGROY = "reader";
    public static final String SETTING_READER_ACTION = "read";

    /**
     * "font" is the value of this key, of SETTING_FOUNT_SELETE_ACTION and of
     * SETTING_HIGHER_ITEM3_ACTION.
     */
    public static final String SETTING_FOUNT_SELETE_KEY = "font";
    public static final String SETTING_FOUNT_SELETE_CATEGROY = "fontsize";
    public static final String SETTING_FOUNT_SELETE_ACTION = "font";

    public static final String SETTING_UPDATE_NOTICE_NEWS_CATEGROY = "news";
    /**
     * Same "update" value as SETTING_UPDATE_CHECK_ACTION; the news, install or update_now category
     * tells them apart.
     */
    public static final String SETTING_UPDATE_NOTICE_ACTION = "update";
    public static final String SETTING_UPDATE_NOTICE_INSTALL_CATEGROY = "install";

    public static final String SETTING_RESET_CATEGROY = "restore";
    public static final String SETTING_RESET_ACTION = "setting";

    public static final String SETTING_UPDATE_CHECK_CATEGROY = "update_now";
    public static final String SETTING_UPDATE_CHECK_ACTION = "update";
    public static final String SETTING_UPDATE_INSTRUCTIONS_ACTION = "updated_instructions";
    public static final String SETTING_UPDATE_DOWNLOAD_COMPLETE = "download_complete";
    public static final String SETTING_UPDATE_AUTO_CATEGROY = "auto";

    public static final String SETTING_FEEDBACK_SUBMIT_CATEGROY = "submit";
    public static final String SETTING_FEEDBACK_SUBMIT_ACTION = "feedback";

    /**
     * Same value as CATEGORY_SETTING_DOWNLOAD_PATH.
     */
    public static final String SETTING_DOWNLOAD_PATH_CATEGROY = "setting_download_path";
    public static final String SETTING_DOWNLOAD_PATH_ACTION = "path";
    public static final String SETTING_DOWNLOAD_PATH_PARAM = "setting_download_path_param";

    public static final String SETTING_TURN_BUTTON_CATEGROY = "button";
    public static final String SETTING_TURN_BUTTON_ACTION = "turnpage";
    /**
     * Both turn-page keys use "status"; the button or volume category separates them.
     */
    public static final String SETTING_TURN_BUTTON_KEY = "status";
    public static final String SETTING_TURN_PAGE_VALUE_OPEN = "open";
    public static final String SETTING_TURN_PAGE_VALUE_CLOSE = "close";

    public static final String SETTING_TURN_VALUME_CATEGROY = "volume";
    public static final String SETTING_TURN_VALUME_ACTION = "turnpage";
    public static final String SETTING_TURN_VALUME_KEY = "status";

    public static final String CATEGORY_MAIN = "entry";
    /**
     * Same value as CATEGORY_ENTRYENTER, once as an action and once as a category.
     */
    public static final String MAIN_ACTION_MAINENTER = "entryenter";


    public static final String CATEGORY_MENU_BOOKMARK = "bookmark";
    public static final String CATEGORY_MENU_HISTROY = "history_enter";
    public static final String CATEGORY_MENU_SETTING = "menu_setting";

    public static final String CATEGORY_MENU_REFRESH = "menu_refresh_new";
    public static final String CATEGORY_MENU_OPEN = "menu_open";
    public static final String CATEGORY_MENU_ADD_BOOKMARK = "menu_add_bookmark";
    public static final String CATEGORY_MENU_FAVORITE = "menu_favorite";
    public static final String CATEGORY_MENU_DOWNLOAD = "menu_download";
    public static final String CATEGORY_MENU_NIGHT = "menu_night";
    public static final String CATEGORY_MENU_TURN_PAGE = "menu_turn_page";
    public static final String CATEGORY_MENU_IMAGE_MODEL = "menu_image_model";
    public static final String CATEGORY_MENU_SAVE_WEB = "menu_save_web";
    public static final String CATEGORY_MENU_FULLSCREEN = "menu_screen";
    public static final String CATEGORY_MENU_ORIENTATION = "menu_screen_orientation";
    public static final String CATEGORY_MENU_FEEDBACK = "menu_feedback";
    public static final String CATEGORY_MENU_ABOUT = "menu_about";
    public static final String CATEGORY_MENU_CHECK_UPDATE = "menu_check_update";
    public static final String CATEGORY_MENU_QUIT = "menu_quit";
    public static final String PARAM_MENU_AD = "menu_ad";

    // 快应用
    public static final String CATEGORY_QUICKAPP = "quick_app";
    public static final String ACTION_QUICKAPP_RUN = "quick_act_run";
    public static final String ACTION_QUICKAPP_URLDOWN = "quick_act_urldown";
    public static final String ACTION_QUICKAPP_LESTOREDOWN = "quick_act_lestoredown";

    public static final String ACTION_QUICKAPP_RUN_REQUEST = "quick_app_request";

    public static final String CATEGORY_TOOLBAR_HOME = "toolbar_home";
    public static final String CATEGORY_TOOLBAR_MULTIWIN = "toolbar_multiwin";
    public static final String CATEGORY_TOOLBAR_GAMEWIN = "toolbar_gamewin";
    public static final String CATEGORY_TOOLBAR_MENU = "toolbar_menu";

    public static final String CATEGORY_LEFTSCREEN_QRCODE = "leftscreen_qrcode";
    public static final String CATEGORY_LEFTSCREEN_SEARCH = "leftscreen_search";
    public static final String CATEGORY_LEFTSCREEN_TITLEBAR = "leftscreen_titlebar";

    public static final String CATEGORY_HOME_GRID_ADD = "home_grid_add_enter_addview";
    public static final String CATEGORY_HOME_GRID_ADD_URL = "home_grid_add_url";
    public static final String CATEGORY_HOME_GRID_ITEM = "home_grid_item";
    public static final String CATEGORY_HOME_GRID_ITEM_URL = "home_grid_url";
    public static final String CATEGORY_HOME_GRID_360 = "home_grid_360";
    public static final String CATEGORY_HOME_GRID_BAIDU = "home_grid_baidu";
    public static final String CATEGORY_HOME_GRID_QRCODE = "home_grid_qrcode";
    public static final String CATEGORY_HOME_GRID_NOVEL = "home_grid_novel";
    public static final String CATEGORY_HOME_GRID_TAOBAO = "home_grid_taobao";
    public static final String CATEGORY_HOME_GRID_RSS = "home_grid_rss";
    public static final String CATEGORY_HOME_GRID_QIUBAI = "home_grid_qiubai";
    public static final String CATEGORY_HOME_GRID_OTHERS = "home_grid_others";
    public static final String CATEGORY_HOME_GRID_LITEAPP = "home_grid_liteapp";
    public static final String CATEGORY_HOME_GRID_WEATHER = "home_grid_weather";
    public static final String CATEGORY_HOME_GRID_WEIBO = "home_grid_weibo";
    public static final String CATEGORY_HOME_GRID_MEILISHUO = "home_grid_meilishuo";
    public static final String CATEGORY_HOME_GRID_LESTORE = "home_grid_lestore";
    public static final String CATEGORY_HOME_GRID_NAVI = "home_grid_navi";
    public static final String CATEGORY_HOME_GRID_VIDEO = "home_grid_video";
    public static final String CATEGORY_HOME_GRID_ZHUANGJI = "home_grid_zhuangji";
    public static final String CATEGORY_HOME_GRID_TRAIN = "home_grid_train";
    public static final String CATEGORY_HOME_GRID_NEWS = "home_grid_news";

    //设置-----------------------------
    public static final String CATEGORY_SETTING_SYNC = "setting_sync";
    public static final String CATEGORY_SETTING_AD_FILTER = "setting_ad_filter";
    public static final String CATEGORY_SETTING_SIMPLIFIED_NEWS_LIST_VIEW = "setting_simplified_news_list_view";
    public static final String CATEGORY_SETTING_SEARCH_ENGINE = "setting_search_engine";
    public static final String CATEGORY_SETTING_NOTIFY = "setting_notify";
    public static final String CATEGORY_SETTING_THEME = "setting_theme";
    public static final String CATEGORY_SETTING_ORIENTATION = "setting_orientation";
    public static final String CATEGORY_SETTING_FONTSIZE = "setting_fontsize";
    public static final String CATEGORY_SETTING_BLOCK_AD = "setting_block_ad";
    public static final String CATEGORY_SETTING_NOTIFICATION_PUSH = "setting_notification_push";
    public static final String CATEGORY_SETTING_ACCEPT_COOKIE = "setting_accept_cookie";
    public static final String CATEGORY_SETTING_ADVANCED_SETTING = "setting_advanced_setting";
    public static final String CATEGORY_SETTING_ENTER_PRIVATE = "setting_enter_private";
    public static final String CATEGORY_SETTING_EXIT_PRIVATE = "setting_exit_private";
    public static final String CATEGORY_SETTING_JAVASCRIPT = "setting_javascript";
    public static final String CATEGORY_SETTING_IMAGE_QUALITY = "setting_image_quality";
    public static final String CATEGORY_SETTING_CLOUD_ACCELERATE = "setting_cloud_accelerate";
    public static final String CATEGORY_SETTING_PERMISSION = "setting_permission";
    public static final String CATEGORY_SETTING_ENTER_SMART_NO_IMAGE = "setting_enter_smart_no_image";
    public static final String CATEGORY_SETTING_EXIT_NO_IMAGE = "setting_exit_no_image";
    public static final String CATEGORY_SETTING_CLEAR_HISTORY = "setting_clear_history";
    public static final String CATEGORY_SETTING_CLEAR_COOKIE = "setting_clear_cookie";
    public static final String CATEGORY_SETTING_CLEAR_CACHE = "setting_clear_cache";
    public static final String CATEGORY_SETTINT_CLEAR_DATA = "setting_clear_data";
    public static final String CATEGORY_SETTING_RESET = "setting_reset";
    public static final String CATEGORY_SETTING_PUSH_NEWS = "setting_push_news";
    public static final String CATEGORY_SETTING_UPDATE_PROMPT = "setting_update_prompt";
    public static final String CATEGORY_SETTING_CHECK_UPDATE = "setting_check_update";
    public static final String CATEGORY_SETTING_ABOUT = "setting_about";
    public static final String CATEGORY_SETTING_CLOSE = "setting_close";
    public static final String CATEGORY_SETTING_DEFAULT = "setting";
    public static final String CATEGORY_SETTING_PULL_REFRESH = "setting_pull_refresh";
    public static final String CATEGORY_SETTING_READMODE = "setting_readmode";
    public static final String CATEGORY_SETTING_DOWNLOAD_PATH = "setting_download_path";
    public static final String CATEGORY_SETTING_WIFI_PASSWORD = "setting_wifi_password";
    public static final String CATEGORY_SETTING_TURNPAGE = "setting_turnpage";
    public static final String CATEGORY_SETTING_UA = "setting_ua";
    public static final String CATEGORY_SETTING_CONFIRM = "setting_confirm";
    public static final String CATEGORY_SETTING_GUESTURE_BACKFORWARD = "setting_guesture_backforward";

    public static final String CATEGORY_USER_CENTER = "user_center";
    public static final String PARAM_USERCENTER_FROM = "from";
    public static final String PARAM_USER_CENTER_LOGIN_STATE = "login_state";
    public static final String PARAM_USER_CENTER_LOGIN_STATE_YES = "yes";
    public static final String PARAM_USER_CENTER_LOGIN_STATE_NO = "no";

    // 快捷输入
    public static final String CATEGORY_ASSIST_INPUT = "assist_input";
    public static final String CATEGORY_ASSIST_INPUT_OPTION = "input_option";
    public static final String CATEGORY_SEARCH_EXTEND = "extend";

    public static final String CATEGORY_LOG_INFO = "loginfo";

    public static final String CATEGORY_ENTERGAME = "entergame";
    public static final String CATEGORY_ENTRYENTER = "entryenter";

    public static final String CATEGORY_HW_CLICK = "suggest_hotword_click";
    public static final String CATEGORY_SEARCH_ADDRESS = "search_address";
    public static final String CATEGORY_SEARCH_HOT = "hot";

    public static final String CATEGORY_SUGGEST_HW_REFRESH = "suggest_hotword_refresh";

    public static final String CATEGORY_STAY_DETAIL = "news_detail";
    public static final String CATEGROY_STAT_LIST = "new_list";
    public static final String CATEGROY_STAT_APPLICATION = "Application";
    /**
     * Same "app" value as CATEGORY_SEARCH_VALUE_APP.
     */
    public static final String CATEGROY_STAT_APP = "app";

    public static final String CATEGORY_FLOW_DOWNLOAD_START = "flow_download_start";
    public static final String CATEGORY_FLOW_DOWNLOAD_INSTALL = "flow_download_install";
    public static final String CATEGORY_FLOW_DOWNLOAD_COMPLETE = "flow_download_complete";

    public static final String CATEGORY_ERROR_PAGE = "page_error";
    public static final String CATEGORY_ERROR_RSS_PAGE = "rss_error";

    public static final String ACTION_STAY = "stay";
    /**
     * Same value as ACTION_VIDEOPLAY_STATEERROR.
     */
    public static final String ACTION_ERROR = "error";
    public static final String CATEGORY_DOWNLOAD_TYPE = "download_type";

    public static final String CATEGORY_DOWNLOAD_DOWN = "download_down";
    public static final String CATEGORY_DOWNLOAD_START = "download_start";
    public static final String CATEGORY_DOWNLOAD_PAUSE = "download_pause";
    /**
     * Same value as SETTING_UPDATE_DOWNLOAD_COMPLETE.
     */
    public static final String CATEGORY_DOWNLOAD_COMPLETE = "download_complete";
    public static final String CATEGORY_DOWNLOAD_ERROR = "download_error";
    public static final String CATEGORY_DOWNLOAD_OPEN = "download_open";
    public static final String CATEGORY_RSS_PV = "rss_pv";
    public static final String CATEGORY_AD = "ad";
    public static final String CATEGORY_AD_VIDEO = "ad_video";

    public static final String ACTION_AD_VIDEO_INTENT = "ad_video_intent";
    public static final String ACTION_AD_VIDEO_DOWN = "ad_video_down";
    public static final String ACTION_AD_VIDEO_PLAY = "ad_video_play";
    public static final String ACTION_AD_VIDEO_INSTALL = "ad_video_install";

    public static final String CATEGORY_NEWS = "news";

    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_LAUCHER = "laucher";

    public static final String ACTION_PUSH_GAME = "pushgame";
    public static final String ACTION_USER_GAME = "usergame";
    public static final String ACTION_HOME_GAME = "homegame";
    public static final String ACTION_GAME = "game";

    /**
     * Used as the action by processUrl (with a visit_jump or visit_direct viewId) and by
     * countRssPv (with viewId "rss").
     */
    public static final String ACTION_PAGE_VISIT = "visitpage";

    public static final String CATEGORY_SHARE = "category_share";
    public static final String KEY_SHARE_SOURCE = "share_source";
    public static final String KEY_POPMENU_ITEM = "popmenu_item";

    public static final String CATEGORY_CLIPBOARD = "clipboard";
    public static final String CATEGORY_CLIPBOARD_POPUP = "clipboard_popup";

    public static final String CATEGORY_NAVI_HOTSITE = "navi_hotsite";
    public static final String CATEGORY_NAVI_HOTSITE_RED_SITE = "navi_hotsite_red_site";

    // wifi 智能连接
    public static final String CATEGORY_SMART_CONNECT = "category_smart_connect";

    // 下载智能判断
    public static final String CATEGORY_SAFE_CALLSTORE = "safe_callstore";
    public static final String CATEGORY_SAFE_CALLSTORE_AFTERINSTALL = "safe_callstore_afterinstall";
    public static final String CATEGORY_SAFE_DOWNLOADSTORE = "safe_downstore";
    public static final String CATEGORY_SAFE_SHOWDIALOG = "safe_showdialog";
    public static final String CATEGORY_SAFE_DOWNLOAD = "safe_download";

    /**
     * Both values end in an underscore, so any text joined to them stays separated from the
     * prefix.
     */
    public static final String CATEGORY_RSS_CHANNEL_PREFIX = "rss_channel_";
    public static final String CATEGORY_SEARCH_PREFIX = "category_search_";

    public static final String CATEGORY_SCHEME = "category_scheme";
    public static final String ACTION_SCHEME = "action_scheme";

    public static final String CATEGORY_WEB_SCANNER = "web_scanner";
    public static final String CATEGORY_APP_SEARCH_DOWNLOAD = "app_search_download";

    public static final String ACTION_VIDEOPLAY_STATECREATE = "created"; // 初始化
    public static final String ACTION_VIDEOPLAY_STATEERROR = "error";

    public static final String ACTION_VIDEOPLAY_STATENOTSUPPORT = "notsupport";
    public static final String ACTION_VIDEOPLAY_TRANSFORMPL = "transformpl"; // 切换横屏竖屏

    public static final String ACTION_VIDEOPLAY_LOCKON = "lockon"; // 锁定屏幕
    public static final String ACTION_VIDEOPLAY_LOCKOFF = "lockoff"; // 解锁屏幕

    /**
     * Same value as SETTING_HIGHER_ITEM5_ACTION.
     */
    public static final String ACTION_VIDEOPLAY_SHARE = "share"; // 点击分享

    public static final String ACTION_VIDEOPLAY_PLAY = "play";// 点击播放按钮
    public static final String ACTION_VIDEOPLAY_PASUE = "pause";// 点击暂停按钮

    public static final String ACTION_VIDEOPLAY_SCALE = "scale";// 全屏 拉伸 非等比例
    public static final String ACTION_VIDEOPLAY_SPEED = "speed";// 调整播放速度

    public static final String ACTION_VIDEOPLAY_FULLVIEW = "fullview";// 全屏点击
    public static final String ACTION_VIDEOPLAY_FLOATVIEW = "floatview";// 小屏点击

    public static final String ACTION_VIDEOPLAY_FLOATDRAG = "drag";// 移动小屏

    public static final String CATEGORY_VIDEOPLAY_STATE = "VideoPlay_State";
    public static final String ACTION_VIDEOPLAY_VOLUMN = "volumn";// 调整音量

    public static final String CATEGORY_VIDEOPLAY_INNER = "VideoPlay_Inner";

    public static final String CATEGORY_VIDEOPLAY_FLOAT = "VideoPlay_Float";

    public static final String CATEGORY_VIDEOPLAY_FULLSCREEN = "VideoPlay_FullScreen";

    public static final String ACTION_VIDEOPLAY_FLOATCLOSE = "close";// 関闭小屏

    // 投诊与建议
    public static final String ACTION_VIDEOPLAYER_FEEBBACK = "video_player";

    public static final String PARAM_VIDEO_VALUE = "value";

    public static final String PARAM_DURATION = "duration";

    /**
     * videoPlayerFeedback fills category, content, version and data in slots 1, 2, 4 and 5; no
     * slot is written for contact there.
     */
    public static final String FEEDBACK_PARAM_CATEGORY = "feedback_category";
    public static final String FEEDBACK_PARAM_CONTENT = "feedback_content";
    public static final String FEEDBACK_PARAM_CONTACT = "feedback_contact";
    public static final String FEEDBACK_PARAM_VERSION = "feedback_version";
    public static final String FEEDBACK_PARAM_DATA = "feedback_data";
    public static final String CATEGORY_TITLEBAR_URL = "titlebar_url";
    public static final String CATEGORY_TITLEBAR_READMODE = "titlebar_readmode";
    public static final String CATEGORY_TITLEBAR_REFRESH = "titlebar_refresh";
    public static final String CATEGORY_TITLEBAR_SEARCH = "titlebar_search";

    public static final String ACTION_SAFE = "safeaction";
    public static final String PARMA_TYPE = "type";
    public static final String PARMA_ORDER = "order";
    public static final String PARMA_PACKAGE = "package";

    /**
     * "title" matches PARAM_WEB_TITLE and ACTION_VIDEO_MODULE_TITLE; "name" below matches
     * CATEGORY_SEARCH_NAME.
     */
    public static final String PARMA_TITLE = "title";
    public static final String PARMA_URL = "url";
    public static final String PARMA_NAME = "name";
    public static final String PARMA_SOURCE = "source";

    /**
     * videoPlayerFeedback passes this as the action of its event.
     */
    public static final String CATEGORY_FEEDBACK = "submit_feedback";

    public static final String CATEGORY_FEEDBACK_OPERATOR = "feedback_operator";
    public static final String CATEGORY_FEEDBACK_FORUM = "feedback_forum";
    public static final String CATEGORY_FEEDBACK_QQ = "feedback_qq";
    public static final String CATEGORY_FEEDBACK_USER_QUESTIONS = "feedback_user_questions";
    public static final String CATEGORY_FEEDBACK_USER_CLICK_FEEDBACK = "feedback_user_click_feedback";
    public static final String CATEGORY_FEEDBACK_USER_CLICK_ASSIST = "feedback_user_click_assist";

    public static final String ACTION_NORMAL_FEEDBACK = "normal";

    /**
     * Page views since the last batched count event; countPv changes it under the class lock and
     * sets it back to 0 once it exceeds 10. Being public, it can also be read or written outside
     * countPv without that lock.
     */
    public static int sPvCount;
    public static int sRssPvCount;

    public static final String AD_SOURCE_KEY = "ad_source";

    /**
     * Readies only the private manager; the AnalyticsTracker is configured separately by init.
     */
    public static void initPrivate() {
        LeStatisticsPrivateManager.init();
    }

    /**
     * Sets up the tracker's reporting switch and identity from the supplied avatar or imei,
     * falling back to the tracker's own default.
     */
    public static void init(Context context, String imei, String avatar) {

        // When GlobalSettings.isAllowed() is false, reporting is disabled before initialization;
        // initialization below still runs, so the tracker gets an identity either way.
        if (!GlobalSettings.isAllowed()) {
            AnalyticsTracker.getInstance().disableReport();
        }

        // The avatar wins over imei whenever it is non-empty, and both go in with the same "IMEI"
        // type label, so the tracker cannot tell which one it received. TextUtils.isEmpty treats
        // null and "" alike, so a null avatar falls through to imei.
        if (!TextUtils.isEmpty(avatar)) {
            AnalyticsTracker.getInstance().initializeWithDeviceID(context, avatar, "IMEI");
            // The log text is fixed and never prints the ID; the trailing 2 marks the avatar
            // branch.
            Log.i("LeDeviceBiz", "Initializing the Avator with xxxx2");
        } else if (!TextUtils.isEmpty(imei)) {
            AnalyticsTracker.getInstance().initializeWithDeviceID(context, imei, "IMEI");
            Log.i("LeDeviceBiz", "Initializing the Avator with xxxx");
        } else {
            // With neither ID, the tracker chooses its own identity, and only this branch starts
            // the push SDK through PushIntentHandler.
            AnalyticsTracker.getInstance().initialize(context);
            Log.i("LeDeviceBiz", "Initializing the Avator with initialize()");
            PushIntentHandler.INIT.initSdk(context);
        }

    }

    /**
     * Hands the pause to the tracker with the given context, then passes "onpause" to
     * logStaticsEvent as both its first and second argument.
     */
    public static void trackPause(Context context, int reportId, String reportData) {
        AnalyticsTracker.getInstance().trackPause(context);
        logStaticsEvent("onpause", "onpause", null, 0);
    }

    /**
     * Mirror of trackPause for the resume side, passing "onresume" to logStaticsEvent.
     */
    public static void trackResume(Context context, int reportId, String reportData) {
        AnalyticsTracker.getInstance().trackResume(context);
        logStaticsEvent("onresume", "onresume", null, 0);
    }

    /**
     * Builds a three-slot map: slot 1 is category with categoryValue as text, slot 2 is secondKey with
     * secondValue, slot 3 is thirdKey with thirdValue as text. For example, category "font" and categoryValue 2
     * give slot 1 as "font" = "2". Nothing is passed as the event category, and the numeric value
     * is 0.
     */
    public static void UAStatistics(String viewId, String action, String category, int categoryValue,
            String secondKey, String secondValue, String thirdKey, int thirdValue) {
        ParamMap map = new ParamMap();
        map.put(1, category, String.valueOf(categoryValue));
        map.put(2, secondKey, secondValue);
        map.put(3, thirdKey, String.valueOf(thirdValue));
        trackEvent(viewId, action, null, 0, map);
    }

    /**
     * Sends only viewId and action: null category, value 0 and no parameter map.
     */
    public static void noParamStatistics(String viewId, String action) {

        trackEvent(viewId, action, null, 0, null);
    }

    /**
     * key is the map key and value its value, both in slot 1. No category is sent, and the
     * key is not checked for emptiness.
     */
    public static void oneParamStatistics(String viewId, String action, String key,
            String value) {
        ParamMap map = new ParamMap();
        map.put(1, key, value);
        trackEvent(viewId, action, null, 0, map);

    }

    /**
     * Unlike the four-argument overload, category here becomes the event category, and the map
     * key/value come from key and value. When key is null or empty, the event is still sent
     * with a null map instead of an empty key.
     */
    public static void oneParamStatistics(String viewId, String action, String category,
            String key, String value) {
        // The map is built before the check but sent only when key is non-empty; value is not
        // checked and may be null or empty.
        ParamMap map = new ParamMap();
        if (!TextUtils.isEmpty(key)) {
            map.put(1, key, value);
            trackEvent(viewId, action, category, 0, map);
        } else {
            trackEvent(viewId, action, category, 0, null);
        }
    }

    public static void logStaticsEvent(String viewId, String action,
            String category, int value) {
    }

    /**
     * Reports one visitpage event per page view with the page's host as its category, choosing the
     * viewId from typed. In the shown code it is called only from countPv, after the counter has
     * been bumped.
     */
    private static void processUrl(String url, boolean typed) {
        String logName, actionName;

        // A null or empty URL sends nothing here, although countPv has already counted it and
        // passed it to the private manager.
        if (TextUtils.isEmpty(url))
            return;

        URI uri;

        // Starting from "" means a parse failure reports an empty category rather than null.
        String host = "";
        try {
            // URI.create throws IllegalArgumentException for a string that is not a valid URI,
            // such as one containing a space, and the catch leaves host as "". A valid URI with no
            // authority, like an opaque mailto form, parses but getHost returns null, so the
            // category can also be null.
            uri = URI.create(url);
            host = uri.getHost();
        } catch (Exception e) {
            // a malformed url is reported with an empty host
        }

        logName = host;

        // typed true gives viewId "visit_jump", false gives "visit_direct"; the wrapper then hands
        // the tracker ("visitpage", viewId, host, 0).
        actionName = typed ? CATEGORY_VISIT_PAGE_JUMP : CATEGORY_VISIT_PAGE_DIRECT;

        trackEvent(actionName, ACTION_PAGE_VISIT, logName, 0);
    }

    /**
     * The tracker takes action first and viewId second, so this wrapper swaps them:
     * trackEvent("rss", "visitpage", null, 0) reaches the tracker as ("visitpage", "rss", null,
     * 0). Code that calls AnalyticsTracker directly, as countPv does, must use the tracker's own
     * order.
     */
    public static void trackEvent(String viewId, String action, String category, int value) {
        AnalyticsTracker.getInstance().trackEvent(action, viewId, category, value);
        logStaticsEvent(action, viewId, category, value);
    }

    /**
     * Same argument swap as the four-argument form, plus a parameter map that may be null when an
     * event carries no parameters, as from noParamStatistics or the empty-key branch of
     * oneParamStatistics.
     */
    public static void trackEvent(String viewId, String action, String category, int value,
            ParamMap map) {
        AnalyticsTracker.getInstance().trackEvent(action, viewId, category, value, map);
        logStaticsEvent(action, viewId, category, value);
    }

    /**
     * Passes the event code and page straight to LeStatisticsPrivateManager; countPv calls it with
     * a null page.
     */
    private static void recordEvent(int wzpEvent, String page) {
        LeStatisticsPrivateManager.recordEvent(wzpEvent, page);
    }

    private static void recordAndSave(int wzpEvent, String page) {
        LeStatisticsPrivateManager.recordAndSave(wzpEvent, page);
    }

    /**
     * Gives the visit to the private manager, first for its own page-view count and then with the
     * URL and typed flag for its search page-view handling. Unlike processUrl it runs even for an
     * empty URL.
     */
    private static void handlePageVisit(String url, boolean typed) {
        LeStatisticsPrivateManager.countPv();

        LeStatisticsPrivateManager.processSearchPv(url, typed);
    }

    /**
     * Synchronized on the class, so concurrent visits each get their own increment and only one
     * call can reset the counter; the other static methods here do not take this lock.
     */
    public static synchronized void countPv(String url, boolean typed) {

        // Incremented before any reporting, so a null or empty URL still counts toward the batch
        // even though processUrl drops it.
        sPvCount++;

        handlePageVisit(url, typed);

        processUrl(url, typed);

        // The test is > 10, so starting from 0 the eleventh call makes sPvCount 11, resets it to 0
        // and sends one count event, after that visit's own events: one batch event per 11 page
        // views.
        if (sPvCount > 10) {
            sPvCount = 0;
            // Calls the tracker directly in its own order, action "count" then viewId "pv";
            // through the wrapper the same event would be trackEvent(CATEGORY_PV, ACTION_COUNT,
            // null, 0). This direct call also does not reach logStaticsEvent.
            AnalyticsTracker.getInstance().trackEvent(
                    ACTION_COUNT, CATEGORY_PV, null, 0);
            // The same threshold also logs a private event with a null page.
            recordEvent(2001, null);
        }
    }

    /** Counts one visit of the RSS reader's page. */
    public static void countRssPv() {
        // Goes through the wrapper, so the tracker sees action "visitpage" and viewId "rss" with
        // no category or parameters; it does not touch countPv, sPvCount or the private manager.
        trackEvent("rss", ACTION_PAGE_VISIT, null, 0);
    }

    /**
     * Delegates entirely to the private manager; the AnalyticsTracker is not called here.
     */
    public static void upload() {
        LeStatisticsPrivateManager.upload();
    }

    /**
     * Tears down only the private manager; the AnalyticsTracker is not touched.
     */
    public static void destroy() {
        LeStatisticsPrivateManager.destroy();
    }

    /**
     * Sends one feedback event for the video player, with the message, app version and page
     * details packed into the parameter map.
     */
    public static void videoPlayerFeedback(Context context, String msg, String address, String title) {
        ParamMap map = new ParamMap();

        // Slots 1, 2, 4 and 5 are filled and slot 3 gets no entry. The category text is fixed
        // Chinese meaning "video".
        map.put(1, FEEDBACK_PARAM_CATEGORY, "视频");
        map.put(2, FEEDBACK_PARAM_CONTENT, msg);
        // The version comes from the app package that the given context belongs to.
        map.put(4, FEEDBACK_PARAM_VERSION, ApkUtils.getVersionName(context));
        try {
            JSONObject json = new JSONObject();
            // If either field is non-empty, both keys are written, and JSONObject.put with a null
            // value removes the key, so a null title leaves only "addr". With both empty the
            // object stays empty and slot 5 carries "{}".
            if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(title)) {
                json.put("addr", address);
                json.put("title", title);
            }
            // If building the JSON throws, the catch skips this put, so slot 5 is absent while the
            // other slots are still sent.
            map.put(5, FEEDBACK_PARAM_DATA, json.toString());
        } catch (Exception e) {
        }
        // Through the wrapper the tracker gets action "submit_feedback", viewId "video_player", an
        // empty-string category rather than null, and value 0.
        trackEvent(ACTION_VIDEOPLAYER_FEEBBACK,
                CATEGORY_FEEDBACK, "", 0, map);
    }
}
