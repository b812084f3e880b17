/*
 * One row in the multi-window list, made of a title area and a close button on the right. The
 * title area shows the window's one-based number and title, plus the current url for web windows.
 * Tapping the row asks the visible multi-window view to switch to this window, and touches and
 * close taps are passed to the owning bars layout, which does the closing. update refreshes the
 * number and highlight when the list changes, and D-pad left and right move focus between the row
 * and its close button.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.UserHomeWindow;
import com.lenovo.browser.videohome.VideoHomeWindow;

public class MultiWinItem extends IconButton implements View.OnClickListener {
    private int index;
    private BaseWindow window;
    private boolean highlighted;
    private MultiWindowBars.BarsLayout listener;
    private IconButton closeButton;
    private boolean selected = false;

    /**
     * Static, so a close tap on any row blocks close taps on every row for 500 ms; for example,
     * taps at 1000 ms and 1300 ms close only one window.
     */
    private static long lastClickTime;

    public MultiWinItem(Context context, int index, BaseWindow window, boolean highlighted,
                        MultiWindowBars.BarsLayout listener, boolean closeable) {
        super(context);

        this.index = index;
        this.window = window;
        this.highlighted = highlighted;
        this.listener = listener;

        setOnClickListener(this);

        resetHighlight();

        setFocusable(true);

        // TitleView's constructor calls refreshTitle, which reads index and window, so both fields
        // must be set before this line.
        titleView = new TitleView(context, this);
        addView(titleView);

        closeButton = new IconButton(context);
        closeButton.setIcon(LeTheme.getDrawableWithColorFilter("title_clear", "multiwin_bar_icon"));
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 500)
                    return;
                closeWindow();
                lastClickTime = System.currentTimeMillis();
            }
        });

        // Each touch is reported twice, once as this row and once as the button itself. The
        // listener returns false so that the button's own click handling still runs.
        closeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (MultiWinItem.this.listener != null) {
                    MultiWinItem.this.listener.onBarTouch(MultiWinItem.this, e);
                    MultiWinItem.this.listener.onBarTouch(v, e);
                }

                return false;
            }
        });
        addView(closeButton);

        // The touch is passed on and false is returned, so the row's own click handling still
        // fires onClick.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.equals(closeButton)) {
                    return closeButton.onTouchEvent(event);
                }

                listener.onBarTouch(v, event);
                return false;
            }
        });

        focusPaint = new Paint();
        focusPaint.setColor(LeThemeOldApi.getFocusBgColor());
        selectedPaint = new Paint();
        selectedPaint.setColor(LeThemeOldApi.getMultiWinBarSelected());
    }

    public void closeWindow() {
        listener.closeBar(this);
    }

    /**
     * Reached only when super.dispatchKeyEvent did not handle the event. It acts on key-down only:
     * left focuses the row and right focuses the close button.
     */
    private boolean handleKey(KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean result = false;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                requestFocus();
                result = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                closeButton.requestFocus();
                result = true;
                break;
        }

        return result;
    }

    public class TitleView extends ItemView {
        private MultiWinItem parent;

        private String displayTitle;
        private String displayUrl;

        public TitleView(Context context, MultiWinItem parent) {
            super(context);

            this.parent = parent;

            setClickable(false);
            setFocusable(false);
            setWillNotDraw(false);

            refreshTitle();
            setTag("multiwin_bar_title_content");
        }

        /**
         * Shows the zero-based index as one-based: index 2 with "News" gives "3. News".
         */
        private String formatTitle(int index, String text) {
            return (index + 1) + ". " + text;
        }

        /**
         * Home, video-home and user-home windows show the app name, and ExploreWindow shows its
         * current title and url. Other window types leave both fields unchanged. postInvalidate
         * lets this run off the UI thread.
         */
        public void refreshTitle() {
            if ((window instanceof HomeWindow)
                    || (window instanceof VideoHomeWindow)
                    || (window instanceof UserHomeWindow)) {
                displayTitle = formatTitle(parent.getIndex(), getResources()
                        .getString(R.string.app_name_greentea_browser));
            } else if (window instanceof ExploreWindow) {
                ExploreWindow web = (ExploreWindow) window;
                String title = web.getExploreWrapper().getCurrentTitle();
                String url = web.getExploreWrapper().getCurrentUrl();
                displayTitle = formatTitle(parent.getIndex(), title);
                displayUrl = url;
            }
            postInvalidate();
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public String getDisplayUrl() {
            return displayUrl;
        }

        /**
         * With no url, one line is drawn centred vertically; otherwise the title and url are
         * stacked as a centred block. For example, with height 180, text sizes 42 and 33 and a gap
         * of 9, the spare height is 96, the title baseline is 48+42=90 and the url baseline is
         * 90+42=132. Both strings are shortened to fit the width minus padding on each side.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int hPadding = ThemeDimens.getPadding();

            Paint mainPaint = LeThemeOldApi.getTextPaint();
            Paint subPaint = LeThemeOldApi.getSubTextPaint();

            mainPaint.setColor(LeThemeOldApi.getMultiWinBarText());
            subPaint.setColor(LeThemeOldApi.getMultiWinBarSubText());

            int maxWidth = getMeasuredWidth() - 2 * hPadding;
            String title = LeTextUtil.ellipsize(displayTitle, mainPaint, maxWidth);
            if (ChannelUtils.isEmpty(displayUrl)) {
                canvas.drawText(title, hPadding, LeTextUtil.getTextBaseline(getMeasuredHeight(), mainPaint), mainPaint);
            } else {
                int gap = ThemeDimens.getLineSpacing();

                float totleHeight = getMeasuredHeight()
                        - mainPaint.getTextSize()
                        - subPaint.getTextSize()
                        - gap;

                int baseline1 = (int) ((int) (totleHeight / 2) + mainPaint.getTextSize());
                canvas.drawText(title, hPadding, baseline1, mainPaint);

                int baseline2 = (int) (baseline1 + (gap + subPaint.getTextSize()));
                String url = LeTextUtil.ellipsize(displayUrl, subPaint, maxWidth);
                canvas.drawText(url, hPadding, baseline2, subPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes exactly the sizes the row passes in, which are EXACTLY specs from
            // MultiWinItem.onMeasure.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    public void refreshTitle() {
        titleView.refreshTitle();
    }

    /**
     * closeable is not used. resetHighlight also clears the pressed state, so a row set by
     * setPressedState loses it here.
     */
    public void update(int index, boolean highlighted, boolean closeable) {
        this.index = index;
        this.highlighted = highlighted;

        resetHighlight();

        titleView.refreshTitle();

        ViewUtils.invalidateTree(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        return handled || handleKey(event);
    }

    public int getIndex() {
        return index;
    }

    public BaseWindow getBaseWindow() {
        return window;
    }

    /**
     * Does nothing unless the multi-window view exists and is visible.
     */
    @Override
    public void onClick(View v) {
        MultiWindowView multiWinView = LeControlCenter.getInstance().getMultiWinLayout();
        if (multiWinView != null && multiWinView.getVisibility() == View.VISIBLE) {
            multiWinView.switchToWindow(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The highlight tint is drawn only when the row is not in the pressed state that
        // setPressedState sets.
        if (highlighted && !selected) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), selectedPaint);
        }

        if (isFocused()) {
            // The focus rectangle stops short of the close button, so only the title area shows
            // focus.
            canvas.drawRect(0, 0, getMeasuredWidth() - closeButton.getWidth(), getHeight(),
                    focusPaint);
        }
    }

    public void resetHighlight() {
        selected = false;
        setPressBgColor(LeThemeOldApi.getPressBgColor());
    }

    public void setPressedState() {
        selected = true;
        setPressBgColor(LeThemeOldApi.getItemBgColor());
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleView, 0, 0);

        int x = getMeasuredWidth() - closeButton.getMeasuredWidth();
        int y = (getMeasuredHeight() - closeButton.getMeasuredHeight()) >> 1;
        // Both children are measured at the same height, so y is normally 0, and the button sits
        // flush with the right edge.
        ViewUtils.layoutAt(closeButton, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The row is a fixed 60 dp tall and the button 46 dp wide. At density 3 with a width of
        // 1080, this gives a height of 180, a button of 138 and a title width of 942.
        int height = (int) (60 * metrics.density);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        closeButton.measure(MeasureSpec.makeMeasureSpec((int) (46 * metrics.density),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        int titleWidth = width - closeButton.getMeasuredWidth();

        titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    private TitleView titleView;
    private Paint focusPaint;
    private Paint selectedPaint;
}
