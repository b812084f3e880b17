/*
 * Hosts a video home screen: a search bar, a QR-code button and a tab strip paired with a
 * ViewPager with one page per video channel. Setup runs in two stages: onCreate registers an event
 * listener and asks VideoFeedRepository to refresh feed list "1", and initView binds views, styles
 * them, then loads channels. Channel loading tries fetchChannelsWithFallback first and falls back
 * to fetchChannels only on failure; both end in showChannels, which rebuilds the adapter and tabs.
 * Events from LeEventCenter open full-screen VideoDetailLayout views or restyle the screen, and
 * user actions are reported to VideoChannelModel as CodedEvent objects.
 */
package com.lenovo.browser.videohome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.titlebar.SuggestView;
import com.lenovo.browser.videohome.adapter.ViewHomeAdapter;
import com.lenovo.browser.videohome.bean.VideoListBean;
import com.lenovo.browser.videohome.bean.ViedeoChannelBean;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoDetailLayout;
import unnamed.VideoFeedRepository;

/**
 * Each channel list keeps channelList and pagerAdapter in step, because the detail-event handler
 * reads both to find a tab by title.
 */
public class LeVideoHomeFrg extends LeBaseFragment {

    private RelativeLayout topSearchLayout;
    private ImageView topSearchIcon;
    private TextView topSearchText;
    private ImageView qrCodeIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<ViedeoChannelBean.ViedeoChannel> channelList;
    private ViewHomeAdapter pagerAdapter;
    private LeEventCenter.EventListener eventListener;
    /**
     * Read only by the listener for events of type 4096; while it is true, every such event posts
     * a CodedEvent 4114 to VideoChannelModel, and nothing here resets it.
     */
    public static boolean sPendingRefresh;

    /**
     * Builds the fragment with the frg_video_home layout and tag, then passes the context and type
     * to setup; setLayout returns the base type, so the cast is needed to return this class.
     */
    public static LeVideoHomeFrg newInstance(Context context, int type) {
        LeVideoHomeFrg fragment = (LeVideoHomeFrg) new LeVideoHomeFrg().setLayout(R.layout.frg_video_home, "LeVideoHomeFrg");
        fragment.setup(context, type);
        return fragment;
    }

    @Override
    public void initView() {
        // The search bar sits below the status bar: its top margin is the status bar height plus 6
        // dp, so a 48 px status bar and a 12 px result from dpToPx(6) give a 60 px margin.
        topSearchLayout = (RelativeLayout) findView(R.id.fl_top_search);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topSearchLayout.getLayoutParams();
        params.topMargin = ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 6);
        topSearchLayout.setLayoutParams(params);

        topSearchIcon = (ImageView) findView(R.id.iv_top_search);
        topSearchText = (TextView) findView(R.id.tv_top_search);

        qrCodeIcon = (ImageView) findView(R.id.iv_qr_code);
        tabLayout = (TabLayout) findView(R.id.tab_video_home);
        viewPager = (ViewPager) findView(R.id.vp_video_home);

        // Listeners are bound after every view is found, because bindClickListeners skips any view
        // that is still null.
        bindClickListeners();

        // Theme styling must follow the findView calls, since refreshTheme writes to these views
        // without null checks.
        refreshTheme();

        // loadChannelData shows the channels on success and calls loadChannels(true) on failure.
        // The loadChannels(false) call after it fetches channels but never passes the result to
        // showChannels.
        loadChannelData();
        loadChannels(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is created here, before any view exists, and is removed in onDestroy under
        // the same four event ids.
        registerEventObservers();
        VideoFeedRepository.INIT.refreshFeedList("1");
    }

