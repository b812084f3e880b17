/*
 * Single-line search and address bar at the top of the suggestion screen: an EditText with a
 * search icon, a clear button and a cancel/action button pair that swap places depending on
 * whether any text is entered. Each text change updates those buttons, asks LeSuggestManager for
 * new suggestions and refreshes the suggestion header. Enter, the IME done action or the action
 * button send the input to submit(), which turns plain words into a search URL and hands the
 * result to the suggestion listener. Measuring and layout add the status bar height on KitKat and
 * later, and animOffset lets animHandler slide the buttons in from the right.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.LeScaleBitmapDrawable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.lang.reflect.Field;

public class LeSuggestTitlebar extends LeFrameViewGroup implements
		TextWatcher, View.OnClickListener, View.OnLongClickListener {
	EditText inputEdit;

	private ImageView searchIcon;
	private IconButton clearButton;
	private TextButton actionButton;
	private TextButton backButton;
	private ImageView actionDivider;
	private ImageView dividerView;

	/**
	 * Loaded by applyTheme; nothing else in this class draws or reads it.
	 */
	private Drawable addressDrawable;

	/**
	 * Used both as the edit text's right padding and as the clear button's width and height, so
	 * the clear button sits over empty space at the end of the text.
	 */
	private int rightPadding;
	/**
	 * Set to 0 in initDimens; onMeasure subtracts it from the edit width and onLayout starts the
	 * edit text at it.
	 */
	private int leftOffset;
	private int iconSize;
	private int iconPadding;
	private int inputPaddingLeft;
	private int buttonWidth;
	private int spacing;

	private Paint paint;
	private int backgroundColor;
	/**
	 * Drawn by onDraw over the whole bar when the theme supplies one.
	 */
	private LeScaleBitmapDrawable customBackground;
	private Drawable suggestBackground;

    private LeSuggestView suggestView;

	/**
	 * Extra horizontal shift added to the action and back buttons in onLayout; animHandler shrinks
	 * it towards 0 so the buttons slide left into place.
	 */
	int animOffset = 0;

	@Override
	public void afterTextChanged(Editable s) {
		updateButtons();
	}

    /**
     * Stays null until the last line of the constructor, so submit() does nothing if it runs
     * earlier.
     */
    private LeSuggestListener suggestListener;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * The order matters: initDimens sets rightPadding before initViews uses it as padding, and
	 * applyTheme needs the views to exist before it tints them. The empty generateSuggest call
	 * asks for the suggestions shown before anything is typed.
	 */
	public LeSuggestTitlebar(Context context, LeSuggestView suggestView) {
		super(context);
        this.suggestView = suggestView;

		this.setWillNotDraw(false);
		this.setClickable(true);
		initDimens();
		initViews();
		applyTheme();
		LeSuggestManager.getInstance().generateSuggest("");

        suggestListener = new LeSuggestBridger();
	}
	
	// Replaces the cursor drawables through reflection, without a color filter
	private void resetCursorTint(EditText editText) {
		try {

			Field fDrawableRes = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			fDrawableRes.setAccessible(true);
			int drawId = fDrawableRes.getInt(editText);

			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			Field f2 = editor.getClass().getDeclaredField("mCursorDrawable");
			f2.setAccessible(true);
			Drawable draw[] = new Drawable[2];
			draw[0] = editText.getContext().getResources().getDrawable(drawId);
			draw[1] = editText.getContext().getResources().getDrawable(drawId);
			draw[0].clearColorFilter();
			draw[1].clearColorFilter();
			f2.set(editor, draw);
		} catch (Throwable e) {
		}
		
		
		editText.setHighlightColor(Color.parseColor("#4c1499f7"));
	}

	// Replaces the cursor drawables through reflection, tinted with the given color
	private void tintCursor(EditText editText, int color) {
		try {

			Field fDrawableRes = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			fDrawableRes.setAccessible(true);
			int drawId = fDrawableRes.getInt(editText);

			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			Field f2 = editor.getClass().getDeclaredField("mCursorDrawable");
			f2.setAccessible(true);
			Drawable draw[] = new Drawable[2];
			draw[0] = editText.getContext().getResources().getDrawable(drawId);
			draw[1] = editText.getContext().getResources().getDrawable(drawId);
			draw[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			draw[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			f2.set(editor, draw);
		} catch (Throwable e) {
		}
		
		editText.setHighlightColor(Color.parseColor("#4cffffff"));
	}

	// Rewrites Baidu addresses to the mobile site and appends the partner id
	private String normalizeUrl(final String url) {
		String result = url;
		if (result.startsWith("baidu.com") || result.startsWith("baidu.cn")) {
			result = "m." + result;
		}
		if (result.startsWith("http://baidu.com")) {
			result = result.replace("http://baidu.com", "http://m.baidu.com");
		}
		if (result.startsWith("http://baidu.cn")) {
			result = result.replace("http://baidu.cn", "http://m.baidu.cn");
		}

		if (result.equals("http://m.baidu.com")
				|| result.equals("http://www.baidu.com")
				|| result.equals("http://wap.baidu.com")
				|| result.equals("m.baidu.com") || result.equals("www.baidu.com")
				|| result.equals("wap.baidu.com")) {
			result += "/?from=YOUR_BAIDU_FROM_ID";
		}

		if (result.equals("http://m.baidu.com/")
				|| result.equals("http://www.baidu.com/")
				|| result.equals("http://wap.baidu.com/")
				|| result.equals("m.baidu.com/") || result.equals("www.baidu.com/")
				|| result.equals("wap.baidu.com/")) {
			result += "?from=YOUR_BAIDU_FROM_ID";
		}

		if (result.equals("http://m.baidu.cn")
				|| result.equals("http://www.baidu.cn")
				|| result.equals("http://wap.baidu.cn")
				|| result.equals("m.baidu.cn") || result.equals("www.baidu.cn")
				|| result.equals("wap.baidu.cn")) {
			result += "/?from=YOUR_BAIDU_FROM_ID";
		}

		if (result.equals("http://m.baidu.cn/")
				|| result.equals("http://www.baidu.cn/")
				|| result.equals("http://wap.baidu.cn/")
				|| result.equals("m.baidu.cn/") || result.equals("www.baidu.cn/")
				|| result.equals("wap.baidu.cn/")) {
			result += "?from=YOUR_BAIDU_FROM_ID";
		}
		return result;
	}

	/**
	 * resetOffset runs here while buttonWidth is still 0, so animOffset starts at 0 until
	 * resetOffset is called again after initViews.
	 */
	private void initDimens() {
		resetOffset();
		rightPadding = ViewUtils.dpToPx(getContext(), 36);
		iconPadding = ViewUtils.dpToPx(getContext(), 12);
		spacing = ViewUtils.dpToPx(getContext(), 8);
		leftOffset = 0;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		backgroundColor = Color.WHITE;
	}

	private void initViews() {
		// Inflated with a null parent, so its size comes only from ViewUtils.measureView in
		// onMeasure.
		inputEdit = (EditText) LayoutInflater.from(getContext()).inflate(
				R.layout.le_street_titlebar_input_edittext, null);
		inputEdit.setTag("suggest_titlebar_edittext");

		inputEdit.setSingleLine();
		inputEdit.setOnClickListener(this);
		inputEdit.setOnLongClickListener(this);
		inputEdit.addTextChangedListener(this);
		inputEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		inputEdit.setBackgroundColor(Color.TRANSPARENT);

		inputEdit
				.setHint(getResources().getString(R.string.new_search_titlebar_hint));
		// The DONE action is caught by the listener below, which calls submit() and consumes the
		// event.
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputEdit.setTextSize(17);
		inputEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							submit();
							return true;
						}

						return false;
					}
				});
		addView(inputEdit);

		// Hidden until onTextChanged sees text.
		clearButton = new IconButton(getContext());
		clearButton.setIcon(R.drawable.le_titlebar_button_clear);
		clearButton.setTag("suggest_titlbar_clear");
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		addView(clearButton);

		searchIcon = new ImageView(getContext());
		searchIcon.setImageResource(R.drawable.icon_search_bar_20);
		searchIcon.setTag("suggest_titlebar_search");
		searchIcon.setFocusable(false);
		searchIcon.setOnClickListener(this);
		addView(searchIcon);

		actionButton = new TextButton(getContext(),
				R.string.le_search_home);
		actionButton.setTag("suggest_titlebar_action");
		actionButton.setOnClickListener(this);
		addView(actionButton);
		backButton = new TextButton(getContext(),
				R.string.main_back_cancel);
		backButton.setTag("suggest_titlebar_back");
		backButton.setOnClickListener(this);
		backButton.setTextSize((int) getResources().getDimension(
				R.dimen.le_suggest_titlebar_textview_size));
		addView(backButton);
		dividerView = new ImageView(getContext());
		addView(dividerView);

		actionDivider = new ImageView(getContext());
		actionDivider.setVisibility(View.GONE);
		addView(actionDivider);

		iconSize = ViewUtils.dpToPx(getContext(), 20);
		// 38dp leaves room for the search icon, which onLayout places 12dp from the left at 20dp
		// wide.
		inputPaddingLeft = ViewUtils.dpToPx(getContext(), 38);
		buttonWidth = ThemeDimens.getSpacing(8);

		inputEdit.setPadding(inputPaddingLeft, 0, rightPadding, 0);
		actionButton.setTextSize((int) getResources().getDimension(R.dimen.le_suggest_titlebar_textview_size));
		// Focus is requested after 100 ms, once the bar has been added and laid out, not during
		// construction.
		postDelayed(new SafeRunnable() {

			@Override
			public void runSafely() {
                inputEdit.requestFocus();
			}
		}, 100);

	}

	private void applyTheme() {
		addressDrawable = LeTheme
				.getDrawable("suggest_titlebar_address");
		customBackground = LeTheme.getCustomTitleBarBackground();
		suggestBackground = LeTheme.getSuggestTitleBarBackground();
		actionButton
				.setTextColor(LeThemeOldApi.getSuggestTitleBarTextStateColor());

		// Dark, default and custom themes keep the stock cursor; every other theme gets a white
		// cursor.
		if (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isCustomTheme()) {
			resetCursorTint(inputEdit);
		} else {
			tintCursor(inputEdit, Color.WHITE);
		}

		// The hint text color serves as the tint for the text, hint, buttons, divider and, except
		// in the default theme, the search and clear icons.
		int color = LeTheme
				.getColor("NavigationPanelView_HintText_TextColor");
		setTextColor(color);
		backgroundColor = LeTheme
				.getColor("NavigationPanelView_BackgroundColor");
		setBackgroundColor(backgroundColor);
		// The bottom divider is invisible in the night theme.
		if (LeThemeManager.getInstance().isNightTheme()) {
			dividerView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			dividerView.setBackgroundColor(LeTheme
					.getColor("HeadGraphBottom_LineColor"));
		}

		if (LeThemeManager.getInstance().isDefaultTheme()) {
			searchIcon.setColorFilter(null);
			clearButton.setNormalColorFilter(null);
		} else {
			searchIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			clearButton.setNormalColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}

	// 0: empty, 1: cursor at start, 2: cursor at end, 3: cursor in the middle
	private int getSelectionState() {
		// Uses the smaller selection end, so a selection made from end to start is judged by its
		// start. Example: text "abc" with the cursor after "a" gives selStart 1, which is neither
		// 0 nor 3, so the state is 3.
		String text = inputEdit.getText().toString();
		if (text.length() == 0) {
			return 0;
		}
		int selStart = Math.min(inputEdit.getSelectionStart(),
				inputEdit.getSelectionEnd());
		if (selStart == 0) {
			return 1;
		}
		if (selStart == text.length()) {
			return 2;
		}
		return 3;
	}

	final void resetOffset() {
		// Called again by onDetachedFromWindow and by animHandler message 0, when buttonWidth has
		// its real value.
		animOffset = buttonWidth;
	}

	final void submit() {
		// The input is hidden before the text is read; the rest only runs when a listener is set.
		LeControlCenter.getInstance().backFullScreenAndHideInput();

		if (suggestListener != null) {
			String input = inputEdit.getText().toString();
            
            boolean needPost =false;
            String keyword = null;

			// Non-URL text is saved as a search record and can be taken over by LeCmdHandler, in
			// which case nothing else happens; otherwise it is kept as the statistics keyword and
			// replaced by a search URL.
			if (!ChannelUtils.isUrl(input)) {
				LeSearchRecordManager.getInstance().addRecord(input);
				if (LeCmdHandler.handlerCmd(input)) {
					return;
				}

				keyword = input;
				input = LeSearchManager.getInstance().buildSearchUrl(input);
				needPost = false;
			} else {
				// URLs are saved to the typed-URL history only outside private browsing, and only
				// then is the current page marked as coming from typed input.
				if (!LeExploreManager
						.getPrivateBrowsingEnableSafely()) {
					LeInputUrl.saveUrl(input, "");
					needPost = true;
				}
			}
			// Search URLs pass through normalizeUrl too, but it only changes Baidu hosts or exact
			// Baidu home addresses.
			input = normalizeUrl(input);
            suggestListener.onSuggestionSelected(input);
            
            LeExploreManager currentExploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (needPost && currentExploreWrapper != null) {
                currentExploreWrapper.belongToInputUrl(true);
            }
            
            if (keyword != null) {
                LeStatisticsManager.trackEvent("search_address", "search", keyword, 0);
            }
        }
	}

	public void focusInput() {
		inputEdit.requestFocus();
		if (getText().length() != 0) {
			// Selecting from the end back to 0 selects the whole text; both toolbar cursor buttons
			// are enabled because the cursor can move either way.
			inputEdit.setSelection(getText().length(), 0);
			LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
			LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
		} else {
			inputEdit.selectAll();
		}
	}

	public void insertText(String newText) {
		if (newText == null) {
			return;
		}
		// Negative selection values are clamped to 0 so the replace call below gets valid indexes.
		int start = Math.max(inputEdit.getSelectionStart(), 0);
		int end = Math.max(inputEdit.getSelectionEnd(), 0);

		Editable text = inputEdit.getText();
		CharSequence addition = newText;

		if (newText.startsWith(".") && start != 0) {
			String str = text.toString();
			if (str != null) {
				if (str.substring(start - 1).startsWith(".")) {
					addition = newText.substring(1);
				}
			}
		}

		// Replaces the current selection, or inserts at the cursor when start equals end; the new
		// cursor goes right after the inserted text and is capped at the text length.
		text.replace(Math.min(start, end), Math.max(start, end), addition, 0,
				addition.length());
		int position = Math.min(start, end) + addition.length();

		if (position > text.length()) {
			position = text.length();
		}
		inputEdit.setSelection(position, position);

		updateButtons();
	}

	/**
	 * Any selection collapses: moving left goes one character before its smaller end, moving right
	 * one character past its larger end, and at either end of the text the cursor stays there.
	 */
	public void moveCursor(boolean left) {
		int selStart = inputEdit.getSelectionStart();
		int selEnd = inputEdit.getSelectionEnd();

		if (selStart > selEnd) {
			int temp = selStart;
			selStart = selEnd;
			selEnd = temp;
		}

		if (left) {
			if (selStart > 0) {
				inputEdit.setSelection(selStart - 1);
			} else {
				inputEdit.setSelection(0);
			}
		} else {
			int textLength = inputEdit.getText().length();
			if (selEnd < textLength) {
				inputEdit.setSelection(selEnd + 1);
			} else {
				inputEdit.setSelection(selEnd);
			}
		}
	}

	public void moveCursorToEnd() {
		inputEdit.requestFocus();
		inputEdit.setSelection(inputEdit.length());
	}

	public void selectToEnd() {
		// Same end-to-start selection of the whole text as focusInput, without requesting focus.
		inputEdit.setSelection(inputEdit.length(), 0);
	}

	/**
	 * The call with true as the first argument is enabled exactly when text lies before the cursor
	 * (states 2 and 3), and the call with false when text lies after it (states 1 and 3); an empty
	 * field disables both.
	 */
	public void updateButtons() {
		switch (getSelectionState()) {
		case 0:
			LeSuggestManager.getInstance().setToolBarButtonClickable(true, false);
			LeSuggestManager.getInstance().setToolBarButtonClickable(false, false);
			break;
		case 1:
			LeSuggestManager.getInstance().setToolBarButtonClickable(true, false);
			LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
			break;
		case 2:
			LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
			LeSuggestManager.getInstance().setToolBarButtonClickable(false, false);
			break;
		case 3:
			LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
			LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter on key down submits, and the event is still passed on to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
				submit();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void clearOffset() {
		animOffset = 0;
	}

	public boolean getEditTextFocusState() {
		return inputEdit.isFocused();
	}

	public EditText getEditTextView() {
		return inputEdit;
	}

	public String getText() {
		return inputEdit.getText().toString();
	}

	public int getTitleBarBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void onClick(View v) {

		// Views are told apart by identity; clicks on the edit text or search icon only refresh
		// the cursor buttons.
		if (v.equals(actionButton)) {
			submit();
		} else if (v.equals(backButton)) {
			LeControlCenter.getInstance().backFullScreenAndHideInput();
		} else if (v.equals(clearButton)) {
			// Clearing the text triggers onTextChanged, which swaps the action button back to the
			// back button.
			inputEdit.setText("");
			inputEdit.requestFocus();
		} else {
			updateButtons();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		resetOffset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn over this view's own background in onDraw; children are drawn after onDraw, so
		// they stay on top.
		if (customBackground != null) {
			customBackground.setBounds(0, 0, getMeasuredWidth(),
					getMeasuredHeight());
			customBackground.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The same status bar height that onMeasure adds to the bar is used here to push every
		// child below the status bar.
		int stateHeight = StatusBarHelper.isKitKatOrLater() ? ViewUtils
				.getStatusBarHeight(LeMainActivity.currentActivity) : 0;

		int left = leftOffset;
		int top = stateHeight;
		ViewUtils.layoutAt(inputEdit, left, top);
		// With animOffset 0 the action button's left edge is width minus buttonWidth, since the
		// edit text is measured as width minus buttonWidth, spacing and leftOffset. A positive
		// offset pushes it further right.
		left = left + inputEdit.getMeasuredWidth() + spacing + animOffset;
		top = stateHeight + ((getMeasuredHeight() - stateHeight - actionButton
				.getMeasuredHeight()) / 2);
		ViewUtils.layoutAt(actionButton, left, top);
		// The action and back buttons share one position; onTextChanged keeps only one of them
		// visible.
		ViewUtils.layoutAt(backButton, left, top);

		// The clear button sits just left of the action button's area, over the right padding of
		// the edit text.
		left = getMeasuredWidth() - actionButton.getMeasuredWidth()
				- clearButton.getMeasuredWidth();
		top = stateHeight + ((getMeasuredHeight() - stateHeight - clearButton
				.getMeasuredHeight()) / 2);
		ViewUtils.layoutAt(clearButton, left, top);

		left = getMeasuredWidth() - actionButton.getMeasuredWidth();
		top = stateHeight + ((getMeasuredHeight() - stateHeight - actionDivider
				.getMeasuredHeight()) / 2);
		ViewUtils.layoutAt(actionDivider, left, top);

		top = stateHeight
				+ ((getMeasuredHeight() - stateHeight - searchIcon
						.getMeasuredHeight()) / 2);
		left = ViewUtils.dpToPx(getContext(), 12);
		ViewUtils.layoutAt(searchIcon, left, top);

		// Placed on the last pixel row of the bar.
		ViewUtils.layoutAt(dividerView, 0, getMeasuredHeight() - 1);
	}

	@Override
	public boolean onLongClick(View v) {
		updateButtons();
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The bar is 42dp high, plus the status bar height on KitKat and later.
		int height = ViewUtils.dpToPx(getContext(), 42);
		if (StatusBarHelper.isKitKatOrLater()) {
			setMeasuredDimension(width,
					height + ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity));
		} else {
			setMeasuredDimension(width, height);
		}

		int actionButtonHeight = ViewUtils.dpToPx(getContext(), 32);

		int dividerHeight = ViewUtils.dpToPx(getContext(), 20);

		ViewUtils.measureView(actionButton, buttonWidth, actionButtonHeight);
		ViewUtils.measureView(backButton, buttonWidth, actionButtonHeight);
		ViewUtils.measureView(searchIcon, iconSize, iconSize);
		ViewUtils.measureView(dividerView, width, 1);

		ViewUtils.measureView(actionDivider, 2, dividerHeight);

		// The edit text takes all the width the action button, spacing and left offset leave, and
		// the full 42dp height.
		width = width - buttonWidth - spacing - leftOffset;
		ViewUtils.measureView(inputEdit, width, height);
		ViewUtils.measureView(clearButton, rightPadding, rightPadding);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText re-enters this method with the replaced text, so returning here keeps the rest
		// from running on the old text. Each "。" becomes one ".", so the length and the cursor at
		// the end are unchanged.
		if (s.toString().contains("。")) {// replace the ideographic full stop with '.'
			inputEdit.setText(s.toString().replace("。", "."));
			inputEdit.setSelection(s.toString().length());
			return;
		}
		
		// An empty field shows only the back button; any text shows the action button, clear
		// button and divider instead.
		if (s.toString().length() == 0) {
			actionButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
			actionDivider.setVisibility(View.GONE);
			
		} else {
			actionButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			actionDivider.setVisibility(View.VISIBLE);
			// The action button's label depends on whether the text counts as a URL by
			// ChannelUtils.isUrl.
			if (ChannelUtils.isUrl(s.toString())) {
				actionButton
						.setText(R.string.le_search_home);
			}else {
				actionButton
						.setText(R.string.le_menu_refresh);
			}
		}
		String keyword = s.toString();
		LeSuggestManager.getInstance().generateSuggest(keyword);

		if (suggestView != null) {
            // The list is hidden on every change; with an empty keyword the hot-search header is
            // passed false only when there are no search records and no saved URLs.
            suggestView.setListShown(false);
			if (ChannelUtils.isEmpty(keyword)) {
				if (LeSearchRecordManager.getInstance().isRecordEmpty() && LeInputUrl.isEmpty()) {
					LeSuggestHeaderControler.getInstance().updateHotSearch(false);
				}else {
					LeSuggestHeaderControler.getInstance().updateHotSearch(true);
				}
			}else if (!ChannelUtils.isUrl(keyword)) {
				LeSuggestHeaderControler.getInstance().updateHeader(true, false);
			}else {
				LeSuggestHeaderControler.getInstance().updateHeader(true, true);
			}
		}
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	public void setText(String text) {
		inputEdit.setText(text);
	}

	/**
	 * The action button's text color, first set from the state list in applyTheme, is then
	 * replaced by this single color.
	 */
	public void setTextColor(final int color) {
		inputEdit.setTextColor(color);
		inputEdit.setHintTextColor(color);
		backButton.setTextColor(color);
		actionButton.setTextColor(color);
		actionDivider.setBackgroundColor(color);
	}

	/**
	 * Message 0 restarts the slide from the full button width; message 1 shrinks the offset to
	 * four fifths, truncated, every 33 ms. Example: with a 100px width the offset goes 80, 64, 51,
	 * 40, 32 and so on, until 1 becomes 0 and the repeats stop.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				resetOffset();
				animHandler.sendEmptyMessage(1);
				break;
			case 1:
				animOffset = (int) (animOffset * 4 / 5f);
				requestLayout();
				invalidate();
				if (animOffset > 0) {
					animHandler.sendEmptyMessageDelayed(1, 33);
				} else {
					animOffset = 0;
				}
			default:
			}
		}
	};

}
