/*
 * Builds and places one shared pop-up window for a web video player's controls: scale choice,
 * playback speed, a volume slider, problem feedback and sharing. Callers get the instance from
 * with(), call one bulid method, then call layoutDown or layoutTop to show the window next to an
 * anchor view. Each bulid method inflates a layout, wires the item listeners and stores a new
 * PopupWindow and its pixel size in static fields. Item listeners report the choice through a
 * callback and then call dismis(), which closes the window and clears both the window and the
 * instance. Because the window and its size are static, only one pop-up is tracked at a time, and
 * building another replaces the stored reference.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

public class LeWebVideoPopup {

    public final static String TAG = "MeVideoManager";

    /**
     * Instance handed out by with(). Every bulid method returns this field rather than this, so
     * chaining only works when with() has set it.
     */
    private static LeWebVideoPopup videoPopup;

    /**
     * Window most recently built. It is null after dismis(), which makes layoutDown and layoutTop
     * do nothing.
     */
    private static PopupWindow popWnd;

    /**
     * Width in pixels of the last built window, used by layoutDown and layoutTop to centre it
     * horizontally on the anchor.
     */
    private static int pupWidth = 0;

    /**
     * Height in pixels of the last built window. layoutTop uses it to lift the window above the
     * anchor.
     */
    private static int pupHeight = 0;

    /**
     * Labels on the scale items. ScaleClickListener and updateScaleText map them to 0.5, 0.75 and
     * 1 by exact string match.
     */
    public static final String SCREEN_SCALE_1 = "50%";
    public static final String SCREEN_SCALE_2 = "75%";
    public static final String SCREEN_SCALE_3 = "100%";

    /**
     * Click handler for one feedback item. The constructor also writes the item's label, so the
     * TextView shows the string-array text from build time onward.
     */
    private class FeedBackClick implements View.OnClickListener {

        private FeedbackSelectCallBack mFeedbackSelectCallBack;
        private String mUrl;
        private String mTitle;
        /**
         * True only for the seventh feedback item. That item calls the caller's callback and
         * leaves full-screen video instead of recording a statistic.
         */
        private boolean bOther = false;

        public FeedBackClick(FeedbackSelectCallBack selectCallBack, TextView textView, String text, String url,
                String title, boolean other) {
            textView.setText(text);
            bOther = other;
            mUrl = url;
            mTitle = title;
            mFeedbackSelectCallBack = selectCallBack;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView textView = (TextView)v;
                // An item with empty text does nothing here, but the pop-up is still closed below.
                if (textView != null && !TextUtils.isEmpty(textView.getText())) {
                    if (bOther) {
                        if (null != mFeedbackSelectCallBack) {
                            mFeedbackSelectCallBack.onBackFeed();
                        }
                        // Runs after the callback, so the caller's handler sees the video while it
                        // is still full screen.
                        MeVideoManager.getInstance().exitCurrentFullVideoView();
                        LeWebView currentWebView = LeControlCenter.getCurrentShowingWebView();
                        if (currentWebView != null) {
                            currentWebView.getCurrUrl();
                        }
                    } else {
                        // Sends the chosen label together with the page url and title as a
                        // player-feedback statistic, then confirms with a short centred toast.
                        LeStatisticsManager.videoPlayerFeedback(textView.getContext(),
                                textView.getText().toString(), mUrl, mTitle);

                        Toast toast = Toast.makeText(v.getContext(), R.string.feedback_success, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
            // Runs for every click, including a view that is not a TextView and an item with an
            // empty label.
            dismis();
        }
    }

    /**
     * Drops the last character (the x in labels like "1.5x") and parses the rest, so "1.25x" gives
     * 1.25. Any failure falls back to 1.0, including null, an empty string (the substring end of
     * -1 throws) or non-numeric text.
     */
    public static float getSpeedFloat(String speedString) {
        float speed = 1.0f;
        try {
            String sSpeed = speedString.substring(0, speedString.length() - 1);
            speed = Float.parseFloat(sSpeed);
        } catch (Exception e) {

        }

        return speed;
    }

    /**
     * Inverse of getSpeedFloat: appends x to the float's text, so 1.5f gives "1.5x" and 1f gives
     * "1.0x", which equals SCREEN_SPEED_DUF.
     */
    public static String getSpeedString(float speedInt) {
        StringBuilder builder = new StringBuilder();
        builder.append(speedInt).append("x");
        return builder.toString();
    }

    // 分享按钮数据初始化
    private List<LeVideoShareBean> initShareData() {
        // Ids 3 and 2 are added only when the same package check succeeds, while ids 11 and 0 are
        // always present. The list therefore holds either two or four entries, in the order
        // bulidShare's switch expects.
        List<LeVideoShareBean> datas = new ArrayList<>();
        boolean bHasWeixin = false; // 是否安装微信
        boolean bHasWeixinFriend = false; // 是否安装微信朋友圈
        bHasWeixin = LeShareManager.getInstance().checkInstallation("com.tencent.mm");
        if (bHasWeixin) {
            LeVideoShareBean beanWechat = new LeVideoShareBean(3, R.drawable.video_share_wechat,
                    R.string.share_wechat_talk);
            datas.add(beanWechat);
        }

        bHasWeixinFriend = LeShareManager.getInstance().checkInstallation("com.tencent.mm");
        if (bHasWeixinFriend) {
            LeVideoShareBean beanWechatFriend = new LeVideoShareBean(2,
                    R.drawable.video_share_friend, R.string.share_wechat_moments);
            datas.add(beanWechatFriend);

        }
        LeVideoShareBean beanQQzone = new LeVideoShareBean(11, R.drawable.video_share_copy,
                R.string.copy_link);

        LeVideoShareBean LeShareBean = new LeVideoShareBean(0, R.drawable.video_share_more,
                R.string.share_more);
        datas.add(beanQQzone);

        datas.add(LeShareBean);
        return datas;
    }

    /**
     * Handles one scale item. The constructor highlights the item whose label matches the current
     * scale, then rewrites that item's label and icon through updateScaleText, based on the item's
     * own label.
     */
    private class ScaleClickListener implements View.OnClickListener {

        private ScaleSelectCallBack selectCallBack;

        public ScaleClickListener(ScaleSelectCallBack callBack, TextView textView, float curScale) {
            selectCallBack = callBack;
            // Maps the current scale to a label. Any value other than exactly 0.75f or 0.5f counts
            // as 100%.
            String text = SCREEN_SCALE_3;
            if (curScale == 0.75f) {
                text = SCREEN_SCALE_2;
            }
            if (curScale == 0.5f) {
                text = SCREEN_SCALE_1;
            }

            // Reads the label from the layout before updateScaleText overwrites it. For example,
            // an item laid out as "75%" gets scale 0.75, so it keeps its text and gains the
            // matching icon.
            String curText = textView.getText().toString();

            if (TextUtils.equals(text, textView.getText())) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.pad_video_pop_bule));
            }

            float scale = 1;
            if (TextUtils.equals(curText, SCREEN_SCALE_1)) {
                scale = 0.5f;
            }
            if (TextUtils.equals(curText, SCREEN_SCALE_2)) {
                scale = 0.75f;
            }

            updateScaleText(textView, scale);
        }

        @Override
        public void onClick(View v) {
            // Uses the same label-to-scale mapping as the constructor: "50%" gives 0.5, "75%"
            // gives 0.75, and any other non-empty label gives 1.
            if (selectCallBack != null && v instanceof TextView) {
                String text = ((TextView) v).getText().toString();

                if (!TextUtils.isEmpty(text)) {
                    float scale = 1;
                    try {
                        if (TextUtils.equals(text, SCREEN_SCALE_1)) {
                            scale = 0.5f;
                        }

                        if (TextUtils.equals(text, SCREEN_SCALE_2)) {
                            scale = 0.75f;
                        }

                        selectCallBack.onBackScale(scale);
                    } catch (Exception e) {

                    }
                }
            }

            // Closes the pop-up even when no callback was supplied.
            dismis();
        }

    }

    /**
     * Default speed label. It is exactly what getSpeedString produces for 1.0.
     */
    public static final String SCREEN_SPEED_DUF = "1.0x";

    /**
     * Handles one speed item. Unlike the scale items, the constructor only recolours the label
     * that equals curSpeed and leaves the text as laid out.
     */
    private class SpeedClickListener implements View.OnClickListener {

        private SpeedSelectCallBack selectCallBack;

        public SpeedClickListener(SpeedSelectCallBack callBack, TextView textView, String curSpeed) {
            selectCallBack = callBack;
            String text = curSpeed;

            if (TextUtils.equals(text, textView.getText())) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.pad_video_pop_bule));
            }
        }

        @Override
        public void onClick(View v) {
            if (selectCallBack != null && v instanceof TextView) {
                String text = ((TextView) v).getText().toString();

                if (!TextUtils.isEmpty(text)) {
                    try {
                        // A label that getSpeedFloat cannot read is reported as speed 1.0,
                        // together with the raw label text.
                        float speed = getSpeedFloat(text);

                        selectCallBack.onBackSpeed(speed, text);
                    } catch (Exception e) {

                    }
                }
            }

            dismis();
        }
    }

    /**
     * Sets both the label and a 27 dp square left icon for the given scale. Only exact 0.75f and
     * 0.5f select their own pair, and every other value shows 100%. setBounds is required because
     * setCompoundDrawables draws with the bounds the drawable already has.
     */
    public static void updateScaleText(TextView textView, float curScale) {
        if (null != textView) {
            Context context = textView.getContext();
            //默认为 100%
            String text = SCREEN_SCALE_3;
            Drawable drawable = context.getResources().getDrawable(R.drawable.video_scale_screen3, null);
            if (curScale == 0.75f) {
                text = SCREEN_SCALE_2;
                drawable = context.getResources().getDrawable(R.drawable.video_scale_screen2, null);
            }
            if (curScale == 0.5f) {
                text = SCREEN_SCALE_1;
                drawable = context.getResources().getDrawable(R.drawable.video_scale_screen1, null);
            }
            textView.setText(text);
            int pad = ViewUtils.dpToPx(context, 27);
            drawable.setBounds(0, 0, pad, pad);
            textView.setCompoundDrawables(drawable, null, null, null);

        }
    }

    /**
     * Also clears videoPopup, so the next with() creates a new instance. When no window is stored,
     * it does nothing and videoPopup stays as it is.
     */
    public static void dismis() {
        if (LeWebVideoPopup.popWnd != null) {
            LeWebVideoPopup.popWnd.dismiss();
            LeWebVideoPopup.popWnd = null;
            videoPopup = null;
        }
    }

    /**
     * Returns the shared instance, creating it on first use or after dismis() has cleared it.
     */
    public static LeWebVideoPopup with() {
        if (videoPopup == null) {
            videoPopup = new LeWebVideoPopup();
        }
        return videoPopup;
    }

    /**
     * Three scale items in a fixed 120 by 180 dp window. The scale argument is the current value,
     * used only to highlight the matching item.
     */
    public LeWebVideoPopup bulidScreenScale(Context context, float scale, ScaleSelectCallBack callBack) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.layout_web_video_scale, null);

        TextView tvScale1 = (TextView)conentView.findViewById(R.id.tv_video_scale1);
        TextView tvScale2 = (TextView)conentView.findViewById(R.id.tv_video_scale2);
        TextView tvScale3 = (TextView)conentView.findViewById(R.id.tv_video_scale3);

        tvScale1.setOnClickListener(new ScaleClickListener(callBack, tvScale1, scale));
        tvScale2.setOnClickListener(new ScaleClickListener(callBack, tvScale2, scale));
        tvScale3.setOnClickListener(new ScaleClickListener(callBack, tvScale3, scale));

        LeWebVideoPopup.popWnd = new PopupWindow(context);
        LeWebVideoPopup.popWnd.setContentView(conentView);
        LeWebVideoPopup.pupWidth = ViewUtils.dpToPx(context, 120);
        LeWebVideoPopup.pupHeight = ViewUtils.dpToPx(context, 180);
        // 设置弹出窗体的高
        LeWebVideoPopup.popWnd.setHeight(LeWebVideoPopup.pupHeight);
        // 设置弹出窗体的宽
        LeWebVideoPopup.popWnd.setWidth(LeWebVideoPopup.pupWidth);
        // The background drawable is set along with outside-touchable so that a touch outside the
        // window closes it; older platform PopupWindow versions only do this when a background is
        // present.
        LeWebVideoPopup.popWnd.setBackgroundDrawable(new BitmapDrawable());

        LeWebVideoPopup.popWnd.setOutsideTouchable(true);

        return videoPopup;
    }

    /**
     * Five speed items in a fixed 120 by 300 dp window. curSpeedText must equal an item's label
     * exactly (for example "1.0x") for that item to be highlighted.
     */
    public LeWebVideoPopup bulidSpeed(Context context, String curSpeedText, SpeedSelectCallBack callBack) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.layout_web_video_speed, null);

        TextView tvSpeed1 = (TextView)conentView.findViewById(R.id.tv_speed1);
        TextView tvSpeed2 = (TextView)conentView.findViewById(R.id.tv_speed2);
        TextView tvSpeed3 = (TextView)conentView.findViewById(R.id.tv_speed3);
        TextView tvSpeed4 = (TextView)conentView.findViewById(R.id.tv_speed4);
        TextView tvSpeed5 = (TextView)conentView.findViewById(R.id.tv_speed5);

        tvSpeed1.setOnClickListener(new SpeedClickListener(callBack, tvSpeed1, curSpeedText));
        tvSpeed2.setOnClickListener(new SpeedClickListener(callBack, tvSpeed2, curSpeedText));
        tvSpeed3.setOnClickListener(new SpeedClickListener(callBack, tvSpeed3, curSpeedText));
        tvSpeed4.setOnClickListener(new SpeedClickListener(callBack, tvSpeed4, curSpeedText));
        tvSpeed5.setOnClickListener(new SpeedClickListener(callBack, tvSpeed5, curSpeedText));

        LeWebVideoPopup.popWnd = new PopupWindow(context);
        LeWebVideoPopup.popWnd.setContentView(conentView);
        LeWebVideoPopup.pupWidth = ViewUtils.dpToPx(context, 120);
        LeWebVideoPopup.pupHeight = ViewUtils.dpToPx(context, 300);
        // 设置弹出窗体的高
        LeWebVideoPopup.popWnd.setHeight(LeWebVideoPopup.pupHeight);
        // 设置弹出窗体的宽
        LeWebVideoPopup.popWnd.setWidth(LeWebVideoPopup.pupWidth);
        LeWebVideoPopup.popWnd.setBackgroundDrawable(new BitmapDrawable());

        LeWebVideoPopup.popWnd.setOutsideTouchable(true);

        return videoPopup;
    }

    /**
     * Volume slider in a 51 by 174 dp window. The percent argument is a 0 to 1 fraction scaled
     * onto the 0 to 100 progress range, so 0.5 gives progress 50 and a "50%" label.
     */
    public LeWebVideoPopup bulidVoice(Context context, float percent, SeekBar.OnSeekBarChangeListener changeListener) {
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_web_video_voice, null);

        final TextView textView = (TextView)contentView.findViewById(R.id.tv_voice_size);

        VerticalSeekBar seekBar = (VerticalSeekBar)contentView.findViewById(R.id.seek_bar);

        // 设置SeekBar的改变监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Forwards each event to the caller's listener first, then mirrors the progress in
                // the percentage label. A null changeListener therefore fails on the first event.
                changeListener.onProgressChanged(seekBar, progress, fromUser);
                textView.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                changeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                changeListener.onStopTrackingTouch(seekBar);

            }
        });
        // 设置滚动条的最大值
        seekBar.setMax(100);
        // 设置滚动条的初始值
        int initVolume = (int)(percent * 100);
        seekBar.setProgress(initVolume);
        textView.setText(initVolume + "%");

        LeWebVideoPopup.popWnd = new PopupWindow(context);

        LeWebVideoPopup.popWnd.setContentView(contentView);

        pupWidth = ViewUtils.dpToPx(context, 51);
        pupHeight = ViewUtils.dpToPx(context, 174);
        // 设置弹出窗体的高
        LeWebVideoPopup.popWnd.setHeight(LeWebVideoPopup.pupHeight);
        // 设置弹出窗体的宽
        LeWebVideoPopup.popWnd.setWidth(LeWebVideoPopup.pupWidth);
        LeWebVideoPopup.popWnd.setBackgroundDrawable(new BitmapDrawable());

        LeWebVideoPopup.popWnd.setOutsideTouchable(true);

        return videoPopup;
    }

    /**
     * Builds only when the feedback string array has exactly seven entries. Otherwise popWnd keeps
     * its previous value, and the later layout call shows whatever window it holds, if any.
     */
    public LeWebVideoPopup bulidFeedBack(Context context, String url, String title, FeedbackSelectCallBack callBack) {

        String[] textData = context.getResources().getStringArray(R.array.pad_video_feedback);

        if (null != textData && textData.length == 7) {
            View conentView = LayoutInflater.from(context).inflate(R.layout.layout_web_video_feedback, null);

            TextView tvFeedback1 = (TextView)conentView.findViewById(R.id.tv_feedback1);
            TextView tvFeedback2 = (TextView)conentView.findViewById(R.id.tv_feedback2);
            TextView tvFeedback3 = (TextView)conentView.findViewById(R.id.tv_feedback3);
            TextView tvFeedback4 = (TextView)conentView.findViewById(R.id.tv_feedback4);
            TextView tvFeedback5 = (TextView)conentView.findViewById(R.id.tv_feedback5);
            TextView tvFeedback6 = (TextView)conentView.findViewById(R.id.tv_feedback6);
            TextView tvFeedback7 = (TextView)conentView.findViewById(R.id.tv_feedback7);

            tvFeedback1.setOnClickListener(new FeedBackClick(callBack, tvFeedback1, textData[0], url, title, false));
            tvFeedback2.setOnClickListener(new FeedBackClick(callBack, tvFeedback2, textData[1], url, title, false));
            tvFeedback3.setOnClickListener(new FeedBackClick(callBack, tvFeedback3, textData[2], url, title, false));
            tvFeedback4.setOnClickListener(new FeedBackClick(callBack, tvFeedback4, textData[3], url, title, false));
            tvFeedback5.setOnClickListener(new FeedBackClick(callBack, tvFeedback5, textData[4], url, title, false));
            tvFeedback6.setOnClickListener(new FeedBackClick(callBack, tvFeedback6, textData[5], url, title, false));
            // Only the seventh item is built with the other flag, so it runs the caller's callback
            // instead of recording its label.
            tvFeedback7.setOnClickListener(new FeedBackClick(callBack, tvFeedback7, textData[6], url, title, true));

            LeWebVideoPopup.popWnd = new PopupWindow(context);
            LeWebVideoPopup.popWnd.setContentView(conentView);
            // Fixed 225 by 412 dp window, sized to hold all seven items.
            LeWebVideoPopup.pupWidth = ViewUtils.dpToPx(context, 225);
            LeWebVideoPopup.pupHeight = ViewUtils.dpToPx(context, 412);
            // 设置弹出窗体的高
            LeWebVideoPopup.popWnd.setHeight(LeWebVideoPopup.pupHeight);
            // 设置弹出窗体的宽
            LeWebVideoPopup.popWnd.setWidth(LeWebVideoPopup.pupWidth);
            LeWebVideoPopup.popWnd.setBackgroundDrawable(new BitmapDrawable());

            LeWebVideoPopup.popWnd.setOutsideTouchable(true);

        }

        return videoPopup;
    }

    /**
     * Grid of share targets. The window size comes from measuring the content rather than from
     * fixed dp values.
     */
    public LeWebVideoPopup bulidShare(Context context, String title, String url) {

        List<LeVideoShareBean> beans = initShareData();
        // 初始化布局文件、控件
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_video_share, null);
        GridView gvShare = (GridView)contentView.findViewById(R.id.gv_share);
        // initShareData returns either two or four entries, so this branch covers the two-entry
        // case. It narrows the grid to two columns and a smaller width.
        if (beans.size() < 3) {
            gvShare.setNumColumns(2);
            ViewGroup.LayoutParams params = gvShare.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(R.dimen.pad_video_share_pop_width_two);
            gvShare.setLayoutParams(params);
        }

        // The adapter receives a second, freshly built list with the same entries as beans.
        VideoShareItemAdapter adapter = new VideoShareItemAdapter(context, initShareData());
        gvShare.setAdapter(adapter);
        adapter.setGrideOnClickListener(new VideoShareItemAdapter.GrideOnClick() {
            @Override
            public void grideOnClick(LeVideoShareBean bean) {
                // The ids match those set in initShareData. Ids 3 and 2 share the page with scene
                // 0 and 1, id 11 copies the url to the clipboard, and id 0 opens the system share
                // with a message built from url and title.
                switch (bean.getId()) {
                    case 3:// 微信分享
                        LeShareManager.getInstance().registerToWeChat();
                        LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 0);
                        break;
                    case 2:// 朋友圈分享
                        LeShareManager.getInstance().registerToWeChat();
                        LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 1);
                        break;
                    case 11:// 复制
                        ClipboardManager clipboard =
                                (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(url);
                        break;
                    case 8:// QQ分享
                        LeShareManager.getInstance().registerToTencent();
                        LeShareManager.getInstance().shareToQQ(title, url, null);
                        break;
                    case 0:// 其它分享
                        String title_url = LeShareManager.getInstance().getShareMessageFromTitleAndUrl(url, title);
                        LeShareManager.getInstance().shareToSystem(title_url);
                        break;
                }
                // Closes the pop-up after any item, including ids with no matching case.
                dismis();
            }
        });

        LeWebVideoPopup.popWnd = new PopupWindow(context);
        LeWebVideoPopup.popWnd.setContentView(contentView);
        // Measures now because getMeasuredWidth and getMeasuredHeight stay zero until a measure
        // pass has run.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        LeWebVideoPopup.pupWidth = contentView.getMeasuredWidth();
        LeWebVideoPopup.pupHeight = contentView.getMeasuredHeight();
        LeWebVideoPopup.popWnd.setBackgroundDrawable(new BitmapDrawable());

        LeWebVideoPopup.popWnd.setOutsideTouchable(true);

        // No window size is set here. pupWidth and pupHeight come from the measured content, and
        // layoutDown/layoutTop centre with those values.
        return videoPopup;
    }

    /**
     * Shows the window below the anchor, centred horizontally. offsetX is half the width
     * difference, so an 80 px anchor and a 120 px window give -20, which shifts the window left.
     * Does nothing when no window is built.
     */
    public void layoutDown(View anchorView) {
        if (LeWebVideoPopup.popWnd != null) {
            int offsetX = (anchorView.getWidth() - LeWebVideoPopup.pupWidth) / 2;
            LeWebVideoPopup.popWnd.showAsDropDown(anchorView, offsetX, 0);
        }
    }

    public void layoutTop(View anchorView) {
        if (LeWebVideoPopup.popWnd != null) {
            int offsetX = (anchorView.getWidth() - LeWebVideoPopup.pupWidth) / 2;
            // showAsDropDown measures from the anchor's bottom edge, so the window moves up by its
            // own height plus the anchor's. A 300 px window over a 48 px anchor gives -348, which
            // ends the window at the anchor's top.
            int offsetY = -LeWebVideoPopup.pupHeight - anchorView.getHeight();
            LeWebVideoPopup.popWnd.showAsDropDown(anchorView, offsetX, offsetY);
        }
    }

    public interface SpeedSelectCallBack {
        /**
         * Receives the parsed speed and the label it came from.
         */
        void onBackSpeed(float speed, String speedStr);
    }

    public interface ScaleSelectCallBack {
        /**
         * Receives 0.5, 0.75 or 1, taken from the tapped label.
         */
        void onBackScale(float scale);
    }

    public interface FeedbackSelectCallBack {
        /**
         * Called when the seventh feedback item is chosen, before full-screen playback is exited.
         */
        void onBackFeed();
    }
}
