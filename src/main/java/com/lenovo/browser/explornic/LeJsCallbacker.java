/*
 * Routes calls from web page script to native handlers. Page events arrive either through the
 * bridge method onWebpageEvent or as prompt text decoded by mapToWebpageEvent, and both paths end
 * in one lookup of a listener by integer event type. Listeners are registered per type into a map
 * held by the singleton. onRelease empties that map and drops the singleton, so the next
 * getInstance call builds a fresh one. A separate set of bridge methods forwards game actions to
 * an optional LeGameJsCallAppListener and does nothing when none is set.
 */
package com.lenovo.browser.explornic;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.home.game.biz.LeGameJsCallAppListener;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeJsCallbacker extends LeBasicManager implements INoProGuard{

    public static final String INTERFACE_NAME = "greentea";

    public static final int TYPE_JS_CALLBACK_TEST = 1;
    public static final int TYPE_EXPLORER_MOVE_IN_WEBPAGE = 2;
    public static final int TYPE_EXPLORER_GOBACK = 3;
    public static final int TYPE_EXPLORER_GOFORWARD = 4;
    public static final int TYPE_EXPLORER_GO = 5;
    public static final int TYPE_EXPLORER_REFRESH = 6;
    public static final int TYPE_EXPLORER_FETCH_APPS = 10;
    public static final int TYPE_EXPLORER_ADD_APP = 11;
    public static final int TYPE_EXPLORER_START_APP = 12;
    public static final int TYPE_EXPLORER_ADD_CUSTOM_APP = 13;

    public static final int TYPE_DOWNLOAD_APPS = 21;
    public static final int TYPE_UPGRADE_APPS = 22;
    public static final int TYPE_OPEN_APP = 23;

    public static final int TYPE_USER_PROFILE = 30;

    public static final int TYPE_FETCH_UPDATE_DATA = 24;

    public static final int TYPE_INSTALL_APP = 25;
    public static final int TYPE_FETCH_INSTALLED_APPS = 20;
    public static final int TYPE_FETCH_STATUS = 26;

    public static final int TYPE_API_REQUEST_GET_HEADER = 101;
    public static final int TYPE_API_REQUEST_GET = 102;
    public static final int TYPE_API_REQUEST_IMAGE = 103;
    public static final int TYPE_API_REQUEST_POST = 104;
    public static final int TYPE_DOWNLOAD_APPS_WITH_URL = 27;
    public static final int TYPE_API_REQUEST_IMAGE_LOCAL = 122;
    public static final int TYPE_USER_EXPLORE_DATA = 123;
    public static final int TYPE_WEBVIEW_DATA = 121;

    public static final int TYPE_API_SHOW_TOAST = 110;
    public static final int TYPE_API_PLAY_SOUND_ATTENTION = 111;
    public static final int TYPE_API_VIBRATE = 112;
    public static final int TYPE_API_APPLY_KEEP_SCREEN_ON = 113;
    public static final int TYPE_API_REMOVE_KEEP_SCREEN_ON = 114;
    public static final int TYPE_API_SHOW_NOTIFICATION = 115;
    public static final int TYPE_API_HIDE_NOTIFICATION = 116;
    public static final int TYPE_API_APPLY_NOT_PAUSE_ME = 117;
    public static final int TYPE_API_REMOVE_NOT_PAUSE_ME = 118;
    public static final int TYPE_API_STORAGE_SET = 119;
    public static final int TYPE_API_STORAGE_GET = 120;
    public static final int TYPE_API_CAN_GO_BACK = 124;
    /**
     * Has the same value as TYPE_USER_EXPLORE_DATA, so both constants address one listener slot
     * and a single registration serves both.
     */
    public static final int TYPE_TITLE_HIDE = 123;
    public static final int TYPE_API_SHOW_TITLEBAR = 125;

    public static final int TYPE_API_COMMENT_COUNT_SET = 126;

    public static final int TYPE_API_USER_TOKEN = 127;
    public static final int TYPE_API_SHARE_NEWS = 128;
    public static final int TYPE_API_USER_INFO = 129;
    public static final int TYPE_API_RECOMMEND_NEWS = 130;
    public static final int TYPE_API_WEATHER_CHANGE_CITY = 131;
    public static final int TYPE_API_SHARE_WEB_PAGE = 132;
    public static final int TYPE_API_NEWS_COMMENT = 133;
    private static LeJsCallbacker sInstance;
    private Map<Integer, WebpageEventListener> mTypeListenerMap = new HashMap<Integer, WebpageEventListener>();
    private LeGameJsCallAppListener callAppListener;
    private LeJsCallbacker(){
    }

    public void setLeGameJsCallAppApi(LeGameJsCallAppListener leGameJsCallAppListener){
        this.callAppListener=leGameJsCallAppListener;
    }
    
    /**
     * When no instance exists, one is created under the class lock. The second null check means
     * two racing first calls build only one.
     */
    public static LeJsCallbacker getInstance(){
    	if(LeJsCallbacker.sInstance!=null&&sInstance.reuse()){
    		return sInstance;
    	}
    	if(sInstance==null){
    		synchronized (LeJsCallbacker.class) {
    			if(sInstance==null){
    				sInstance = new LeJsCallbacker();
    			}
    		}
    	}
    	
    	return sInstance;
    }
    
    /**
     * Bridge entry callable from page script. It has no web view to pass, so listeners receive
     * null for the web view.
     */
    @JavascriptInterface
    public String onWebpageEvent(int type, String data) {
        return onWebpageEvent(null, type, data);
    }

    /**
     * Returns false when the text is not a well-formed page event, so the caller can handle the
     * prompt another way. Otherwise the listener's result, or "" for an unregistered type,
     * confirms the prompt when one is given.
     */
    public boolean mapToWebpageEvent(LeWebView webview, String data, LeJsPromptResult promptResult) {
        WebpageEvent webpageEvent = WebpageEvent.parse(data);
        if (webpageEvent == null) {
            return false;
        }
        String jsResult = onWebpageEvent(webview, webpageEvent.type, webpageEvent.data);
        if (promptResult != null) {
            promptResult.confirm(jsResult);
        }
        return true;
    }

    /**
     * An unregistered type returns an empty string rather than null.
     */
    public String onWebpageEvent(LeWebView webview, int type, String data) {
        WebpageEventListener listener = mTypeListenerMap.get(type);
        if (listener != null) {
            return listener.onWebpageEvent(webview, type, data);
        } else {
            return "";
        }
    }

    /**
     * One listener per type: registering the same type again replaces the earlier listener.
     */
    public void register(int type, WebpageEventListener listener) {
        mTypeListenerMap.put(type, listener);
    }

    public void unregister(int type) {
        mTypeListenerMap.remove(type);
    }

    @Override
    protected boolean onRelease() {
        if(this.mTypeListenerMap!=null){
            this.mTypeListenerMap.clear();
            this.mTypeListenerMap = null;
        }
        // With sInstance nulled, the next getInstance call returns a new object with its own empty
        // map.
        sInstance = null;
        return true;
    }

    public interface WebpageEventListener {

        String onWebpageEvent(LeWebView webview, int type, String data);
    }

    public static class WebpageEvent {

        public int type;
        public String data;

        /**
         * Finds the marker anywhere in the text and parses the JSON after it. For x
         * gt_webpageevent={"type":"110","data":"hi"} it gives type 110 and data "hi". Null input,
         * a missing marker or nothing after the marker gives null.
         */
        public static WebpageEvent parse(String data) {
            if (data == null) {
                return null;
            }
            int prefixIndex = data.indexOf("gt_webpageevent=");
            if (prefixIndex < 0) {
                return null;
            }

            String dataJsonString = data.substring(prefixIndex + "gt_webpageevent=".length());
            if (TextUtils.isEmpty(dataJsonString)) {
                return null;
            }

            return parseJson(dataJsonString);
        }

        /**
         * Any failure, such as invalid JSON, a missing key or a type that is not integer text, is
         * caught and reported as null.
         */
        private static WebpageEvent parseJson(String data) {
            try {
                JSONObject object = new JSONObject(data);
                // type is read as a string and parsed with Integer.parseInt, so it must hold
                // integer text.
                int type = Integer.parseInt(object.getString("type"));
                String content = object.getString("data");

                WebpageEvent event = new WebpageEvent();
                event.type = type;
                event.data = content;

                return event;
            } catch (Exception e) {
                return null;
            }
        }
    }

    @JavascriptInterface
    /**改变屏幕方向功能*/
    public void doChangeScreen(int i){
        // Each game bridge method forwards only when a listener has been set through
        // setLeGameJsCallAppApi; otherwise the call is ignored.
        if (callAppListener!=null)callAppListener.doChangeScreen(i);
    }
    @JavascriptInterface
    /**关闭游戏*/
    public void doClose(){
         if (callAppListener!=null)callAppListener.doClose();
    }

    @JavascriptInterface
    public void doExitGame(){
         if (callAppListener!=null)callAppListener.doExitGame();
    }
    @JavascriptInterface
    /**登录游戏功能*/
    public void doLogin(){
         if (callAppListener!=null)callAppListener.doLogin();
    }
     @JavascriptInterface
    /**重新刷新webview*/
    public void doReLoad(String url){
         if (callAppListener!=null)callAppListener.doReLoad(url);
    }
     @JavascriptInterface
      /**分享功能*/
    public void doShare( String type, String title, String subtitle, String url, int picSrcIndex){
         if (callAppListener!=null)callAppListener.doShare(type, title, subtitle, url, picSrcIndex);

    }
    @JavascriptInterface
    public boolean isInstalledApk(int sp){
        // With no listener set, this answers true.
        if (callAppListener!=null)return callAppListener.isInstalledApk(sp);
        return true;
    }
}
