/*
 * Renders a text-only news card: a two-line title, a one-line source footer and a delete icon,
 * with the inherited footer bar shown above them when enabled. The constructor sets dimensions,
 * builds the child views and applies theme colors, in that order. bind fills the views from a
 * NewsItem and records the title's one-line pixel width. onMeasure compares that width with the
 * available width to pick one of two card heights. On tablets the card width comes from a stored
 * preference, which the video card reads under the same key, and onLayout centers the content
 * within it in landscape.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class NewsTextCardView extends NewsCardBase {

    /**
     * Last non-null item passed to bind. rebind and applyThemeColors reuse it, and while it is
     * null applyThemeColors uses the read colors.
     */
    private NewsItem model;

    // 标题
    private TextView titleView;
    /**
     * Unread title color, read from the theme in applyThemeColors and chosen in bind by the
     * model's read flag.
     */
    private int titleColor;
    /**
     * Title size in pixels, which is why initViews passes COMPLEX_UNIT_PX.
     */
    private int titleTextSize;
    /**
     * Title color for read items, also applied unconditionally by markRead.
     */
    private int titleReadColor;
    // 来源
    private TextView footerView;
    /**
     * Unread footer color, chosen in bind by the model's read flag.
     */
    private int footerColor;
    /**
     * Footer color for read items.
     */
    private int footerReadColor;
    /**
     * Footer text size in pixels.
     */
    private int footerTextSize;
    // 删除图标
    private ImageView closeButton;

    // 标题宽度
    private float textWidth;
    // 卡片宽度
    private PrefValue padCardWidth;
    // 左右边界
    private int sideMargin;
    // 上边界
    private int topMargin;
    // 下边界
    private int bottomMargin;
    // 删除图标右边距
    private int closeRightMargin;
    // 删除图标下边距
    private int closeBottomMargin;
    // 标题文字行间距
    private int lineSpacing;
    // 内容的左边距
    private int contentLeft;
    // 删除图标右侧内边距
    private int iconPadding;
    // 短标题时的卡片高度
    private int smallCoverWidth;
    // 长标题时的卡片高度
    private int largeCoverWidth;


    /**
     * initViews uses the sizes and padding set by applyTheme, and applyThemeColors needs the views
     * to exist, so this order must be kept.
     */
    public NewsTextCardView(Context context) {
        super(context);
        applyTheme();
        initViews();
        applyThemeColors();
    }

    /**
     * Sets the dp-based dimensions and the stored tablet width handle; tablets get a 30dp side
     * margin, others 24dp. updateDimens later recomputes topMargin and both card heights when the
     * footer bar is toggled, starting from the same dp bases.
     */
    private void applyTheme() {
        padCardWidth = new PrefValue(LePrimitiveType.INTEGER, "sh_pad_card_width", 0);
        smallCoverWidth = ViewUtils.dpToPx(getContext(), 76);
        largeCoverWidth = ViewUtils.dpToPx(getContext(), 99);
        sideMargin = DeviceUtils.isTablet(getContext()) ? ViewUtils.dpToPx(getContext(), 30) : ViewUtils.dpToPx(getContext(), 24);
        topMargin = ViewUtils.dpToPx(getContext(), 18);
        bottomMargin = ViewUtils.dpToPx(getContext(), 12);
        // Extra line spacing in raw pixels, passed directly to setLineSpacing with a multiplier of
        // 1.
        lineSpacing = 6;
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        footerTextSize = ViewUtils.dpToPx(getContext(), 11);
        closeBottomMargin = ViewUtils.dpToPx(getContext(), 38);
        closeRightMargin = ViewUtils.dpToPx(getContext(), 28);
        iconPadding = ViewUtils.dpToPx(getContext(), 14);
    }

    /**
     * The title is fixed at two lines with an end ellipsis, so its own height does not change with
     * text length; the card height choice in onMeasure is what varies. Font padding is turned off
     * so the layout offsets line up with the glyphs.
     */
    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setLines(2);
        titleView.setGravity(Gravity.START);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing, 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);

        closeButton = new ImageView(getContext());
        // Right padding enlarges the icon's touch area. onLayout shifts the icon right by the same
        // amount, so the visible glyph keeps its margin.
        closeButton.setPadding(0, 0, iconPadding, 0);

        // footerLayout is not added here; updateAdView adds or removes it when the footer flag
        // changes.
        addView(titleView);
        addView(footerView);
        addView(closeButton);
    }

    /**
     * Reads the four theme colors by key and applies the unread or read pair according to the
     * current model. With no model yet, both views start in the read colors. The delete icon uses
     * the night drawable when the theme manager reports a dark theme. Runs from the constructor
     * and from onThemeChanged.
     */
    private void applyThemeColors() {
        this.titleColor = LeTheme.getColor("TextCard_TitleTextView_TextColor");
        this.titleReadColor = LeTheme.getColor("TextCard_TitleTextView_TextColor_Read");
        this.footerColor = LeTheme.getColor("TextCard_FooterTextView_TextColor");
        this.footerReadColor = LeTheme.getColor("TextCard_FooterTextView_TextColor_Read");

        titleView.setTextColor(model == null || model.isReadValue() ? titleReadColor : titleColor);
        footerView.setTextColor(model == null || model.isReadValue() ? footerReadColor : footerColor);
        closeButton.setImageResource(LeThemeManager.getInstance().isDarkTheme() ?
                R.drawable.left_screen_news_list_delete_night : R.drawable.left_screen_news_list_delete);
    }

    /**
     * 调整footer
     */
    private void updateDimens() {
        // When the footer bar is shown, footerHeight is added to the top margin and both card
        // heights, so the title starts below the bar. With footerHeight 40px, for example, the
        // short height becomes 76dp in pixels plus 40. The else branch restores the bases, so
        // repeated toggles do not accumulate.
        if (footerVisible) {
            smallCoverWidth = ViewUtils.dpToPx(getContext(), 76) + footerHeight;
            largeCoverWidth = ViewUtils.dpToPx(getContext(), 99) + footerHeight;
            topMargin = ViewUtils.dpToPx(getContext(), 18) + footerHeight;
        } else {
            smallCoverWidth = ViewUtils.dpToPx(getContext(), 76);
            largeCoverWidth = ViewUtils.dpToPx(getContext(), 99);
            topMargin = ViewUtils.dpToPx(getContext(), 18);
        }
    }


    private void updateAdView() {
        if (footerVisible) {
            // The parent check adds footerLayout only when it is not already a child of this card,
            // and removes it only when it is.
            if (footerLayout.getParent() != this) {
                addView(footerLayout);
            }
        } else {
            if (footerLayout.getParent() == this) {
                removeView(footerLayout);
            }
        }
    }

    @Override
    public void rebind() {
        // Reapplies the stored model with the unchanged footer flag, so only text, colors and the
        // delete listener are refreshed.
        bind(model, footerVisible);
    }

    @Override
    public void bind(final NewsItem item, boolean footerVisible) {

        // 显示底部ad bar
        if (this.footerVisible != footerVisible) {
            // The dimension and bar updates run only when the flag actually changes, so repeated
            // binds with the same flag leave the layout as is.
            this.footerVisible = footerVisible;
            updateDimens();
            updateAdView();
        }

        // A null item leaves the previous text, colors and model in place.
        if (item != null) {
            model = item;

            if (model.getTitleValue() != null) {
                titleView.setText(model.getTitleValue());
                // 测量标题
                textWidth = titleView.getPaint().measureText(model.getTitleValue());
                titleView.setTextColor(!model.isReadValue() ? titleColor : titleReadColor);
            }
            if (item.getDisplaySource() != null) {
                // Banner items get a drawable to the left and a red span over characters 0 to 2,
                // which cover the two-character label prepended to the source. setBounds is
                // required because setCompoundDrawables uses the drawable's existing bounds.
                if (item.isBannerValue()) {
                    Drawable topicsDrawable = getResources().getDrawable(R.drawable.left_list_news_banner);
                    topicsDrawable.setBounds(0, 0, topicsDrawable.getMinimumWidth(), topicsDrawable.getMinimumHeight());
                    footerView.setCompoundDrawables(topicsDrawable, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                    SpannableStringBuilder span = new SpannableStringBuilder("置顶 " + item.getDisplaySource());
                    span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    footerView.setText(span);

                } else {
                    // Cards are rebound to different items, so a non-banner item must clear any
                    // drawable and padding left by an earlier banner.
                    footerView.setCompoundDrawables(null, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                    footerView.setText(item.getDisplaySource());
                }
                // The footer color follows the model's read flag just as the title color does.
                footerView.setTextColor(!model.isReadValue() ? footerColor : footerReadColor);
            }
        }

        // 删除
        if (closeButton != null) {
            // The listener is replaced on every bind and captures this call's item rather than the
            // field, so after a bind with a null item it reports null to the close listener.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onItemClose(item);
                    }
                }
            });
        }

    }

    /**
     * 是否能关闭
     */
    @Override
    public void setCloseVisible(boolean visible) {
        if (closeButton == null) {
            return;
        }
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        closeButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 标记已读
     */
    @Override
    public void markRead() {
        // Only recolors the views; the model's read flag is not changed here, so a later bind or
        // theme change colors the views from the model's own flag.
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    public ImageView getmCloseImage() {
        return closeButton;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The footer bar sits at the top-left corner, which is the space that updateDimens
        // reserves by adding footerHeight to topMargin.
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }

        if (DeviceUtils.isTablet(getContext())) {
            int width = padCardWidth.getInt();
            if (Build.VERSION.SDK_INT >= 24) {
                // In multi-window mode (API 24 and later) the measured width replaces the stored
                // width, as in onMeasure, so the centering offset works out to the side margin.
                if (LeMainActivity.currentActivity != null && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                    width = getMeasuredWidth();
                }
            }
            Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // On a landscape tablet the content is centered in the card width used in measure. For
                // example, getWidth 2000, stored width 1200 and sideMargin 90 give a left edge of
                // 400 + 90 = 490.
                contentLeft = (getWidth() - width) / 2 + sideMargin;
            } else {
                contentLeft = sideMargin;
            }
        } else {
            contentLeft = sideMargin;
        }

        int titleLeft = contentLeft;
        int titleTop = topMargin;
        ViewUtils.layoutAt(titleView, titleLeft, titleTop);
        int footerLeft = contentLeft;
        // The footer is anchored to the bottom edge. A card 300px high with a bottomMargin of 36
        // and a footer 33px high puts the footer top at 231.
        int footerTop = getMeasuredHeight() - bottomMargin - footerView.getMeasuredHeight();
        ViewUtils.layoutAt(footerView, footerLeft, footerTop);
        // The icon is placed from the right edge, mirroring contentLeft. Width 1080, contentLeft
        // 72, closeRightMargin 84 and iconPadding 42 give 1080 − 72 − 84 + 42 = 966.
        int closeLeft = getMeasuredWidth() - contentLeft - closeRightMargin + iconPadding;
        // The icon top sits closeBottomMargin (38dp) above the bottom edge, independent of the
        // title and footer positions.
        int closeTop = getMeasuredHeight() - closeBottomMargin;
        ViewUtils.layoutAt(closeButton, closeLeft, closeTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The sum of screen height and navigation bar height caps the first tablet width that gets
        // stored.
        int widthExact = ViewUtils.getScreenHeight(getContext()) + ViewUtils.getNavigationBarHeight(getContext());
        int realWidth;
        if (DeviceUtils.isTablet(getContext())) {
            realWidth = padCardWidth.getInt();
            // A stored width of 0 means none has been saved yet. The first measure stores the
            // smaller of the offered width and the cap, then reads it back. Offered 2560 with a
            // cap of 1700 stores 1700.
            if (realWidth == 0) {
                realWidth = width > widthExact ? widthExact : width;
                padCardWidth.setValue(realWidth);
                realWidth = padCardWidth.getInt();
            }
            // In multi-window mode the offered width is used instead of the stored one.
            if (Build.VERSION.SDK_INT >= 24) {
                if (LeMainActivity.currentActivity != null && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                    realWidth = width;
                }
            }
        } else {
            realWidth = width;
        }

        // 设置标题区域
        titleView.measure(MeasureSpec.makeMeasureSpec(realWidth - sideMargin * 2, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // 设置来源区域
        footerView.measure(MeasureSpec.makeMeasureSpec(realWidth - sideMargin * 2, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // 测量图标
        ViewUtils.measureView(closeButton, closeRightMargin, closeBottomMargin);

        // The footer bar gets the parent's width spec and exactly footerHeight in height.
        if (footerVisible) {
            // adBar
            footerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }

        // 如果文字宽度小于卡片宽度-左右间距的长度
        boolean isShortText = textWidth <= realWidth - sideMargin * 2;
        // 最后的卡片高度
        int height = isShortText ? smallCoverWidth : largeCoverWidth;

        // The measured width is the offered width, not realWidth, so on tablets the card spans the
        // parent and onLayout centers the content. With realWidth 1080 and sideMargin 72 the limit
        // is 936: a 900px title gives smallCoverWidth, a 1000px title gives largeCoverWidth.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The base class handles its own theme update first; then the colors and delete icon are
        // read again from the new theme.
        super.onThemeChanged();
        applyThemeColors();
    }
}
