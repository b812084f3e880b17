/*
 * Search bar shown on the home panel: a search icon, a one-line hint, a QR code icon with a wider
 * touch area, and a hot-search icon, all placed by hand in onMeasure and onLayout. The host drives
 * the panel through onLayoutChanged, which shrinks height and icon sizes as the page scrolls. It
 * also drives setHeight and setMarginTop, which apply that scale to the layout params. Clicking
 * the panel starts search, the QR area starts scanning through NavigationPanelActionListener, and
 * the hot icon opens the hot-search screen. The hint text is refreshed whenever event 555 arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.titlebar.hotSearch.LeHotSearchActivity;

public class NavigationPanelView extends ViewGroup implements PanelLayoutCallbacks.PanelLayoutView, ThemeListener {

    // UI
    private ImageView mSearchIcon;
    private TextView mHintText;
    private ImageView mQrcodeIcon;
    private View mQrcodeTouchArea;
    private ImageView mHotSearchIcon;

    /**
     * Gap kept at both sides of the panel; initDimens sets it to 24dp.
     */
    private int panelPadding;

    private int iconMarginStart;
    /**
     * The scaled icon sizes start at zero and get values only in onLayoutChanged, so icons measure
     * as 0×0 until it first runs.
     */
    private int searchIconWidth;
    private int searchIconHeight;
    private int searchIconMaxWidth;
    private int searchIconMaxHeight;

    private int qrcodeIconWidth;
    private int qrcodeIconHeight;
    private int qrcodeIconMaxWidth;
    private int qrcodeIconMaxHeight;
    private int iconSpacing;

    private int touchAreaWidth;

    private int textMarginStart;
    private int hotIconWidth;
    private int hotIconHeight;
    private int hotIconMaxWidth;
    private int hotIconMaxHeight;

    // Current height scale, 1.0f down to minHeightScale
    private float heightScale = 1.0f;

    // Current icon size scale, 1.0f down to minMarginScale
    private float marginScale = 1.0f;
    /**
     * The smallest height scale, reached when the panel collapses to the tab height;
     * onLayoutChanged clamps heightScale to it.
     */
    float minHeightScale = (HomeView.tabHeight * 1.0f / HomeView.titleBarHeight);

    /**
     * 5/7 ≈ 0.714, so a 28dp icon shrinks to about 20dp at most.
     */
    float minMarginScale = 5.0f / 7;

    /**
     * Passed to the action listener as the statistics source on each click.
     */
    private int whichPage = 0;
    private float pagePosition;

    // default action
    private HomeViewContracts.StateListener actionListener;

    /**
     * The observer only reacts to message 555, which reloads the hint text.
     */
    private LeEventCenter.EventListener eventObserver = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int messageType, Object param) {
            switch (messageType) {
                case 555: {
                    updateHintText();
                    break;
                }
            }
        }
    };

    /**
     * Constructor
     *
     * @param context
     */
    public NavigationPanelView(Context context) {
        super(context);

        // Lets the view draw itself; a ViewGroup skips its own drawing by default.
        setWillNotDraw(false);

        // The order matters: createViews reads the theme and strings, and applyTheme tints the
        // views created there.
        initDimens();
        createViews();
        bindListeners();
        initActionListener();
        applyTheme();
    }

    /**
     * This function blends two colours, by a given ratio; to apply a 50/50 mix of two colours, pass a ratio of 0.5f into the function.
     *
     * @param blendColor   The first color
     * @param invertColor  The second color, returned when the ratio is 0
     * @param ratio        The ratio of how to blend the two colours
     * @return argb          Arithmetic average of two colours, weighted with the ratio
     */
    private int blendColor(int blendColor, int invertColor, float ratio) {

        // Each channel is first*ratio + second*(1 - ratio). With ratio 1.0f, inverseRatio is 0, so
        // the result equals the first color; 0.5f gives e.g. red 200 and 100 → 150.
        float inverseRatio = 1.0f - ratio;

        int r, g, b, a;

        a = (int) ((Color.alpha(blendColor) * ratio) + (Color.alpha(invertColor) * inverseRatio));
        r = (int) ((Color.red(blendColor) * ratio) + (Color.red(invertColor) * inverseRatio));
        g = (int) ((Color.green(blendColor) * ratio) + (Color.green(invertColor) * inverseRatio));
        b = (int) ((Color.blue(blendColor) * ratio) + (Color.blue(invertColor) * inverseRatio));

        return Color.argb(a, r, g, b);
    }

    private void initDimens() {
        panelPadding = ViewUtils.dpToPx(getContext(), 24);
        searchIconMaxWidth = ViewUtils.dpToPx(getContext(), 28);
        searchIconMaxHeight = ViewUtils.dpToPx(this.getContext(), 28);
        iconMarginStart = ViewUtils.dpToPx(getContext(), 8);
        textMarginStart = ViewUtils.dpToPx(getContext(), 8);
        qrcodeIconMaxWidth = ViewUtils.dpToPx(getContext(), 28);
        qrcodeIconMaxHeight = ViewUtils.dpToPx(getContext(), 28);
        iconSpacing = ViewUtils.dpToPx(getContext(), 9);
        touchAreaWidth = ViewUtils.dpToPx(getContext(), 42);
        hotIconMaxWidth = ViewUtils.dpToPx(getContext(), 30);
        hotIconMaxHeight = ViewUtils.dpToPx(getContext(), 30);
    }

    // create the child views and add them
    private void createViews() {
        mSearchIcon = new ImageView(getContext());
        mSearchIcon.setImageResource(R.drawable.navigation_panel_search);

        mHintText = new TextView(getContext());
        mHintText.setSingleLine();
        mHintText.setEllipsize(TextUtils.TruncateAt.END);
        // The hint needs mHintText already assigned, which is why this call follows its creation.
        updateHintText();
        mHintText.setGravity(Gravity.CENTER_VERTICAL);
        mHintText.setTextSize(15f);

        mQrcodeIcon = new ImageView(getContext());
        mQrcodeIcon.setImageResource(R.drawable.navigation_panel_qrcode);

        mQrcodeTouchArea = new View(getContext());

        mHotSearchIcon = new ImageView(getContext());
        mHotSearchIcon.setImageResource(R.drawable.hotlist);

        addView(mSearchIcon);
        addView(mHintText);
        addView(mQrcodeIcon);
        addView(mQrcodeTouchArea);
        addView(mHotSearchIcon);
    }

    // handle clicks with their handlers
    private void bindListeners() {
        // Listens for message 555 from creation on, so the hint follows later recommendation
        // updates.
        LeEventCenter.getInstance().registerObserver(eventObserver, 555);
        // A tap anywhere outside the child views that have their own listeners starts search for
        // the current page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onTransitionStart(whichPage);
                }
            }
        });

        mQrcodeTouchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so the scanner flow is not started twice.
                if (actionListener != null && !ChannelUtils.isFastDoubleClick()) {
                    actionListener.onTransitionEnd(whichPage);
                }
            }
        });

        mHotSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeStatisticsManager.trackEvent(
                        "home_titlebar_hot_search_button",
                        "click", null, 0);
                LeHotSearchActivity.start(getContext());
            }
        });

    }

    private void updateHintText() {
        // Reads a stored JSON string, with an empty default when nothing has been saved.
        PrefValue recommendValue = new PrefValue(LePrimitiveType.STRING, "hot_Search_recommend", "");

        if (null != mHintText) {
            String jsonStr = recommendValue.getString();
            if (!TextUtils.isEmpty(jsonStr)) {
                // A non-empty value is parsed as a hot-news item and its title becomes the hint.
                // An empty value falls back to the standard search hint.
                LeHotNewsBean leHotNewsBean =
                        JsonParser.parse(LeHotNewsBean.class, jsonStr);
                mHintText.setText(leHotNewsBean.title);
            } else {
                mHintText.setText(this.getContext().getResources().getString(R.string.suggesttitlebar_hint));
            }
        }
    }

    /**
     * Initialize what to do when we press the navigation panel
     */
    private void initActionListener() {
        actionListener = new NavigationPanelActionListener();
    }

    private void applyTheme() {
        updateIconTint();
        updateBackground();
    }

    private void updateBackground() {
        // The dark theme takes priority over a custom theme; any other theme uses the default
        // background.
        setBackgroundResource(LeThemeManager.getInstance().isDarkTheme() ?
                R.drawable.left_navigation_panel_bg_night :
                LeThemeManager.getInstance().isCustomTheme() ?
                        R.drawable.left_navigation_panel_bg_custom :
                        R.drawable.left_navigation_panel_bg);
    }

    // tint the hint text and icons for the current theme
    private void updateIconTint() {
        if (LeThemeManager.getInstance().isColorTheme()) {
            // Color themes tint all four views with one color. With ratio 1.0f the blend returns
            // the resource color unchanged.
            int searchIconColor = NavigationPanelView.this.blendColor(
                    getResources().getColor(R.color.NavigationPanelView_HintText_TextColor),
                    LeTheme.getColor("NavigationPanelView_HintText_TextColor"),
                    1.0f);
            mHintText.setTextColor(searchIconColor);
            mSearchIcon.setColorFilter(new PorterDuffColorFilter(searchIconColor, PorterDuff.Mode.SRC_IN));
            mQrcodeIcon.setColorFilter(new PorterDuffColorFilter(searchIconColor, PorterDuff.Mode.SRC_IN));
            mHotSearchIcon.setColorFilter(new PorterDuffColorFilter(searchIconColor,PorterDuff.Mode.SRC_IN));
        } else {
            int searchIconColor = LeTheme.getColor("NavigationPanelView_HintText_TextColor");
            // The exact comparison works because onLayoutChanged assigns minHeightScale itself
            // when clamping. So the mix color applies only when fully collapsed and not in the
            // dark theme.
            if (heightScale == minHeightScale && !LeThemeManager.getInstance().isDarkTheme()) {
                searchIconColor = getResources().getColor(R.color.NavigationPanelView_Text_TextColor_Mix);
            }
            mHintText.setTextColor(searchIconColor);
            // The filters are cleared first; afterwards only the search and QR icons get the new
            // tint, and the hot-search icon keeps its own colors.
            mSearchIcon.clearColorFilter();
            mQrcodeIcon.clearColorFilter();
            mHotSearchIcon.clearColorFilter();
            mSearchIcon.setColorFilter(new PorterDuffColorFilter(searchIconColor, PorterDuff.Mode.SRC_IN));
            mQrcodeIcon.setColorFilter(new PorterDuffColorFilter(searchIconColor, PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void onLayoutChanged(float positionOffset, int positionThreshold) {
        // positionThreshold is stored as the page position; positionOffset drives the scaling.
        pagePosition = positionThreshold;

        // Both scales start as 1 - offset. For example, an offset of 0.3 gives 0.7.
        heightScale = 1.0f - positionOffset;
        marginScale = heightScale;

        // The clamps apply only to values from 0 to the minimum. An offset above 1 gives a
        // negative scale, which is left unclamped.
        if (heightScale < minHeightScale &&
                heightScale >= 0.0f) {
            heightScale = minHeightScale;
        }

        // Continuing the example, marginScale 0.7 < 0.714 is raised to 5/7. A 28dp icon then
        // becomes (int)(28dp*5/7) = 20dp, and the 30dp hot icon becomes about 21dp.
        if (marginScale < minMarginScale &&
                marginScale >= 0.0f) {
            marginScale = minMarginScale;
        }

        searchIconWidth = (int) (searchIconMaxWidth * marginScale);
        searchIconHeight = (int) (searchIconMaxHeight  * marginScale);
        qrcodeIconWidth = (int) (qrcodeIconMaxWidth * marginScale);
        qrcodeIconHeight = (int) (qrcodeIconMaxHeight * marginScale);
        hotIconWidth = (int) (hotIconMaxWidth  * marginScale);
        hotIconHeight = (int) (hotIconMaxHeight * marginScale);

        // The background and tint are recomputed because the collapsed state changes the tint
        // color.
        updateBackground();
        updateIconTint();

        // The new icon sizes take effect only through the next measure and layout pass.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int panelWidth = getMeasuredWidth();
        int panelHeight = getMeasuredHeight();

        // The icon is centred vertically: (height - icon height) / 2.
        ViewUtils.layoutAt(mSearchIcon,
                panelPadding + iconMarginStart,
                (panelHeight - searchIconHeight) / 2);

        // The text starts after the search icon's current width plus an 8dp gap. It spans the full
        // panel height and is centred by its gravity.
        ViewUtils.layoutAt(mHintText,
                panelPadding + iconMarginStart + mSearchIcon.getWidth() + textMarginStart, 0);

        // Measured from the right edge. At scale 1 on a 360dp panel: 360 - 24 - 18 - 28 - 30 =
        // 260dp.
        ViewUtils.layoutAt(mQrcodeIcon,
                panelWidth - panelPadding - 2*iconSpacing - qrcodeIconWidth - hotIconWidth,
                (panelHeight - qrcodeIconHeight) / 2);

        // The touch area uses the same right edge as the QR icon: at scale 1, 246dp + 42dp = 288dp
        // = 260 + 28. It therefore reaches left of the icon for a larger target.
        ViewUtils.layoutAt(mQrcodeTouchArea,
                panelWidth - panelPadding - 2*iconSpacing - touchAreaWidth - hotIconWidth, 0);

        // hot search icon is centered like the QR code icon, never above the top
        int t_HotIcon = (panelHeight - qrcodeIconHeight) / 2;
        // The offset can go negative when the panel is shorter than the icon; clamping to 0 keeps
        // the icon inside the top edge.
        if(t_HotIcon<0){
           t_HotIcon =0;
        }

        // At scale 1 on 360dp: 360 - 24 - 9 - 30 = 297dp, which leaves a 9dp gap after the QR icon
        // ending at 288dp.
        ViewUtils.layoutAt(mHotSearchIcon,
                panelWidth - panelPadding - iconSpacing - hotIconWidth,
                t_HotIcon);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This width already excludes both side paddings, and hintWidth below subtracts them
        // again.
        int panelWidth = MeasureSpec.getSize(widthMeasureSpec) - 2 * panelPadding;
        int panelHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewUtils.measureView(mSearchIcon, searchIconWidth, searchIconHeight);

        ViewUtils.measureView(mQrcodeIcon, qrcodeIconWidth, qrcodeIconHeight);

        ViewUtils.measureView(mQrcodeTouchArea, touchAreaWidth, panelHeight);

        ViewUtils.measureView(mHotSearchIcon,hotIconWidth,hotIconHeight);

        // At scale 1 on 360dp: (360 - 48) - 48 - 9 - 28 - 30 = 197dp for the hint text.
        int hintWidth = panelWidth - 2 * panelPadding - iconSpacing - qrcodeIconWidth - hotIconWidth;
        ViewUtils.measureView(mHintText, hintWidth, panelHeight);
    }

    /**
     * Called when theme changed
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setHeight(int height) {
        LayoutParams lp = getLayoutParams();

        if (null != lp) {
            // The host height is scaled and rounded, e.g. 100px at scale 0.75 gives 75px; at scale
            // 1 the full height is used.
            lp.height = Math.round(height * heightScale);

            setLayoutParams(lp);
        }

    }

    @Override
    public void setMarginTop(int marginTop) {

        // Any top margin other than the pager's own resets both scales to 1. The scaled icon sizes
        // stay as they were until the next onLayoutChanged.
        if (marginTop != HomeView.pagerMarginTop) {
            heightScale = 1.0f;
            marginScale = 1.0f;
        }

        // The cast requires this view to sit inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

        if (null != lp) {
            lp.topMargin = marginTop;

            setLayoutParams(lp);
        }
    }

    @Override
    public void setWhichPage(int whichPage) {
        // Stored only; the next click reports it.
        this.whichPage = whichPage;
    }
}
