package unnamed;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

import java.io.IOException;

/**
 * The inline video player of the news list: the presenter the list drives (VideoPresenter), the
 * player that owns the MediaPlayer (VideoPlayerController), the view holding the picture and the
 * controls (VideoPlayerContainer, VideoControlView) and what a card hears of its playback.
 */
public interface VideoContract {

    /** Told when playback of the requested video starts. */
    interface Callback {
        void onStart();
    }

    /** What the card showing the player hears (VideoCardView). */
    interface PlaybackListener {
        void onPlaybackCompleted(int currentTime);

        void onPlayerViewDetached(int lastPosition);

        void onPlayerViewAttached(View view);

        void onPlaybackStarted();

        void onPlayRequested();

        void onPaused();

        void onProgress(int lastPosition);
    }

    interface Presenter {
        /** Puts the player view into container; listener hears of the playback there. */
        void attachToView(ViewGroup container, PlaybackListener listener);

        void detachFromView();

        void reportAdPlay(NewsItem item);

        /** Plays a news item's video whose stream is found from its page url. */
        void playNews(NewsItem item, String initialUrl, Callback callback);

        /** Plays a stream url. */
        void play(String url, String title, Callback callback);

        void pause();

        void stop();
    }

    /** The view holding the video picture and its controls. */
    interface VideoContainer {
        View getView();

        void adjustVideoSize(int videoWidth, int videoHeight);

        ControlView getControlView();

        TextureView getTextureView();
    }

    interface ControlView {
        void reset();

        void setProgress(int progress);

        void setCoverImage(Bitmap coverBitmap);

        void setTitle(String title);

        void setPlaying(boolean isPlaying);

        void showLoadingView();

        void hideLoadingView();

        void setDuration(int duration);

        void setBufferedPercent(int percent);

        void hideCoverImage();

        boolean isCoverImageVisible();

        void setLoadingSpeed(int speed);

        void showBuffering();

        void hideBuffering();

        void showReplayPanel();

        void enterFullscreen();

        void exitFullscreen();

        void setVideoController(VideoPlayer controller);
    }

    interface VideoPlayer {
        void bindContainer(VideoContainer videoContainer);

        void setPlaybackListener(PlaybackListener playbackListener);

        /** Prepares the current source again and plays it (replay). */
        void prepareAndAttach();

        void setDataSource(String path) throws IOException;

        void pause();

        void resume();

        void stop();

        void seekTo(int pos);

        int getCurrentPosition();

        int getDuration();

        double getVolume();

        void setVolume(double volume);

        double getBrightness();

        void setBrightness(double brightness);

        /** Starts showing the download speed (while loading). */
        void registerSpeedMonitor();

        void unregisterSpeedMonitor();

        void captureFrame(TextureView textureView);

        void resetControls();
    }
}
