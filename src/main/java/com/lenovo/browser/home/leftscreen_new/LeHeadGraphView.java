/*
 * Lays out a header view whose doodle images, title block and search input change shape as its
 * height changes. Touches on the title, subtitle, input text and two icons go to onTouch, which
 * adds each vertical drag step to currentHeight and passes it to setHeight. setHeight picks one of
 * four height bands and sets scroll positions, margins, input box size and alphas from a fraction
 * within that band. setSwitchScreenHeight maps height onto the same views in three bands.
 * applyTheme picks colors and icons from the active theme, and reloadDoodle loads images and
 * stores the title and link that a tap later opens. onFinishInflate must run before the other
 * methods, since they use the views and heights it sets up.
 */
package com.lenovo.browser.home.leftscreen_new;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.titlebar.SuggestViewPresenter;
import com.lenovo.browser.titlebar.SearchSuggestView;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.SuggestPanelOpener;

import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.ThemeChangeListener;

public class LeHeadGraphView extends FrameLayout implements View.OnTouchListener, HeightListener, ThemeChangeListener {

    /**
     * Receives the doodle icon image; it is created at the end of onFinishInflate, so reloadDoodle
     * can only load the icon after inflation.
     */
    private ImageTarget doodleTarget;

    /**
     * Raw screen coordinates of the last touch reference point; a drag resets them after each
     * applied step, so each move yields only the change since the previous move.
     */
    private int downX;

    private int downY;

    /**
     * Distance in pixels a finger must move vertically before a gesture counts as a drag rather
     * than a tap.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * Set once a gesture passes the touch slop and kept for the rest of that gesture, so the
     * following ACTION_UP is not treated as a click.
     */
    private boolean dragging;

    /**
     * The three band limits for setHeight, in pixels and including the status bar when tinting is
     * on; its branch order relies on collapsedHeight < midHeight < expandedHeight.
     */
    private int collapsedHeight;

    private int expandedHeight;

    private int midHeight;

    private MoveListener moveListener;

    private View scrollContent;

    private View defaultBackgroundView;

    private View customBackgroundView;

    private View doodleContainer;

    private ImageView doodleImageTop;

    private ImageView doodleImageBottom;

    ImageView doodleIcon;

    private View searchBox;

    private TextView titleView;

    private TextView urlView;

    private View inputContainer;

    private ImageView inputBackground;

    private ImageView inputMask;

    private TextView inputTextView;

    private TextView hintTextView;

    private ImageView iconP;

    private ImageView iconQ;

    private ImageView iconR;

    private ImageView iconS;

    private View bottomLine;

    /**
     * Vertical offset taken from a dimension resource and mixed into every scroll position of
     * scrollContent and searchBox.
     */
    private int topOffset;

    /**
     * Input box height at the fully collapsed and fully expanded ends; between them it shrinks
     * towards minInputHeight as height nears midHeight.
     */
    private int fullInputHeight;

    private int minInputHeight;

    /**
     * Colors picked by applyTheme: textColor tints the hint, maskColor and backgroundColor tint
     * the mask and background images of the input box.
     */
    private int textColor;

    private int maskColor;

    private int backgroundColor;

    /**
     * Last height applied through setHeight; drag steps add to it and a theme change replays it.
     */
    private int currentHeight;

    /**
     * Gates whether drag steps resize the header; a drag is still detected when it is false, so it
     * never turns into a click.
     */
    private boolean draggable;

    private String title;

    /**
     * Link opened by submitSearch; null when the last doodle had no link, in which case the title
     * text is searched instead.
     */
    private String url;

    /**
     * Two suggestion openers; getListener returns the first while the home window is current and
     * the second otherwise.
     */
    private SearchSuggestView homeListener;

    private SuggestViewPresenter exploreListener;

    public LeHeadGraphView(Context context) {
        super(context);
    }

    public LeHeadGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeHeadGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Linear position of height between start and end, not clamped. For example, fraction(46, 150,
     * 98) = 52 / 104 = 0.5; heights outside the range give values below 0 or above 1.
     */
    private float fraction(int start, int end, int height) {
        return (height - start) / (float) (end - start);
    }

