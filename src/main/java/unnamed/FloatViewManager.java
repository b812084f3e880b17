/*
 * Creates and tracks floating video windows, one FloatPlayerView per player id, drawn as system
 * overlays. createFloatView sizes the window in computeLayout from the video and screen
 * dimensions, builds overlay LayoutParams, stores the view in the id map and registers it with
 * FloatViewBuilder under the same id string. It also attaches a state listener so the player's
 * state drives loading and error tips. Button and surface callbacks come back through
 * FloatVideoListener, find the id by view identity and forward to the listener set with
 * setListener2. floatView, context, videoInfo and mediaPlayer hold only the most recently created
 * view's data, so tips and getFloatView act on that view.
 */
package unnamed;

import com.lenovo.browser.core.net.LeNetStatus;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.webkit.video.LeMediaPlayer;
import com.lenovo.webkit.video.LeMediaPlayer.VideoInfo;
import com.lenovo.webkit.video.MeVideoManager;
import com.lenovo.webkit.video.MeVideoManager.ManagerFloatViewListener;

import java.util.HashMap;
import java.util.Set;

public class FloatViewManager implements FloatPlayerView.FloatVideoListener {
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    private FloatPlayerView floatView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Context context;

    private boolean enabled = true;

    private HashMap<String, FloatPlayerView> floatViews;
    private ManagerFloatViewListener listener;

    private float aspectRatio;