    @Override
    public void onDestroy() {
        // Unregisters the same listener under the four ids registered in registerEventObservers:
        // 200, 4096, 4097 and 4098.
        super.onDestroy();
        LeEventCenter.getInstance().unregisterObserver(eventListener, 200);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4097);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4098);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4096);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshTheme() {
        // Both branches set the same set of properties (background, search bar drawable, text and
        // icon tint, tab indicator and tab text colours), so switching theme at runtime fully
        // replaces the previous look.
        if (LeThemeManager.getInstance().isNightTheme()) {
            rootView.setBackgroundResource(R.color.common_bg_color_night);
            topSearchLayout.setBackgroundResource(R.drawable.left_navigation_panel_bg_night);
            int hintTextColor = getResources().getColor(R.color.NavigationPanelView_HintText_TextColor);
            topSearchText.setTextColor(hintTextColor);
            topSearchIcon.setColorFilter(new PorterDuffColorFilter(hintTextColor, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(hintTextColor, PorterDuff.Mode.SRC_IN));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#4475ba"));
            tabLayout.setTabTextColors(Color.parseColor("#808080"), Color.parseColor("#4475ba"));
        } else {
            rootView.setBackgroundResource(R.color.common_bg_color);
            topSearchLayout.setBackgroundResource(R.drawable.left_navigation_panel_bg);
            int textColor = getResources().getColor(R.color.NavigationPanelView_Text_TextColor_Mix);
            topSearchText.setTextColor(textColor);
            // Clears the filters first and then sets new SRC_IN filters, which recolour every
            // opaque pixel of the icons to the day text colour.
            topSearchIcon.clearColorFilter();
            qrCodeIcon.clearColorFilter();
            topSearchIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#579dff"));
            tabLayout.setTabTextColors(Color.parseColor("#757575"), Color.parseColor("#579dff"));
        }
    }

    @Override
    public void initData() {

    }

    // Removes the tab paddings and sizes each tab to its text via the private "mTextView" field.
    private void adjustTabLayout(TabLayout tabLayout) {
        // Posted so it runs after the tab views have been attached; getChildAt(0) of the TabLayout
        // is taken as the strip that holds one view per tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // Each tab view's private mTextView is read by reflection to switch it to
                        // a normal typeface and take its width; the field lookup throws
                        // NoSuchFieldException if the tab view class has no such field.
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        mTextView.setTypeface(normalTypeface);

                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet. A raw int passed
                        // to measure has no mode bits, so it counts as MeasureSpec.UNSPECIFIED and
                        // the measured width is the text's own width.
                        if (width == 0) {
                            mTextView.measure(ViewUtils.dpToPx(getContext(), 10), 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        mTextView.setPadding(0, ViewUtils.dpToPx(getContext(), 1), 0, 0);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab is made exactly as wide as its text, and spacing comes from the
                        // 8 dp margins on each side instead of the padding removed above.
                        params.width = width;
                        params.leftMargin = ViewUtils.dpToPx(getContext(), 8);
                        params.rightMargin = ViewUtils.dpToPx(getContext(), 8);
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                        tabView.setBackgroundResource(0);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so the tab layout is shown even when reflection fails or
                    // another exception escapes the loop.
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showChannels(List<ViedeoChannelBean.ViedeoChannel> channels) {
        // A null list leaves the current adapter, tabs and channelList unchanged.
        if (channels == null) {
            return;
        }
        channelList = channels;
        // A new adapter is created on every call, built on the child fragment manager so each
        // channel page is a nested fragment of this one.
        pagerAdapter = new ViewHomeAdapter(getChildFragmentManager(), channelList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();
        // setupWithViewPager recreates the tabs from the adapter's page titles, so this must
        // follow setAdapter; adjustTabLayout then restyles these new tab views.
        tabLayout.setupWithViewPager(viewPager);

        // Every tab change is posted to VideoChannelModel as a CodedEvent 4112 holding the tab
        // text, with code 1 for selected, 2 for unselected and 3 for reselected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CodedEvent event = new CodedEvent(4112, tab.getText());
                event.code = 1;
                VideoChannelModel.getInstance().post(event);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CodedEvent event = new CodedEvent(4112, tab.getText());
                event.code = 2;
                VideoChannelModel.getInstance().post(event);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                CodedEvent event = new CodedEvent(4112, tab.getText());
                event.code = 3;
                VideoChannelModel.getInstance().post(event);
            }
        });

        adjustTabLayout(tabLayout);
    }


    private void loadChannels(boolean show) {
        VideoFeedRepository.INIT.fetchChannels(new VideoFeedRepository.ChannelsCallback() {
            @Override
            public void onLoaded(List<ViedeoChannelBean.ViedeoChannel> list) {
                // With show false the loaded list is not displayed, and a failure is ignored in
                // both modes.
                if (show) {
                    showChannels(list);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void bindClickListeners() {
        if (topSearchLayout != null) {
            // Opens the suggestion screen full-screen with empty text and suggestions hidden,
            // toggles the soft keyboard, focuses the suggestion title bar, then posts CodedEvent
            // 4113.
            topSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeSuggestManager suggestManager = LeSuggestManager.getInstance();
                    suggestManager.init(getContext());
                    SuggestView suggestView = suggestManager.getSuggestView();
                    suggestView.setSuggestText("");
                    suggestView.setSuggestVisible(false);
                    LeControlCenter.getInstance().showFullScreenAvoidDuplicate(suggestView,
                            suggestView.createFullScreenCallback(), suggestView.getToolbar());
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    suggestView.refresh();
                    suggestView.getSuggestTitlebar().focusAndSelect();
                    VideoChannelModel.getInstance().post(new CodedEvent(4113));
                }
            });
        }

        if (qrCodeIcon != null) {
            // Hides any popup, then shows a camera permission dialog on
            // LeMainActivity.currentActivity; only doAction continues, and cancelling does
            // nothing.
            qrCodeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();

                    LePermissionManager.getInstance().showPermissionDialog(LeMainActivity.currentActivity,
                            LeMainActivity.currentActivity.getString(R.string.permission_camera_title),
                            LeMainActivity.currentActivity.getString(R.string.permission_camera_des), new LePermissionManager.PermissionCallback() {
                                @Override
                                public void doAction() {
                                    // Requests permission id 8; only after it is granted does the
                                    // scan start, and its result goes to
                                    // LeControlCenter.onScanResult before CodedEvent 4113 is
                                    // posted.
                                    LePermissionManager.getInstance().processPermission(8, new LePermissionManager.PermissionCallback() {
                                        @Override
                                        public void doOnGrantedPermission() {
                                            LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity, new LeBasicActivity.ResultCallback() {
                                                @Override
                                                public void onResult(int requestCode, Intent resultIntent) {
                                                    LeControlCenter.getInstance().onScanResult(requestCode, resultIntent);
                                                    VideoChannelModel.getInstance().post(new CodedEvent(4113));
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void doCancel() {
                                }
                            });
                }
            });
        }
    }

    private void loadChannelData() {
        // On failure this falls back to loadChannels(true), so channels still reach showChannels
        // if the second fetch succeeds.
        VideoFeedRepository.INIT.fetchChannelsWithFallback(new VideoFeedRepository.ChannelsCallback() {
            @Override
            public void onLoaded(List<ViedeoChannelBean.ViedeoChannel> list) {
                showChannels(list);
            }

            @Override
            public void onFailed() {
                loadChannels(true);
            }
        });
    }

    private void registerEventObservers() {
        eventListener = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int what, Object data) {
                // The switch is chosen by the CodedEvent's own type, not by the event id in what,
                // and the theme check after it runs for any event, whatever its payload.
                if (data instanceof CodedEvent) {
                    final CodedEvent codedEvent = (CodedEvent) data;
                    switch (codedEvent.type) {
                        case 4096:
                            if (sPendingRefresh) {
                                VideoChannelModel.getInstance().post(new CodedEvent(4114));
                            }
                            break;
                        case 4097:
                            if (codedEvent.payload instanceof NewsItem) {
                                final NewsItem newsItem = (NewsItem) codedEvent.payload;
                                // The news item's content type doubles as the channel name used to
                                // pick a tab later.
                                final String title = newsItem.getContentType();
                                // Replaces the item's URL with the repository's version carrying
                                // its common parameters before the detail layout reads the item.
                                String actualUrl = VideoFeedRepository.INIT.appendCommonParams(newsItem.getUrlValue());
                                newsItem.setUrl(actualUrl);
                                VideoDetailLayout layout = new VideoDetailLayout(getContext(), newsItem);
                                LeControlCenter.getInstance().showFullScreen(layout, layout.createControlListener());
                                // select proper tab
                                int delay = LeMainActivity.pendingViewDetail ? 300 : 50;
                                // The tab switch is delayed 300 ms when
                                // LeMainActivity.pendingViewDetail is set and 50 ms otherwise, on
                                // a Handler bound to the current thread's looper. It chooses the
                                // first page whose title equals the content type: with titles
                                // "Hot" and "Movies" and content type "Movies", page 1 is
                                // selected.
                                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Channels may not have loaded yet; in that case the
                                        // detail view still opens but no tab is selected.
                                        if (channelList == null || pagerAdapter == null) {
                                            return;
                                        }
                                        for (int i = 0; i < channelList.size(); i++) {
                                            if (TextUtils.equals(title, pagerAdapter.getPageTitle(i))) {
                                                viewPager.setCurrentItem(i);
                                                break;
                                            }
                                        }
                                    }
                                }, delay);
                            }
                            break;
                        case 4098:
                            if (codedEvent.payload instanceof List) {
                                // The list is wrapped in a VideoListBean, and the event's code is
                                // passed on to VideoDetailLayout with it.
                                ArrayList list = (ArrayList) codedEvent.payload;
                                VideoListBean videoListBean = new VideoListBean();
                                videoListBean.videoInfos = list;
                                VideoDetailLayout layout = new VideoDetailLayout(getContext(), videoListBean, codedEvent.code);
                                LeControlCenter.getInstance().showFullScreen(layout, layout.createControlListener());
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Event id 200 restyles the screen through refreshTheme, which needs the views
                // bound in initView.
                if (what == 200) {
                    refreshTheme();
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(eventListener, 200);
        LeEventCenter.getInstance().registerObserver(eventListener, 4097);
        LeEventCenter.getInstance().registerObserver(eventListener, 4098);
        LeEventCenter.getInstance().registerObserver(eventListener, 4096);
    }

}
