/*
 * Builds the header shown above the search suggestion list. It switches between a hot-search
 * panel, which packs keyword buttons into rows, and a precise-search panel, which shows a row of
 * site icons and can show a one-time tooltip. LeSuggestHeader keeps one instance of each panel and
 * makes one of them its only child in setPreciseMode; its measure and layout passes hand off to
 * whichever panel is active. Hot words come from LeHotWordsManager, and layoutWords works out each
 * button's width before onLayout places the buttons. Precise results come from an HTTP task and
 * are rebuilt on the UI thread. The first precise layout sets anchorX, which positions the tooltip
 * arrow.
 */
package com.lenovo.browser.titlebar;

import android.annotation.TargetApi;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.net.LeRemoteImageLoader;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.LeSimpleDialog;
import com.lenovo.browser.framework.ui.LeSimpleDialog$OnClickListener;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.hotwords.LeLeftScreenHotWordsData;
import com.lenovo.browser.hotwords.LeLeftScreenHotWordsModel;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.webkit.LeWebView;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeSuggestHeader extends LeFrameViewGroup {

    /**
     * Selects the active panel. onMeasure and onLayout read it, so it must always match the child
     * that setPreciseMode attached.
     */
    private boolean precise;
    /**
     * Both panels are built once in the constructor and kept while detached, so a mode switch
     * re-attaches an existing panel instead of rebuilding it.
     */
    LeHotSearchHeader hotSearchHeader;
    LePreciseSearchHeader preciseHeader;
    /**
     * Source of the suggestion listener that hot-word and precise-search buttons call when
     * clicked.
     */
    LeSuggestListView listView;
    /**
     * X position for the tooltip arrow, set by LePreciseSearchContent.onLayout. It stays -1 until
     * that layout has run, and while it is -1 showIntro never shows the first-time tooltip.
     */
    int anchorX = -1;
    /**
     * When true, LePreciseSearchHeader measures itself at zero height; setPreciseMode stores its
     * show argument here.
     */
    boolean collapsed;

    /**
     * Builds the precise header before the hot header; building the hot header already starts
     * loading hot words. The constructor ends in hot-search mode with collapsed false.
     */
    public LeSuggestHeader(Context context, LeSuggestListView suggestListView) {
        super(context);
        listView = suggestListView;
        preciseHeader = new LePreciseSearchHeader(this, context);
        hotSearchHeader = new LeHotSearchHeader(this, context);
        setPreciseMode(false, false);
    }

    /**
     * Does nothing when no tooltip is attached, because the precise header returns early on an
     * empty holder.
     */
    public void hideToast() {
        preciseHeader.hideToast();
    }

    /**
     * Swaps the single child. Precise mode refreshes the icon row, and hot mode removes any
     * tooltip because the tooltip belongs to the precise panel. Passing show as true in precise
     * mode gives a zero-height precise panel.
     */
    public void setPreciseMode(boolean precisePara, boolean show) {
        precise = precisePara;
        collapsed = show;
        // Clearing first keeps exactly one panel attached; without it, repeated calls would stack
        // panels on top of each other.
        removeAllViews();
        Logger.debug("mira +++ isprecise " + precise);
        if(precise) {
            addView(preciseHeader);
            preciseHeader.refreshContent();
        } else {
            addView(hotSearchHeader);
            hideToast();
        }
    }

    public LeHotSearchHeader getHotSearchHeader() {
        return hotSearchHeader;
    }

    /**
     * Both panels are updated, including the detached one, so switching modes later shows current
     * theme colors without a separate refresh.
     */
    @Override
    public void onThemeChanged() {
        preciseHeader.onThemeChanged();
        hotSearchHeader.onThemeChanged();
    }

    /**
     * Takes its height from the active panel. Passing 0 as the height lets the child choose its
     * own height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if(precise) {
            ViewUtils.measureView(preciseHeader, width, 0);
            setMeasuredDimension(width, preciseHeader.getMeasuredHeight());
        } else {
            ViewUtils.measureView(hotSearchHeader, width, 0);
            setMeasuredDimension(width, hotSearchHeader.getMeasuredHeight());
        }
    }

    /**
     * The active panel sits at the top-left. The header's height equals the panel's measured
     * height, so no offset is needed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(precise) {
            ViewUtils.layoutAt(preciseHeader, 0, 0);
        } else {
            ViewUtils.layoutAt(hotSearchHeader, 0, 0);
        }
    }

    /**
     * Stacks a hot-search title bar that has a refresh action, the hot word grid, and a
     * search-history bar that has a delete action. The history bar takes space only while
     * footerVisible is true.
     */
    static class LeHotSearchHeader extends LeViewGroup {

        final LeSuggestHeader owner;

        private LeSuggestListTitlebar titleBar;
        LeHotWordContent hotWordContent;
        private LeSuggestListTitlebar footerBar;
        private boolean footerVisible;

        public LeHotSearchHeader(LeSuggestHeader headerPara, Context context) {
            super(context);
            owner = headerPara;
            // Refresh calls loadHotWords(false), which lays out the next batch starting at the
            // saved wordIndex. Each tap therefore shows the words after the last batch and wraps
            // to the start of the list.
            titleBar = new LeSuggestListTitlebar(headerPara, context,
                    R.string.suggest_list_title_hot_search, R.drawable.titlebar_suggest_list_header_change,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hotWordContent.loadHotWords(false);
                        }
                    });
            addView(titleBar);

            // The refresh listener reads hotWordContent only when clicked, by which time this
            // assignment has run.
            hotWordContent = new LeHotWordContent(headerPara, getContext());
            addView(hotWordContent);

            // The delete action asks for confirmation first; history is cleared and the bar hidden
            // only on the positive button.
            footerBar = new LeSuggestListTitlebar(headerPara, context,
                    R.string.suggest_list_title_search_history, R.drawable.titlebar_suggest_list_header_delete,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String message = getResources().getString(R.string.confirm_delete_history);
                            LeSimpleDialog dialog = new LeSimpleDialog(getContext(), message);
                            dialog.setPositiveButtonText(getResources().getString(R.string.confirm));
                            dialog.setHideInputOnClick(true);
                            dialog.setClickListener(new LeSimpleDialog$OnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    LeSuggestManager.getInstance().clearInputHistory();
                                    // After clearing, the bar is hidden and footerVisible is
                                    // reset, so the next measure pass drops its height.
                                    setFooterVisible(false);
                                }
                            });
                            dialog.show();
                        }
                    });
            addView(footerBar);
        }

        /**
         * onMeasure and onLayout read footerVisible rather than the view's visibility, so this
         * setter is the only way to include or drop the bar's height.
         */
        public void setFooterVisible(boolean visible) {
            footerVisible = visible;
            if (footerVisible) {
                footerBar.setVisibility(View.VISIBLE);
            } else {
                footerBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            titleBar.measure(width, 0);

            hotWordContent.measure(width, 0);

            // The total is the title bar (37dp plus divider) and the fixed 106dp grid, plus one
            // more title bar height when the history bar is visible.
            int height = titleBar.getMeasuredHeight() + hotWordContent.getMeasuredHeight();
            if (footerVisible) {
                footerBar.measure(width, 0);
                height += footerBar.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutAt(titleBar, 0, 0);

            // Children are stacked top to bottom with no gaps, each placed at the running sum of
            // the heights above it.
            int top = 0;
            top += titleBar.getMeasuredHeight();
            ViewUtils.layoutAt(hotWordContent, 0, top);

            // The history bar is placed only when it was measured, so its position always matches
            // the height counted in onMeasure.
            if (footerVisible) {
                top += hotWordContent.getMeasuredHeight();
                ViewUtils.layoutAt(footerBar, 0, top);
            }
        }

        /**
         * Only children that are LeFrameViewGroup receive the theme change; here that is both
         * title bars and the grid.
         */
        @Override
        public void onThemeChanged() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof LeFrameViewGroup) {
                    ((LeFrameViewGroup) child).onThemeChanged();
                }
            }
        }
    }

    /**
     * Fixed-height area that shows up to maxRows rows of hot word buttons. layoutWords stores each
     * button's width in posX and marks the last button of each row; onMeasure applies those widths
     * and onLayout walks the buttons in order. wordIndex persists between calls, so repeated loads
     * rotate through the list.
     */
    public static class LeHotWordContent extends LeFrameViewGroup {

        final LeSuggestHeader owner;

        /**
         * Gap between buttons in a row; onLayout also uses it as the vertical gap between rows.
         */
        private int columnGap;
        /**
         * Used only as the top margin above the first row.
         */
        private int rowGap;
        private int contentHeight;
        /**
         * Screen width minus the theme padding on both sides; recomputed on every layoutWords
         * call.
         */
        private int contentWidth;
        /**
         * Index in the hot word list of the next word to show. It advances once per button and
         * wraps to 0 at the end of the list.
         */
        private int wordIndex;
        /**
         * Buttons in layout order. onLayout relies on this order together with each button's
         * lineEnd flag.
         */
        private List buttons;
        private int buttonPadding;
        private int maxRows;
        private int maxColumns;
        private List cachedWords;
        /**
         * Guards the polling timer. loadHotWords sets it false while waiting for data; it becomes
         * true once words are laid out or the loading text is shown. The loading text is measured
         * and laid out only while this is true and there are no buttons.
         */
        private boolean pending = true;
        TextView emptyView;
        /**
         * Number of words shown by the last layoutWords call. updateLayoutMode steps wordIndex
         * back by this amount, so a re-layout starts from the same first word.
         */
        private int renderedCount;
        /**
         * Last orientation seen. The initial 0 is neither the portrait nor the landscape constant,
         * so the first onMeasure always reloads with remeasure true.
         */
        private int orientation = 0;

        /**
         * Order matters: initDimens creates the buttons list, and updateLayoutMode sets maxRows
         * and maxColumns, before loadHotWords can call layoutWords. The theme call then reloads
         * with remeasure, which shows the same words again.
         */
        public LeHotWordContent(LeSuggestHeader headerPara, Context context) {
            super(context);
            owner = headerPara;
            initDimens();
            updateLayoutMode();
            loadHotWords(false);
            onThemeChanged();
        }

        private void initDimens() {
            columnGap = ViewUtils.dpToPx(getContext(), 9);
            rowGap = ViewUtils.dpToPx(getContext(), 15);
            contentHeight = ViewUtils.dpToPx(getContext(), 106);
            // Padding of 9dp on each side, 18dp in total, added to each word's text width.
            buttonPadding = ViewUtils.dpToPx(getContext(), 9) * 2;
            buttons = new ArrayList();
        }

        // Fills rows from left to right; a row ends when the next word no longer fits
        // or the column limit is reached.
        synchronized final void layoutWords(boolean remeasure, List hotWords) {
            // With remeasure, wordIndex steps back to the start of the previous batch and the row
            // and column limits are refreshed for the current orientation.
            if(remeasure) {
                updateLayoutMode();
            }
            // Drops the old buttons and also removes the loading text view if it was added.
            buttons.clear();
            removeAllViews();

            LeHotWordButton hotWord;
            Paint textPaint;
            contentWidth = getResources().getDisplayMetrics().widthPixels - 2 * ThemeDimens.getPadding();
            renderedCount = 0;
            // left is the width still free in the current row.
            int left = contentWidth;
            int row = 0;
            int column = 0;
            // newline true means the next word starts a new row.
            boolean newline = true;
            // At most maxRows times maxColumns words are handled: 4 in portrait (2 by 2), up to 8
            // in landscape (2 by 4), and fewer if the list is shorter.
            for (int i = 0; i < Math.min(hotWords.size(), maxRows * maxColumns); i++) {
                if (row >= maxRows && newline) {
                    break;
                }
                // Words are read at wordIndex, not i, so each batch continues where the previous
                // one stopped.
                String name = ((LeLeftScreenHotWordsData) hotWords.get(wordIndex)).getName();
                final String key = ((LeLeftScreenHotWordsData) hotWords.get(wordIndex)).getUrl();
                hotWord = new LeHotWordButton(
                        owner, getContext(), name, key,
                        "suggest_hotword_button_bg" + (i + 4) % 4);
                // A click leaves full screen and hides the keyboard, passes the word's URL to the
                // suggestion listener, then registers the page callback for that URL.
                hotWord.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the list has no listener, the click does nothing.
                        LeSuggestListener listener = owner.listView.getSuggestListener();
                        if (listener != null) {
                            LeControlCenter.getInstance().backFullScreenAndHideInput();
                            LeHotWordButton button = (LeHotWordButton) v;
                            listener.onSuggestionSelected(button.getKeyword());
                            registerJsCallback();
                        }
                    }

                    // Registers a listener for callback id 127 on every click. The listener
                    // captures this word's key, so it checks pages against the last clicked word.
                    private void registerJsCallback() {
                        LeJsCallbacker.getInstance().register(
                            127,
                            new LeJsCallbacker.WebpageEventListener() {
                                @Override
                                public String onWebpageEvent(LeWebView webView, int callbackId, String param) {
                                    switch(callbackId) {
                                        case 127: {
                                            String pageUrl = webView.getCurrUrl();
                                            // Injection happens only when the current page's host
                                            // matches the hot word URL's host, ignoring case. A
                                            // null key, a null page URL or a null host skips it.
                                            String expectedHost = key == null ? null : Uri.parse(key).getHost();
                                            if (pageUrl == null || expectedHost == null
                                                    || !expectedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                                                break;
                                            }
                                            try {
                                                JSONObject object = new JSONObject();
                                                // The JSON carries the user token when one exists;
                                                // otherwise it carries the device IMEI, or an empty
                                                // string if the IMEI is null. The type field says
                                                // which one was sent.
                                                String token = LeUserCenterManager.getInstance().getUserInfoToken();
                                                if(token == null) {
                                                    String imei = DeviceUtils.getImei();
                                                    object.put("type", "imei");
                                                    object.put("imei", imei == null ? "" : imei);
                                                } else {
                                                    object.put("type", "token");
                                                    object.put("token", token);
                                                }
                                                LeJsInvoker.injectJsContent(webView, "greentea.setUser(" + object.toString() + ");", false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                    // Every event returns null, including those skipped by the
                                    // host check.
                                    return null;
                                }
                            });
                    }
                });

                textPaint = hotWord.getTextPaint();
                float textWidth = textPaint.measureText(name);
                // The width is the text width truncated to an int, plus 18dp of padding. For
                // example, a 60.7px text at 3x density gives 60 + 54 = 114px.
                int buttonWidth = (int) textWidth + buttonPadding;
                // The first word of a row goes through layoutButton, which may ellipsize a word
                // wider than the row and give it the whole row.
                if (newline) {
                    newline = layoutButton(name, hotWord, buttonWidth);
                } else {
                    // The word doesn't fit. The previous button is widened by the gap plus the
                    // free width so the row ends flush. Example: contentWidth 1000, gap 27, first
                    // word 400 leaves left = 573; a 600px word doesn't fit, so the first word
                    // grows to 400 + 27 + 573 = 1000.
                    if (buttonWidth > left) {
                        // The word does not fit: stretch the previous word to the row end
                        LeHotWordButton lastWord = (LeHotWordButton) buttons.get(Math.max(0, i - 1));
                        lastWord.setPosition(lastWord.getPosX() + columnGap + left, 0);
                        lastWord.setLineEnd(true);
                        row++;
                        left = contentWidth;
                        column = 0;

                        // Once the last allowed row is full, the loop stops without adding this
                        // word, and wordIndex stays on it for the next batch.
                        if (row == maxRows) {
                            break;
                        }

                        newline = layoutButton(name, hotWord, buttonWidth);
                    } else if (column < maxColumns - 1) {
                        hotWord.setPosition(buttonWidth, 0);
                        hotWord.setLineEnd(false);
                        newline = false;
                    } else {
                        hotWord.setPosition(left, 0);
                        hotWord.setLineEnd(true);
                        newline = true;
                    }
                }
                buttons.add(hotWord);
                addView(hotWord);

                // After a button that ends the row, width and column reset. Otherwise left drops
                // by the gap plus the button width, leaving the space available after the next
                // gap.
                if (newline) {
                    row++;
                    left = contentWidth;
                    column = 0;
                } else {
                    column++;
                    left -= columnGap + buttonWidth;
                }
                // wordIndex wraps to 0 at the end of the list, so batches cycle through the list
                // indefinitely.
                wordIndex++;
                renderedCount++;
                if (wordIndex == hotWords.size()) {
                    wordIndex = 0;
                }
            }
            requestLayout();
        }

        /**
         * Places the first button of a row. A word wider than contentWidth is ellipsized to fit
         * inside the padding, spans the full width and ends the row (returns true). Otherwise it
         * keeps its own width and the row continues (returns false).
         */
        private boolean layoutButton(String name, LeHotWordButton hotWord, int buttonWidth) {
            boolean newline;
            if (buttonWidth > contentWidth) {
                Paint textPaint;
                textPaint = hotWord.getTextPaint();
                hotWord.setText(LeTextUtil.ellipsize(name, textPaint, contentWidth - buttonPadding));
                hotWord.setSlotWidth(buttonPadding);
                hotWord.setPosition(contentWidth, 0);
                hotWord.setLineEnd(true);
                newline = true;
            } else {
                hotWord.setPosition(buttonWidth, 0);
                hotWord.setLineEnd(false);
                newline = false;
            }
            return newline;
        }

        private void updateLayoutMode() {
            // Steps back by the last batch size, but never below 0. For example, wordIndex 6 with
            // 4 rendered gives 2, and wordIndex 2 with 4 rendered gives 0.
            wordIndex = Math.max(0, wordIndex - renderedCount);
            // Reads the current configuration into a local variable; the orientation field is left
            // unchanged here.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                maxRows = 2;
                maxColumns = 2;
            } else {
                maxRows = 2;
                maxColumns = 4;
            }
        }

        /**
         * Caches the first valid list from the manager and never fetches again once cached. An
         * empty or missing list returns null, so callers treat both the same.
         */
        final List getHotWordList() {
            if(cachedWords == null) {
                LeHotWordsManager manager = LeHotWordsManager.getInstance();
                LeLeftScreenHotWordsModel hotWords = manager.getHotWordsModel();
                if (hotWords != null && hotWords.isValid()) {
                    cachedWords = hotWords.getHotWords();
                }
            }

            return cachedWords != null && !cachedWords.isEmpty() ? cachedWords : null;
        }

        /**
         * Clears pending so the timer may act. If words are available they are laid out at once;
         * otherwise a 5-second timer checks every second.
         */
        public void loadHotWords(final boolean remeasure) {
            pending = false;
            List hotWordList = getHotWordList();

            if(hotWordList != null) {
                layoutWords(remeasure, hotWordList);
            } else {
                // Polls for the hot word list; shows a text view if it has not arrived in time
                new CountDownTimer(5 * 1000, 1000) {
                    // The first tick that finds words while pending is false lays them out. It
                    // then sets pending so the remaining ticks and onFinish do nothing.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        List list = getHotWordList();
                        if(list != null && !pending) {
                            layoutWords(remeasure, list);
                            pending = true;
                            onFinish();
                        }
                    }

                    // If no words arrived within 5 seconds, adds the loading text. Setting pending
                    // makes onMeasure and onLayout show it while there are no buttons.
                    @Override
                    public void onFinish() {
                        if(!pending) {
                            pending = true;
                            emptyView = new TextView(getContext());
                            emptyView.setText(R.string.left_screen_search_hotword_loading);
                            emptyView.setTextSize(ViewUtils.dpToPx(getContext(), 15));
                            emptyView.setGravity(Gravity.CENTER);
                            addView(emptyView);
                        }
                    }
                }.start();
            }
        }

        /**
         * Reloads with remeasure only when the orientation really changed, keeping the same first
         * word but applying the new column limit.
         */
        @Override
        protected void onConfigurationChanged(Configuration configuration) {
            int newOrientation = configuration.orientation;
            if (newOrientation != orientation) {
                orientation = configuration.orientation;
                loadHotWords(true);
            }
            super.onConfigurationChanged(configuration);
        }

        /**
         * The height is always contentHeight (106dp), whatever the number of rows. The same
         * orientation check runs here because onConfigurationChanged is not the only path that
         * reaches a new orientation.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, contentHeight);
            int newOrientation = getResources().getConfiguration().orientation;
            if (orientation != newOrientation) {
                orientation = newOrientation;
                loadHotWords(true);
            }
            // The loading text is measured only when it is the visible content: pending is true
            // and no buttons exist.
            if(pending && buttons.size() == 0) {
                ViewUtils.measureView(emptyView, width, contentHeight);
            } else {
                for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
                    LeHotWordButton button = (LeHotWordButton) iterator.next();
                    // posX holds the width chosen in layoutWords. It is passed as a spec with no
                    // mode bits, so its size part equals that width, and LeHotWordButton.onMeasure
                    // reads it back.
                    button.measure(button.getPosX(), 0);
                }
            }
        }

        /**
         * Places buttons with a running cursor that starts at the theme padding and rowGap. A
         * line-end button sends the cursor back to the left and down by columnGap plus the button
         * height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = ThemeDimens.getPadding();
            int top = rowGap;

            if(pending && buttons.size() == 0) {
                ViewUtils.layoutAt(emptyView, 0, 0);
            } else {
                for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
                    LeHotWordButton button = (LeHotWordButton) iterator.next();
                    ViewUtils.layoutAt(button, left, top);

                    if (button.isLineEnd()) {
                        left = ThemeDimens.getPadding();
                        top = top + columnGap + button.getMeasuredHeight();
                    } else {
                        left = left + columnGap + button.getMeasuredWidth();
                    }
                }
            }
        }

        /**
         * Reloads with remeasure so that new buttons pick up the new theme's backgrounds and
         * colours, and the same words stay on screen.
         */
        @Override
        public void onThemeChanged() {
            loadHotWords(true);
        }
    }

    /**
     * Text button whose width is chosen by its container. keyword holds the word's URL, not its
     * display text.
     */
    static class LeHotWordButton extends TextButton {

        final LeSuggestHeader owner;

        /**
         * Holds the width assigned by layoutWords, not an x coordinate; posY is always set to 0 in
         * the shown code.
         */
        private int posX;
        private int posY;
        private String keyword;
        private boolean lineEnd;
        private int slotWidth;
        private String backgroundName;

        public LeHotWordButton(LeSuggestHeader headerPara, Context context, String text, String url, String bgDrawableName) {
            super(context, text);
            owner = headerPara;
            keyword = url;
            backgroundName = bgDrawableName;
            onThemeChanged();
        }

        /**
         * The width comes only from the spec size; the height is always the theme's button height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            setMeasuredDimension(width, ThemeDimens.getButtonHeight());
        }

        public int getPosX() {
            return posX;
        }

        public void setSlotWidth(int width) {
            slotWidth = width;
        }

        public void setPosition(int left, int top) {
            posX = left;
            posY = top;
        }

        public void setLineEnd(boolean end) {
            lineEnd = end;
        }

        public Paint getTextPaint() {
            return textPaint;
        }

        public boolean isLineEnd() {
            return lineEnd;
        }

        public String getKeyword() {
            return keyword;
        }

        /**
         * The background is looked up by name on each theme change, so each of the four background
         * variants follows the current theme.
         */
        @Override
        public void onThemeChanged() {
            setTextColor(LeThemeOldApi.getMenuItemTextColor());
            setTextPressedColor(LeThemeOldApi.getMenuItemTextColor());
            setTextSize(ThemeDimens.getTextSize(3));

            ViewUtils.setDrawableBackground(this, LeResources.getInstance().getDrawable(backgroundName));
        }
    }

    /**
     * Stacks a precise-search title bar (no action) and the icon row, with a tooltip holder laid
     * out at 0,0 on top of both.
     */
    static class LePreciseSearchHeader extends LeViewGroup {

        final LeSuggestHeader owner;

        LeSuggestListTitlebar titleBar;
        LePreciseSearchContent content;
        LeView toastHolder;
        /**
         * Preference that records whether the first-time intro tooltip has been shown.
         */
        PrefValue introPref;

        public LePreciseSearchHeader(LeSuggestHeader headerPara, Context context) {
            super(context);
            owner = headerPara;
            // -1 and a null listener create a title bar with no action button.
            titleBar = new LeSuggestListTitlebar(headerPara, context,
                    R.string.left_screen_search_title_precise_search, -1, null);
            addView(titleBar);

            content = new LePreciseSearchContent(headerPara, context, this);
            addView(content);

            toastHolder = new LeView(getContext());
            addView(toastHolder);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            titleBar.measure(width, 0);
            // The icon row is inset by the padding on both sides and is 80dp tall.
            content.measure(width - ThemeDimens.getPadding() * 2, ViewUtils.dpToPx(getContext(), 80));
            int height = titleBar.getMeasuredHeight() + content.getMeasuredHeight();
            // The tooltip holder is given the full header size so it can draw anywhere over the
            // title bar and icons.
            ViewUtils.measureView(toastHolder, width, height);

            // When collapsed, the children are still measured but the panel reports zero height.
            if(owner.collapsed) {
                setMeasuredDimension(width, 0);
            } else {
                setMeasuredDimension(width, height);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutAt(titleBar, 0, 0);

            int top = 0;
            int left = ThemeDimens.getPadding();
            top += titleBar.getMeasuredHeight();
            ViewUtils.layoutAt(content, left, top);
            // The holder overlaps everything from the top-left, so tooltip coordinates are
            // relative to the whole header.
            ViewUtils.layoutAt(toastHolder, 0, 0);
        }

        @Override
        public void onThemeChanged() {
            titleBar.onThemeChanged();
            content.onThemeChanged();
        }

        /**
         * Replaces any existing tooltip. The anchor x adds the padding because the icon row is
         * inset by it. The anchor y of 37dp equals the title bar height, so the arrow tip touches
         * the top of the icon row.
         */
        private void showToast(boolean showAnim) {
            toastHolder.removeAllViews();
            final ToastView toastView = new ToastView(owner, getContext(),
                    new Point(owner.anchorX + ThemeDimens.getPadding(), ViewUtils.dpToPx(getContext(), 37)), R.string.left_screen_search_tips_back);
            toastHolder.addView(toastView);

            // Animates only when asked and only on API 11 and above, where setScaleX and setScaleY
            // exist.
            if(showAnim && Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "", 0, 1);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Fading wobble of the scale around 1.0
                        float current = (Float) animation.getAnimatedValue();
                        // A scale wobble that fades out. At 0 the value is exactly 1.0. At about
                        // 0.14, sin is about 1 and tan(0.24) is about 0.245, giving a scale of
                        // about 1.041. At 1, sin(3.5π) = -1 and tan(1.1) is about 1.96, giving
                        // about 0.995.
                        float result = (float) (Math.sin(current * 3.5f * Math.PI)
                                / Math.tan(current + 0.1f) * 0.01f + 1.0f);
                        toastView.setScaleX(result);
                        toastView.setScaleY(result);
                    }
                });
                // The full wobble runs over 900 ms.
                animator.setDuration(900);
                animator.start();
            }
        }

        /**
         * Returns at once when no tooltip is shown. Otherwise removal is posted to the UI thread,
         * so it happens after the call returns.
         */
        public void hideToast() {
            if (toastHolder.getChildCount() <= 0) {
                return;
            }

            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    toastHolder.removeAllViews();
                }
            });
        }

        /**
         * Runs on the UI thread. The first time anchorX is valid and the preference is false, it
         * shows the animated tooltip and sets the preference so the animation never repeats.
         * Otherwise, if a tooltip is already shown, it redraws it without animation at the current
         * anchor.
         */
        public void showIntro(int anchorXPara) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    introPref = new PrefValue(LePrimitiveType.BOOLEAN, "precise_search_intro", false);
                    if (owner.anchorX != -1 && !introPref.getBoolean()) {
                        Logger.debug("mira +++ new Introduction");
                        showToast(true);
                        introPref.setValue(true);
                    } else if (toastHolder.getChildCount() > 0) {
                        showToast(false);
                    }
                }
            });
        }

        public void refreshContent() {
            content.refresh();
        }
    }

    /**
     * Row of site buttons filled from the precise-search HTTP result. The request starts in the
     * constructor, and each result rebuilds all buttons on the UI thread.
     */
    static class LePreciseSearchContent extends LeViewGroup {

        final LeSuggestHeader owner;

        LePreciseSearchHeader searchHeader;
        LePreciseSearchHttpTask httpTask;

        public LePreciseSearchContent(final LeSuggestHeader headerPara, Context context, final LePreciseSearchHeader preciseSearchHeader) {
            super(context);
            owner = headerPara;
            searchHeader = preciseSearchHeader;
            httpTask = new LePreciseSearchHttpTask();
            // Results may arrive off the UI thread, so the rebuild is posted to it.
            httpTask.setListener(new LePreciseSearchHttpTask.LePreciseSearchListener() {
                @Override
                public void onPreciseResult(final PreciseModel model) {
                    Logger.debug("mira +++ onLoadData");
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            // Old buttons are removed first, so each result fully replaces the
                            // row.
                            removeAllViews();
                            for(int i = 0; i < model.getResults().size(); i++) {
                                final String link = ((PreciseModel.ResultEntity) model.getResults().get(i)).getLink();
                                String imageUrl = ((PreciseModel.ResultEntity) model.getResults().get(i)).getImage();
                                // Each button starts with a bundled icon chosen from the image
                                // URL; the remote load then replaces it with the downloaded
                                // bitmap.
                                LePreciseSearchButton btn = new LePreciseSearchButton(LePreciseSearchContent.this, getContext(), ((PreciseModel.ResultEntity) model.getResults().get(i)).getName(), iconResFor(imageUrl));
                                btn.loadIconFrom(imageUrl, iconResFor(imageUrl));
                                btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LeControlCenter.getInstance().backFullScreenAndHideInput();
                                        // The text passed on is the site link with the current
                                        // keyword appended directly. Example: a link ending in
                                        // "q=" with keyword "tea" gives a URL ending in "q=tea".
                                        // The click is also recorded with the button label.
                                        owner.listView.getSuggestListener().onSuggestionSelected(link + LeSuggestManager.getInstance().getCurrentKeyWord());
                                        LePreciseSearchButton button = (LePreciseSearchButton)v;
                                        ParamMap params = new ParamMap();
                                        params.put(1, "precise_search", button.label);
                                        LeStatisticsManager.trackEvent("precise_manager",
                                                "click", null, 0, params);
                                    }
                                });
                                addView(btn);
                            }
                            // After building the row, if the stored version for precise search
                            // changed, a versioned request follows; its result comes back through
                            // this same listener and rebuilds the row.
                            if(LeUnifyVersionSqlOperator.getInstance().isVersionChanged("precise_search")) {
                                httpTask.requestWithVersion();
                                Logger.debug("mira ++ foreUpdate");
                            }
                        }
                    });
                }
            });
            httpTask.request();
        }

        // Maps the icon file name of a site to its bundled icon
        final int iconResFor(String urlString) {
            // Takes the last path segment, strips ".png" and ".jpg", and matches a fixed set of
            // file names. Any other name gets the default icon. urlString must not be null.
            String[] parts = urlString.split("/");
            String fileName = parts[parts.length - 1];
            fileName = fileName.replace(".png", "").replace(".jpg", "");
            switch (fileName) {
                case "dianping":
                    return R.drawable.website_dianping;
                case "zhihu":
                    return R.drawable.website_zhihu;
                case "taobao":
                    return R.drawable.website_taobao;
                case "dingxiang":
                    return R.drawable.website_dingxiang;
                case "meishi":
                    return R.drawable.website_meishi;
                default:
                    return R.drawable.nxt_default_icon;
            }
        }

        /**
         * Buttons ignore the spec and use their fixed size. The row takes the full size its parent
         * passes: width minus padding, and 80dp.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for(int i = 0; i < this.getChildCount(); i++) {
                View child = getChildAt(i);
                if(child instanceof LePreciseSearchButton) {
                    int width = 0;
                    int height = 0;
                    child.measure(width, height);
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        /**
         * Spaces five 50dp slots across the width. Example: width 1000px at 3x density, item
         * 150px, blank = (1000 - 750) / 4 = 62.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int itemCount = 0;
            int left = 0;
            int itemWidth = ViewUtils.dpToPx(getContext(), 50);
            int blank = (getMeasuredWidth() - itemWidth * 5) / 4;
            for(int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if(v instanceof LePreciseSearchButton) {
                    ViewUtils.layoutAt(v, left, 0);
                    left += v.getMeasuredWidth() + blank;
                    // left has already moved past the first button, so this is the centre of the
                    // gap after the second slot. With the numbers above: 212 + 150 + 31 = 393.
                    // Every layout pass recomputes it and calls showIntro.
                    if(itemCount == 0) {
                        owner.anchorX = left + v.getMeasuredWidth() + blank / 2;
                        searchHeader.showIntro(owner.anchorX);
                    }
                    itemCount++;
                }
            }
        }

        /**
         * LePreciseSearchButton is a LeFrameViewGroup, so every site button receives the theme
         * change.
         */
        @Override
        public void onThemeChanged() {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof LeFrameViewGroup) {
                    ((LeFrameViewGroup) child).onThemeChanged();
                }
            }
        }

        public void refresh() {
        }

        /**
         * Draws its own icon and label inside a fixed 50dp width. It starts with a bundled bitmap
         * and swaps in the remote image when the loader delivers it.
         */
        static class LePreciseSearchButton extends LeFrameViewGroup implements LeRemoteImageLoader.LeRemoteImageLoaderListener {

            final LePreciseSearchContent content;
            String label;
            private int iconSize;
            private final int iconTop;
            private final int topSpace;
            private final int textGap;
            private final int bottomPad;
            private int itemWidth;
            /**
             * Owned bitmap; setIconBitmap recycles it before replacing it.
             */
            private Bitmap icon;
            private LeRemoteImageLoader imageLoader;
            protected Drawable pressedOverlay;
            private String imageUrl;

            public LePreciseSearchButton(LePreciseSearchContent headerPara, Context context, String labelName, int iconRes) {
                super(context);
                content = headerPara;
                iconTop = ViewUtils.dpToPx(context, 12);
                topSpace = ViewUtils.dpToPx(context, 16);
                iconSize = ViewUtils.dpToPx(context, 32);
                itemWidth = ViewUtils.dpToPx(context, 50);
                textGap = ViewUtils.dpToPx(context, 8);
                bottomPad = ViewUtils.dpToPx(context, 10);
                Resources res = getResources();
                icon = LeBitmapUtil.getBitmap(context, iconRes);
                label = labelName;
                pressedOverlay = res.getDrawable(R.drawable.icon_press_mask);
                setWillNotDraw(false);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = itemWidth;
                // The height is 12 + 16 + 32 + 8 + 10 = 78dp, just within the 80dp row.
                int height = iconTop + topSpace + iconSize + textGap + bottomPad;
                setMeasuredDimension(width, height);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // Centres the 32dp icon in the 50dp width: (50 - 32) / 2 = 9dp from the left.
                int iconLeft = Math.round((itemWidth - iconSize) / 2.0f);
                int iconTopPos = iconTop;
                // A missing or recycled bitmap skips the icon and the press mask, but the label is
                // still drawn.
                if(icon != null && !icon.isRecycled()) {
                    Rect r = new Rect(
                            iconLeft,
                            iconTopPos,
                            iconLeft + iconSize,
                            iconTopPos + iconSize);
                    Paint paint = LeThemeOldApi.getIconPaint();
                    canvas.drawBitmap(icon, null, r, paint);
                    // While pressed, a mask is drawn over the icon, with the night filter in the
                    // dark theme. The filter is reset after drawing.
                    if (isPressed()) {
                        pressedOverlay.setBounds(r);
                        if (LeThemeManager.getInstance().isDarkTheme()) {
                            pressedOverlay.setColorFilter(ColorFilters.getNightColorFilter());
                        } else {
                            pressedOverlay.setColorFilter(null);
                        }
                        pressedOverlay.draw(canvas);
                        pressedOverlay.setColorFilter(null);
                    }
                }

                // The label is ellipsized to the item width, centred, and placed textGap plus the
                // text size below the icon's bottom.
                Paint textPaint = LeThemeOldApi.getSubTextPaint();
                String text = LeTextUtil.ellipsize(label, textPaint, itemWidth);
                float textWidth = LeTextUtil.getCenteredTextX(itemWidth, textPaint, text);
                float textHeight = textPaint.getTextSize();
                int baseline = (int) (iconTopPos + iconSize + textGap + textHeight);
                canvas.drawText(text, textWidth, baseline, textPaint);
            }

            /**
             * Recycles the previous bitmap before taking the new one, then uses postInvalidate so
             * the redraw request also works from a loader thread.
             */
            private void setIconBitmap(Bitmap bitmap) {
                Logger.debug("mira ++ loadIcon");
                if(icon != null && !icon.isRecycled()) {
                    icon.recycle();
                    icon = null;
                }

                icon = bitmap;
                postInvalidate();
            }

            /**
             * Starts a remote load with this button as listener; onBitmapLoaded then replaces the
             * icon.
             */
            public void loadIconFrom(String url, int placeholder) {
                imageUrl = url;
                imageLoader = new LeRemoteImageLoader(getContext(), null, url, url, true);
                imageLoader.setListener(this);
                imageLoader.load();
            }

            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                setIconBitmap(bitmap);
            }

            @Override
            public void onLoadProgress(byte state) {
            }

            public void onBitmapUpdated(Bitmap bitmap) {
            }
        }
    }

    /**
     * Tooltip bubble drawn entirely in onDraw: a rounded box with a small downward arrow whose tip
     * is at anchor.
     */
    static class ToastView extends LeFrameViewGroup {

        final LeSuggestHeader owner;

        private Point anchor;
        private String text;
        private int paddingVertical;
        private int paddingHorizontal;
        /**
         * Distance from the box's left edge to the left base of the arrow.
         */
        private int arrowOffset;
        private int arrowSize;
        private int boxWidth;
        private int boxHeight;
        private Paint textPaint;
        private Paint bgPaint;

        public ToastView(LeSuggestHeader headerPara, Context context, Point point, int textResId) {
            super(context);
            owner = headerPara;
            anchor = point;
            text = getResources().getString(textResId);
            paddingVertical = ViewUtils.dpToPx(context, 5);
            paddingHorizontal = ViewUtils.dpToPx(context, 6);
            arrowOffset = ViewUtils.dpToPx(getContext(), 10);
            arrowSize = ViewUtils.dpToPx(getContext(), 4);
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setWillNotDraw(false);
            onThemeChanged();
        }

        /**
         * textPaint must already be set, which the constructor ensures by calling onThemeChanged.
         * The width reaches the box's right edge, measured from the view's origin.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            boxHeight = LeTextUtil.getTextHeight(textPaint) + paddingVertical * 2;
            boxWidth = Math.round(textPaint.measureText(text)) + paddingHorizontal * 2;
            setMeasuredDimension(anchor.x - arrowSize - arrowOffset + boxWidth,
                    anchor.y + arrowSize + boxHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }

        // Draws a rounded box above the anchor with a small arrow pointing down at it
        @Override
        protected void onDraw(Canvas canvas) {
            // Background and text colours depend on the theme; in the dark theme the night filter
            // is also applied to the background paint.
            int bgColor;
            int textColor;

            if (LeThemeManager.getInstance().isDarkTheme()) {
                bgColor = 0xCC000000;
                textColor = 0xFFFFFFFF & 0x66ffffff;
            } else {
                bgColor = 0x99000000;
                textColor = 0xFFFFFFFF;
            }

            bgPaint.setColor(bgColor);
            textPaint.setColor(textColor);
            if (LeThemeManager.getInstance().isDarkTheme()) {
                bgPaint.setColorFilter(ColorFilters.getNightColorFilter());
            } else {
                bgPaint.setColorFilter(null);
            }

            // The box is placed so the arrow tip lands on the anchor. arrowLeft = anchor.x -
            // arrowSize, and the tip is arrowSize further right. Example at 3x: anchor x 393,
            // arrowSize 12, arrowOffset 30 gives rectLeft 351, arrowLeft 381, tip 393.
            int rectLeft = anchor.x - arrowSize - arrowOffset;
            // The box bottom sits arrowSize above anchor.y, so the arrow's tip reaches anchor.y
            // exactly.
            int rectTop = anchor.y - arrowSize - boxHeight;
            int rectRight = rectLeft + boxWidth;
            int rectBottom = rectTop + boxHeight;
            // The corner radii are half the horizontal and half the vertical padding.
            canvas.drawRoundRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), paddingHorizontal / 2, paddingVertical / 2, bgPaint);

            // The text starts inside the horizontal padding; its baseline is computed within the
            // box height minus both vertical paddings.
            canvas.drawText(text, rectLeft + paddingHorizontal, rectTop + paddingVertical + LeTextUtil.getTextBaseline(boxHeight - paddingVertical * 2, textPaint), textPaint);

            int arrowLeft = (rectLeft + arrowOffset);
            int arrowTop = rectTop + boxHeight;
            // Triangle hanging from the box bottom: left base, tip arrowSize below at the middle,
            // right base, then closed and filled with the same paint.
            Path arrowPath = new Path();
            arrowPath.moveTo(arrowLeft, arrowTop);
            arrowPath.lineTo(arrowLeft + arrowSize, arrowTop + arrowSize);
            arrowPath.lineTo(arrowLeft + arrowSize * 2, arrowTop);
            arrowPath.close();
            canvas.drawPath(arrowPath, bgPaint);
        }

        @Override
        public void onThemeChanged() {
            // Only the paint is refreshed here; onDraw sets its colour each time, so colours
            // follow the theme at draw time.
            textPaint = LeThemeOldApi.getSubTextPaint();
            postInvalidate();
        }
    }

    /**
     * Title row with its text near the bottom, an optional icon button in the bottom-right corner,
     * and a divider line along the bottom edge.
     */
    static class LeSuggestListTitlebar extends LeFrameViewGroup {

        final LeSuggestHeader owner;

        private Drawable background;
        private Drawable divider;
        private String title;
        private Paint textPaint;
        private int titleHeight;
        private int textPadding;
        private IconButton actionButton;
        private int buttonWidth;
        private int buttonHeight;

        public LeSuggestListTitlebar(LeSuggestHeader headerPara, Context context, int titleResId,
                int buttonResId, OnClickListener listener) {
            super(context);
            owner = headerPara;
            title = getResources().getString(titleResId);

            // The action button exists only when a listener is given; otherwise buttonResId is
            // ignored, as with the -1 passed by the precise header.
            if (listener != null) {
                actionButton = new IconButton(getContext());
                actionButton.setNormalColor(getResources().getColor(R.color.titlebar_button_normal));
                actionButton.setPressedColor(getResources().getColor(R.color.titlebar_button_pressed));
                actionButton.setOnClickListener(listener);
                actionButton.setIcon(buttonResId);
                addView(actionButton);
            }
            // initMetrics must run before onThemeChanged, because onThemeChanged writes into the
            // textPaint that initMetrics creates.
            initMetrics();
            onThemeChanged();
        }

        private void initMetrics() {
            titleHeight = ViewUtils.dpToPx(getContext(), 37);
            textPadding = ViewUtils.dpToPx(getContext(), 8);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            buttonWidth = ViewUtils.dpToPx(getContext(), 54);
            buttonHeight = ViewUtils.dpToPx(getContext(), 30);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is 37dp plus the divider's own height. The divider comes from
            // onThemeChanged, which the constructor runs before any measure.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), titleHeight + divider.getIntrinsicHeight());

            if(actionButton != null) {
                ViewUtils.measureView(actionButton, buttonWidth, buttonHeight);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if(actionButton != null) {
                // The button is pinned to the bottom-right corner, measured at 54 by 30dp.
                ViewUtils.layoutAt(actionButton, getMeasuredWidth() - actionButton.getMeasuredWidth(),
                        getMeasuredHeight() - actionButton.getMeasuredHeight());
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            background = LeTheme.getDrawable("common_item_bg");
            ViewUtils.setDrawableBackground(this, background);
            divider = LeTheme.getDrawable("divide_line");
            textPaint.setTextSize(ThemeDimens.getTextSize(2));
            textPaint.setColor(LeThemeOldApi.getRssContentSubText());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - divider.getIntrinsicHeight());
            int y = getMeasuredHeight() - divider.getIntrinsicHeight();
            // The divider starts at the theme padding and runs to the right edge, just below the
            // title area.
            divider.setBounds(ThemeDimens.getPadding(), y, getMeasuredWidth(),
                    y + divider.getIntrinsicHeight());
            divider.draw(canvas);

            // The title baseline sits textPadding (8dp) above the divider, starting at the theme
            // padding.
            int baseline = getMeasuredHeight() - divider.getIntrinsicHeight() - textPadding;
            canvas.drawText(title, ThemeDimens.getPadding(), baseline, textPaint);
        }
    }
}
