/*
 * Drives one shared video player view: it resolves a news item's video URL, plays it, and moves
 * the view between an inline container and a full-screen overlay. playNews hands the item to a
 * VideoNewsLoader, and the URL it returns is played on the UI thread behind a network check. That
 * check refuses to start offline and, on mobile data, shows a traffic notice the first time. The
 * current container and its PlaybackListener are the shared state: attachToView sets them,
 * detachFromView removes the view and reports the position, and full screen saves them so exiting
 * can put the view back. App events registered in the constructor pause playback, and two of them
 * also detach the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsVideo;

import java.io.IOException;

/**
 * Controls playback of news videos.
 */
public class VideoPresenter implements VideoContract.Presenter {

    private VideoContract.VideoContainer view;
    private VideoContract.VideoPlayer player = new VideoPlayerController();

    private ViewGroup container;
    /**
     * Captured by enterFullScreen and restored by exitFullScreen. They are not cleared after the
     * restore.
     */
    private ViewGroup savedContainer;
    private VideoContract.PlaybackListener listener;
    private VideoContract.PlaybackListener savedListener;
    /**
     * Per instance. Once set, later plays on mobile data run without the notice.
     */
    private boolean trafficWarned;

    public VideoPresenter(Context context) {
        initView(context);
        registerEvents();
    }

    private interface Action {
        void prepare();
    }

    /**
     * On Wi-Fi the action runs directly. Off Wi-Fi with no network, it toasts and returns without
     * playing. The first mobile-data call runs the action and shows a long toast only while the
     * static sdkReady flag is false, then sets that flag, so the toast is shown once across all
     * presenters. Later mobile-data calls fall through to the plain action.
     */
    private void playWithTrafficCheck(final Action action) {
        LeNetStatus.updateNetType(LeBasicContainer.sContext);
        if (!LeNetStatus.isWifi()) {
            if (!LeNetStatus.isNetworkAvailable()) {
                LeControlCenter.getInstance().toast("请检查网络链接");
                return;
            }
            // on mobile data, warn once about traffic usage
            if (!trafficWarned) {
                trafficWarned = true;
                action.prepare();
                if (!LeApplication.sdkReady) {
                    Toast.makeText(
                            LeBasicContainer.sContext,
                            LeBasicContainer.sContext.getString(R.string.video_traffic_message),
                            Toast.LENGTH_LONG).show();
                    LeApplication.sdkReady = true;
                }
                return;
            }
        }
        action.prepare();
    }

    /**
     * The more button leaves full screen and then stops, and stop also detaches the view and
     * reports the position.
     */
    private void initView(Context context) {
        VideoPlayerContainer container = new VideoPlayerContainer(context);
        container.setControlViewListener(new VideoControlView.ControlListener() {
            @Override
            public void onFullscreenClick() {
                enterFullScreen();
            }

            @Override
            public void onBackClick() {
                exitFullScreen();
            }

            @Override
            public void onMoreClick() {
                exitFullScreen();
                stop();
            }
        });
        view = container;
        this.player.bindContainer(view);
    }

