/*
 * Builds the full-screen suggestion panel: a title bar on top, with a suggestion list and a
 * click-to-dismiss mask that share the area below it. A quick-input toolbar holds five text
 * buttons that insert URL fragments and two arrow buttons that move the title bar's cursor. Button
 * ids 0 to 6 are the only link between each button and its action in onClick and performClick.
 * setSuggestVisible swaps between the mask and the list, and it also controls whether the themed
 * background is painted. Up and down keys move focus through the list and fall back to the title
 * bar.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ControlCenterPanel;

public class SuggestView extends BaseContainerView implements OnClickListener {

	private Drawable			background;
	/**
	 * Only true while the list is visible; onDraw paints the background only when this is true.
	 */
	private boolean				drawBackground		= false;

	private SuggestTitleBar		titlebar;
	private BaseContainer		mask;
	private SuggestListView		suggestList;
	private SuggestListener		listener;
	private SuggestToolbar		toolbar;
	private ArrowButton			leftIconButton;
	private ArrowButton			rightIconButton;
	private ObservableList<SuggestItemModel> suggestModel;

	public SuggestView(Context context, ObservableList<SuggestItemModel> suggestModel) {
		super(context);
		this.suggestModel = suggestModel;
		initViews();
		setWillNotDraw(false);
		onThemeChanged();
	}

	/**
	 * The title bar must be created first, because ArrowButton's constructor reads the title bar's
	 * text through disableIfEmpty.
	 */
	private void initViews() {
		titlebar = new SuggestTitleBar(getContext(), this);
		addView(titlebar);

		suggestList = new SuggestListView(getContext(), suggestModel);
		suggestList.addInitialItem();
		listener = new SearchUrlOpener();
		suggestList.setSuggestListener(listener);
		addView(suggestList);

		toolbar = new SuggestToolbar(getContext());
		SuggestTextButton button = new SuggestTextButton(getContext());
		// Ids 0 to 4 select the fragment inserted in onClick; ids 5 and 6 mark the left and right
		// arrows.
		button.setId(0);
		button.setText("www.");
		button.setOnClickListener(this);
		toolbar.addTextButton(button);

		button = new SuggestTextButton(getContext());
		button.setId(1);
		button.setText("/");
		button.setOnClickListener(this);
		toolbar.addTextButton(button);

		button = new SuggestTextButton(getContext());
		button.setId(2);
		button.setText(".");
		button.setOnClickListener(this);
		toolbar.addTextButton(button);

		button = new SuggestTextButton(getContext());
		button.setId(3);
		button.setText(".com");
		button.setOnClickListener(this);
		toolbar.addTextButton(button);

		button = new SuggestTextButton(getContext());
		button.setId(4);
		button.setText(".cn");
		button.setOnClickListener(this);
		toolbar.addTextButton(button);

		leftIconButton = new ArrowButton(getContext());
		leftIconButton.setId(5);
		leftIconButton.setIcon(LeTheme.getDrawable("toolbar_left_arrow"));
		toolbar.addIconButton(leftIconButton);

		rightIconButton = new ArrowButton(getContext());
		rightIconButton.setId(6);
		rightIconButton.setIcon(LeTheme.getDrawable("toolbar_right_arrow"));
		toolbar.addIconButton(rightIconButton);

		mask = new BaseContainer(getContext());
		// The mask is a translucent black layer placed over the list area. Tapping it leaves full
		// screen and hides the input method.
		mask.setBackgroundColor(0x99000000);
		mask.setVisibility(View.GONE);
		mask.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});
		addView(mask);
	}

	/**
	 * Status-bar colouring is only refreshed on KitKat or later.
	 */
	private void applyNightMode() {
        if (StatusBarHelper.isKitKatOrLater()) {
            StatusBarHelper.refreshStatusBarColor();
        }
	}

	/**
	 * Arrow button that moves the title bar's cursor one step per click and keeps repeating every
	 * 150 ms while held. It is an inner class because it reads the enclosing view's title bar.
	 */
	public class ArrowButton extends IconButton {

		private boolean	repeating	= false;
		private Handler	repeatHandler;
		private int		iconSize	= ViewUtils.dpToPx(getContext(), 20);

		public ArrowButton(Context context) {
			super(context);
			onThemeChanged();

			// It starts unclickable and greyed if the edit field is empty when it is built;
			// setArrowEnabled can change this later.
			disableIfEmpty();
			// Keeps firing the click while the button is held down
			repeatHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					repeating = true;

					ArrowButton.this.performClick();
					// Each message clicks once and schedules the next, so the loop only ends when
					// stopRepeat removes the pending message. The message code is 0 for the left
					// arrow and 1 for the others.
					sendMessageDelayed(getId() == 5 ? repeatHandler.obtainMessage(0) : repeatHandler.obtainMessage(1), 150);
				}
			};
		}
		
		private void disableIfEmpty() {
			if (titlebar.getEditTextView().getText().length() == 0) {
				setNormalColor(LeThemeOldApi.getSuggestToolbarTextPressed());
				setClickable(false);
			}
		}

		/**
		 * Removes both codes, because it does not know which arrow posted the message.
		 */
		public void stopRepeat() {
			repeatHandler.removeMessages(0);
			repeatHandler.removeMessages(1);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The icon is drawn at a fixed 20dp size, centred in the 40x46dp button.
			int left = (getMeasuredWidth() - iconSize) / 2;
			int top = (getMeasuredHeight() - iconSize) / 2;
			icon.setBounds(left, top, left + iconSize, top + iconSize);
			icon.draw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(ViewUtils.dpToPx(getContext(), 40), ViewUtils.dpToPx(getContext(), 46));
		}

		@Override
		public void onThemeChanged() {
			setNormalColor(LeThemeOldApi.getSuggestToolbarText());
			setPressedColor(LeThemeOldApi.getSuggestToolbarTextPressed());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopRepeat();
				repeating = false;
				setPressed(true);
				downX = x;
				downY = y;
				// The first repeat is also delayed 150 ms, so a quick tap never triggers the
				// handler.
				repeatHandler.sendMessageDelayed(getId() == 5 ? repeatHandler.obtainMessage(0) : repeatHandler.obtainMessage(1), 150);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopRepeat();
				setPressed(false);
				if (!repeating && Math.abs(downX - x) < 20 && Math.abs(downY - y) < 20) {
					performClick();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
					stopRepeat();
					setPressed(false);
				}
			}
			// Always consumes the touch, so this button handles every event of the gesture itself.
			return true;
		}

		private int	downX;
		private int	downY;

		@Override
		public boolean performClick() {
			String click = "";
			switch (getId()) {
			case 5:
				titlebar.moveCursor(true);
				titlebar.updateToolBarButtons();
				click = "left";
				break;
			case 6:
				titlebar.moveCursor(false);
				titlebar.updateToolBarButtons();
				click = "right";
				break;
			}
			ParamMap map = new ParamMap();
			map.put(1, "quick_input", click);
			LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, map);
			return true;
		}
	};

	/**
	 * Quick-input text button whose width is the text width plus twice the theme's level-3
	 * spacing, with a fixed height of 46dp.
	 */
	public class SuggestTextButton extends LeToolbarTextButton {

		private int		normalColor;
		private int		pressedColor;
		private Paint	textPaint;

		public SuggestTextButton(Context context) {
			super(context);
			initPaint();
			onThemeChanged();
		}

		private void initPaint() {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, getText());
			// The baseline is centred vertically and then shifted by the inherited shadow offset.
			int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint) + shadowOffsetY;
			textPaint.setColor(isPressed() ? pressedColor : normalColor);
			canvas.drawText(getText(), x, y, textPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension((int) textPaint.measureText(getText()) + ThemeDimens.getSpacing(3) * 2, ViewUtils.dpToPx(getContext(), 46));
		}

		@Override
		public void onThemeChanged() {
			// 添加空指针保护
			if (null != textPaint) {
				textPaint.setTextSize(ThemeDimens.getSubTextSize());
			}

			normalColor = LeThemeOldApi.getSuggestToolbarText();
			pressedColor = LeThemeOldApi.getSuggestToolbarTextPressed();
		}
	};

	public void refresh() {
		applyNightMode();
		titlebar.stopScrollAnimation();
	}

	/**
	 * Disabled arrows are drawn in the pressed colour and cannot be clicked; enabled ones get the
	 * normal colour back.
	 */
	public void setArrowEnabled(ArrowButton button, boolean enabled) {
		int color = LeThemeOldApi.getSuggestToolbarTextPressed();
		if (enabled) {
			color = LeThemeOldApi.getSuggestToolbarText();
			button.setClickable(true);
		} else {
			button.setClickable(false);
		}

		button.setNormalColor(color);
		button.invalidate();
	}

	public void setSuggestText(String text) {

		// Leaves the text alone while the edit field is focused, so reopening the panel does not
		// overwrite text the user is typing.
		if (getSuggestTitlebar().getEditTextFocusState()) {
			return;
		}
        String url = ApkUtils.getStringPreference(getContext(), "pasted_url_titlebar");
		// On the home window, a stored pasted URL takes priority over the passed text and the
		// cursor goes to its end; otherwise the text is selected so that typing replaces it.
		if (LeControlCenter.getInstance().isCurrentHomeWindow() && url != null) {
			titlebar.setText(url);
			titlebar.collapseToEnd();
		} else {
			titlebar.setText(text);
			titlebar.focusAndSelect();
		}
	}

	/**
	 * Exactly one of the mask and the list is shown. The list becomes INVISIBLE rather than GONE,
	 * so it keeps its place in the layout.
	 */
	public void setSuggestVisible(boolean showMask) {
		if (showMask) {
			drawBackground = false;
			mask.setVisibility(View.VISIBLE);
			suggestList.setVisibility(View.INVISIBLE);
		} else {
			drawBackground = true;
			suggestList.setVisibility(View.VISIBLE);
			mask.setVisibility(View.GONE);
		}
	}

	public boolean handleDirectionKey(KeyEvent event) {
		int action = event.getAction();
		if (action != KeyEvent.ACTION_DOWN) {
			return false;
		}

		boolean handled = true;
		// A focused root is treated as having no focused child, so FocusFinder searches from the
		// edge of the panel.
		View current = findFocus();
		if (current == this) {
			current = null;
		}

		View next = null;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_DOWN);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_UP);
			break;
		default:
			handled = false;
			break;
		}

		if (next != null) {
			next.requestFocus();
		} else {
			if (handled) {
				// At either end of a visible suggestion list, focus goes back to the title bar;
				// any other view at an edge keeps its focus.
				if (current instanceof SuggestItemView && current.isShown()) {
					titlebar.requestFocus();
				} else if (current != null) {
					current.requestFocus();
				}
			}
		}
		return handled;
	}

	/**
	 * The panel can be dismissed, and it refreshes the status bar colour each time it is shown.
	 */
	public ControlCenterPanel.FeatureEntryCallback createFullScreenCallback() {
		return new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public boolean isDismissible() {
				return true;
			}

			@Override
			public void onShow(View panelView) {
                StatusBarHelper.refreshStatusBarColor();
			}
		};
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children handle keys first; up and down navigation only runs for keys they did not
		// consume.
		return super.dispatchKeyEvent(event) || handleDirectionKey(event);
	}

	public ArrowButton getLeftIconButton() {
		return leftIconButton;
	}

	public SuggestListener getListener() {
		return listener;
	}

	public ArrowButton getRightIconButton() {
		return rightIconButton;
	}

	public int getSuggestTitleBarColor() {
		return titlebar.getTitleBarBackgroundColor();
	}

	public SuggestTitleBar getSuggestTitlebar() {
		return titlebar;
	}

	public SuggestToolbar getToolbar() {
		return toolbar;
	}

	/**
	 * The id selects the fragment to insert at the title bar's cursor; the same fragment is
	 * recorded as the statistics label.
	 */
	@Override
	public void onClick(View v) {
		String click = "";
		switch (v.getId()) {
		case 0:
			titlebar.insertText("www.");
			click = "www.";
			break;
		case 1:
			titlebar.insertText("/");
			click = "/";
			break;
		case 2:
			titlebar.insertText(".");
			click = ".";
			break;
		case 3:
			titlebar.insertText(".com");
			click = ".com";
			break;
		case 4:
			titlebar.insertText(".cn");
			click = ".cn";
			break;
		}
		ParamMap map = new ParamMap();
		map.put(1, "quick_input", click);
		LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, map);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (background != null && drawBackground) {
			background.setState(getDrawableState());
			background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			background.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The list and the mask are both placed directly under the title bar, so the mask covers
		// exactly the list area.
		int currentX = 0;
		int currentY = 0;

		ViewUtils.layoutAt(titlebar, currentX, currentY);
		currentY += titlebar.getMeasuredHeight();

		ViewUtils.layoutAt(suggestList, currentX, currentY);
		ViewUtils.layoutAt(mask, currentX, currentY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The title bar is measured first because its height sets the space left for the list and
		// the mask. For a 1000 px panel with a 120 px title bar, both get 880 px.
		ViewUtils.measureView(titlebar, width, 0);
		ViewUtils.measureView(mask, width, height - titlebar.getMeasuredHeight());
		ViewUtils.measureView(suggestList, width, height - titlebar.getMeasuredHeight());
	}

	@Override
	public void onThemeChanged() {
		// Night theme uses a fixed dark colour resource; otherwise the current wallpaper serves as
		// background.
		background = LeThemeManager.getInstance().isNightTheme() ? getResources().getDrawable(R.color.tltlebar_bg_dark) : LeTheme.getWallpaper();
	}
};
