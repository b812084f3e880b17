/*
 * Talks to the video backend for channels, the dislike-reason list, single video details and event
 * reports, and caches that list in VideoPrefs. Most requests start from buildBaseParams plus
 * source, channelId and an encoded deviceId, then add a "sign" parameter computed over that map.
 * Channels come from the network, from a cache-only request, or from the bundled asset
 * "video_channels.dat"; fetchChannelsWithFallback chains the cache-only request to the asset.
 * refreshFeedList stores the list JSON and its time under "fead_list_cache" and "fead_list_time",
 * and getCachedFeedList reads the JSON back.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.DateHelper;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.videohome.VideoApiConfig;
import com.lenovo.browser.videohome.VideoPrefs;
import com.lenovo.browser.videohome.bean.FeadListBean;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.bean.VideoInfoBean;
import com.lenovo.browser.videohome.bean.ViedeoChannelBean;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Single-constant enum used as a singleton; holds no state of its own.
 */
public enum VideoFeedRepository {
    INIT;

    public interface VideoInfoCallback {
        void onLoaded(VideoInfo videoInfo);

        void onFailed();
    }

    public interface ChannelsCallback {
        void onLoaded(List<ViedeoChannelBean.ViedeoChannel> channels);

        void onFailed();
    }

    /**
     * Returns null when nothing was stored or the stored string is empty; otherwise returns
     * whatever JsonParser yields for the stored JSON.
     */
    public FeadListBean getCachedFeedList() {
        String feadListJson = VideoPrefs.getInstance(LeApplication.instance)
                .getString("fead_list_cache", "");
        if (!TextUtils.isEmpty(feadListJson)) {
            FeadListBean feadListBean = JsonParser.parse(FeadListBean.class, feadListJson);
            return feadListBean;
        }
        return null;
    }

