/*
 * Keeps one process-wide registry of web page media players, keyed by player id, and moves each
 * player between an in-page small view, a fullscreen view and a floating overlay window. Web
 * engine callbacks for surface creation and destruction, show, locate, hide and dismiss requests,
 * and measure and layout create or update an LePlayerViewManager per id and place its small view
 * inside the page container. Mode switches through showFullVideoView, smallToFullView,
 * setFloatVideoView and the exit methods set two shared flags, is_fullscreen_mode and
 * is_floatview_mode, along with mCurrentFullView and mCurrentSmallView, and the measure, layout
 * and screen pause/resume paths read them. Page start, resume and navigation replace the active
 * web view, and many lookups keep only players belonging to it. Per-player display info such as
 * scale, speed and volume sits in a separate map, and a Wi-Fi broadcast receiver can be registered
 * with a stored listener.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.video.LeWifiBroadcastReceiver;
import com.lenovo.browser.video.TrafficSpeedMonitor;
import com.lenovo.browser.video.VideoClock;
import com.lenovo.browser.video.PlayerView;
import com.lenovo.browser.webvideolist.VideoHostFilter;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.utils.MeUI;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.media.MercuryMediaPlayer;
import org.greenrobot.eventbus.EventBus;

import unnamed.FlagHolder;
import unnamed.FloatViewManager;
import unnamed.OverlayPermission;
import unnamed.PrefInteger;

/**
 * Used as a singleton through getInstance. It implements the clock tick listener so it can add
 * itself to mRelocateClock when a small view is shown and remove itself when all controls of a web
 * view are dismissed.
 */
public class MeVideoManager extends LeBasicManager implements MeVideoClock.OnClockTickListener {
    public final static String TAG = "MeVideoManager";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads. onRelease sets it back to null, and the next getInstance then builds a fresh
     * manager.
     */
    private static volatile MeVideoManager sInstance = null;

    public static final int DEFAULT_TOP = 150;
    /**
     * Stored preference holding the last top coordinate passed to
     * onRequestlocateCustomVideoControls, truncated to int; it starts at DEFAULT_TOP until the
     * first locate request.
     */
    public static PrefInteger voidePosition = new PrefInteger(LePrimitiveType.INTEGER, "voide_Position", DEFAULT_TOP);
    /**
     * While true, measure and layout handle only mCurrentFullView, and locate requests are
     * ignored.
     */
    private boolean is_fullscreen_mode = false;
    /**
     * Set by setFloatVideoView and cleared when the float window closes, when fullscreen starts,
     * or when a player's surface or web view is torn down.
     */
    private boolean is_floatview_mode = false;
    /**
     * Plain HashMap of display info per player id; getWebVideoInfo fills it lazily on a miss.
     */
    private HashMap<String, LeWebVideoInfo> webVideoInfos = new HashMap<>();

    /**
     * Double-checked lazy creation. When the instance already exists, each call also invokes
     * reuse(), so repeated calls have a side effect; smallToFullView calls this too.
     */
    public static MeVideoManager getInstance() {
        if (sInstance == null) {
            synchronized (MeVideoManager.class) {
                if (sInstance == null) {
                    sInstance = new MeVideoManager();
                }
            }
        } else {
            sInstance.reuse();
        }

        return sInstance;
    }

    /**
     * One manager per player id. The concurrent map's weakly consistent iterators let the loops
     * below remove entries through the iterator, or run while callbacks add entries, without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, LePlayerViewManager> playerViewManagers = new ConcurrentHashMap<String, LePlayerViewManager>();
    /**
     * Last container reported by resume or show requests; onDesyoryMecuryVideSurface asks it to
     * lay out again after a player is removed.
     */
    private ViewGroup mCurrentActiveContainer;
    /**
     * Last web view reported by page start, resume, navigation or show requests.
     * reBackAddSmallView and showFullVideoView look for small views only in this web view.
     */
    private WebView mCurrentActiveWebView;

    /**
     * The view currently shown in fullscreen; exitCurrentFullVideoView reads the player id from
     * it.
     */
    private PlayerView mCurrentFullView;
    /**
     * The small view most recently relocated or started. It is cleared when that view is dismissed
     * or hidden.
     */
    private LeWebVideoView mCurrentSmallView;

    private LeWifiBroadcastReceiver mWifiBroadcastReceiver;
    private LeWifiBroadcastReceiver.WifiStateListener mWifiListener;

    /**
     * A single listener handed to every small view and to the float window, so their surface,
     * close and play/pause events come back here keyed by player id.
     */
    private ManagerFloatViewListener mFloatViewStateListener = new ManagerFloatViewListener() {

        @Override
        public void onCloseFloatVideo(final String playerId) {
            // Returns the player from float to its small view and reattaches the small view in the
            // active web view. It passes false, so updateWebInfo gets false rather than the
            // player's playing state. The float flag is cleared even when the id is unknown.
            if (playerViewManagers.containsKey(playerId)) {
                playerViewManagers.get(playerId).floatToSmallView();
                reBackAddSmallView(playerId, false);
                LeStatisticsManager.trackEvent("close", "VideoPlay_Float", "", 0);
            }
            is_floatview_mode = false;
        }

        @Override
        public void onSurfaceAvaliable(final String playerId, final int id, final Surface surface) {
            // Gives the float window's new surface, together with its id, to the player's media
            // player so video renders into the overlay.
            if (playerViewManagers.containsKey(playerId)) {
                LeMediaPlayer mediaPlayer = playerViewManagers.get(playerId).getMediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.setVideoSurface(surface, id);
                }
            }
        }

