package unnamed;

import android.util.Pair;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

/**
 * The news list's ad handling: what is reported as an ad item is shown, clicked, downloaded and
 * installed (NewsAdController), and how a click is carried out by the list.
 */
public interface NewsAdContract {

    interface AdListener {

        /** Carries out an ad click as the ad's target type asks. */
        interface ClickCallback {
            void openDeepLink(String deepLink, String landingUrl);

            void openLandingPage(String url);

            void startDownload(String url);
        }

        void onAdDisplayed(NewsItem item);

        /** point is the touch position (x, y) inside the card, for the click macros. */
        void onAdClicked(NewsItem item, Pair<Float, Float> point, ClickCallback callback);

        void onDownloadStart(NewsItem item);

        void onDownloadFinish(NewsItem item);

        void onInstall(NewsItem item);
    }
}
