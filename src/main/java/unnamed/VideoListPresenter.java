/*
 * Wires a video list adapter to the rest of the video home and loads video lists from the server.
 * Item clicks and list changes become CodedEvent posts to VideoChannelModel or VideoHomeModel,
 * card taps open content or warn when offline, and the close action opens a dislike dialog that
 * removes the item. fetchVideoList and fetchVideoListForced build the same signed query and differ
 * only in cache mode. Both end in requestVideoList, which maps the reply to onLoaded or onFailed.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.videohome.VideoApiConfig;
import com.lenovo.browser.videohome.adapter.VideoListAdapter;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.bean.VideoListBean;
import com.lenovo.browser.videohome.view.DislikeDialog;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;
import com.lenovo.browser.videohome.viewmodel.VideoHomeModel;

import java.util.List;

public class VideoListPresenter {

    public interface VideoListCallback {
        void onLoaded(List<VideoInfo> videoInfos);
        void onFailed();
    }

    public interface VideoItemListener {
        void onVideoClicked(int index,VideoInfo videoInfo);
        void onVideoListChanged(List<VideoInfo> videoInfo, int index);
    }

    public interface NewsItemListener {
        void onDislike(int index,NewsItem item);
    }

    /**
     * onFailed fires on a transport error, a payload of another type, or a missing list; an empty
     * list still goes to onLoaded.
     */
    private void requestVideoList(final String channelId, HttpRequest request, final VideoListCallback callback) {
        request.execute(new ResponseCallback<VideoListBean>(VideoListBean.class) {
            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
                callback.onFailed();
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                if (response.getData() instanceof VideoListBean) {
                    VideoListBean result = (VideoListBean) response.getData();
                    if (result != null && result.videoInfos != null) {
                        callback.onLoaded(result.videoInfos);
                    } else {
                        callback.onFailed();
                    }
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * A click is posted with code 4101 to VideoChannelModel; a list change is posted with code
     * 4098 to VideoHomeModel. Both carry the index from the adapter.
     */
    public void bindVideoItemActions(final VideoListAdapter adapter) {
        adapter.setVideoActionListener(new VideoItemListener() {
            @Override
            public void onVideoClicked(int index,VideoInfo item) {
                CodedEvent codedEvent = new CodedEvent(4101,item,index);
                VideoChannelModel.getInstance().post(codedEvent);
            }

            @Override
            public void onVideoListChanged(List<VideoInfo> videoInfo, int index) {
                VideoHomeModel.getInstance().post(new CodedEvent(4098,videoInfo,index));
            }
        });
    }

    /**
     * contentType is stamped on each item before it is posted or reported, so receivers see the
     * content type this adapter was bound with.
     */
    public void bindNewsItemActions(final VideoListAdapter adapter, final String channelId,final String contentType) {
        final Context context = adapter.getContext();
        adapter.setVideoCardListener(new VideoCardView.VideoCardListener() {
            @Override
            public void onSeekFinished() {

            }

            @Override
            public void onPlayerAttached(VideoCardView cardView, NewsItem item) {

            }

            @Override
            public void onItemClicked(NewsItem item) {
                item.setContentType(contentType);
                VideoHomeModel.getInstance().post(new CodedEvent(4097,item));
            }

            // Only isNetworkAvailable decides: when online the item is posted like a click, when
            // offline a long toast is shown and nothing is posted.
            private void playOrWarn(VideoCardView cardView, NewsItem item) {
                LeNetStatus.isWifiEnabled(context);
                boolean networkEnabled = LeNetStatus.isNetworkAvailable();

                if (networkEnabled) {
                    item.setContentType(contentType);
                    VideoHomeModel.getInstance().post(new CodedEvent(4097,item));
                } else {
                    Toast.makeText(context, R.string.common_bad_network, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPlayStarted(NewsItem item, View shareView) {
                String title = item.getTitleValue();
                String url = item.getUrlValue();
                LeShareManager shareManager = LeShareManager.getInstance();
                shareManager.shareVideo(contentType, title,url);

            }

            @Override
            public void onPlayerDetached(VideoCardView cardView, NewsItem item) {

            }

            @Override
            public void onCoverClicked(VideoCardView cardView, NewsItem item) {
                playOrWarn(cardView, item);
            }

            @Override
            public void onModelChanged(VideoCardView cardView, NewsItem item) {

            }
        });
        adapter.setNewsCardCloseListener(new NewsItemListener() {
            @Override
            public void onDislike(int index,NewsItem item) {
                // The cached dislike-reason list is passed as is and is null when none has been
                // cached yet.
                final DislikeDialog dislikeDialog = new DislikeDialog(adapter.getContext(), VideoFeedRepository.INIT.getCachedFeedList(), channelId, item.getContentId());
                dislikeDialog.show();
                dislikeDialog.setCallback(new DislikeDialog.DislikeCallback() {
                    @Override
                    public void onSubmitted(String result) {
                        try {
                            item.setContentType(contentType);
                            List<VideoInfo> data = adapter.getVideoList();
                            // Removes by the index captured when the close action fired; if that
                            // index is out of range the exception is caught below, and the refresh
                            // and dislike report are skipped.
                            data.remove(index);
                            adapter.notifyDataSetChanged();
                            VideoModuleTracker.reportPlayDislike(item.getContentLabel(),item.getTitle(),result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the signed list query and disables caching, so each call goes to the network.
     */
    public void fetchVideoList(final String channelId, VideoListCallback callback) {
        QueryMap queryMap = VideoApiConfig.ApiParams.buildBaseParams();
        queryMap.put("source", VideoApiConfig.ApiParams.getProtocolVersion());
        queryMap.put("channelId", channelId);

        String deviceId = StringHelper.encode(DeviceUtils.getImei());
        queryMap.put("deviceId", deviceId);

        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getVideoListUrl())
                .addParams(queryMap)
                .addParam("sign", RequestSigner.sign(queryMap));

        request.setNoCache(true);
        requestVideoList(channelId, request, callback);
    }

    /**
     * Same query as fetchVideoList but restricted to a cached response, so it fails when no cached
     * copy exists.
     */
    public void fetchVideoListForced(final String channelId, VideoListCallback callback) {
        QueryMap queryMap = VideoApiConfig.ApiParams.buildBaseParams();
        queryMap.put("source", VideoApiConfig.ApiParams.getProtocolVersion());
        queryMap.put("channelId", channelId);

        String deviceId = StringHelper.encode(DeviceUtils.getImei());
        queryMap.put("deviceId", deviceId);

        HttpRequest request = HttpClient.get(VideoApiConfig.ApiParams.getVideoListUrl())
                .addParams(queryMap)
                .addParam("sign", RequestSigner.sign(queryMap));

        request.setOnlyIfCached(true);
        requestVideoList(channelId, request, callback);
    }
}