        @Override
        public void onVideoStartOrPasue(final String playerId) {
            // Chooses the action from the current state. STARTED pauses, PAUSED or
            // PLAYBACK_COMPLETED plays, and IDLE with play-when-ready resets the source. Any other
            // state does nothing. isFloatViewPlayState records the result so
            // dealPlayorPauseInScreenstate can restore it.
            if (playerViewManagers.containsKey(playerId)) {
                LeMediaPlayer mediaPlayer = playerViewManagers.get(playerId).getMediaPlayer();
                if (mediaPlayer != null) {
                    if (mediaPlayer.mediaGetCurrentPlayerState().equals(LeMediaPlayer.PlayerState.STATE_STARTED)) {
                        LeStatisticsManager.trackEvent("pause", "VideoPlay_Float", "", 0);
                        FloatViewManager.getInstance().getFloatView().setStartOrPause(true);
                        mediaPlayer.mediaPause(true);
                        isFloatViewPlayState = false;
                        FloatViewManager.getInstance().getFloatView().refreshView();
                        FloatViewManager.getInstance().getFloatView().updatePlayState(true,true);
                    } else if (mediaPlayer.mediaGetCurrentPlayerState().equals(LeMediaPlayer.PlayerState.STATE_PAUSED) || mediaPlayer.mediaGetCurrentPlayerState().equals(LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED)) {
                        LeStatisticsManager.trackEvent("play", "VideoPlay_Float", "", 0);
                        FloatViewManager.getInstance().getFloatView().setStartOrPause(false);
                        mediaPlayer.mediaPlay(true);
                        isFloatViewPlayState = true;
                        FloatViewManager.getInstance().getFloatView().updatePlayState(true,false);
                    } else if (mediaPlayer.mediaGetCurrentPlayerState().equals(LeMediaPlayer.PlayerState.STATE_IDLE) && mediaPlayer.mediaGetPlayWhenReady()) {
                        FloatViewManager.getInstance().getFloatView().setStartOrPause(false);
                        mediaPlayer.mediaResetSource();
                        isFloatViewPlayState = true;
                        FloatViewManager.getInstance().getFloatView().updatePlayState(true,false);
                    }
                }

            }
        }
    };

    /**
     * Whether the float video should resume when the screen comes back. It starts true and is
     * updated by the float window's play/pause toggle.
     */
    private boolean isFloatViewPlayState = true;
    /**
     * Whether the fullscreen view was playing when the screen went away;
     * dealPlayorPauseInScreenstate sets and reads it.
     */
    private boolean isFullViewPlayState;

    private MeVideoManager() {
    }

    /**
     * Callbacks from the small and float views into this manager. Every method takes the player id
     * so the manager can find the matching LePlayerViewManager.
     */
    public interface ManagerFloatViewListener {
        void onSurfaceAvaliable(String playerId, int id, Surface surface);

        void onCloseFloatVideo(String playerId);

        void onVideoStartOrPasue(String playerId);
    }

    private VideoClock mFullscreenVideoClock = new VideoClock();                        // webview's fullscreen video clock

    private MeVideoClock mVideoClock = new MeVideoClock(1000);
    /**
     * Built during construction from the static sContext, so sContext must be set before the first
     * getInstance call.
     */
    private TrafficSpeedMonitor mVideoSpeedMonitor = new TrafficSpeedMonitor(sContext);

    // make video webview's position fixed
    private MeVideoClock mRelocateClock = new MeVideoClock(250);

    /**
     * Dismisses this web view's player controls from the previous page before the new page loads.
     * For any non-empty URL the custom video widget setting is set to false, whether or not
     * VideoHostFilter blacklists the URL.
     */
    public void onPageStarted(WebView webView) {
        Log.d(TAG, "onPageStarted webView:" + webView);
        mCurrentActiveWebView = webView;
        onRequestDismissAllVideoControls(webView, false);
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            WebSettings webSettings = webView.getSettings();
            if (VideoHostFilter.isBlacklisted(url)) {
                webSettings.setUseCustomVideoWidget(false);
            } else {
                webSettings.setUseCustomVideoWidget(false);
            }
        }
    }

    //=========================== simpleWebInterface==========================

    public void onSetMecuryVideSurface(final WebView webView, final String playerId, final WeakReference<MercuryMediaPlayer> webMediaPlayer) {
        Log.i(TAG, "onSetMecuryVideSurface:" + playerId);
        if (webMediaPlayer != null) {
            if(webView != null){
                String url = webView.getUrl();
                if(!TextUtils.isEmpty(url)) {
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1, "url", url);
                    LeStatisticsManager.trackEvent("created", "VideoPlay_State", "", 0, paramMap);
                    if(VideoHostFilter.isBlacklisted(url)){
                        return;
                    }
                }
            }
            MercuryMediaPlayer mp = webMediaPlayer.get();
            if (mp != null && mp.getType() == 1) {
                return;
            }
            Log.i(TAG, "MeVideoManager onSetMecuryVideSurface create:" + webView + "  " + playerId);
            LePlayerViewManager lePlayerViewManager;
            if (playerViewManagers.containsKey(playerId)) {
                lePlayerViewManager = playerViewManagers.get(playerId);
                lePlayerViewManager.updatePlayer(webMediaPlayer);
            } else {
                lePlayerViewManager = new LePlayerViewManager(webView, playerId, webMediaPlayer);
            }
            // A new manager has to be stored here. For a known id this stores the same object
            // again.
            playerViewManagers.put(playerId, lePlayerViewManager);
            // Runs after the put, so the players checked include this one. Any fullscreen or float
            // mode belonging to this web view's players is closed, and both mode flags are
            // cleared.
            destoryVideoView(webView);
        }
    }

    /**
     * A manager is removed only when it belongs to this web view, because getPMInCurrentWebView
     * returns null otherwise. On removal, both mode flags are cleared whichever player held those
     * modes, and current-view fields pointing at it are dropped.
     */
    public void onDesyoryMecuryVideSurface(WebView webView, String playerId) {
        Log.i(TAG, "onDesyoryMecuryVideSurface:" + playerId);
        if (!playerViewManagers.containsKey(playerId)) {
            return;
        }
        LePlayerViewManager lePlayerViewManager = getPMInCurrentWebView(webView, playerId);
        if (lePlayerViewManager != null) {
            lePlayerViewManager.dismiss();
            removeWebVideoInfo(playerId);
            playerViewManagers.remove(playerId);
            if (lePlayerViewManager.isCurSmallView(mCurrentSmallView)) {
                mCurrentSmallView = null;
            }

            if (lePlayerViewManager.isCurFullView(mCurrentFullView)) {
                mCurrentFullView = null;
            }

            is_fullscreen_mode = false;
            is_floatview_mode = false;
        }

        // Runs even when nothing was removed, so the container can measure and lay out its
        // remaining small views again.
        if (mCurrentActiveContainer != null) {
            mCurrentActiveContainer.requestLayout();
        }
    }

    /**
     * In fullscreen only the full view is measured, with the container's own specs. Otherwise each
     * small view whose parent is this container gets its stored location size, truncated to int;
     * for example, a location width of 320.7 passes 320 to MeUI.measureExactly.
     */
    public void measureVideoControls(ViewGroup container, int widthMeasureSpec, int heightMeasureSpec) {
        if (is_fullscreen_mode) {
            if (mCurrentFullView != null) {
                MeUI.measureExactly(mCurrentFullView, widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // measure all small windows
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if (playerViewManager.isEqualSmallViewParent(container) && playerViewManager.mSmallView != null) {
                    MeUI.measureExactly(playerViewManager.mSmallView.contentView, (int) playerViewManager.mSmallView.getLocation().width(), (int) playerViewManager.mSmallView.getLocation().height());
                }
            }
        }

    }

    /**
     * The full view is placed at 0,0 of the container. Small views are placed at their stored
     * location's left and top, truncated to int, and only inside the container that holds them.
     */
    public void layoutVideoControls(ViewGroup container, boolean changed, int l, int t, int w, int h) {
        if (is_fullscreen_mode) {
            if (mCurrentFullView != null) {
                MeUI.layoutAtPos(mCurrentFullView, 0, 0);
            }
        } else {
            // layout all small windows
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if (playerViewManager.isEqualSmallViewParent(container) && playerViewManager.mSmallView != null) {
                    MeUI.layoutAtPos(playerViewManager.mSmallView.contentView, (int) playerViewManager.mSmallView.getLocation().left, (int) playerViewManager.mSmallView.getLocation().top);
                }
            }
        }
    }

    public void onWebViewResume(ViewGroup container, WebView webView) {
        mCurrentActiveWebView = webView;
        mCurrentActiveContainer = container;
        Logger.debug(TAG, "onWebViewResume:" + mCurrentActiveWebView);
        // Registers the Wi-Fi receiver again only when setWifiListener has stored a listener.
        // startWifiBroadcastReceiver unregisters any earlier receiver first, so repeated resumes
        // do not stack receivers.
        if (mWifiListener != null) {
            startWifiBroadcastReceiver(mWifiListener);
        }
    }

    /**
     * Returns false when any player of this web view is showing in the float window, so the caller
     * keeps the web view running and the floating video keeps playing. Null arguments return true.
     */
    public boolean onWebViewPause(ViewGroup container, WebView webView) {
        boolean retValue = true;
        if (container == null || webView == null ) {
            return retValue;
        }
        if (playerViewManagers != null && playerViewManagers.size() > 0) {
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if (playerViewManager.isCurWebView(webView) && playerViewManager.isFloatView()) {
                    retValue = false;//不允许执行webview的pause方法
                    break;
                }
            }
        }
        return retValue;
    }

    public void onWebViewGoForward(WebView webView) {
        mCurrentActiveWebView = webView;
        Logger.debug(TAG, "onWebViewGoForward=" + mCurrentActiveWebView);
    }

    /**
     * Going back also pauses every small view belonging to the web view being shown.
     */
    public void onWebViewGoBack(WebView webView) {
        mCurrentActiveWebView = webView;
        Logger.debug(TAG, "onWebViewGoForward=" + mCurrentActiveWebView);

        if (mCurrentActiveWebView != null) {
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if (playerViewManager.mSmallView != null && playerViewManager.isCurWebView(mCurrentActiveWebView)) {
                    playerViewManager.mSmallView.pause();
                }
            }
        }
    }

    /**
     * Ids without a surface registered through onSetMecuryVideSurface are ignored. bulidSmallView
     * returns the player's small view for this container. Its location is set and the container
     * relaid out in every case, and the manager joins the relocate clock.
     */
    public void onRequestShowVideoControls(ViewGroup container, WebView webView, String playerId, float left, float top, float width, float height) {
        Log.d(TAG, "onRequestShowVideoControls playerId=" + playerId + " webview=" + webView + " containsKey:" + playerViewManagers.containsKey(playerId));
        mCurrentActiveWebView = webView;
        mCurrentActiveContainer = container;
        if (!playerViewManagers.containsKey(playerId)) {
            return;
        }

        LePlayerViewManager lePlayerViewManager = getPlayerManager(playerId);
        LeWebVideoView smallView = lePlayerViewManager.bulidSmallView(container, mFloatViewStateListener);
        // float && is playing current playerId mediaplayer
        if ((is_floatview_mode && FloatViewManager.getInstance().isPlaying(playerId)) ||
                (is_fullscreen_mode && lePlayerViewManager.isEqualCurFullView(mCurrentFullView))) {
            smallView.setExtra(true);
        } else if (!smallView.hasParent()) {
            smallView.addToParent();
            smallView.setFloatViewStateListener(mFloatViewStateListener);
        }
        smallView.initLocation(left, top, width, height);
        container.requestLayout();
        // to adjust webview's position
        mRelocateClock.addListener(this);
    }

    /**
     * Follows the page as the video element moves. It is ignored in fullscreen, or when this
     * player is the one playing in the float window, because the small view is not shown then.
     */
    public void onRequestlocateCustomVideoControls(ViewGroup container, WebView webView, String playerId, float left, float top, float width, float height,  boolean fromTouch) {
        if (!playerViewManagers.containsKey(playerId)) {
            return;
        }
        if(is_fullscreen_mode) {
            return;
        }
        if (is_floatview_mode && FloatViewManager.getInstance().isPlaying(playerId)) {
            return;
        }

        LePlayerViewManager lePlayerViewManager = getPlayerManager(playerId);
        if (lePlayerViewManager == null || lePlayerViewManager.mSmallView == null) {
            return;
        }

        mCurrentSmallView = lePlayerViewManager.mSmallView;
        // A negative height is flipped, so -180 becomes 180 before relocate and the visibility
        // check.
        if (height < 0) {
            height = -height;
        }

        voidePosition.setValue((int)top);

        lePlayerViewManager.mSmallView.relocate(left, top, width, height);
        // Hides the small view once its rectangle leaves the web view's visible area; see
        // isViewContains. Scrolling back shows it again.
        if (!(isViewContains(webView, (int) left, (int) top, (int) width, (int) height))) {
            lePlayerViewManager.mSmallView.setVisibility(View.GONE);
        } else {
            lePlayerViewManager.mSmallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension. It returns 0 when that resource is
     * not found.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        Context context = sContext;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * Tests the video rectangle against the web view's window position. A positive window x is
     * reduced to 0. A negative rx is moved right by the width; for example, rx -100 with width 320
     * becomes 220. Without top controls, ry is shifted down by the status bar height. Landscape
     * accepts ry down to -height, while portrait requires ry of at least 0. In portrait with y 200
     * and h 1000, ry 1300 is past 1200, so the result is false.
     */
    private boolean isViewContains(WebView webView, int rx, int ry, int width, int height) {
        int[] location = new int[2];

        webView.getLocationInWindow(location);

        int x = location[0];
        if (x > 0) {
            x -= location[0];
        }
        int y = location[1];
        int w = webView.getWidth();
        int h = webView.getHeight();
        if (rx < 0) {
            rx += width;
        }
        if (webView.getTopControlHeight() == 0) {
            ry = ry + getStatusBarHeight();
        }
        final int orientation = sContext.getResources().getConfiguration().orientation;
        boolean retValue;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rx < x || (rx > x + w && rx < w) || ry < -height || ry > y + h) {
                retValue = false;
            } else {
                retValue = true;
            }
        } else {
            if (rx < x || (rx > x + w && rx < w) || ry < 0 || ry > y + h) {
                retValue = false;
            } else {
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Handles only players of this web view that have a small view. If the player also has a float
     * or full view, only the small view is dismissed with false and dropped, so the other view
     * keeps the player. Otherwise the small view is dismissed with true, and the info, the manager
     * and the map entry are all removed.
     */
    public void onRequestDestroyVideoControls(WebView webView) {
        if (webView == null) {
            return;
        }

        Iterator<Map.Entry<String, LePlayerViewManager>> it = playerViewManagers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LePlayerViewManager> entry = it.next();
            LePlayerViewManager lePlayerViewManager = entry.getValue();
            if (lePlayerViewManager.isCurWebView(webView)) {
                String playerId = lePlayerViewManager.mPlayerId;
                if (lePlayerViewManager.mSmallView != null) {
                    if (lePlayerViewManager.mFloatView != null || lePlayerViewManager.mFullView != null) {
                        lePlayerViewManager.mSmallView.dismiss(false);
                        lePlayerViewManager.mSmallView = null;
                    } else {
                        lePlayerViewManager.mSmallView.dismiss(true);
                        removeWebVideoInfo(playerId);
                        lePlayerViewManager.dismiss();
                        it.remove();
                        Logger.debug(TAG, "onRequestDestroyVideoControls iterator.remove()");
                    }
                }
            }
        }
    }

    /**
     * Compares views by identity and skips the one that started, telling every other small view to
     * react to another player starting. The started view then becomes mCurrentSmallView.
     */
    public void notifyOnOtherPlayerPlay(LeWebVideoView currentPlayer) {
        int nCount = playerViewManagers.size();
        if (nCount == 0) {
            return;
        }
        Iterator<Map.Entry<String, LePlayerViewManager>> it = playerViewManagers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LePlayerViewManager> entry = it.next();
            LePlayerViewManager lePlayerViewManager = entry.getValue();
            if (lePlayerViewManager.mSmallView != null) {
                if (lePlayerViewManager.mSmallView == currentPlayer) {
                    continue;
                }
                lePlayerViewManager.mSmallView.onOtherPlayerPlay();
            }
        }
        mCurrentSmallView = currentPlayer;
    }

    /**
     * Walks only players of the given web view that have a small view. dismiss gets true only when
     * no float view exists. A player with a float view keeps its manager and loses only the small
     * view. When the map is non-empty, it also leaves the relocate clock and stops the Wi-Fi
     * receiver afterward.
     */
    public void onRequestDismissAllVideoControls(WebView webView, boolean fullscreenModeDismiss) {
        Log.i(TAG, "onRequestDismissAllVideoControls:" + mCurrentSmallView);
        if (playerViewManagers.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, LePlayerViewManager>> it = playerViewManagers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LePlayerViewManager> entry = it.next();
            LePlayerViewManager lePlayerViewManager = entry.getValue();
            // dismiss all playViews in the webview
            if (!lePlayerViewManager.isCurWebView(webView)) {
                continue;
            }

            if (lePlayerViewManager.mSmallView != null) {
                lePlayerViewManager.mSmallView.dismiss(lePlayerViewManager.mFloatView == null);
                if (mCurrentSmallView == lePlayerViewManager.mSmallView) {
                    mCurrentSmallView = null;
                }

                // only drop the small view and keep the player if a float video view exists
                if (lePlayerViewManager.mFloatView != null) {
                    lePlayerViewManager.mSmallView = null;
                } else {
                    lePlayerViewManager.dismiss();
                    it.remove();
                }
            }
        }
        mRelocateClock.removeListener(this);
        shutDownBroadcastReceiver();
    }

    /**
     * Acts only when the player has a small view in this web view. dismiss gets true only when
     * neither a full nor a float view exists, so a player still shown elsewhere is kept.
     */
    public void onRequestHideCustomVideoControls(ViewGroup container, WebView webView, String playerId) {
        Log.d(TAG, " onRequestHideVideoControls enter :" + playerId);
        if (!playerViewManagers.containsKey(playerId)) {
            return;
        }
        LeWebVideoView leWebVideoView = getLeWebVideoViewInCurrent(webView, playerId);
        if (leWebVideoView == null) {
            return;
        }

        LePlayerViewManager lePlayerViewManager = getPlayerManager(playerId);
        if(lePlayerViewManager != null) {
            leWebVideoView.dismiss((lePlayerViewManager.mFullView == null && lePlayerViewManager.mFloatView == null));
        }
        if (mCurrentSmallView == leWebVideoView) {
            mCurrentSmallView = null;
        }
        container.requestLayout();
    }

    /**
     * For each player of this web view: in fullscreen it exits whatever player holds the full view
     * and drops this player's info; in float mode it closes this player's float window, paused and
     * back on the web surface. Both flags are cleared afterward even when no player matched.
     */
    private void destoryVideoView(WebView webView) {
        if (webView == null) {
            return;
        }
        for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
            LePlayerViewManager lePlayerViewManager = entry.getValue();
            if (!lePlayerViewManager.isCurWebView(webView)) {
                continue;
            }

            String playerId = lePlayerViewManager.mPlayerId;
            if (is_fullscreen_mode) {
                exitCurrentFullVideoView();
                removeWebVideoInfo(playerId);
                mCurrentFullView = null;
                Log.i(TAG, "MeVideoManager destoryVideoView destoryVideoView FullView:" + playerId);
            }

            if (is_floatview_mode) {
                Log.i(TAG, "MeVideoManager destoryVideoView destoryVideoView FloatView:" + playerId);
                onlyCloseFloatView(playerId, false);
                removeWebVideoInfo(playerId);
            }
        }
        is_floatview_mode = false;
        is_fullscreen_mode = false;
    }

    //====================self===============================================

    public void setCurreneSmallVideoStatus(WebView webView) {
        if (mCurrentActiveWebView != null && webView == mCurrentActiveWebView) {
            if (mCurrentSmallView != null) {
                if (mCurrentSmallView.isPlaying()) {
                    mCurrentSmallView.pause();
                }
            }
        }
    }

    /**
     * Leaving the screen, fullscreen takes precedence: it records whether the full view was
     * playing and pauses it, returning before the float check. Otherwise a float video is paused,
     * and isFloatViewPlayState is kept. Returning, a float video resumes only if that flag is
     * true; otherwise a full view that was playing resumes. For example, a playing full view is
     * paused on leaving and played again on return.
     */
    public void dealPlayorPauseInScreenstate(boolean outScreen) {
        if (outScreen) {
            Logger.log(TAG, "MeVideoManager outScreen fullState:" + isFullViewPlayState + " flostState:" + isFloatViewPlayState);
            if (is_fullscreen_mode && mCurrentFullView != null) {
                isFullViewPlayState = mCurrentFullView.isPlaying();
                if (isFullViewPlayState) {
                    mCurrentFullView.pause();
                }
                return;
            }
            if (is_floatview_mode) {
                setFloatVideoStartOrPause(false);
            }
        } else {
            Logger.log(TAG, "MeVideoManager inScreen fullState:" + isFullViewPlayState + " flostState:" + isFloatViewPlayState);
            if (is_floatview_mode && isFloatViewPlayState) {
                setFloatVideoStartOrPause(true);
                isFloatViewPlayState = true;
                return;
            }
            if (is_fullscreen_mode && mCurrentFullView != null && isFullViewPlayState) {
                mCurrentFullView.play();
            }
        }
    }

    public MeVideoClock getVideoClock() {
        return mVideoClock;
    }

    public TrafficSpeedMonitor getVideoSpeedMonitor() {
        return mVideoSpeedMonitor;
    }

    public VideoClock getFullscreenVideoClock() {
        return mFullscreenVideoClock;
    }

    /**
     * Returns the player's small view only when the player belongs to the given web view;
     * otherwise it returns null.
     */
    private LeWebVideoView getLeWebVideoViewInCurrent(WebView curWebView, String playerId) {
        LePlayerViewManager lePlayerViewManager = getPMInCurrentWebView(curWebView, playerId);
        if (lePlayerViewManager != null && lePlayerViewManager.mSmallView != null) {
            return lePlayerViewManager.mSmallView;
        }
        return null;
    }

    /**
     * Removes the full view and posts FlagHolder(false) only when the manager and the current
     * activity both exist. The float window is attempted only when video info is given, and the
     * player moves to float only when setFloatVideoView succeeds. The fullscreen flag is cleared
     * in every case.
     */
    public void exitFullVideoToFloat(String playerId,String length,String name,LeMediaPlayer.VideoInfo mCurrentVideoInfo){
        if (!TextUtils.isEmpty(playerId)) {
            LePlayerViewManager playerManager = playerViewManagers.get(playerId);
            LeMainActivity currentActivity = LeMainActivity.currentActivity;
            if(playerManager != null && currentActivity != null) {
                playerManager.removeFullView();
                EventBus.getDefault().post(new FlagHolder(false));
            }
            if(mCurrentVideoInfo != null){
                boolean isSucc = setFloatVideoView(playerId,length,name);
                if(isSucc) {
                    playerManager.fullToFloatView();
                }
            }
      }
        is_fullscreen_mode = false;
    }

    /**
     * With an id, the small view in the active web view is reattached, passing true so it takes
     * the player's playing state, handed to the manager, and mCurrentFullView is cleared. An empty
     * id only posts FlagHolder(false) and clears the flag.
     */
    public void exitFullVideoView(String playerId) {
        if (!TextUtils.isEmpty(playerId)) {
            LePlayerViewManager playerManager = playerViewManagers.get(playerId);
            if(playerManager != null) {
                LeWebVideoView leWebVideoView = reBackAddSmallView(playerId, true);
                playerManager.fullToSmallView(leWebVideoView);
            }
            mCurrentFullView = null;
            EventBus.getDefault().post(new FlagHolder(false));
        } else {
            EventBus.getDefault().post(new FlagHolder(false));
        }
        is_fullscreen_mode = false;
    }

    /**
     * Uses the full view's own player id, so callers need not know which player is in fullscreen.
     */
    public void exitCurrentFullVideoView() {
        if (mCurrentFullView != null) {
            String playerId = mCurrentFullView.getPlayerId();
            if (!TextUtils.isEmpty(playerId)) {
                exitFullVideoView(playerId);
            }
        }
    }

    /**
     * Acts only when the player has both a media player and a float view. With isFullToSave false,
     * playback is paused and switched back to the web video surface. True keeps playing, for use
     * while moving into fullscreen. The float mode flag is left to the caller.
     */
    public void onlyCloseFloatView(String playerId, boolean isFullToSave) {
        if (playerViewManagers.containsKey(playerId)) {
            LePlayerViewManager lePlayerViewManager = playerViewManagers.get(playerId);
            LeMediaPlayer mediaPlayer = lePlayerViewManager.getMediaPlayer();
            if (mediaPlayer != null && lePlayerViewManager.mFloatView != null) {
                if (!isFullToSave) {
                    mediaPlayer.mediaPause(true);
                    mediaPlayer.mediaUseWebVideoSurface(true);
                }
                FloatViewManager.getInstance().removeFloatView(playerId);
                if(lePlayerViewManager.mFloatView != null) {
                    lePlayerViewManager.mFloatView = null;
                }
            }
        }
    }

    public void recoverVideoSurface() {
        setIsInFloatViewMode(false);
    }

    public void relocateMediaPlayer() {
    }

    /**
     * Needs overlay permission for the current activity. Unknown ids and players that are not
     * prepared return false. It closes every existing float window first, this player's own
     * included and paused, before building the new one with length and name, setting the flag and
     * moving the player. It returns true only on that path.
     */
    public boolean setFloatVideoView(String playerId,String length,String name) {
        if (!OverlayPermission.checkOverlayPermission(LeMainActivity.currentActivity)) {
            return false;
        }
        if (playerViewManagers.containsKey(playerId)) {
            LePlayerViewManager lePlayerViewManager = playerViewManagers.get(playerId);
            if (lePlayerViewManager != null && lePlayerViewManager.isNotPrepared()) {
                //it is not prepared, don't start
                return false;
            }
            // close prev
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if (playerViewManager.mFloatView != null) {
                    onlyCloseFloatView(playerViewManager.mPlayerId, false);
                }
            }

            lePlayerViewManager.bulidAdAddFloatView(length,name);
            is_floatview_mode = true;
            lePlayerViewManager.smallToFloatView();
            return true;
        }
        return false;
    }


    /**
     * Returns null for ids without a registered surface.
     */
    public LePlayerViewManager getPlayerManager(String playerId) {
        if (playerViewManagers.containsKey(playerId)) {
            return playerViewManagers.get(playerId);
        }
        return null;
    }

    /**
     * Returns null unless the player exists and belongs to the given web view.
     */
    private LePlayerViewManager getPMInCurrentWebView(WebView curWebView, String playerId) {
        if (playerViewManagers.containsKey(playerId)) {
            if(playerViewManagers.get(playerId) != null) {
                LePlayerViewManager lePlayerViewManager = playerViewManagers.get(playerId);
                if(lePlayerViewManager.isCurWebView(curWebView)){
                    return lePlayerViewManager;
                }
            }
        }
        return null;
    }

    /**
     * Applies to every player with a float view. Such a player without a media player is
     * skipped.
     */
    public void setFloatVideoStartOrPause(boolean play) {
        for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
            LePlayerViewManager lePlayerViewManager = entry.getValue();
            LeMediaPlayer mediaPlayer = lePlayerViewManager.getMediaPlayer();
            if (lePlayerViewManager.mFloatView != null && mediaPlayer != null) {
                if (play) {
                    mediaPlayer.mediaPlay(true);
                } else {
                    mediaPlayer.mediaPause(true);
                }
            }
        }
    }

    public void resetStatusForFloatVideoView() {
        setIsInFloatViewMode(true);
    }

    public void setIsInFloatViewMode(boolean is_floatview_mode) {
        synchronized (MeVideoManager.class) {
        }

    }

    /**
     * Whether the small video on the page took the current touch move, so that the page must not
     * be dragged with it.
     */
    public boolean isTouchMoveConsumed() {
        return mCurrentSmallView != null && mCurrentSmallView.isTouchMoveConsumed();
    }

    public boolean isInFullViewMode() {
        return is_fullscreen_mode;
    }

    /**
     * Clears the singleton so the next getInstance builds a new manager.
     */
    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    @Override
    public void onClockTick() {
        int nSize = playerViewManagers.size();
        if (nSize == 0) {
            return;
        }
    }

    /**
     * Returns null for unknown ids as well as for managers without a media player.
     */
    public LeMediaPlayer getMediaPlayerFromPlayerid(String id){
        if (playerViewManagers.containsKey(id)) {
            return playerViewManagers.get(id).getMediaPlayer();
        }
        return null;
    }

    /**
     * Handles the web engine's own fullscreen. An assistant-mode small view is hidden. An empty id
     * makes showFullVideoView close every float window and post FlagHolder(true) without building
     * a full view.
     */
    public void onShowCustomView() {
        Logger.log(TAG, "MeVideoManager onShowCustomView");
        if(mCurrentSmallView != null && mCurrentSmallView.isAssistentMode()) {
             mCurrentSmallView.setVisibility(View.GONE);
        }
        showFullVideoView("", "", "");
    }

    /**
     * An assistant-mode small view is attached again before exitFullVideoView("") posts
     * FlagHolder(false).
     */
    public void onHideCustomView() {
        Logger.log(TAG, "MeVideoManager onHideCustomView");
        is_fullscreen_mode = false;
        if (mCurrentSmallView != null && mCurrentSmallView.isAssistentMode()) {
            mCurrentSmallView.addToParent();
        }
        exitFullVideoView("");

    }

    /**
     * fileName is used as the player id. Empty closes every float window, paused, and posts
     * FlagHolder(true). Otherwise that player's float window closes with playback kept, the
     * current small view is paused if the player has none in the active web view, and a full view
     * is built from the float. That path needs a registered manager for the id.
     */
    public void showFullVideoView(String fileName, String size, String realUrl) {
        if(TextUtils.isEmpty(fileName)){
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                onlyCloseFloatView(playerViewManager.mPlayerId, false);
            }
        } else {
            onlyCloseFloatView(fileName, true);
        }
        is_fullscreen_mode = true;
        is_floatview_mode = false;
        LePlayerViewManager playerManager = getPlayerManager(fileName);

        if(!TextUtils.isEmpty(fileName)) {
            LeWebVideoView leWebVideoView = getLeWebVideoViewInCurrent(mCurrentActiveWebView, fileName);

            if (leWebVideoView == null) {
                // no small view for this player in the current webview, pause the current one
                if (mCurrentSmallView != null) {
                    mCurrentSmallView.pause();
                }
            }

            mCurrentFullView = playerManager.bulidAdAddFullView(size, realUrl);
            playerManager.floatToFullView();
        } else {
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }

    /**
     * Closes all float windows, paused, and sets the mode flags before checking the player. The
     * full view is built only when a media player exists and reports current video info; otherwise
     * the flags stay set without a full view.
     */
    public void smallToFullView(String vp, String size, String realUrl, boolean isBreakPoint) {
        if(TextUtils.isEmpty(vp)){
            return;
        }
        for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
            LePlayerViewManager playerViewManager = entry.getValue();
            if (playerViewManager.mFloatView != null) {
                onlyCloseFloatView(playerViewManager.mPlayerId, false);
            }
        }
        is_fullscreen_mode = true;
        is_floatview_mode = false;
        LePlayerViewManager playerManager = getPlayerManager(vp);
        LeMediaPlayer mediaPlayer = MeVideoManager.getInstance().getMediaPlayerFromPlayerid(vp);
        if (mediaPlayer != null) {
            LeMediaPlayer.VideoInfo info = mediaPlayer.mediaGetCurrentVideoInfo();
            if (info == null) {
                return;
            }

            mCurrentFullView = playerManager.bulidAdAddFullView(size, realUrl);
            playerManager.smallToFullView();
        }
    }

    /**
     * Turns off the custom video widget for this web view and drops every player belonging to it.
     * When the page has a URL, it records a "notsupport" statistic with it.
     */
    public void onNotSupportDestory(WebView view){
        if(view != null){
            WebSettings webSettings = view.getSettings();
            if(webSettings != null){
                webSettings.setUseCustomVideoWidget(false);
            }
            Iterator<Map.Entry<String, LePlayerViewManager>> it = playerViewManagers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, LePlayerViewManager> entry = it.next();
                LePlayerViewManager lePlayerViewManager = entry.getValue();
                if(lePlayerViewManager.isCurWebView(view)){
                    lePlayerViewManager.dismiss();
                    it.remove();
                    Logger.debug(TAG, "onNotSupportDestory iterator.remove()");
                }
            }
            String url = view.getUrl();
            if(!TextUtils.isEmpty(url)){
                ParamMap paramMap = new ParamMap();
                paramMap.put(1,"url",url);
                LeStatisticsManager.trackEvent("notsupport","VideoPlay_State","", 0, paramMap);
            }

        }
    }


    /**
     * Works only with an active web view, and looks for the player's small view there.
     * updateWebInfo gets the player's playing state only when isAddSmalleView is true and the view
     * is not in assistant mode; otherwise it gets false. The extra mark set by
     * onRequestShowVideoControls is cleared before reattaching. Returns null when no small view is
     * found.
     */
    private LeWebVideoView reBackAddSmallView(String playerId,boolean isAddSmalleView) {
        LeWebVideoView smallView = null;
        if (mCurrentActiveWebView != null && mFloatViewStateListener != null) {
            LePlayerViewManager playerVM = getPlayerManager(playerId);
            smallView = getLeWebVideoViewInCurrent(mCurrentActiveWebView, playerId);
            if (smallView != null) {
                if(!isAddSmalleView || smallView.isAssistentMode()) {
                    smallView.updateWebInfo(false);
                } else {
                    smallView.updateWebInfo(playerVM.isPlaying());
                }
                smallView.setExtra(false);
                smallView.setFloatViewStateListener(mFloatViewStateListener);
                smallView.addToParent();
            }
        }
        return smallView;
    }


    /**
     * On a configuration change in fullscreen, only the full view's controls are paused.
     */
    public void isLePadMainActivityConfigChange() {
        if (is_fullscreen_mode) {
            if (mCurrentFullView != null) {
                mCurrentFullView.pauseControls();
            }
        }
    }

    /**
     * Whether the full view was playing when isLePadMainActivityPauseOrResume last ran with true,
     * so playback can resume afterward.
     */
    private boolean bFullScreenBackgroundVideoPlayState = false;
    /**
     * With true, float players get background status true, and a playing full view is paused,
     * remembered and shows its controls. With false, float players get false, and the full view
     * resumes only if it was remembered and is still paused.
     */
    public void isLePadMainActivityPauseOrResume(boolean onCreate) {
        if(mCurrentActiveWebView != null){
            for (Map.Entry<String, LePlayerViewManager> entry : playerViewManagers.entrySet()) {
                LePlayerViewManager playerViewManager = entry.getValue();
                if(playerViewManager.isFloatView()){
                    if (onCreate) {
                        playerViewManager.setBackgroundStatus(true);
                    }  else {
                        playerViewManager.setBackgroundStatus(false);
                    }
                }
            }
        }

        if (onCreate) {
            if (is_fullscreen_mode) {
                bFullScreenBackgroundVideoPlayState = false;
                if (mCurrentFullView != null && mCurrentFullView.isPlaying()) {
                    bFullScreenBackgroundVideoPlayState = true;
                    mCurrentFullView.pause();
                    mCurrentFullView.showControls();
                }
            }
        } else {
            if(is_fullscreen_mode){
                if (mCurrentFullView != null) {
                    if (bFullScreenBackgroundVideoPlayState && mCurrentFullView.isPaused()) {
                        mCurrentFullView.play();
                    }
                }
            }
        }

    }

    public void keyBackExit() {
        if (mCurrentFullView != null) {
            mCurrentFullView.hideControls();
        }
    }

    /**
     * For a known id, only scale and isPlay are copied into the existing entry, so speed and voice
     * set earlier survive. A new id stores the passed object itself.
     */
    public void addWebVideoInfo(String playerId, LeWebVideoInfo webVideoInfo){
        if(webVideoInfos != null){
            if(webVideoInfos.containsKey(playerId)){
                webVideoInfos.get(playerId).scale = webVideoInfo.scale;
                webVideoInfos.get(playerId).isPlay = webVideoInfo.isPlay;
            }else{
                webVideoInfos.put(playerId, webVideoInfo);
            }
        }
    }

    /**
     * Stores the speed as the string from LeWebVideoPopup.getSpeedString. Unknown ids are ignored,
     * so addWebVideoInfo or getWebVideoInfo must run first.
     */
    public void updateWebVideoSpeed(String playerId, float speed){
        if(webVideoInfos != null && webVideoInfos.containsKey(playerId)){
            webVideoInfos.get(playerId).speed = LeWebVideoPopup.getSpeedString(speed);
        }

    }

    /**
     * Unknown ids are ignored, as with speed.
     */
    public void updateWebVideoVoice(String playerId, float currentVolume){
        if(webVideoInfos != null && webVideoInfos.containsKey(playerId)){
            webVideoInfos.get(playerId).voice = currentVolume;
        }

    }

    public void removeWebVideoInfo(String playerId){
        Logger.log(TAG, "MeVideoManager removeWebVideoInfo ");
        if(webVideoInfos != null && webVideoInfos.containsKey(playerId)){
            webVideoInfos.remove(playerId);
        }
    }

    /**
     * On a miss it creates, stores and returns a default entry, so later updates for that id take
     * effect.
     */
    public LeWebVideoInfo getWebVideoInfo(String playerId){
        LeWebVideoInfo scale = null;
        if(webVideoInfos != null && webVideoInfos.containsKey(playerId)){
            scale = webVideoInfos.get(playerId);
        } else {
            LeWebVideoInfo videoScale = new LeWebVideoInfo();
            webVideoInfos.put(playerId, videoScale);
            scale = videoScale;
        }
        return scale;
    }

    /**
     * Unregisters any earlier receiver first so only one is registered. It listens for signal
     * strength and Wi-Fi state changes, and attaches the listener after registering.
     */
    public void startWifiBroadcastReceiver(LeWifiBroadcastReceiver.WifiStateListener wifiListener) {
        stopWifiBroadcastReceiver();

        mWifiBroadcastReceiver = new LeWifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        sContext.registerReceiver(mWifiBroadcastReceiver, filter);

        mWifiBroadcastReceiver.setListener(wifiListener);
    }

    /**
     * Any exception from unregistering is swallowed.
     */
    public void stopWifiBroadcastReceiver() {
        try {
            if (mWifiBroadcastReceiver != null) {
                sContext.unregisterReceiver(mWifiBroadcastReceiver);
                mWifiBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private void shutDownBroadcastReceiver() {
        stopWifiBroadcastReceiver();
    }

    /**
     * Stored for onWebViewResume, which registers the receiver with it.
     */
    public void setWifiListener(LeWifiBroadcastReceiver.WifiStateListener wifiListener){
        mWifiListener = wifiListener;
    }
}
