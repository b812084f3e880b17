package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsVideo;

/**
 * Finds the address a news video plays from: the direct link the list hands over when it is a web
 * address, else the stream (or video) address of the item's video info. A link in any other form
 * (an encoded one, which would need the link seed) cannot be played and is reported as an error.
 */
public class VideoNewsLoader {

    public interface Listener {
        void onError();

        void onLoaded(String videoUrl);
    }

    private final NewsItem news;
    private final String url;
    private Listener listener;

    public VideoNewsLoader(NewsItem news, String url, String seed) {
        this.news = news;
        this.url = url;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        String videoUrl = isWebUrl(url) ? url : null;
        if (videoUrl == null && news != null) {
            NewsVideo video = news.getVideoInfoOrLoad();
            if (video != null) {
                videoUrl = isWebUrl(video.getStreamUrl()) ? video.getStreamUrl()
                        : isWebUrl(video.getVideoUrl()) ? video.getVideoUrl() : null;
            }
        }
        if (listener == null) {
            return;
        }
        if (videoUrl != null) {
            listener.onLoaded(videoUrl);
        } else {
            listener.onError();
        }
    }

    private static boolean isWebUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
