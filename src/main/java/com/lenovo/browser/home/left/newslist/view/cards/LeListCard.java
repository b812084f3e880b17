/*
 * Shared base for the news list cards. It owns the last-reading bar view and its click callback,
 * draws the divider under that bar, and provides the image-loading checks that subclasses use in
 * bind. Subclasses set showLastReading and add or remove lastReadingView themselves, and they size
 * and place it in their own measure and layout passes.
 */
package com.lenovo.browser.home.left.newslist.view.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.theme.LeTheme;

/**
 * 新闻列表卡片的基类
 */
public abstract class LeListCard extends LeViewGroup {

    //标题阅读栏的点击监听
    LeListCard$OnLastReadingClickListener onLastReadingClickListener;
    //标题阅读栏高度
    protected int lastReadingBarHeight = ViewUtils.dpToPx(getContext(), 32);
    //标题阅读的文本
    protected TextView lastReadingView;
    //标题阅读的颜色
    protected int lastReadingTextColor;
    //底部分割线画笔
    protected Paint dividerPaint;
    //是否显示标题阅读内容
    protected boolean showLastReading;

    /**
     * Field initializers such as lastReadingBarHeight run after super(context), so getContext() is
     * already usable in them.
     */
    public LeListCard(Context context) {
        super(context);
        lastReadingView = new TextView(getContext());
        lastReadingView.setText("上次读到这里，点击刷新");
        // No unit is given, so this size is in sp.
        lastReadingView.setTextSize(10);
        lastReadingView.setGravity(Gravity.CENTER);

        lastReadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setNewsCardListener supplies a listener.
                if (onLastReadingClickListener != null) {
                    onLastReadingClickListener.onLastReadingClick();
                }
            }
        });
        initPaints();

        //画布是否需要绘制，这是为了调用onDraw方法
        setWillNotDraw(false);
    }


    /**
     * Also called from onThemeChanged, so the bar text color and the divider color follow the
     * theme; a new Paint is created on each call.
     */
    private void initPaints() {
        lastReadingTextColor = LeTheme.getColor("NewsCard_LastReadingTextColor");
        lastReadingView.setTextColor(lastReadingTextColor);
        //分割线画笔，宽度为1
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(LeTheme.getColor("LeftScreenNewsListView_DividerColor"));
    }

    //绑定列表项的数据
    public abstract void bind(LeListModel item, boolean isLastReading);

    //显示为已读的颜色
    public abstract void markRead();

    //再次绑定，刷新title的颜色显示
    public abstract void rebind();

    //图片地址是不是图片服务的地址
    protected boolean isProxyImageUrl(String url) {
        // A null URL counts as not proxied; any other URL is checked by a plain prefix match on
        // the image proxy's load path.
        return (url != null && url.startsWith("http://img-proxy.example/index/image/load?url="));
    }

    //是不是加载图片：开启了加载图片，或者开启了智能无图并且当前是wifi
    protected boolean canLoadImage() {
        // && binds tighter than ||, so the result is shouldLoadImage, or smart no-image together
        // with Wi-Fi. Example: with loading off, smart mode on and mobile data, the result is
        // false and the cards show placeholders.
        return LeImageModelManager.getInstance().getShouldLoadImage()
                || LeImageModelManager.getInstance().getIsSmartNoImage() && LeNetStatus.isWifi();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider runs across the full width at the bar's bottom edge, so it is drawn only
        // while the bar is shown.
        if (showLastReading) {
            //在标题阅读栏下方绘制分割线
            canvas.drawLine(0, lastReadingBarHeight, getMeasuredWidth(), lastReadingBarHeight, dividerPaint);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initPaints();
    }

    public void setNewsCardListener(LeListCard$OnLastReadingClickListener onLastReadingClickListener) {
        this.onLastReadingClickListener = onLastReadingClickListener;
    }

}
