/*
 * A full-screen rename screen for a downloaded file. It shows a title bar with cancel and confirm
 * buttons above an edit area that holds the current name. The constructor builds both children,
 * then sets cancel and back to leave full screen and hide input, then picks a background. Both the
 * confirm button and the keyboard's Done action read the edit text and pass it unchecked to the
 * listener, if one is set. The inner views reach the listener and the edit text through their
 * renameView reference, and each view restyles itself on a theme change.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeDownloadRenameView extends LeFrameViewGroup {

	public interface RenameListener {
		void onRename(String newName);
	}

	/**
	 * This may be null; confirm and Done then pass nothing on.
	 */
	RenameListener listener;
	private RenameTitleBar titleBar;
	EditArea editArea;
	/**
	 * This is the initial editor text and must be non-null, because createEditText calls
	 * lastIndexOf on it.
	 */
	private String fileName;

	/**
	 * createViews must run before bindActions, because bindActions calls methods on titleBar,
	 * which createViews assigns.
	 */
	public LeDownloadRenameView(Context context, String fileName,
			RenameListener listener) {
		super(context);
		this.fileName = fileName;
		this.listener = listener;
		createViews();
		bindActions();
		applyTheme();
	}

	private void createViews() {
		String title = getResources().getString(R.string.rename);
		titleBar = new RenameTitleBar(this, getContext(), title);
		addView(titleBar);

		editArea = new EditArea(this, getContext(), fileName);
		addView(editArea);
	}

	/**
	 * Back and cancel run the same action, so both leave the screen without renaming.
	 */
	private void bindActions() {
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});
		titleBar.setCancelAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});
	}

	private void applyTheme() {
		// A theme that is neither dark nor default gets the feature wallpaper; every other theme
		// gets a solid color read from the theme key.
		if (!LeThemeManager.getInstance().isDarkTheme()
				&& !LeThemeManager.getInstance().isDefaultTheme()) {
			LeTheme.setFeatureWallpaper(this);
		} else {
			int bgColor = LeTheme
					.getColor("DownloadRenameView_BackgroundColor");
			setBackgroundColor(bgColor);
		}
	}

	public void focusEditor() {
		editArea.editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first so the keyboard
		// attaches to this editor.
		imm.showSoftInput(editArea.editText, 1);
	}

	class RenameTitleBar extends StatusBarView {

		final LeDownloadRenameView renameView;
		/**
		 * This stays null until setCancelAction is called, and until then a cancel click is
		 * ignored.
		 */
		SafeRunnable cancelAction;
		private TextButton confirmButton;
		private TextButton cancelButton;
		private int titleBarHeight;

		public RenameTitleBar(final LeDownloadRenameView renameView, Context context,
				String text) {
			super(context, text);
			this.renameView = renameView;
			cancelButton = new TextButton(context, getResources().getString(
					R.string.cancel));
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelAction != null) {
						cancelAction.run();
					}
				}
			});
			confirmButton = new TextButton(context, getResources().getString(
					R.string.confirm));
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (renameView.listener != null) {
						String newName = renameView.editArea.editText.getText()
								.toString();
						renameView.listener.onRename(newName);
					}
				}
			});
			addView(cancelButton);
			addView(confirmButton);

			applyTheme();
		}

		/**
		 * The null check on cancelButton keeps this from touching the buttons before the
		 * constructor has created them; titleBarHeight is still set, and onMeasure reads it.
		 */
		private void applyTheme() {
			titleBarHeight = ThemeDimens.getTitlebarHeight();
			if (cancelButton != null) {
				cancelButton.setTextSize(ThemeDimens.getTextSize(2));
				cancelButton.setTextColor(LeThemeOldApi
						.getTitleBarTextStateColor());
				confirmButton.setTextSize(ThemeDimens.getTextSize(2));
				confirmButton.setTextColor(LeThemeOldApi
						.getTitleBarTextStateColor());
			}
		}

		public void setCancelAction(SafeRunnable action) {
			cancelAction = action;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (title != null) {
				// Space is kept on both sides for the buttons; with width 1080, margin 20, cancel
				// width 150 and padding 10 this gives 1080-60-450-20 = 550. The ellipsized text is
				// stored back into title, so later draws start from the shortened string.
				int availWidth = getMeasuredWidth() - margin * 3 - cancelButton.getMeasuredWidth() * 3
						- padding * 2;
				title = LeTextUtil.ellipsize(title, titlePaint, availWidth);
				int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, title);
				// The baseline is centered in the area below the top padding rather than in the
				// whole height.
				int y = getPaddingTop()
						+ LeTextUtil.getTextBaseline(getMeasuredHeight() - getPaddingTop(),
								titlePaint);
				canvas.drawText(title, x, y, titlePaint);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The cancel button is vertically centered below the top padding; with height 200,
			// paddingTop 60 and a button 80 high, its top is 60 + (200-80-60)/2 = 90.
			int cancelLeft = 2 * margin;
			int cancelTop = getPaddingTop()
					+ (getMeasuredHeight() - cancelButton.getMeasuredHeight() - getPaddingTop())
					/ 2;
			ViewUtils.layoutAt(cancelButton, cancelLeft, cancelTop);

			// Confirm is right-aligned one margin from the edge and shares cancel's top.
			int confirmLeft = getMeasuredWidth() - margin
					- confirmButton.getMeasuredWidth();
			int confirmTop = cancelTop;
			ViewUtils.layoutAt(confirmButton, confirmLeft, confirmTop);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = titleBarHeight;
			// On KitKat and later the bar grows by the status bar height, so 120 plus 60 gives
			// 180.
			if (StatusBarHelper.isKitKatOrLater()) {
				height += statusBarHeight;
			}
			if (cancelButton != null) {
				ViewUtils.measureView(cancelButton, backButtonWidth, height);
				// Confirm is given twice cancel's width budget.
				ViewUtils.measureView(confirmButton, backButtonWidth * 2, height);
			}
			setMeasuredDimension(width, height);
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyTheme();
		}

	}

	class EditArea extends LeViewGroup {

		final LeDownloadRenameView renameView;
		EditText editText;
		private String text;
		private int horizontalPadding;
		private int verticalPadding;
		private int textColor;
		private int textSize;

		/**
		 * createEditText must run before applyStyle, which styles editText.
		 */
		public EditArea(LeDownloadRenameView renameView, Context context,
				String text) {
			super(context);
			this.renameView = renameView;
			this.text = text;
			createEditText();
			bindEditorAction();
			applyStyle();
		}

		private void applyStyle() {
			ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("navi_unit_bg"));
			horizontalPadding = ThemeDimens.getSpacing(4);
			verticalPadding = ThemeDimens.getSpacing(2);
			textColor = LeTheme
					.getColor("DownloadRenameView_EditArea_TextColor");
			textSize = ThemeDimens.getTextSize(3);
			// ThemeDimens sizes are applied as raw pixels, so they are not scaled again as sp.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			editText.setTextColor(textColor);
		}

		private void createEditText() {
			// The inflated layout's root must be an EditText, or the cast throws.
			editText = (EditText) LayoutInflater.from(getContext()).inflate(
					R.layout.download_settings_preference_item, null);
			editText.setText(text);
			editText.setPadding(0, 0, 0, 0);
			editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			editText.setBackgroundColor(Color.TRANSPARENT);
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Preselect the name without its extension
			int index = text.lastIndexOf(".");
			if (index == -1) {
				editText.selectAll();
			} else {
				editText.setSelection(0, index);
			}
			addView(editText);
		}

		private void bindEditorAction() {
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view,
								int actionId, KeyEvent event) {
							// Done acts like confirm and returns true even with no listener; other
							// actions return false so default handling continues.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								if (renameView.listener != null) {
									String newName = renameView.editArea.editText
											.getText().toString();
									renameView.listener.onRename(newName);
								}
								return true;
							}
							return false;
						}
					});
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			ViewUtils.centerView(this, editText, getMeasuredWidth(), getMeasuredHeight());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The editor gets exactly the width minus both horizontal paddings (1080 minus 2×40
			// gives 1000). A height spec of 0 is UNSPECIFIED, so the editor picks its own height,
			// and the vertical padding is then added above and below.
			editText.measure(MeasureSpec.makeMeasureSpec(width - horizontalPadding * 2, MeasureSpec.EXACTLY), 0);
			int height = editText.getMeasuredHeight() + verticalPadding * 2;
			setMeasuredDimension(width, height);
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyStyle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The title bar sits at the top and the edit area directly below it; any space left under
		// them shows the background.
		int top = 0;
		ViewUtils.layoutAt(titleBar, 0, top);
		top += titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(editArea, 0, top);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The screen takes all the size it is given. Its children are measured with its width spec
		// and an UNSPECIFIED height, so each one sets its own height.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		titleBar.measure(widthMeasureSpec, 0);
		editArea.measure(widthMeasureSpec, 0);

	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		// This re-picks the background, so a theme switch can move between wallpaper and solid
		// color.
		applyTheme();
	}

}