    /**
     * The URL is played through a post to the UI thread, not called directly. A null URL is
     * ignored silently, and loader errors only show a toast.
     */
    private void loadVideo(final NewsItem news, final String url, String seed,
                           final VideoContract.Callback callback) {
        final VideoNewsLoader loader = new VideoNewsLoader(news, url, seed);
        loader.setListener(new VideoNewsLoader.Listener() {
            @Override
            public void onError() {
                LeControlCenter.getInstance().toast("视频加载出错");
            }

            @Override
            public void onLoaded(final String videoUrl) {
                if (videoUrl != null) {
                    VideoPresenter.this.player.resetControls();
                    try {
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                VideoPresenter.this.play(videoUrl, news.getTitleValue(), callback);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loader.load();
    }

    /**
     * Each observer ignores the event arguments. Codes 99 and 301 only pause. Codes 300 and 302
     * also detach when a container is set, which hands the position to the listener.
     */
    private void registerEvents() {
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int i, Object o) {
                pause();
            }
        }, 99);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int i, Object o) {
                pause();
            }
        }, 301);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int i, Object o) {
                pause();
                if (container != null) {
                    detachFromView();
                }
            }
        }, 300);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int i, Object o) {
                pause();
                if (container != null) {
                    detachFromView();
                }
            }
        }, 302);
    }

    /**
     * Saves the container and listener first. The live fields are nulled only when the view really
     * was inside the container, and this path bypasses detachFromView, so the listener gets no
     * detach callback. The activity is forced to sensor landscape with full-screen and
     * keep-screen-on flags. Event 5002 is broadcast with true here and with false in
     * exitFullScreen.
     */
    private void enterFullScreen() {
        Log.i("VideoPresenter", "enterFullScreen");
        savedContainer = container;
        savedListener = listener;
        if (container != null && view.getView().getParent() == container) {
            container.removeView(view.getView());
            container = null;
            listener = null;
        }
        Activity activity = LeBasicContainer.sActivity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Consumes every back key event so none reaches other handlers, and leaves full screen
        // only on key up, so one press exits once.
        KeyInterceptView.KeyListener subListener = new KeyInterceptView.KeyListener() {
            @Override
            public void onRequestClose() {
                ((ViewGroup)view.getView().getParent()).removeView(view.getView());
            }

            @Override
            public boolean onKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
                    return false;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    exitFullScreen();
                return true;
            }
        };
        LeControlCenter.getInstance().showSuperiorView(view.getView(), subListener);
        view.getControlView().enterFullscreen();
        LeEventCenter.getInstance().broadcastEvent(5002, Boolean.valueOf(true));
    }

    /**
     * Reverses enterFullScreen: it closes the overlay, restores portrait orientation and clears
     * both window flags before reattaching.
     */
    private void exitFullScreen() {
        Log.i("VideoPresenter", "exitFullScreen");
        LeControlCenter.getInstance().exitSuperiorView();
        Activity activity = LeBasicContainer.sActivity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reattaches to the saved container when there is one. attachToView calls addView on it,
        // so a null saved container is skipped.
        if (savedContainer != null) {
            attachToView(savedContainer, savedListener);
        }
        view.getControlView().exitFullscreen();
        LeEventCenter.getInstance().broadcastEvent(5002, Boolean.valueOf(false));
    }

    /**
     * A second call does nothing, because both fields are already null. The listener is given the
     * player's current position before it is dropped.
     */
    @Override
    public void detachFromView() {
        Log.i("VideoPresenter", "detachFromView:" + view.getView() + container);
        if (container != null && view.getView().getParent() == container) {
            container.removeView(view.getView());
            container = null;
        }
        if (listener != null) {
            int position = player.getCurrentPosition();
            listener.onPlayerViewDetached(position);
            listener = null;
        }
    }

    /**
     * A previous attachment is detached first, so its listener still gets the position callback.
     * container must be non-null, since addView is called on it directly. A null listener is
     * allowed and skips only the attach callback.
     */
    @Override
    public void attachToView(ViewGroup container, VideoContract.PlaybackListener listener) {
        if (this.container != null) {
            detachFromView();
        }
        this.container = container;
        this.container.addView(view.getView());
        this.listener = listener;
        player.setPlaybackListener(listener);
        if (this.listener != null) {
            this.listener.onPlayerViewAttached(view.getView());
        }
    }

    /**
     * Fires the played-URL tracker at most once per video card, guarded by the card's finished
     * flag, and only for items whose source contains the fixed marker string.
     */
    @Override
    public void reportAdPlay(NewsItem item) {
        if (item != null && item.getVideoInfoOrLoad() != null && item.getSourceValue().contains("广告")) {
            NewsVideo adCard = item.getVideoInfoOrLoad();
            if (!adCard.isFinished()) {
                adCard.setFinished(true);
                new PlayedUrlTracker(adCard.getSubtitle(), null).execute();
            }
        }
    }

    /**
     * Detaches any inline view and keeps the screen on before loading. The title shows immediately
     * while the URL is resolved. A null item only sets the flag. Any setup exception becomes a
     * load-error toast.
     */
    @Override
    public void playNews(NewsItem item, String initialUrl, final VideoContract.Callback callback) {
        try {
            if (this.container != null) {
                detachFromView();
            }
            Activity activity = LeBasicContainer.sActivity;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (item != null) {
                String title = item.getTitleValue();
                String seed = activity.getResources().getString(R.string.aes_videolink_seed);
                view.getControlView().setTitle(title);
                loadVideo(item, initialUrl, seed, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LeControlCenter.getInstance().toast("视频加载出错");
        }
    }

    /**
     * The body runs only if the network check lets it through. callback.onStart fires before the
     * data source is set. An IOException becomes a toast; other exceptions are not caught here.
     */
    @Override
    public void play(final String url, final String title, final VideoContract.Callback callback) {
        playWithTrafficCheck(new Action() {
            @Override
            public void prepare() {
                try {
                    if (container != null) {
                        detachFromView();
                    }
                    if (callback != null)
                        callback.onStart();
                    Activity activity = LeBasicContainer.sActivity;
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    view.getControlView().setTitle(title);
                    player.setDataSource(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    LeControlCenter.getInstance().toast("视频加载失败");
                }
            }
        });
    }

    /**
     * After pausing, the current frame is captured into the texture view. Clearing keep-screen-on
     * is posted to the main looper so it runs on the UI thread whichever thread calls pause, and
     * any failure there is ignored.
     */
    @Override
    public void pause() {
        player.pause();
        player.captureFrame(view.getTextureView());
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    LeBasicContainer.sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stops, then detaches, so the listener receives the final position before keep-screen-on is
     * cleared the same way as in pause.
     */
    @Override
    public void stop() {
        player.stop();
        detachFromView();
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    LeBasicContainer.sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                }
            }
        });
    }
}