    private int viewWidth;
    private int viewHeight;
    private int bottomBarHeight;
    private int margin;
    private LeMediaPlayer mediaPlayer;
    private VideoInfo videoInfo;
    /**
     * Top-left corner of the newest window in pixels. By default it sits at the left edge, with
     * its bottom bottomBarHeight (100dp) above the screen bottom.
     */
    int posX;
    int posY;
    private boolean paused = false;


    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static FloatViewManager instance = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return InstanceHolder.instance;
    }

    private FloatViewManager() {
        floatViews = new HashMap<>();
        windowManager = null;
    }

    /**
     * Needs context and videoInfo set first, as createFloatView does. Example: a 1080x2160
     * portrait screen and a 1920x1080 video give aspectRatio 1080/1920 = 0.5625, viewWidth 432,
     * viewHeight (int)(432*0.5625) = 243 and textureWidth (int)(243*1.777) = 432.
     */
    private FloatViewConfig computeLayout() {
        screenWidth = ViewUtils.getScreenWidth(context);
        screenHeight = ViewUtils.getScreenHeight(context);
        Logger.log("screenReal", "screenWidth : " + screenWidth + "  screenHeight : " + screenHeight);
        statusBarHeight = ViewUtils.getStatusBarHeight(context);
        bottomBarHeight = ViewUtils.dpToPx(context, 100);
        FloatViewConfig cfg = new FloatViewConfig();

        int videoWidth = videoInfo.width;
        int videoHeight = videoInfo.height;
        if (videoWidth > videoHeight) {
            //横屏
            aspectRatio = videoHeight * 1.0f / videoWidth;
        } else {
            // A portrait or square video takes the screen's short-to-long side ratio instead of
            // its own, so in both branches the window is never taller than it is wide.
            if (screenHeight > screenWidth) {
                //竖屏
                aspectRatio = screenWidth * 1.0f / screenHeight;
            } else {
                aspectRatio = screenHeight * 1.0f / screenWidth;
            }
        }

        // The window starts at 40% of the screen width. The config carries 70% and 20% of the
        // screen width as its enlarge and shrink widths.
        viewWidth = (int) (screenWidth * 0.4);
        viewHeight = (int) (viewWidth * aspectRatio);

        //视频的默认显示位置
        posX = 0;
        posY = screenHeight - viewHeight - bottomBarHeight;


        //视频放大边界
        cfg.width = viewWidth; //视频大小
        cfg.textureHeight = viewHeight;
        cfg.maxWidth = (int) (screenWidth * 0.7); //放大至宽

        cfg.initialX = posX; //视频起点横坐标
        cfg.initialY = posY; //视频起点纵坐标

        // textureWidth keeps the video's own ratio at the window height. Example: a 1080x1920
        // video on a 1080x2160 screen gives aspectRatio 0.5 and a 432x216 window, with
        // textureWidth (int)(216*0.5625) = 121.
        float myRatio = videoWidth * 1.0f / videoHeight;
        cfg.textureWidth = (int) (viewHeight * myRatio);
        cfg.screenWidth = screenWidth;
        cfg.screenHeight = screenHeight;
        cfg.minY = statusBarHeight;
        cfg.margin = margin;
        cfg.minWidth = (int) (screenWidth * 0.2); //缩放至宽
        cfg.heightRatio = aspectRatio;
        cfg.textureWidthRatio = myRatio;
        return cfg;
    }

    /**
     * Each call overwrites the shared floatView, layoutParams, windowManager and mediaPlayer
     * fields. Earlier views stay reachable only through the map and FloatViewBuilder, and reusing
     * a playerId replaces its map entry.
     */
    public FloatPlayerView createFloatView(Context context, String playerId, VideoInfo videoInfo, String title, String webUrl) {
        this.videoInfo = videoInfo;
        this.context = context;
        FloatViewConfig floatViewconfig = computeLayout();

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 on, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable and not touch modal, so key input stays with the window below and touches
        // outside this window pass through.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = posX;
        layoutParams.y = posY;

        Context appContext = context.getApplicationContext();
        floatView =
                new FloatPlayerView(
                        appContext, floatViewconfig, layoutParams, windowManager);
        floatView.setVisibility(View.GONE);
        floatView.setListener(this);
        floatView.setTitle(title);
        floatView.setWebUrl(webUrl);
        floatViews.put(playerId, floatView);

        // With no player for this id, no listener is attached, and state changes won't update the
        // tips.
        mediaPlayer = MeVideoManager.getInstance().getMediaPlayerFromPlayerid(playerId);
        //follow the player state to show loading and error tips
        if (mediaPlayer != null) {
            mediaPlayer.mediaSetStateChangeListener(stateChangeListener);
        }


        int statusbarHeight = ViewUtils.getStatusBarHeight(context);
        // The id string given as the tag is the key that isPlaying, closeFloatView and
        // removeFloatView later pass to FloatViewBuilder. The offsets are 6dp, 6dp, 0 and the
        // status bar height.
        FloatViewBuilder.with(appContext).setView(floatView)
                .setWidth(viewWidth)
                .setHeight(viewHeight)
                .setTag(String.valueOf(playerId))
                .setMode(FloatViewMode.DEFAULT)
                .setDuration(300L)
                .setStateListener(floatView)
                .setX(posX)
                .setY(posY)
                .setOffsets(ViewUtils.dpToPx(appContext, 6),
                        ViewUtils.dpToPx(appContext, 6),
                        0,
                        statusbarHeight)
                .build();

        if (floatView != null) {
            floatView.setControlsVisible(true, false);
        }

        return floatView;
    }

    /**
     * One listener is attached to every player, and setLoading always targets the newest
     * floatView, not necessarily the view of the player that changed.
     */
    LeMediaPlayer.StateChangeListener stateChangeListener = new LeMediaPlayer.StateChangeListener() {
        @Override
        public void onPlayerStateChange(LeMediaPlayer.PlayerState oldPlayerState, LeMediaPlayer.PlayerState newPlayerState) {
            Logger.log("FloatViewManager", "oldplayerState : " + oldPlayerState + "   newplayerState : " + newPlayerState);

            // Matches by enum constant name rather than by reference.
            if ("STATE_PLAYBACK_COMPLETED".equals(newPlayerState.name())) {
                getInstance().getFloatView().showPlayControls();
            }
            // On STATE_ERROR the network tip is requested only while the device reports a
            // connection; every other state asks for it hidden.
            if ("STATE_ERROR".equals(newPlayerState.name())) {
                Log.e("FloatViewManager", "onPlayerStateChange  STATE_ERROR:");
                if (LeNetStatus.isConnected(context)) {
                    setLoading(true, R.string.common_bad_network_two);
                }
            } else {
                setLoading(false, R.string.common_bad_network_two);
            }
            // Runs after the error handling on every change, so each change ends with a
            // loading-tip call: shown for STATE_PREPARING, hidden otherwise.
            if (newPlayerState == LeMediaPlayer.PlayerState.STATE_PREPARING) {
                setLoading(true, R.string.common_loading_text);
            } else {
                setLoading(false, R.string.common_loading_text);
            }


        }
    };

    public boolean hasFloatView(String playerid) {
        if (floatViews.containsKey(playerid)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when FloatViewBuilder has a component for the id and that component
     * reports showing; a null or empty id gives false.
     */
    public boolean isPlaying(String playerid) {
        FloatComponent component = null;
        if (!TextUtils.isEmpty(playerid)) {
            component =
                    FloatViewBuilder.get(String.valueOf(playerid));
        }
        if (component == null) {
            return false;
        }
        return component.isShowing();
    }

    /**
     * Hides the component for this player id; unknown ids do nothing.
     */
    public void closeFloatView(String playerId) {
        FloatComponent component =
                FloatViewBuilder.get(playerId);
        if (component == null) {
            return;
        }
        component.hide();
    }

    /**
     * Drops the map entry first, then removes the builder component if one exists, so an unknown
     * id only touches the map.
     */
    public void removeFloatView(String playerId) {
        floatViews.remove(playerId);
        FloatComponent floatComponent = FloatViewBuilder.get(String.valueOf(playerId));
        if (floatComponent == null) {
            return;
        }
        FloatViewBuilder.remove(String.valueOf(playerId));
    }

    public void setListener2(ManagerFloatViewListener listener) {
        this.listener = listener;
    }


    /**
     * Views not in the map are ignored. Otherwise the id is found by reference equality and
     * forwarded to the listener if one is set.
     */
    @Override
    public void onPlayPauseClicked(ViewGroup ctl) {
        if (floatViews.containsValue(ctl)) {
            String key = findKeyByGroup(ctl);
            if (!TextUtils.isEmpty(key)) {
                if (this.listener != null) {
                    this.listener.onVideoStartOrPasue(key);
                }
            }
        }
    }

    @Override
    public void onCloseClicked(ViewGroup ctl) {
        // Removal happens only when a listener is set; without one, a close click leaves the view
        // registered.
        if (floatViews.containsValue(ctl)) {
            String key = findKeyByGroup(ctl);
            if (!TextUtils.isEmpty(key)) {
                if (listener != null) {
                    removeFloatView(key);
                    listener.onCloseFloatVideo(key);
                }
            }
        }
    }

    @Override
    public void onFullscreenClicked(ViewGroup ctl) {
        // Without a current main activity the click is ignored. Otherwise it records a statistics
        // event and asks the video manager to show this player full screen with the view's title
        // and page URL.
        if (LeMainActivity.currentActivity != null) {
            if (floatViews.containsValue(ctl)) {
                String title = ((FloatPlayerView) ctl).getTitle();
                String webUrl = ((FloatPlayerView) ctl).getWebUrl();
                Set<String> keys = floatViews.keySet();
                String key = "";
                for (String tempKey : keys) {
                    if (floatViews.get(tempKey) == ctl) {
                        key = tempKey;
                        break;
                    }
                }

                LeStatisticsManager.trackEvent("fullview", "VideoPlay_Float", "", 0);
                MeVideoManager.getInstance().showFullVideoView(key, title, webUrl);
            }
        }
    }

    @Override
    public void onSurfaceAvailable(ViewGroup ctl, Surface surface) {
        if (floatViews.containsValue(ctl)) {
            Set<String> keys = floatViews.keySet();
            String key = "";
            for (String tempKey : keys) {
                if (floatViews.get(tempKey) == ctl) {
                    key = tempKey;
                    break;
                }
            }
            // Forwards only when both an id was found and a listener is set.
            if (listener != null && !TextUtils.isEmpty(key)) {
                listener.onSurfaceAvaliable(key, 1, surface);
            }
        }
    }

    /**
     * Linear scan by reference. It returns an empty string when the view is absent, which callers
     * reject through TextUtils.isEmpty.
     */
    private String findKeyByGroup(ViewGroup ctl) {
        String key = "";
        if (floatViews.containsValue(ctl)) {
            Set<String> keys = floatViews.keySet();
            for (String tempKey:keys){
                if(floatViews.get(tempKey) == ctl){
                    key = tempKey;
                    break;
                }
            }
        }
        return key;
    }

    public FloatPlayerView getFloatView() {
        if (floatView != null) {
            return floatView;
        }
        return null;
    }

    /**
     * Acts only on the newest floatView and does nothing before any view is created.
     */
    public void setLoading(boolean visible, int tipsId) {
        if (floatView != null) {
            floatView.showNotNetTip(visible,tipsId);
        }
    }
}
