/*
 * Feeds a channel's video list into the header and footer adapter, showing each VideoInfo as one
 * of two rows. Type "smallVideo" becomes an inflated small-video tile; type "video" and any other
 * type become a VideoCardView news card. Card rows convert the VideoInfo into a NewsItem and
 * forward clicks and close events to the card and news listeners. Tiles load their cover through
 * Glide and report taps to the video action listener. updateVideoList is what creates the
 * placeholder drawable used while covers load.
 */
package com.lenovo.browser.videohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsVideo;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.bean.VideoInfo;

import java.util.List;

import unnamed.NewsCardBase;
import unnamed.VideoCardView;
import unnamed.VideoListPresenter;

public class VideoListAdapter extends LeBaseRecyclerAdapter<VideoInfo> {
    private List<VideoInfo> videoList;
    private VideoCardView.VideoCardListener videoCardListener;
    private VideoListPresenter.NewsItemListener newsCloseListener;
    private VideoListPresenter.VideoItemListener videoActionListener;

    private Context context;
    private ColorDrawable placeholderDrawable;

    private String channelName;

    /**
     * Stores the list both here and, through setItems, in the base class, which uses it to count
     * rows. The channel name is stamped onto each item when it is bound.
     */
    public VideoListAdapter(Context context, List<VideoInfo> videoList, String channelName) {
        this.channelName = channelName;
        this.context = context;
        this.videoList = videoList;
        setItems(videoList);
    }

