/*
 * Fires ad tracking beacons for a video ad. Each report method picks URLs from the
 * VideoInfo.VideoAdBean it is given (click, deep-link, play, download or exposure lists) and hands
 * each one to sendTrackingRequest. That method starts one new thread per URL, POSTs to it with
 * 5-second timeouts and reports the outcome only when a callback is given. The only state kept is
 * the exposure flag written back onto the bean.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.videohome.bean.VideoInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The single constant INIT serves as the shared instance through which the methods are reached.
 */
public enum AdTracker {
    INIT;
    /**
     * Result hook for sendTrackingRequest; every report method in this enum passes null, so only
     * other callers receive it.
     */
    public interface AdReportCallback {
        void onSuccess(String response);
        void onFailure(int errorCode);
    }

    public void reportDpClickTracks(VideoInfo.VideoAdBean videoAdBean) {
        if (videoAdBean != null && videoAdBean.dpClickTracks != null) {
            for (String reportUrl : videoAdBean.dpClickTracks) {
                sendTrackingRequest(reportUrl, null);
            }
        }
    }

    public void reportVideoPlay(VideoInfo.VideoAdBean videoAdBean, int type) {
        if (videoAdBean != null && !TextUtils.isEmpty(videoAdBean.videoLink)) {
            // The play type is appended after an equals sign, so a videoLink ending in evt with
            // type 2 is requested as evt=2; the link must already end with a parameter name.
            String videoLink = videoAdBean.videoLink + "=" + type;
            Log.i("AdBiz", "report videoPlayEvent type :" + type);
            sendTrackingRequest(videoLink, null);
        }
        if (videoAdBean != null && videoAdBean.videoTracks != null) {
            for (VideoInfo.VideoAdBean.VideoTracksBean videoTracksBean : videoAdBean.videoTracks) {
                // Only track groups whose type equals the reported type are fired, and a group
                // with a null URL list is skipped.
                if (videoTracksBean.url != null && videoTracksBean.type == type) {
                    for (String reportUrl : videoTracksBean.url) {
                        Log.i("AdBiz", "report videoPlayEvent reportUrl :" + reportUrl);
                        sendTrackingRequest(reportUrl, null);
                    }
                }
            }
        }
    }

    /**
     * The URL is not checked. A malformed one throws inside the thread and is only printed, and no
     * callback is made in that case.
     */
    public void sendTrackingRequest(final String reportUrl, final AdReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(reportUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);

                    int responseCode = connection.getResponseCode();
                    // Only HTTP 200 counts as success; any other status, including other 2xx
                    // codes, goes to notifyFailure.
                    if (responseCode == 200) {
                        notifySuccess(callback);
                    } else {
                        notifyFailure(callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void notifySuccess(final AdReportCallback callback) {
        if (callback != null) {
            // Success is posted to the main looper so that onSuccess runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess("Success");
                }
            });
        }
    }

    private void notifyFailure(final AdReportCallback callback) {
        if (callback != null) {
            // Failure is delivered directly on the request thread, with the fixed code -1.
            callback.onFailure(-1);
        }
    }

    public void reportDpUpTracks(VideoInfo.VideoAdBean videoAdBean) {
        if (videoAdBean != null && videoAdBean.dpUpTracks != null) {
            for (String reportUrl : videoAdBean.dpUpTracks) {
                sendTrackingRequest(reportUrl, null);
            }
        }
    }

    public void reportDownloadEvent(VideoInfo.VideoAdBean videoAdBean, int type) {
        // dwldLink gets the type appended the same way as videoLink in reportVideoPlay.
        if (!TextUtils.isEmpty(videoAdBean.dwldLink)) {
            String dwldLink = videoAdBean.dwldLink + "=" + type;
            sendTrackingRequest(dwldLink, null);
        }

        // The type also selects which list is fired: 1 sends dwstTracks, 2 installTracks and 3
        // dwcpTracks. Any other type sends only the link.
        if (type == 1 && videoAdBean.dwstTracks != null) {
            for (String reportUrl : videoAdBean.dwstTracks) {
                sendTrackingRequest(reportUrl, null);
            }
        }

        if (type == 3 && videoAdBean.dwcpTracks != null) {
            for (String reportUrl : videoAdBean.dwcpTracks) {
                sendTrackingRequest(reportUrl, null);
            }
        }
        if (type == 2 && videoAdBean.installTracks != null) {
            for (String reportUrl : videoAdBean.installTracks) {
                sendTrackingRequest(reportUrl, null);
            }
        }
    }

    public void reportExposure(VideoInfo.VideoAdBean videoAdBean) {
        // isExposured makes exposure fire once per bean: once it is set, later calls send nothing.
        if (videoAdBean != null && videoAdBean.impTracks != null && !videoAdBean.isExposured) {
            for (String reportUrl : videoAdBean.impTracks) {
                Log.i("AdBiz", "report exposure:" + reportUrl);
                sendTrackingRequest(reportUrl, null);
                // The flag is set inside the loop, so an empty impTracks list leaves it false and
                // a later call checks again.
                videoAdBean.isExposured = true;
            }
        }
    }

    public void reportClick(VideoInfo.VideoAdBean videoAdBean) {
        if (videoAdBean != null && videoAdBean.clickTracks != null) {
            for (String reportUrl : videoAdBean.clickTracks) {
                Log.i("AdBiz", "report click:" + reportUrl);
                sendTrackingRequest(reportUrl, null);
            }
        }
    }

}