    // The doodle scrolls at a quarter of the height change beyond the middle height.
    private int scrollOffset(int height) {
        // With midHeight 150 and height 330 this gives (330 - 150) / 4 = 45; integer division
        // drops the remainder.
        return (height - midHeight) / 4;
    }

    /**
     * The four margins are left, top, right and bottom; a height of zero or less leaves the
     * current layout height unchanged, which is why callers pass -1.
     */
    private void setSearchBoxMargins(int x, int y, int z, int w, int h) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
        lp.setMargins(x, y, z, w);

        if (h > 0) {
            lp.height = h;
        }
        inputContainer.setLayoutParams(lp);
    }

    private void scrollSearchBox(int height, boolean expanded) {
        // Offset is the fixed scroll that places searchBox for heights past midHeight; in the
        // expanded case it also grows by the amount height exceeds expandedHeight, so the box
        // keeps moving with the header.
        int margin = (int) getResources().getDimension(R.dimen.new_left_screen_top_graph_margin);
        int statusBarHeight = (int) getResources().getDimension(R.dimen.statusbar) ;
        int offset = margin + midHeight + statusBarHeight - topOffset;

        if (!expanded) {
            searchBox.scrollTo(0, offset);
        } else {
            searchBox.scrollTo(0, offset + height - expandedHeight);
        }
    }

    /**
     * Adds the status bar height when tinting is enabled, since the header then reaches under the
     * status bar; otherwise the value passes through unchanged.
     */
    private int adjustForStatusBar(int check){
        if (StatusBarHelper.statusBarTintEnabled) {
            return check + DisplayUtils.getStatusBarHeight(getContext());
        }
        return check;
    }

    /**
     * Sets colors and icons for the four kinds of theme the code tells apart, then applies the
     * chosen mask, background and hint colors once after the branches.
     */
    private void applyTheme() {
        // Theme that is neither dark, default nor custom: the mask takes the theme's own color and
        // the input text is white.
        if (!LeThemeManager.getInstance().isDarkTheme() && !LeThemeManager.getInstance().isDefaultTheme() && !LeThemeManager.getInstance().isCustomTheme()) {
            maskColor = LeTheme.getThemeColor();
            backgroundColor = LeTheme.getColor("HeadGraphInputView_DefaultBackgroundColor");

            inputTextView.setTextColor(Color.WHITE);

            iconQ.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_dark));
            iconP.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_one));
            iconS.setImageDrawable(getResources().getDrawable(R.drawable.currnet_history_dark_new));
            iconR.setImageDrawable(getResources().getDrawable(R.drawable.currnet_history_normal_new));

            textColor = LeTheme.getColor("HeadGraphInputView_TextColor");

            bottomLine.setBackgroundColor(LeTheme.getColor("HeadGraphBottom_LineColor"));
            showDefaultView();
            hideCustomView();
        } else if (LeThemeManager.getInstance().isDefaultTheme()) {
            inputTextView.setTextColor(LeTheme.getColor("HeadGraphInputView_DefaultTextColor"));

            maskColor = LeTheme.getColor("HeadGraphInputView_BackgroundColor");
            backgroundColor = LeTheme.getColor("HeadGraphInputView_DefaultBackgroundColor");

            iconQ.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_dark));
            iconP.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_one));
            iconS.setImageDrawable(getResources().getDrawable(R.drawable.currnet_history_dark_new));
            iconR.setImageDrawable(getResources().getDrawable(R.drawable.currnet_history_normal_new));

            textColor = LeTheme.getColor("HeadGraphInputView_TextColor");

            bottomLine.setBackgroundColor(LeTheme.getColor("HeadGraphBottom_LineColor"));
            showDefaultView();
            hideCustomView();
        } else {
            if (LeThemeManager.getInstance().isCustomTheme()) {
                bottomLine.setBackgroundColor(LeTheme.getColor("HeadGraphBottom_LineColor_Dark"));
                maskColor = LeTheme.getColor("HeadGraphInputView_CustomBackgroundColorNull");
                backgroundColor = LeTheme.getColor("HeadGraphInputView_CustomBackgroundColor");
                // The normal custom variant uses the colored drawables and one text color; the
                // other variant uses the uncolored drawables and a second text color.
                if (LeThemeManager.getInstance().isCustomThemeNormal()) {
                    inputTextView.setTextColor(LeTheme.getColor("HeadGraphInputView_CustomTextColor1"));

                    iconQ.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_dark));
                    iconP.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_one));
                    iconS.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_dark));
                    iconR.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_one));
                    textColor = LeTheme.getColor("HeadGraphInputView_CustomTextColor1");
                } else {
                    inputTextView.setTextColor(LeTheme.getColor("HeadGraphInputView_CustomTextColor2"));

                    iconQ.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_no_color));
                    iconP.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_no_color));
                    iconS.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_no_color));
                    iconR.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_no_color));
                    textColor = LeTheme.getColor("HeadGraphInputView_CustomTextColor2");
                }
                // A custom theme shows neither background view.
                hideDefaultView();
                hideCustomView();
            } else if (LeThemeManager.getInstance().isDarkTheme()) {
                inputTextView.setTextColor(LeTheme.getColor("HeadGraphInputView_TextColor_Dark"));
                textColor = LeTheme.getColor("HeadGraphInputView_DefaultTextColor_Dark");

                maskColor = LeTheme.getColor("HeadGraphInputView_BackgroundColor_Dark");
                backgroundColor = LeTheme.getColor("HeadGraphInputView_DefaultBackgroundColor_Dark");

                iconQ.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_no_color));
                iconP.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_no_color));
                iconS.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_no_color));
                iconR.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_normal_no_color));

                bottomLine.setBackgroundColor(LeTheme.getColor("HeadGraphBottom_LineColor_Dark"));

                // The dark theme is the only branch that shows both background views.
                showDefaultView();
                showCustomView();
            }
        }

        setInputViewBackgroundMaskColor(maskColor);
        setInputViewBackgroundColor(backgroundColor);
        hintTextView.setTextColor(textColor);

        // The single-argument setTextSize uses scaled pixel units, so both texts follow the user's
        // font scale.
        inputTextView.setTextSize(16);
        hintTextView.setTextSize(16);
    }


    /**
     * inputMask receives the same LayoutParams object as inputBackground, so the mask always
     * matches the background's margins and height.
     */
    private void setInputBoxLayout(int x, int y, int z, int w, int h) {
        FrameLayout.LayoutParams maskLp = (FrameLayout.LayoutParams) inputBackground.getLayoutParams();
        maskLp.setMargins(x, y, z, w);
        maskLp.height = h;
        inputBackground.setLayoutParams(maskLp);

        inputMask.setLayoutParams(maskLp);
    }

    private void hideDefaultView() {
        defaultBackgroundView.setVisibility(View.INVISIBLE);
    }

    private void showDefaultView() {
        defaultBackgroundView.setVisibility(View.VISIBLE);
    }

    private void hideCustomView() {
        customBackgroundView.setVisibility(View.INVISIBLE);
    }

    private void showCustomView() {
        customBackgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the stored link, or if there is none, a search URL built from the title text; nothing
     * is opened unless the current window is the home or explore window.
     */
    private void submitSearch() {
        String u = url;

        if (u == null && titleView.getText() != null) {
            u = LeSearchManager.getInstance().buildSearchUrl(titleView.getText().toString());
        }

        if (u != null) {
            // The home window opens the URL through goUrl, while the explore window loads it into
            // the current window.
            if (LeControlCenter.getInstance().isCurrentHomeWindow()){
                LeControlCenter.getInstance().goUrl(u);
            } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                LeControlCenter.getInstance().goUrlInCurrentWindow(u);
            }
        }
    }

    /**
     * SRC_IN keeps the drawable's own alpha shape and replaces its colors with the given color.
     */
    private void setInputViewBackgroundColor(int color) {
        inputBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setInputViewBackgroundMaskColor(int color) {
        inputMask.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setInputViewHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
        lp.height = height;
        inputContainer.setLayoutParams(lp);
    }

    /**
     * Hides any popup without animation before asking the window's suggestion opener to show
     * suggestions with empty text.
     */
    public void onDoodleClick() {
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        getListener().showSuggest("");
    }

    /**
     * A null data object returns early and keeps the previous title and link; otherwise both are
     * cleared first so a doodle without them does not reuse stale values.
     */
    public void reloadDoodle(DoodleData data) {
        Logger.log("cxx", "LeHeadGraphView reloadDoodleView");
        if (data == null) {
            return;
        }
        title = null;
        url = null;

        // Each part is applied only when its value is non-empty and its target view was found, so
        // missing fields leave the previous image or text in place.
        if (data.getTopImageUrl() != null && data.getTopImageUrl().length() > 0 && doodleImageTop != null) {
            ImageLoader.with(getContext()).load(data.getTopImageUrl()).into(doodleImageTop);
        }

        if (data.getBottomImageUrl() != null && data.getBottomImageUrl().length() > 0 && doodleImageBottom != null) {
            ImageLoader.with(getContext()).load(data.getBottomImageUrl()).into(doodleImageBottom);
        }

        // The icon is loaded into doodleTarget rather than directly into doodleIcon.
        if (data.getIconUrl() != null && data.getIconUrl().length() > 0 && scrollContent != null && doodleIcon != null) {
            ImageLoader.with(getContext())
                    .load(data.getIconUrl())
                    .into(doodleTarget);
        }

        if (data.getTitle() != null && data.getTitle().length() > 0 && titleView != null) {
            titleView.setText(data.getTitle());
            title = data.getTitle();
            Logger.log("cxx", "graph title : " +title);
        }

        // The subtitle is only shown, not stored; only the title and link are kept for later use.
        if (data.getSubtitle() != null && data.getSubtitle().length() > 0 && urlView != null) {
            urlView.setText(data.getSubtitle());
        }

        if (data.getLinkUrl() != null && data.getLinkUrl().length() > 0) {
            url = data.getLinkUrl();
            Logger.log("cxx", "graph url : " +url);
        }
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        this.draggable = enabled;
    }

    /**
     * Chosen on every call, so the opener follows whichever window is current at the time of the
     * tap.
     */
    public SuggestPanelOpener getListener(){
        return LeControlCenter.getInstance().isCurrentHomeWindow() ? homeListener : exploreListener;
    }

    /**
     * Finds all child views, wires touch handling, computes the band heights, applies the theme
     * and only then creates the listeners and image target.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        scrollContent = findViewById(R.id.scroll_content);
        defaultBackgroundView = findViewById(R.id.head_graph_default_background);
        customBackgroundView = findViewById(R.id.head_graph_input_theme_background);

        doodleContainer = findViewById(R.id.doodle_container);
        doodleImageTop = (ImageView) findViewById(R.id.doodle_image_top);
        doodleImageBottom = (ImageView) findViewById(R.id.doodle_image_Bottom);

        doodleIcon = (ImageView) findViewById(R.id.doodle_icon);

        searchBox = findViewById(R.id.search_box);
        titleView = (TextView) searchBox.findViewById(R.id.title_bar_text);
        urlView = (TextView) searchBox.findViewById(R.id.search_bar_text);

        inputContainer = findViewById(R.id.head_graph_input_container);
        inputBackground = (ImageView) findViewById(R.id.head_graph_input_bg);
        inputMask = (ImageView) findViewById(R.id.head_graph_input_bg_mask);
        inputTextView = (TextView) findViewById(R.id.input_box_input_text);
        hintTextView = (TextView) findViewById(R.id.input_box_hint);
        iconQ = (ImageView) findViewById(R.id.btn_declare_new);
        iconP = (ImageView) findViewById(R.id.btn_add_bookmark);
        iconS = (ImageView) findViewById(R.id.btn_current_history_new);
        iconR = (ImageView) findViewById(R.id.btn_history_new);

        bottomLine = findViewById(R.id.head_graph_bottom_line);

        // Only these five views send touches here; the other two icons get no listener from this
        // class.
        titleView.setOnTouchListener(this);
        urlView.setOnTouchListener(this);
        inputTextView.setOnTouchListener(this);
        iconP.setOnTouchListener(this);
        iconQ.setOnTouchListener(this);

        // 46, 330 and 150 dp give the collapsed, expanded and middle heights, each raised by the
        // status bar height when tinting is on.
        collapsedHeight = adjustForStatusBar(DisplayUtils.dip2px(getContext(), 46));
        expandedHeight = adjustForStatusBar(DisplayUtils.dip2px(getContext(), 330));
        midHeight = adjustForStatusBar(DisplayUtils.dip2px(getContext(), 150));

        topOffset = (int) getResources().getDimension(R.dimen.main_screen_offset);
        fullInputHeight = DisplayUtils.dip2px(getContext(), 116);
        minInputHeight = DisplayUtils.dip2px(getContext(), 52);

        draggable = false;

        // Must follow the findViewById calls, since applyTheme writes to the input, icon and
        // background views.
        applyTheme();

        homeListener = new SearchSuggestView(getContext());
        exploreListener = new SuggestViewPresenter(getContext());
        doodleTarget = new DoodleImageTarget(this);
    }

    /**
     * Replays the current height after re-theming so layout and alphas are set again for the same
     * position.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
        setHeight(currentHeight);
    }

    /**
     * Returns true for every event, so the touched view never gets its own click or scroll
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("cxx", "Event Type: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so they stay stable while the header
                // resizes under the finger.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getRawY();
                // With a slop of 16, a move from 500 to 520 starts the drag and adds 20 to
                // currentHeight; downY becomes 520, so a next move to 525 adds only 5.
                if (dragging || Math.abs(currentY - downY) > touchSlop) {
                    dragging = true;
                    if (draggable) {
                        int delta = (currentY - downY);
                        currentHeight += delta;
                        setHeight(currentHeight);
                        downY = currentY;
                        downX = (int) event.getRawX();
                        if (moveListener != null) {
                            moveListener.onMove(delta);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop counts as a tap and is dispatched by the id
                // of the touched view.
                if (!dragging) {
                    switch (v.getId()) {
                        case R.id.title_bar_text:
                        case R.id.search_bar_text:
                            Logger.log("cxx", "click on text view");
                            // Posts a task to the UI thread and then opens the stored link or a
                            // title search at once.
                            LeControlCenter.getInstance().postToUiThread(new TextClickTask(this));
                            submitSearch();
                            return true;
                        case R.id.btn_declare_new:
                        case R.id.input_box_input_text:
                            LeControlCenter.getInstance().postToUiThread(new PopupTask(this));
                            onDoodleClick();
                            return true;
                        case R.id.btn_add_bookmark:
                            LeControlCenter.getInstance().postToUiThread(new PermissionTask(this));
                            // Requests permission through the permission manager, passing this
                            // view to the callback.
                            LePermissionManager.getInstance().processPermission(8, new PermissionCallback(this));
                            return true;
                        default:
                            return true;
                    }
                } else {
                    // The move listener hears the end of a drag only when resizing was enabled.
                    if (draggable && moveListener != null) {
                        moveListener.onMoveEnd();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Bands: up to collapsedHeight the header scrolls away, up to midHeight the doodle fades in
     * while the input box shrinks, up to expandedHeight the box grows back and the doodle scrolls,
     * and beyond that the doodle keeps scrolling.
     */
    @Override
    public void setHeight(int h) {
        currentHeight = h;
        if (h <= collapsedHeight) {
            // f runs from 1 at height 0 to 0 at collapsedHeight; with collapsedHeight 46, a status
            // bar of 24 and h 23, f is 0.5 and the extra scroll is 11.
            float f = 1.0f - fraction(0, collapsedHeight, h);
            int statusBarHeight = (int) getResources().getDimension(R.dimen.statusbar);
            int parentScroll = (int) (f * (collapsedHeight - statusBarHeight));
            scrollContent.scrollTo(0, parentScroll + (topOffset - statusBarHeight));
            doodleContainer.scrollTo(0, 0);
            searchBox.scrollTo(0, 0);
            setSearchBoxMargins(0, 0, 0, statusBarHeight - collapsedHeight, collapsedHeight);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout(x, y, x, 0, fullInputHeight);
            ViewAnimator.setAlpha(inputMask, new Float(1.0f));
            ViewAnimator.setAlpha(iconP, 1.0f);
            ViewAnimator.setAlpha(iconQ, 1.0f);
            ViewAnimator.setAlpha(inputTextView, 1.0f);
            ViewAnimator.setAlpha(hintTextView, 0.0f);
            ViewAnimator.setAlpha(iconS, 0.0f);
            ViewAnimator.setAlpha(iconR, 0.0f);

            bottomLine.setVisibility(VISIBLE);
            ViewAnimator.setAlpha(bottomLine,1.0f);
        } else if (h <= midHeight) {
            // f runs from 0 at collapsedHeight to 1 at midHeight, and revf is its complement; most
            // alphas and sizes below interpolate with one of them.
            float f = fraction(collapsedHeight, midHeight, h);
            float revf = 1.0f - f;
            int sbh = (int) getResources().getDimension(R.dimen.statusbar);
            int parentScroll = (int) (collapsedHeight * revf) - sbh;
            scrollContent.scrollTo(0, parentScroll + (topOffset - h));
            doodleContainer.scrollTo(0, 0);
            searchBox.scrollTo(0, 0);
            // Side and bottom margins grow from zero to 8 dp and 65 dp as height nears midHeight;
            // the expanded band shrinks them back from those values.
            int a = DisplayUtils.dip2px(getContext(), 8);
            int b = DisplayUtils.dip2px(getContext(), 65);
            int m = (int) (a * fraction(collapsedHeight, midHeight, h));
            int n = (int) (b * fraction(collapsedHeight, midHeight, h));
            setSearchBoxMargins(m, 0, m, n + (int) ((sbh - collapsedHeight) * revf), (int) ((collapsedHeight - sbh) * revf) + sbh);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout((int) (x * revf), (int) (y * revf), (int) (x * revf), 0, (int) ((fullInputHeight - minInputHeight) * revf) + minInputHeight);
            // Raising revf to the eighth power makes the mask vanish early: at f 0.5 its alpha is
            // already about 0.004.
            double mal = Math.pow(1.0f - f, 8);
            ViewAnimator.setAlpha(doodleIcon, f);
            ViewAnimator.setAlpha(doodleImageBottom, f);
            ViewAnimator.setAlpha(doodleImageTop, f);
            ViewAnimator.setAlpha(inputMask, (float) mal);
            ViewAnimator.setAlpha(iconP, revf);
            ViewAnimator.setAlpha(iconQ, revf);
            ViewAnimator.setAlpha(inputTextView, revf);
            ViewAnimator.setAlpha(hintTextView, f);
            ViewAnimator.setAlpha(iconS, f);
            ViewAnimator.setAlpha(iconR, f);

            bottomLine.setVisibility(VISIBLE);
            ViewAnimator.setAlpha(bottomLine, revf);
        } else if (h <= expandedHeight) {
            // f runs from 0 at midHeight to 1 at expandedHeight; the input box returns from
            // minInputHeight to fullInputHeight and the mask stays hidden.
            float f = fraction(midHeight, expandedHeight, h);
            float revf = 1.0f - f;
            int sbh = (int) getResources().getDimension(R.dimen.statusbar);
            scrollContent.scrollTo(0, ((int) (sbh * f) - sbh) + (topOffset - h));
            doodleContainer.scrollTo(0, scrollOffset(h));
            scrollSearchBox(h, false);
            setTextAlpha(h);

            int a = DisplayUtils.dip2px(getContext(), 8);
            int b = DisplayUtils.dip2px(getContext(), 65);
            int m = (int) (a * (revf));
            int n = (int) (b * (revf));
            // Passing -1 keeps the search box height set by the lower bands.
            setSearchBoxMargins(m, 0, m, n, -1);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout((int) (x * f), (int) (y * f), (int) (x * f), 0, (int) ((fullInputHeight - minInputHeight) * f) + minInputHeight);
            ViewAnimator.setAlpha(inputMask, 0.0f);

            bottomLine.setVisibility(GONE);
        } else {
            // Past expandedHeight every size is fixed and only scroll positions follow the height.
            scrollContent.scrollTo(0, topOffset - h);
            doodleContainer.scrollTo(0, scrollOffset(h));
            scrollSearchBox(h, false);
            setSearchBoxMargins(0, 0, 0, 0, -1);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout(x, y, x, 0, fullInputHeight);

            bottomLine.setVisibility(GONE);
        }
    }

    @Override
    public void setOnMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    /**
     * A separate mapping used for screen switching, with no middle band: one fraction spans
     * collapsedHeight to expandedHeight and the input box stays at full size.
     */
    public void setSwitchScreenHeight(int h) {
        if (h <= collapsedHeight) {
            int statusBarHeight = (int) getResources().getDimension(R.dimen.statusbar);
            scrollContent.scrollTo(0, topOffset - statusBarHeight);
            doodleContainer.scrollTo(0, 0);
            searchBox.scrollTo(0, 0);
            setSearchBoxMargins(0, 0, 0, statusBarHeight - collapsedHeight, collapsedHeight);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout(x, y, x, 0, fullInputHeight);
            bottomLine.setVisibility(View.VISIBLE);
            ViewAnimator.setAlpha(bottomLine, 1.0f);
        } else if (h <= expandedHeight) {
            float f = fraction(collapsedHeight, expandedHeight, h);
            float revf = 1.0f - f;
            int statusBarHeight = (int) getResources().getDimension(R.dimen.statusbar);
            // Scroll and search box margins interpolate between their collapsed values at f 0 and
            // zero at f 1.
            int parentScroll = (int) ((collapsedHeight - statusBarHeight) * revf);
            scrollContent.scrollTo(0, parentScroll + (topOffset - h));
            doodleContainer.scrollTo(0, scrollOffset(h));
            scrollSearchBox(h, false);
            setTextAlpha(h);
            setSearchBoxMargins(0, 0, 0, (int) ((statusBarHeight - collapsedHeight) * revf), (int) ((collapsedHeight - statusBarHeight) * revf) + statusBarHeight);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout(x, y, x, 0, fullInputHeight);
            double mal = Math.pow(1.0f - f, 8);
            ViewAnimator.setAlpha(inputMask, (float) mal);
            ViewAnimator.setAlpha(iconP, revf);
            ViewAnimator.setAlpha(iconQ, revf);
            ViewAnimator.setAlpha(inputTextView, revf);
            ViewAnimator.setAlpha(hintTextView, f);
            ViewAnimator.setAlpha(iconS, f);
            ViewAnimator.setAlpha(iconR, f);
            bottomLine.setVisibility(View.VISIBLE);
            ViewAnimator.setAlpha(bottomLine, revf);
        } else {
            scrollContent.scrollTo(0, topOffset - h);
            doodleContainer.scrollTo(0, scrollOffset(h));
            // Unlike setHeight, this passes true, so the search box scroll keeps following height
            // beyond expandedHeight.
            scrollSearchBox(h, true);
            setSearchBoxMargins(0, 0, 0, 0, -1);
            int x = DisplayUtils.dip2px(getContext(), -10);
            int y = DisplayUtils.dip2px(getContext(), -23);
            setInputBoxLayout(x, y, x, 0, fullInputHeight);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Alpha is height over expandedHeight, capped at 1; with expandedHeight 330 and h 165 the
     * search box is half transparent.
     */
    public void setTextAlpha(int h) {
        if (h > expandedHeight) {
            ViewAnimator.setAlpha(searchBox, 1.0f);
        } else
            ViewAnimator.setAlpha(searchBox, (float) h / (float) expandedHeight);
    }
}