    /**
     * Copies title, type, source, id, url and creation time into a NewsItem, and builds a
     * NewsVideo from videoDetail, which must be non-null here. The view count string is parsed as
     * an int; on a parse failure the stack trace is printed and the count is not set. Duration is
     * multiplied by 1000, so 15 becomes 15000.
     */
    private NewsItem toNewsItem(VideoInfo videoInfo) {
        NewsItem item = new NewsItem();
        item.setTitle(videoInfo.title);
        item.setType(videoInfo.type);
        item.setSource(videoInfo.source);
        item.setContentId(videoInfo.id);
        item.setUrl(videoInfo.url);
        item.setPublishTime(videoInfo.createAt);

        NewsVideo video = new NewsVideo();
        video.setStreamUrl(videoInfo.videoDetail.streamUrl);
        video.setLikeCount(videoInfo.likeCount);
        video.setCoverUrl(videoInfo.videoDetail.coverUrl);
        try {
            video.setViewCount(Integer.parseInt(videoInfo.videoDetail.viewCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        video.setDuration((videoInfo.videoDetail.duration * 1000));
        item.setVideoInfo(video);
        return item;
    }

    private void bindSmallVideo(final VideoInfo videoInfo, final int adapterPosition, RecyclerView.ViewHolder holder) {
        final SmallVideoHolder smallVideoHolder = (SmallVideoHolder) holder;
        String imagePath = null;
        // Ad entries take their image from the first ad image and prefix their text with an
        // ad-flag icon span. The title is used when it is present, and the source is used
        // otherwise.
        if (videoInfo.isAdVideo) {
            imagePath = videoInfo.videoAdBean.images.get(0).url;
            int iconWidth = ViewUtils.dpToPx(getContext(), 21);
            int moddingEnd = ViewUtils.dpToPx(getContext(), 14);
            if (TextUtils.isEmpty(videoInfo.title)) {
                if (!TextUtils.isEmpty(videoInfo.source)) {
                    smallVideoHolder.titleView.setText(ViewUtils.createIconSpan(getContext(), videoInfo.source
                            , R.drawable.ic_video_ad_flag, iconWidth, moddingEnd));
                }
            } else {
                smallVideoHolder.titleView.setText(ViewUtils.createIconSpan(getContext(), videoInfo.title
                        , R.drawable.ic_video_ad_flag, iconWidth, moddingEnd));
            }
        } else {
            smallVideoHolder.titleView.setText(videoInfo.title);
            imagePath = videoInfo.videoDetail.coverUrl;
        }

        // With no image path, the placeholder is set as the thumbnail background instead of
        // starting a Glide load.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(context)
                    .load(imagePath)
                    .placeholder(placeholderDrawable)
                    .into(smallVideoHolder.thumbnail);

        } else {
            smallVideoHolder.thumbnail.setBackground(placeholderDrawable);
        }



        // A thumbnail tap passes the whole list and this row's position to onVideoListChanged. A
        // tap on the delete view passes the position and item to onVideoClicked. Both positions
        // are data positions fixed at bind time.
        smallVideoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoActionListener != null) {
                    videoActionListener.onVideoListChanged(videoList, adapterPosition);
                }
            }
        });

        smallVideoHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoActionListener != null) {
                    videoActionListener.onVideoClicked(adapterPosition, videoInfo);
                }
            }
        });
        // Theme styling is reapplied on every bind, so a reused holder always matches the current
        // theme. Night mode overlays a colour filter on the thumbnail and swaps the title colour
        // and delete icon; day mode clears the filter and restores both.
        if (LeThemeManager.getInstance().isNightTheme()) {
            smallVideoHolder.thumbnail.setColorFilter(ContextCompat.getColor(context, R.color.bookmark_item_bg_pressed), PorterDuff.Mode.SRC_OVER);
            smallVideoHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.common_hint));
            smallVideoHolder.deleteView.setImageResource(R.drawable.ic_video_list_delete_night);
        } else {
            smallVideoHolder.thumbnail.clearColorFilter();
            smallVideoHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.video_title_color));
            smallVideoHolder.deleteView.setImageResource(R.drawable.ic_video_list_delete);
        }
    }

    private void bindNewsCard(final VideoInfo videoInfo, final int adapterPosition, RecyclerView.ViewHolder holder) {
        final NewsItem item = toNewsItem(videoInfo);
        final CardHolder cardHolder = (CardHolder) holder;
        NewsCardBase cardBase = (NewsCardBase) cardHolder.cardView;
        // onThemeChanged runs after bind so that a reused card picks up the current theme. The
        // close listener reports this row's data position, together with the closed item, to
        // onDislike.
        cardBase.bind(item, false);
        cardBase.onThemeChanged();
        cardBase.setNewsCardCloseListener(new NewsCardBase.ItemCloseListener() {
            @Override
            public void onItemClose(NewsItem item) {
                if (newsCloseListener != null) {
                    newsCloseListener.onDislike(adapterPosition, item);
                }
            }
        });

        cardBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoCardListener != null) {
                    Logger.debug("videobiz", "频道：" + videoInfo.channelName + " url = " + videoInfo.url);
                    videoCardListener.onItemClicked(item);
                }
            }
        });
    }

    @Override
    public int getDataItemType(int dataPosition) {
        // Maps "smallVideo" to view type 1, and "video" or any other type to 0. These are the only
        // two types that onCreateDataViewHolder and onBindDataViewHolder handle.
        if (videoList != null) {
            VideoInfo info = videoList.get(dataPosition);
            String type = info.type;
            if (TextUtils.equals(type, "smallVideo")) {
                return 1;
            } else if (TextUtils.equals(type, "video")) {
                return 0;
            }
        }
        return 0;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Each card view gets the card listener that is set at the moment the card is
                // created. setVideoCardListener therefore has to be called before cards are
                // created for them to receive it.
                VideoCardView cardView = new VideoCardView(parent.getContext());
                cardView.setVideoCardListener(videoCardListener);
                holder = new CardHolder(cardView);
                break;
            case 1:
                View smallVideoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_small_video_list, parent, false);
                holder = new SmallVideoHolder(smallVideoView);
                break;
        }
        return holder;
    }

    public void setVideoCardListener(VideoCardView.VideoCardListener videoCardListener) {
        this.videoCardListener = videoCardListener;
    }

    public void setNewsCardCloseListener(VideoListPresenter.NewsItemListener newsCardCloseListener) {
        this.newsCloseListener = newsCardCloseListener;
    }

    public void setVideoActionListener(VideoListPresenter.VideoItemListener videoActionListener) {
        this.videoActionListener = videoActionListener;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int datPosition, VideoInfo videoInfo) {
        // The item is read again from videoList and tagged with this adapter's channel name, which
        // the card click log later reads. The row kind is chosen by calling getItemViewType with
        // the data position.
        VideoInfo info = videoList.get(datPosition);
        info.channelName = channelName;
        switch (getItemViewType(datPosition)) {
            case 0:
                bindNewsCard(info, datPosition, holder);
                break;
            case 1:
                bindSmallVideo(info, datPosition, holder);
                break;
            default:
        }
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    /**
     * 更新数据
     */
    public void updateVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
        // The placeholder colour follows the dark theme flag at the time of this call: a darker
        // shade in dark theme and a lighter one otherwise.
        placeholderDrawable = LeThemeManager.getInstance().isDarkTheme() ? new ColorDrawable(Color.parseColor("#ff616161")) : new ColorDrawable(Color.parseColor("#fff3f3f3"));
        refreshItems(videoList);
    }

    class CardHolder extends RecyclerView.ViewHolder {
        public View cardView;

        public CardHolder(View itemView) {
            super(itemView);
            cardView = itemView;
        }
    }

    class SmallVideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        ImageView deleteView;

        public SmallVideoHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain these three ids; each is looked up once per holder.
            thumbnail = itemView.findViewById(R.id.iv_video_bg);
            titleView = itemView.findViewById(R.id.tv_video_title);
            deleteView = itemView.findViewById(R.id.iv_fead_back);
        }
    }
}
