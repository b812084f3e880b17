/*
 * Adds a 46dp toolbar with "previous" and "next" text buttons that move the editable-field focus
 * in the current explore wrapper's web view. refreshEditableFocus asks that web view, through two
 * asynchronous callbacks, whether focus can move back or forward, then posts to the UI thread to
 * store the answers in canGoBack and canAdvance and recolor the buttons. The click listeners read
 * those flags, so a button does nothing until a positive answer has arrived. Layout right-aligns
 * next, places previous to its left, and onDraw paints a divider in the gap between them.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

public class AssistToolBar extends BaseContainer {
    private Drawable divider;
    private AssistToolButton previousButton;
    private AssistToolButton nextButton;
    /**
     * Set only by the canBackEditableFocus callback, so it is false until the first answer
     * arrives; a click that moves focus does not recompute it.
     */
    private boolean canGoBack;
    /**
     * Counterpart of canGoBack for the next button, set only by the canAdvanceEditableFocus
     * callback.
     */
    private boolean canAdvance;

    public AssistToolBar(Context context) {
        super(context);

        initButtons();
        applyTheme();
        refreshEditableFocus();
    }

    /**
     * Sends one "assist_input"/"click" statistics event whose "input_option" parameter is the
     * button's localized label.
     */
    private void trackInputOption(String opt) {
        ParamMap map = new ParamMap();
        map.put(1, "input_option", opt);
        LeStatisticsManager.trackEvent("assist_input", "click",null,0,map);
    }

    private void initButtons() {
        previousButton = new AssistToolButton(getContext());
        previousButton.setText(getResources().getString(R.string.assist_tool_previous));
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the flag is false is ignored; a missing wrapper or web view also
                // ends the click silently, and the event is tracked only after the focus move was
                // requested.
                if (canGoBack) {
                    LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
                    if (wrapper == null) {
                        return;
                    }
                    LeWebView web = wrapper.getExploreView();
                    if (web == null) {
                        return;
                    }
                    web.backEditableFocus();
                    trackInputOption(getResources().getString(R.string.assist_tool_previous));
                }
            }
        });
        addView(previousButton);

        nextButton = new AssistToolButton(getContext());
        nextButton.setText(getResources().getString(R.string.assist_tool_next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAdvance) {
                    LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
                    if (wrapper == null) {
                        return;
                    }
                    LeWebView web = wrapper.getExploreView();
                    if (web == null) {
                        return;
                    }
                    web.advanceEditableFocus();
                    trackInputOption(getResources().getString(R.string.assist_tool_next));
                }

            }
        });
        addView(nextButton);
    }

    private void applyTheme() {
        divider = LeTheme.getDrawable("suggest_toolbar_divide_line");
        setBackgroundColor(LeTheme.getColor("ExploreAssistToolBar_BackgroundColor"));
    }

    /**
     * Issues two independent queries whose callbacks may come back in either order; each one
     * updates only its own flag and button. With no wrapper or web view, nothing changes and the
     * flags keep their previous values.
     */
    public void refreshEditableFocus() {
        LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (wrapper == null) {
            return;
        }
        LeWebView web = wrapper.getExploreView();
        if (web == null) {
            return;
        }
        web.canAdvanceEditableFocus(new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(final Boolean result) {
                Logger.log("cxx", "canAdvanceEditableFocus : " + result);

                // Button state is updated on the UI thread
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // A true answer enables the button with the normal toolbar text color;
                        // false disables it and uses the toolbar's pressed-text color, giving the
                        // two states different colors.
                        if (result) {
                            canAdvance = true;
                            nextButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarText());
                        } else {
                            canAdvance = false;
                            nextButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarTextPressed());
                        }

                        nextButton.invalidate();
                    }
                });
            }
        });
        web.canBackEditableFocus(new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(final Boolean result) {
                Logger.log("cxx", "canBackEditableFocus : " + result);

                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (result) {
                            canGoBack = true;
                            previousButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarText());
                        } else {
                            canGoBack = false;
                            previousButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarTextPressed());
                        }

                        previousButton.invalidate();
                    }
                });
            }
        });

    }

    /**
     * Both navigation hooks just re-query focus state, since the page's editable fields may have
     * changed.
     */
    public void onNavigationRefresh() {
        refreshEditableFocus();
    }

    public void onInputChanged() {
    }

    public void onNavigationRestore() {
        refreshEditableFocus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Places the divider 10dp left of nextButton's left edge, the midpoint of the 20dp gap
        // made in onLayout; e.g. width 1080, next width 150, density 3 gives next at 894 and
        // divider at 864.
        int offsetX = getMeasuredWidth() - nextButton.getMeasuredWidth() - ViewUtils.dpToPx(getContext(), 12) - ViewUtils.dpToPx(getContext(), 10);
        int dividerHeight = ViewUtils.dpToPx(getContext(), 12);
        int offsetY = (getMeasuredHeight() - dividerHeight) / 2;
        // Width comes from the drawable's intrinsic height; height is fixed at 12dp and the
        // divider is vertically centred.
        divider.setBounds(offsetX, offsetY, offsetX + divider.getIntrinsicHeight(), offsetY + dividerHeight);
        divider.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;

        // nextButton ends 12dp from the right edge; both buttons share the same vertically centred
        // top.
        left = getMeasuredWidth() - nextButton.getMeasuredWidth() - ViewUtils.dpToPx(getContext(), 12);
        top += ((getMeasuredHeight() - previousButton.getMeasuredHeight()) / 2);
        ViewUtils.layoutAt(nextButton, left, top);

        // previousButton sits its own width plus 2 * 10dp further left; with the example above and
        // a 150px previous button it starts at 684 and ends at 834, leaving 834..894 around the
        // divider.
        left -= (previousButton.getMeasuredWidth() + (ViewUtils.dpToPx(getContext(), 10) << 1));
        ViewUtils.layoutAt(previousButton, left, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec and height is always 46dp; the children ignore the specs
        // passed to them and size themselves from their text.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ViewUtils.dpToPx(getContext(), 46);

        previousButton.measure(widthMeasureSpec, heightMeasureSpec);
        nextButton.measure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyTheme();
    }

    /**
     * Text button that draws its own label with textPaint and picks the color from its pressed
     * state. Colors set through the setters last until the next theme change, when applyTheme
     * reloads both from the theme.
     */
    public class AssistToolButton extends LeToolbarTextButton {
        private Paint textPaint;
        private int normalTextColor;
        private int pressedTextColor;

        public AssistToolButton(Context context) {
            super(context);
            initPaint();
            applyTheme();
        }

        private void initPaint() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
        }

        private void applyTheme() {
            textPaint.setTextSize(ThemeDimens.getSubTextSize());

            normalTextColor = LeTheme.getColor("ExploreAssistToolBar_TextButton_TextColor");
            pressedTextColor = LeTheme.getColor("ExploreAssistToolBar_TextButton_TextColor_Pressed");
        }

        /**
         * super.onDraw is not called, so this text is all the drawing this method does.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            // The text is drawn by hand with textPaint, shifted down by the inherited shadowOffsetY.
            int offsetX = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, getText());
            int offsetY = LeTextUtil.getTextBaseline(getMeasuredHeight
                    (), textPaint);
            offsetY += shadowOffsetY;

            if (isPressed()) {
                textPaint.setColor(pressedTextColor);
            } else {
                textPaint.setColor(normalTextColor);
            }

            canvas.drawText(getText(), offsetX, offsetY, textPaint
            );
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is the text width plus twice spacing level 3 on each side combined; e.g. 120px
            // of text and 24px spacing give 168px.
            int width = (int) textPaint.measureText(getText()) + (ThemeDimens.getSpacing(3) << 1);
            int height = ViewUtils.dpToPx(getContext(), 46);
            setMeasuredDimension(width, height);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            applyTheme();
        }

        /**
         * Takes effect on the next draw, so callers invalidate afterwards as refreshEditableFocus
         * does.
         */
        public void setNormalTextColor(int color) {
            normalTextColor = color;
        }

        public void setPressedTextColor(int color) {
            pressedTextColor = color;
        }
    }
}
