/*
 * Runs the search and address input bar at the top of the suggestion screen: an edit text with a
 * search icon, a clear button, and Go and Cancel buttons that share one spot. Each text change
 * swaps which buttons are visible, changes the Go label, asks LeSuggestManager for new suggestions
 * and sets the TitleBarController buttons. The Go button, the IME Done action and the Enter key
 * all call submitSearch. That method turns the input into a URL, either typed or built by the
 * search engine, and passes it to the navigator. applyTheme picks colors, backgrounds, icons and
 * cursor tint from the current theme; it runs at construction and again on every theme change.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.lang.reflect.Field;

import unnamed.JsonParser;
import unnamed.PrefValue;

public class SuggestTitleBar extends BaseContainerView implements TextWatcher,
        View.OnClickListener, View.OnLongClickListener {

    private EditText editText;
    private ImageView extraIcon;
    private TextButton goButton;
    private TextButton cancelButton;
    private IconButton clearButton;
    private ImageView searchIcon;
    private ImageView dividerView;
    private int iconSize;
    private int editLeftPadding;
    private int buttonPadding;
    private int goButtonPadding;
    private int clearMargin;
    private int rightPadding;
    private int leftMargin;
    private int contentHeight;
    private int statusBarOffset;
    private int editHeight;
    private Paint grayPaint;
    private int backgroundColor;

    /**
     * Set only when the root view given to the constructor is a SuggestView. While it is null,
     * onTextChanged changes the buttons but sends no suggestion or TitleBarController updates.
     */
    private SuggestView suggestListener;
    /**
     * Title of the stored hot-search entry, shown as the hint. submitSearch uses it when the edit
     * text is empty.
     */
    private String hotSearchText = "";

    /**
     * Reloads the hint whenever event type 555 arrives. It is registered in initDimensions, so it
     * can fire before initViews has created the edit text.
     */
    private LeEventCenter.EventListener eventObserver = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int type, Object data) {
            if (type == 555) {
                loadHintText();
            }
        }
    };

    private Drawable suggestBackground;
    private CustomTitleBackground customBackground;
    private Drawable addressDrawable;

    /**
     * Order matters: initDimensions sets rightPadding, which initViews uses for the edit text
     * padding, and applyTheme styles views that only exist after initViews. The empty
     * generateSuggest call asks for the suggestions that belong to an empty field before the user
     * types anything.
     */
    public SuggestTitleBar(Context context, BaseContainerView rootView) {
        super(context);
        if (rootView instanceof SuggestView) {
            suggestListener = (SuggestView) rootView;
        }
        setWillNotDraw(false);
        setClickable(true);
        initDimensions();
        initViews();
        applyTheme();
        LeSuggestManager.getInstance().generateSuggest("");
        navigator = new SearchUrlOpener();
    }

    // Replaces the cursor drawables of the edit text with untinted copies via reflection
    private void resetCursorColor(EditText editText) {
        // Reads the private TextView.mCursorDrawableRes and Editor.mCursorDrawable fields and
        // fills the editor's two-slot cursor array with fresh copies. If any field is missing,
        // every reflection failure is swallowed and the cursor is left as it was.
        try {
            Field cursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            int cursorRes = cursorDrawableRes.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            Field cursorDrawable = editorObject.getClass().getDeclaredField(
                    "mCursorDrawable");
            cursorDrawable.setAccessible(true);
            Drawable[] drawableResets = new Drawable[2];
            drawableResets[0] = editText.getContext().getResources()
                    .getDrawable(cursorRes);
            drawableResets[1] = editText.getContext().getResources()
                    .getDrawable(cursorRes);
            drawableResets[0].clearColorFilter();
            drawableResets[1].clearColorFilter();
            cursorDrawable.set(editorObject, drawableResets);
        } catch (Throwable ignored) {
        }
        // Runs outside the try block, so the selection highlight color is set even when the
        // reflection fails.
        editText.setHighlightColor(Color.parseColor("#4c1499f7"));
    }

    // Replaces the cursor drawables of the edit text with copies tinted in the given color via reflection
    private void setCursorColor(EditText editText, int color) {
        // Same reflection path as resetCursorColor, but each copy gets an SRC_IN filter, so the
        // cursor keeps its shape and takes the given color.
        try {
            Field cursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            int cursorRes = cursorDrawableRes.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            Field cursorDrawable = editorObject.getClass().getDeclaredField(
                    "mCursorDrawable");
            cursorDrawable.setAccessible(true);
            Drawable[] drawableResets = new Drawable[2];
            drawableResets[0] = editText.getContext().getResources()
                    .getDrawable(cursorRes);
            drawableResets[1] = editText.getContext().getResources()
                    .getDrawable(cursorRes);
            drawableResets[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawableResets[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            cursorDrawable.set(editorObject, drawableResets);
        } catch (Throwable ignored) {
        }
        editText.setHighlightColor(Color.parseColor("#4cffffff"));
    }

    /**
     * Receives the final, normalized URL from submitSearch. It is assigned at the end of the
     * constructor, and submitSearch does nothing beyond hiding input while it is null.
     */
    private SuggestListener navigator;

    public static String normalizeUrl(String url) {
        if (url.startsWith("baidu.com") || url.startsWith("baidu.cn")) {
            url = "m." + url;
        }
        if (url.startsWith("http://baidu.com")) {
            url = url.replace("http://baidu.com", "http://m.baidu.com");
        }
        if (url.startsWith("http://baidu.cn")) {
            url = url.replace("http://baidu.cn", "http://m.baidu.cn");
        }

        if (url.equals("http://m.baidu.com") || url.equals("http://www.baidu.com")
                || url.equals("http://wap.baidu.com") || url.equals("m.baidu.com")
                || url.equals("www.baidu.com") || url.equals("wap.baidu.com")) {
            url = url + "/?from=1017183u";
        }
        if (url.equals("http://m.baidu.com/") || url.equals("http://www.baidu.com/")
                || url.equals("http://wap.baidu.com/") || url.equals("m.baidu.com/")
                || url.equals("www.baidu.com/") || url.equals("wap.baidu.com/")) {
            url = url + "?from=1017183u";
        }

        if (url.equals("http://m.baidu.cn") || url.equals("http://www.baidu.cn")
                || url.equals("http://wap.baidu.cn") || url.equals("m.baidu.cn")
                || url.equals("www.baidu.cn") || url.equals("wap.baidu.cn")) {
            url = url + "/?from=1017183u";
        }
        if (url.equals("http://m.baidu.cn/") || url.equals("http://www.baidu.cn/")
                || url.equals("http://wap.baidu.cn/") || url.equals("m.baidu.cn/")
                || url.equals("www.baidu.cn/") || url.equals("wap.baidu.cn/")) {
            url = url + "?from=1017183u";
        }
        return url;
    }

    private int scrollOffset = 0;

    /**
     * Message 0 restarts the offset at buttonPadding and starts the decay. Each message 1
     * multiplies scrollOffset by 4/5, truncates, lays out again and schedules itself 33 ms later
     * while the value is still positive.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resetScrollOffset();
                    animHandler.sendEmptyMessage(1);
                    break;
                case 1:
                    // Truncating to int ensures the decay reaches 0. Starting from 24 it runs 19,
                    // 15, 12, 9, 7, 5, 4, 3, 2, 1, 0, which is 11 steps or about 360 ms.
                    scrollOffset = (int) (scrollOffset * 4 / 5F);
                    requestLayout();
                    invalidate();

                    if (scrollOffset > 0) {
                        animHandler.sendEmptyMessageDelayed(1, 33);
                    } else {
                        scrollOffset = 0;
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * buttonPadding is only set in initViews, so the call from initDimensions still stores 0.
     */
    private void resetScrollOffset() {
        scrollOffset = buttonPadding;
    }

    private void initDimensions() {
        resetScrollOffset();
        LeEventCenter.getInstance().registerObserver(eventObserver, 555);
        rightPadding = ViewUtils.dpToPx(getContext(), 36);
        goButtonPadding = ViewUtils.dpToPx(getContext(), 12);
        clearMargin = ViewUtils.dpToPx(getContext(), 8);
        leftMargin = ViewUtils.dpToPx(getContext(), 12);
        editHeight = ViewUtils.dpToPx(getContext(), 38);
        // contentHeight is the bar's own height without the status bar. statusBarOffset is added
        // on top of it in onMeasure and onLayout on KitKat and later.
        contentHeight = ThemeDimens.getTitlebarHeight();
        statusBarOffset = ViewUtils
                .getStatusBarHeight(LeMainActivity.currentActivity);
        grayPaint = new Paint();
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setColor(Color.GRAY);
        backgroundColor = Color.WHITE;
    }

    /**
     * The tags set here let other code find these views with findViewWithTag. extraIcon is created
     * but never added as a child.
     */
    private void initViews() {
        editText = (EditText) LayoutInflater.from(getContext()).inflate(
                R.layout.edittext, null);
        editText.setTag("suggest_titlebar_edittext");
        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setOnClickListener(this);
        editText.setOnLongClickListener(this);
        editText.addTextChangedListener(this);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER);
        loadHintText();
        // Done is handled by the editor action listener below and runs submitSearch. Returning
        // true there stops the IME from doing its default Done handling.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextSize(14f);
        editText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView view,
                                                  int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            submitSearch();
                            return true;
                        }
                        return false;
                    }
                });
        addView(editText);

        clearButton = new IconButton(getContext());
        clearButton.setTag("suggest_titlbar_clear");
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        addView(clearButton);

        searchIcon = new ImageView(getContext());
        searchIcon.setTag("suggest_titlebar_search");
        searchIcon.setFocusable(false);
        searchIcon.setOnClickListener(this);
        addView(searchIcon);

        goButton = new TextButton(getContext(), R.string.common_go);
        goButton.setTag("suggest_titlebar_action");
        goButton.setOnClickListener(this);
        addView(goButton);

        cancelButton = new TextButton(getContext(), R.string.common_cancel);
        cancelButton.setTag("suggest_titlebar_back");
        cancelButton.setOnClickListener(this);
        cancelButton.setTextSize((int) getResources().getDimension(R.dimen.edittext_text_size));
        addView(cancelButton);

        dividerView = new ImageView(getContext());
        addView(dividerView);

        extraIcon = new ImageView(getContext());
        extraIcon.setVisibility(GONE);

        iconSize = ViewUtils.dpToPx(getContext(), 14);
        editLeftPadding = ViewUtils.dpToPx(getContext(), 34);

        buttonPadding = ThemeDimens.getSpacing(8);
        // The 34 dp left padding leaves room for searchIcon, which onLayout places over the edit
        // text. The 36 dp right padding matches the clear button's square size.
        editText.setPadding(editLeftPadding, 0, rightPadding, 0);
        goButton.setTextSize((int) getResources().getDimension(R.dimen.edittext_text_size));

        // Focus is requested 100 ms after construction rather than at once, when the view has most
        // likely been attached. SafeRunnable wraps the call.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                editText.requestFocus();
            }
        }, 100L);
    }

    /**
     * The preference holds a JSON LeHotNewsBean. When it is non-empty, its title becomes both the
     * hint and hotSearchText; when it is empty, the default hint string is used. The null check
     * covers events that arrive before initViews has created the edit text.
     */
    private void loadHintText() {
        PrefValue hotSearchPrefs = new PrefValue(LePrimitiveType.STRING, "hot_Search_recommend", "");
        if (editText != null) {
            String hint = hotSearchPrefs.getString();
            if (!TextUtils.isEmpty(hint)) {
                LeHotNewsBean hotNews = JsonParser.parse(LeHotNewsBean.class, hint);
                editText.setHint(hotNews.title);
                hotSearchText = hotNews.title;
            } else {
                editText.setHint(getContext().getResources().getString(
                        R.string.suggesttitlebar_hint));
            }
        }
    }

    private void applyTheme() {
        addressDrawable = LeTheme.getDrawable("suggest_titlebar_address");
        customBackground = LeTheme.getCustomTitleBarBackground();
        suggestBackground = LeTheme.getSuggestTitleBarBackground();

        // Dark, default and custom themes get the untinted cursor. Every other theme tints the
        // cursor with its common_theme color.
        if (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isCustomTheme()) {
            resetCursorColor(editText);
        } else {
            int cursorColor = LeTheme.getColor("common_theme");
            setCursorColor(editText, cursorColor);
        }

        // setTextColors sets Go and Cancel to the hint color first. The theme branches below then
        // overwrite both buttons, so this order must be kept.
        setTextColors(LeTheme.getColor("NavigationPanelView_HintText_TextColor"),
                LeTheme.getColor("NavigationPanelView_Text_TextColor"));
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            backgroundColor = Color.parseColor("#f0f0f0");
            goButton.setTextColor(Color.parseColor("#62b1ff"));
            cancelButton.setTextColor(Color.parseColor("#666666"));
        } else if (LeThemeManager.getInstance().isColorTheme()) {
            backgroundColor = LeTheme.getColor("NavigationPanelView_BackgroundColor");
            goButton.setTextColor(Color.parseColor("#ffffff"));
            cancelButton.setTextColor(Color.parseColor("#ffffff"));
        } else if (LeThemeManager.getInstance().isDarkTheme()) {
            backgroundColor = Color.parseColor("#181b20");
            goButton.setTextColor(Color.parseColor("#666666"));
            cancelButton.setTextColor(LeThemeOldApi.getSuggestTitleBarTextStateColor());
        } else {
            backgroundColor = LeTheme.getColor("NavigationPanelView_BackgroundColor");
            goButton.setTextColor(LeThemeOldApi.getSuggestTitleBarTextStateColor());
            cancelButton.setTextColor(LeTheme.getColor("NavigationPanelView_HintText_TextColor"));
        }
        setBackgroundColor(backgroundColor);
        // The one-pixel divider at the bottom can be seen only in the default theme; in every
        // other theme it is transparent.
        dividerView.setBackgroundColor(LeThemeManager.getInstance().isDefaultTheme() ? Color.parseColor("#e0e0e0") : Color.TRANSPARENT);

        if (LeThemeManager.getInstance().isDarkTheme()) {
            editText.setBackgroundResource(R.drawable.shape_titlebar_edit_bg_dark);
            editText.setHintTextColor(Color.parseColor("#4e5055"));
        } else if (LeThemeManager.getInstance().isColorTheme()) {
            editText.setBackgroundResource(R.drawable.shape_titlebar_edit_bg_color);
            editText.setHintTextColor(Color.parseColor("#b2b2b2"));
        } else {
            editText.setBackgroundResource(R.drawable.shape_titlebar_edit_bg);
            editText.setHintTextColor(Color.parseColor("#b2b2b2"));
        }

        if (LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isColorTheme()) {
            searchIcon.setImageResource(R.drawable.suggest_titlebar_search);
            clearButton.setIcon(R.drawable.titlebar_clear);

        } else {
            searchIcon.setImageResource(R.drawable.suggest_titlebar_search_dark);
            clearButton.setIcon(R.drawable.titlebar_clear_dark);
        }
    }

    // 0: empty text, 1: cursor at start, 2: cursor at end, 3: cursor in the middle
    private int getCursorState() {
        // Uses the smaller end of the selection, so a selection counts by where it starts. With
        // "abc" and the cursor after "c", min is 3, which equals the length, so the state is 2.
        String text = editText.getText().toString();
        if (text.length() == 0) {
            return 0;
        }
        int min = Math.min(editText.getSelectionStart(), editText
                .getSelectionEnd());
        if (min == 0) {
            return 1;
        }
        if (min == text.length()) {
            return 2;
        }
        return 3;
    }

    /**
     * Input is hidden and full screen left before the navigator check, so the keyboard closes even
     * if no navigator is set.
     */
    private void submitSearch() {
        LeControlCenter control = LeControlCenter.getInstance();
        control.hideInput();
        control.exitFullScreen();
        if (navigator == null) {
            return;
        }
        String inputText = editText.getText().toString();
        // An empty field with a stored hot-search title searches that title, so submitting the
        // hint acts like typing it.
        if (TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(hotSearchText)) {
            inputText = hotSearchText;
        }

        String text = null;
        String searchEngine = null;

        boolean shouldUpdateInputUrl = false;

        // URL input is saved to InputHistory only outside private browsing, and only then is the
        // explore wrapper marked as opened from a typed URL. Any other text is added to the search
        // records, and LeCmdHandler can consume it as a command, which ends the method.
        if (ChannelUtils.isUrl(inputText)) {
            if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
                InputHistory.recordInput(inputText, "");
                shouldUpdateInputUrl = true;
            }
        } else {
            LeSearchRecordManager.getInstance().addRecord(inputText);
            if (LeCmdHandler.handlerCmd(inputText)) {
                return;
            }
            // The search URL replaces inputText. The raw query stays in text, and that non-null
            // value is what later sends the search statistics event.
            String url = LeSearchManager.getInstance().buildSearchUrl(inputText);
            searchEngine = LeSearchManager.getInstance().getSearchEngineName();
            text = inputText;
            inputText = url;
        }

        // Both typed URLs and built search URLs go through normalizeUrl before they reach the
        // navigator.
        String targetUrl = normalizeUrl(inputText);

        navigator.onSuggestSelected(targetUrl);

        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (shouldUpdateInputUrl && exploreManager != null) {
            exploreManager.belongToInputUrl(true);
        }

        if (text != null) {
            ParamMap map = new ParamMap();
            map.put(1, "type", "direct");
            if (searchEngine != null) {
                map.put(3, "engine", searchEngine);
            }
            LeStatisticsManager.trackEvent("search_address", "search", text, 0, map);
        }
    }

    /**
     * setSelection(length, 0) selects the whole text, with the anchor at the end and the cursor at
     * 0. Both toolbar buttons are then enabled directly instead of through updateToolBarButtons.
     */
    public void focusAndSelect() {
        editText.requestFocus();
        if (getText().length() != 0) {
            editText.setSelection(getText().length(), 0);
            LeSuggestManager.getInstance()
                    .setToolBarButtonClickable(true, true);
            LeSuggestManager.getInstance().setToolBarButtonClickable(false,
                    true);
        } else {
            editText.selectAll();
        }
    }

    /**
     * extraIcon is measured as a 2-pixel-wide bar, so its background color is what appears on
     * screen.
     */
    public void setTextColors(int colorHint, int colorText) {
        editText.setTextColor(colorText);
        editText.setHintTextColor(colorHint);
        cancelButton.setTextColor(colorHint);
        goButton.setTextColor(colorHint);
        extraIcon.setBackgroundColor(colorHint);
    }

    public void insertText(String text) {
        if (text == null) {
            return;
        }

        // Negative selection values, meaning no selection, are clamped to 0 so the replace call
        // stays in range.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable editTextEditable = editText.getText();
        if (text != null && text.startsWith(".")) {
            if (start != 0) {
                String editContent = editTextEditable.toString();
                if (editContent != null && editContent.substring(start - 1).startsWith(".")) {
                    text = text.substring(1);
                }
            }
        }
        // Replaces the selected range, or inserts at the cursor when nothing is selected. The
        // cursor then goes to the end of the inserted text, limited to the text length.
        editTextEditable.replace(Math.min(start, end), Math.max(start, end), text, 0,
                text.length());
        int index = Math.min(start, end) + text.length();
        if (index > editTextEditable.length()) {
            index = editTextEditable.length();
        }
        editText.setSelection(index, index);
        updateToolBarButtons();
    }

    public void moveCursor(boolean isLeftDirection) {
        // After the swap, end holds the lower bound of the selection and start the upper one. Left
        // collapses the selection to one before the lower bound, and right to one past the upper
        // bound. Both stop at the text edges.
        int end = editText.getSelectionStart();
        int start = editText.getSelectionEnd();
        if (end > start) {
            int tmp = end;
            end = start;
            start = tmp;
        }
        if (isLeftDirection) {
            if (end > 0) {
                editText.setSelection(end - 1);
            } else {
                editText.setSelection(0);
            }
        } else {
            if (start < editText.getText().length()) {
                editText.setSelection(start + 1);
            } else {
                editText.setSelection(start);
            }
        }
    }

    /**
     * Runs after every edit, including insertText and clearing, so the toolbar buttons follow the
     * new cursor state.
     */
    public void afterTextChanged(Editable s) {
        updateToolBarButtons();
    }

    public void moveCursorToEnd() {
        editText.requestFocus();
        editText.setSelection(editText.length());
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * This selects the whole text, like focusAndSelect: the anchor is at the end and the cursor at
     * 0.
     */
    public void collapseToEnd() {
        editText.setSelection(editText.length(), 0);
    }

    /**
     * Sets both toolbar buttons, the one chosen by true and the one chosen by false, from the
     * cursor state. The true button is enabled when the cursor is past the start (states 2 and 3).
     * The false button is enabled when text follows the cursor (states 1 and 3). Empty text
     * disables both.
     */
    public void updateToolBarButtons() {
        switch (getCursorState()) {
            case 0:
                LeSuggestManager.getInstance().setToolBarButtonClickable(true,
                        false);
                LeSuggestManager.getInstance().setToolBarButtonClickable(false,
                        false);
                return;
            case 1:
                LeSuggestManager.getInstance().setToolBarButtonClickable(true,
                        false);
                LeSuggestManager.getInstance().setToolBarButtonClickable(false,
                        true);
                return;
            case 2:
                LeSuggestManager.getInstance().setToolBarButtonClickable(true,
                        true);
                LeSuggestManager.getInstance().setToolBarButtonClickable(false,
                        false);
                return;
            case 3:
                LeSuggestManager.getInstance().setToolBarButtonClickable(true,
                        true);
                LeSuggestManager.getInstance().setToolBarButtonClickable(false,
                        true);
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Enter submits. The event is still passed to super so the
        // children get it as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            submitSearch();
        }
        return super.dispatchKeyEvent(event);
    }

    public void stopScrollAnimation() {
        scrollOffset = 0;
    }

    public boolean getEditTextFocusState() {
        return editText.isFocused();
    }

    public EditText getEditTextView() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public int getTitleBarBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Clicks on the edit text or the search icon land in the last branch, which refreshes the
     * toolbar buttons for the new cursor position.
     */
    public void onClick(View v) {
        if (v.equals(goButton)) {
            submitSearch();
        } else if (v.equals(cancelButton)) {
            LeControlCenter.getInstance().backFullScreenAndHideInput();
        } else if (v.equals(clearButton)) {
            // Clearing the text goes back through onTextChanged, which brings Cancel back and
            // hides Go and the clear button.
            editText.setText("");
            editText.requestFocus();
        } else {
            updateToolBarButtons();
        }
    }

    /**
     * Restores the full offset, so the decay on the next attach starts from buttonPadding again.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetScrollOffset();
    }

    /**
     * The custom title background is drawn on top of the solid background color, stretched to the
     * measured size, when the theme provides one.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (customBackground != null) {
            customBackground.setBounds(0, 0, getMeasuredWidth(),
                    getMeasuredHeight());
            customBackground.draw(canvas);
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // On KitKat and later the bar reaches under the status bar. Every child is moved down by
        // its height and centered in the space below it.
        int topOffset = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            topOffset = statusBarOffset;
        }

        ViewUtils.layoutAt(editText, leftMargin, topOffset
                + (contentHeight - editHeight) / 2);

        // Go and Cancel sit in the same spot; onTextChanged keeps only one of them visible. Both
        // start 3 dp before the edit text's right edge. At 1080 px wide and density 3, the edit
        // text is 876 px wide, so goX is 36 + 876 - 9 = 903.
        int goX = leftMargin + (editText.getMeasuredWidth() - ViewUtils.dpToPx(getContext(),3));
        int goY = topOffset + (getMeasuredHeight() - topOffset - goButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(goButton, goX, goY);
        ViewUtils.layoutAt(cancelButton, goX, goY);

        int clearX = getMeasuredWidth() - goButton.getMeasuredWidth() - clearButton.getMeasuredWidth() - clearMargin;
        int clearY = topOffset + (getMeasuredHeight() - topOffset - clearButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(clearButton, clearX, clearY);

        int extraX = getMeasuredWidth() - goButton.getMeasuredWidth();
        int extraY = topOffset + (getMeasuredHeight() - topOffset - extraIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(extraIcon, extraX, extraY);

        int searchY = topOffset + (getMeasuredHeight() - topOffset - searchIcon.getMeasuredHeight()) / 2;
        // At 26 dp from the left, the 14 dp icon fits inside the edit text's 34 dp left padding,
        // because the edit text itself starts at 12 dp.
        int searchX = ViewUtils.dpToPx(getContext(), 26);

        ViewUtils.layoutAt(searchIcon, searchX, searchY);

        ViewUtils.layoutAt(dividerView, 0, getMeasuredHeight() - 1);
    }

    /**
     * Returning false lets the edit text still run its own long-press handling, such as text
     * selection.
     */
    public boolean onLongClick(View v) {
        updateToolBarButtons();
        return false;
    }

    protected void onMeasure(int width, int height) {
        int suggestViewWidth = View.MeasureSpec.getSize(width);

        int contentHeight = this.contentHeight;

        // The height is the title bar height, plus the status bar height on KitKat and later, so
        // it matches the offsets used in onLayout.
        setMeasuredDimension(suggestViewWidth,
                StatusBarHelper.isKitKatOrLater() ? contentHeight + statusBarOffset : contentHeight);
        int buttonHeight = ViewUtils.dpToPx(getContext(), 32);
        int dividerHeight = ViewUtils.dpToPx(getContext(), 20);
        ViewUtils.measureView(goButton, buttonPadding, buttonHeight);
        ViewUtils.measureView(cancelButton, buttonPadding, buttonHeight);
        ViewUtils.measureView(searchIcon, iconSize, iconSize);
        ViewUtils.measureView(dividerView, suggestViewWidth, 1);
        ViewUtils.measureView(extraIcon, 2, dividerHeight);
        // 68 dp of the width is kept for the 12 dp left margin and the Go/Cancel area on the
        // right.
        int editTextWidth = suggestViewWidth - ViewUtils.dpToPx(getContext(), 68);
        ViewUtils.measureView(editText, editTextWidth, editHeight);

        ViewUtils.measureView(clearButton, rightPadding, rightPadding);
    }

    public void onTextChanged(CharSequence newText, int start, int before,
                              int count) {
        // The ideographic full stop is replaced with "." and the cursor moved to the end. The
        // nested setText call enters this method again with clean text, so it cannot loop, and the
        // early return leaves the button updates to that nested call.
        if (newText.toString().contains("。")) {
            editText.setText(newText.toString().replace("。", "."));
            editText.setSelection(newText.toString().length());
            return;
        }

        // Empty text shows only Cancel. Any text shows Go, the clear button and the divider bar,
        // and Go is labelled "go" for URLs and "search" for anything else.
        if (newText.toString().length() == 0) {
            goButton.setVisibility(GONE);
            cancelButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
        } else {
            goButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(GONE);
            clearButton.setVisibility(View.VISIBLE);
            extraIcon.setVisibility(View.VISIBLE);
            if (ChannelUtils.isUrl(newText.toString())) {
                goButton.setText(R.string.common_go);
            } else {
                goButton.setText(R.string.common_search);
            }
        }

        String text = newText.toString();

        // Each change asks for new suggestions and hides the suggestion view. Blank text shows the
        // TitleBarController suggestions only when search records or input history exist.
        // Otherwise the second argument to setButtonsClickable is true only for URL text.
        if (suggestListener != null) {
            LeSuggestManager.getInstance().generateSuggest(text);
            suggestListener.setSuggestVisible(false);
            if (ChannelUtils.isBlank(text)) {
                if (LeSearchRecordManager.getInstance().isRecordEmpty() && InputHistory.isEmpty()) {
                    TitleBarController.getInstance().setSuggestVisible(false);
                } else {
                    TitleBarController.getInstance().setSuggestVisible(true);
                }
            } else if (!ChannelUtils.isUrl(text)) {
                TitleBarController.getInstance().setButtonsClickable(true, false);
            } else {
                TitleBarController.getInstance().setButtonsClickable(true, true);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