    /**
     * Reads the channel list from the bundled asset. onFailed fires on error or when the list is
     * missing or empty; a payload of another type reaches neither callback.
     */
    public void loadChannels(final ChannelsCallback callback) {
        AssetRequestLoader<ViedeoChannelBean> loader = new AssetRequestLoader<>();
        loader.requestAsset("video_channels.dat", new ResponseCallback<ViedeoChannelBean>(ViedeoChannelBean.class) {
            @Override
            public void onError(final HttpResult response) {
                callback.onFailed();
            }

            @Override
            public void onSuccess(final HttpResult response) {
                if (response.getData() instanceof ViedeoChannelBean) {
                    ViedeoChannelBean result = (ViedeoChannelBean) response.getData();
                    if (result != null && result.data != null && result.data.size() > 0) {
                        callback.onLoaded(result.data);
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Lets at most one request through per day. A missing time reads as 0, the epoch, so the first
     * call always proceeds; a time stored earlier the same day gives an interval of 0 and returns.
     * The time is only written after a successful non-empty response, so failed attempts are
     * retried on the next call.
     */
    public void refreshFeedList(String channelId) {
        //频次管控，一天一次
        final long currentTime = System.currentTimeMillis();
        long lastTime = VideoPrefs.getInstance(LeApplication.instance).getLong("fead_list_time", 0L);
        long interval = DateHelper.INIT.daysBetween(new Date(lastTime), new Date(currentTime));
        if (interval < 1) {
            return;
        }
        QueryMap queryMap = VideoApiConfig.ApiParams.buildBaseParams();
        queryMap.put("source", VideoApiConfig.ApiParams.getProtocolVersion());
        queryMap.put("channelId", channelId);

        String deviceId = StringHelper.encode(DeviceUtils.getImei());
        queryMap.put("deviceId", deviceId);
        // sign is computed over queryMap after all its entries are added and is appended
        // separately, so the signature never covers itself.
        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getNegativeListUrl())
                .addParams(queryMap)
                .addParam("sign", RequestSigner.sign(queryMap));

        request.execute(new ResponseCallback<FeadListBean>(FeadListBean.class) {

            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof FeadListBean) {
                    FeadListBean result = (FeadListBean) response.getData();
                    if (result != null && result.feadBeans != null && result.feadBeans.size() > 0) {
                        // List and time are written together, and only for a non-empty list, so an
                        // empty reply neither replaces the cache nor resets the daily limit.
                        VideoPrefs.getInstance(LeApplication.instance).putString("fead_list_cache", new JsonSerializer().toJson(result));
                        VideoPrefs.getInstance(LeApplication.instance).putLong("fead_list_time", System.currentTimeMillis());
                    }
                }
            }
        });
    }

    /**
     * Always queries channel "1". onLoaded can receive a null videoInfo when the reply lacks one;
     * errors and other payload types go to onFailed.
     */
    public void loadVideoInfo(String videoId, VideoInfoCallback callback) {
        QueryMap queryMap = VideoApiConfig.ApiParams.buildBaseParams();
        queryMap.put("source", VideoApiConfig.ApiParams.getProtocolVersion());
        String channelId = "1";
        queryMap.put("channelId", channelId);
        queryMap.put("videoId", videoId);
        String deviceId = StringHelper.encode(DeviceUtils.getImei());
        queryMap.put("deviceId", deviceId);

        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getVideoInfoUrl())
                .addParams(queryMap)
                .addParam("sign", RequestSigner.sign(queryMap));

        request.execute(new ResponseCallback<VideoInfoBean>(VideoInfoBean.class) {
            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
                callback.onFailed();
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof VideoInfoBean) {
                    VideoInfoBean result = (VideoInfoBean) response.getData();
                    VideoInfo videoInfo = result.videoInfo;
                    callback.onLoaded(videoInfo);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Reports an event for a video; nothing is returned to the caller and a String reply is only
     * logged.
     */
    public void submitVideoEvent(String channelId, String eventCode, String videoId) {
        QueryMap queryMap = VideoApiConfig.ApiParams.buildBaseParams();
        queryMap.put("source", VideoApiConfig.ApiParams.getProtocolVersion());
        queryMap.put("channelId", channelId);
        queryMap.put("code", eventCode);
        queryMap.put("videoId", videoId);

        String deviceId = StringHelper.encode(DeviceUtils.getImei());
        queryMap.put("deviceId", deviceId);

        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getNegativeFeedbackUrl())
                .addParams(queryMap)
                .addParam("sign", RequestSigner.sign(queryMap));

        request.execute(new ResponseCallback<String>(String.class) {

            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof String) {
                    String result = (String) response.getData();
                    if (result != null) {
                        Logger.log("videobiz", result);
                    }
                }
            }
        });


    }


    /**
     * Appends URL-encoded device parameters after a "&", so url is expected to already carry a
     * query string. For "p?a=1" and {x: "y z"} the result is "p?a=1&x=y+z&", since URLEncoder
     * turns a space into "+" and the trailing "&" is kept. Keys are not encoded. If encoding
     * throws, url is returned unchanged because the append happens after the loop.
     */
    public String appendCommonParams(String url) {
        try {
            QueryMap baseParams = VideoApiConfig.ApiParams.buildDeviceParams();
            String query = "";
            for (Map.Entry entry : baseParams.entries.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                query += key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
            }
            url += "&" + query;
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Plain network fetch of the channel list. The signature is computed over a second
     * buildBaseParams call rather than the map that was sent. A null list or another payload type
     * reaches neither callback.
     */
    public void fetchChannels(final ChannelsCallback callback) {
        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getChannelUrl())
                .addParams(VideoApiConfig.ApiParams.buildBaseParams())
                .addParam("sign", RequestSigner.sign(VideoApiConfig.ApiParams.buildBaseParams()));

        request.execute(new ResponseCallback<ViedeoChannelBean>(ViedeoChannelBean.class) {
            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
                callback.onFailed();
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof ViedeoChannelBean) {
                    ViedeoChannelBean result = (ViedeoChannelBean) response.getData();
                    if (result != null && result.data != null) {
                        callback.onLoaded(result.data);
                    }
                }
            }
        });
    }

    /**
     * Same request restricted to a cached response. If that fails, the bundled asset is loaded
     * instead and its outcome is forwarded to the caller's callback.
     */
    public void fetchChannelsWithFallback(final ChannelsCallback callback) {
        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getChannelUrl())
                .addParams(VideoApiConfig.ApiParams.buildBaseParams())
                .addParam("sign", RequestSigner.sign(VideoApiConfig.ApiParams.buildBaseParams()))
                .setOnlyIfCached(true);

        request.execute(new ResponseCallback<ViedeoChannelBean>(ViedeoChannelBean.class) {
            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
                loadChannels(new ChannelsCallback() {
                    @Override
                    public void onLoaded(List<ViedeoChannelBean.ViedeoChannel> channels) {
                        callback.onLoaded(channels);
                    }

                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof ViedeoChannelBean) {
                    ViedeoChannelBean result = (ViedeoChannelBean) response.getData();
                    if (result != null && result.data != null) {
                        callback.onLoaded(result.data);
                    }
                }
            }
        });
    }
}
