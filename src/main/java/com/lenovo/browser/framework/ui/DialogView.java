/*
 * A dialog body with a title painted at the top, a centred message text view, and up to two
 * buttons along the bottom, cancel on the left and OK on the right. The constructor builds the
 * message view and both buttons, fixes the dimensions, then styles everything either from theme
 * lookups or from fixed app resources, as newThemeApi chooses. onMeasure gives the dialog a fixed
 * 209 dp height, less the 52 dp button strip when both buttons are hidden, and a width capped by
 * the screen. onLayout puts the message under the 72 dp header and the buttons in the strip, and
 * onDraw paints the background, the title and the dividers. hasOkButton and hasCancelButton steer
 * all three passes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseDialogView;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class DialogView extends BaseDialogView implements ThemeListener {

	protected TextView messageView;

	/**
	 * Whether the OK button is measured, laid out and framed by dividers; set it through
	 * setHasOkButton so the button's visibility matches.
	 */
	protected boolean hasOkButton;

	/**
	 * Same as hasOkButton, for the cancel button.
	 */
	protected boolean hasCancelButton;

	/** Width of the dialog: the screen width less two margins, at most 320 dp. */
	protected int dialogWidth;

	/** Width the content rows take; subclasses may set their own in their constructor. */
	protected int contentWidth;

	/**
	 * Inset of the message view from the left edge; it is also taken off both sides of the message
	 * width.
	 */
	protected int dialogPadding;

	/** Height of the title band at the top. */
	protected int headerHeight;

	/** Top of the content below the title band (contentTop and paddingTop name the same place). */
	protected int contentTop;

	protected int paddingTop;

	/** Height of the button strip (0 without buttons); buttonAreaHeight is the room the content leaves for it. */
	protected int buttonBarHeight;

	protected int buttonAreaHeight;

	/**
	 * Half the dialog width, set in onMeasure only when both buttons show; onLayout uses it to
	 * place the OK button after the cancel button.
	 */
	protected int buttonWidth;

	private String title;

	protected Drawable background;

	/**
	 * Serves both as the horizontal line over the buttons and as the vertical line between them.
	 */
	protected Drawable dividerDrawable;

	/**
	 * Left and right inset of the line over the buttons; 0 dp here.
	 */
	protected int dividerInset;

	/**
	 * Moves the title's band down from the top edge; 0 dp here.
	 */
	protected int titleOffset;

	protected TextButton okButton;

	protected TextButton cancelButton;

	protected int titleMargin;

	/**
	 * onDraw may shrink this paint's text size to fit a long title; applyNewTheme restores it.
	 */
	protected Paint titlePaint;

	/**
	 * True picks theme lookups and false picks fixed app resources; layout and title shrinking
	 * also check it.
	 */
	protected boolean newThemeApi;

	public DialogView(Context context) {
		this(context, true);
	}

	public DialogView(Context context, boolean newTheme) {
		super(context);
		// A ViewGroup skips onDraw by default; this turns it on so the background, title and
		// dividers are painted.
		setWillNotDraw(false);
		newThemeApi = newTheme;
		messageView = new TextView(context);
		addView(messageView);

		// Dimensions and the title paint must exist before either theme step, which sets the
		// paint's size and colour.
		initDimensions();

		// The buttons must exist before either theme step styles them.
		createButtons();

		if (newThemeApi) {
			applyNewTheme();
		} else {
			applyOldTheme();
		}
	}

	private void initDimensions() {
		titleMargin = ViewUtils.dpToPx(getContext(), 22);
		dividerInset = ViewUtils.dpToPx(getContext(), 0);
		titleOffset = ViewUtils.dpToPx(getContext(), 0);
		this.headerHeight = ViewUtils.dpToPx(getContext(), 72);
		contentTop = headerHeight;
		paddingTop = headerHeight;
		dialogWidth = computeDialogWidth();
		contentWidth = dialogWidth;

		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);

	}

	private void createButtons() {
		// Buttons
		okButton = new TextButton(getContext(), R.string.common_ok);
		okButton.setTag("dialog_ok");
		okButton.setFocusable(true);
		// okButton was just assigned, so setOkButton removes nothing and only adds the button as a
		// child; the same holds for the cancel button below.
		setOkButton(okButton);
		cancelButton = new TextButton(getContext(), R.string.common_cancel);
		cancelButton.setTag("dialog_cancel");
		cancelButton.setFocusable(true);
		setCancelButton(cancelButton);
		hasOkButton = true;
		hasCancelButton = true;
		messageView.setGravity(Gravity.CENTER);
		messageView.setLineSpacing(6, 1);
	}

	private void applyNewTheme() {
		// With the fixed-resource styling this returns at once, so theme changes leave such
		// dialogs as they are.
		if (!newThemeApi) {
			return;
		}
		dialogPadding = ThemeDimens.getDialogPadding();
		background = LeTheme.getDialogBackground();
		dividerDrawable = LeTheme.getDrawable("divide_line");

		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens
				.getTextSize(2));
		// The night theme takes a fixed colour resource for the message, not a theme colour.
		if(LeThemeManager.getInstance().isNightTheme()){
			messageView.setTextColor(getResources().getColor(R.color.dialog_bg_title_night));
		}else{
			messageView.setTextColor(LeTheme
					.getColor("FrameDialogContent_Message_TextColor"));
		}
		okButton.setTextSize(ThemeDimens.getTextSize(3));
		okButton.setTextColor(LeTheme
				.getColor("FrameDialogContent_ConfirmButton_TextColor"));
		okButton.setTextPressedColor(LeTheme
				.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
		cancelButton.setTextSize(ThemeDimens.getTextSize(3));
		cancelButton
				.setTextColor(LeTheme
						.getColor("FrameDialogContent_CancelButton_TextColor"));
		cancelButton
				.setTextPressedColor(LeTheme
						.getColor("FrameDialogContent_CancelButton_TextColor_Pressed"));
		// In the day theme each button's background depends on whether the other one shows: left
		// and right halves when both show, the single full-width style otherwise. onLayout sets
		// these backgrounds again.
		if (hasCancelButton) {
			if(LeThemeManager.getInstance().isNightTheme()){
				cancelButton.setTextColor(getResources().getColor(R.color.dialog_button_text_color));
			}else{
				TextButton btn = (hasOkButton) ? cancelButton
						: cancelButton;
				String tag = (hasOkButton) ? "dialog_button_left"
						: "dialog_button";
				ViewUtils.setDrawableBackground(btn, LeTheme
						.getDrawableWithStateColor(tag, null));
			}
		}
		if (hasOkButton) {
			if(LeThemeManager.getInstance().isNightTheme()){
				okButton.setTextColor(getResources().getColor(R.color.dialog_button_text_color));
			}else{
				TextButton btn = (hasCancelButton) ? okButton
						: okButton;
				String tag = (hasCancelButton) ? "dialog_button_right"
						: "dialog_button";
				ViewUtils.setDrawableBackground(btn, LeTheme
						.getDrawableWithStateColor(tag, null));
			}
		}

		// Resetting the size here undoes any shrinking onDraw did for a long title.
		titlePaint.setTextSize(ThemeDimens
				.getTitleTextSize());
		if(LeThemeManager.getInstance().isNightTheme()){
			titlePaint.setColor(getResources().getColor(
					R.color.dialog_bg_title_night));
			
		}else{
			titlePaint.setColor(LeTheme
					.getColor("FrameDialogContent_Title_textColor"));
		}
	}

	/**
	 * Styles from fixed app resources; only this path sets the pressed background colour of the
	 * buttons.
	 */
	private void applyOldTheme() {
		dialogPadding = ThemeDimens.getDialogPadding();

		titlePaint.setTextSize(ThemeDimens
				.getTitleTextSize());
		titlePaint.setColor(LeThemeOldApi.getDialogTitleColor());

		background = getResources().getDrawable(R.drawable.dialog_bg);
		dividerDrawable = getResources().getDrawable(R.drawable.divide_line);

		// Text
		messageView.setTextColor(getResources().getColor(
				R.color.dialog_content_text));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens
				.getTextSize(2));

		// Buttons
		okButton.setTextSize(Math.round(getResources()
				.getDimension(R.dimen.textsize_3)));
		okButton.setTextPressedColor(getResources().getColor(
				R.color.dialog_button_confirm));
		okButton.setPressBgColor(getResources().getColor(
				R.color.dialog_button_bg_pressed));
		ViewUtils.setDrawableBackground(okButton, getResources().getDrawable(
				R.drawable.dialog_button));

		cancelButton.setTextSize(Math.round(getResources().getDimension(
				R.dimen.textsize_3)));
		cancelButton.setTextPressedColor(getResources().getColor(
				R.color.dialog_button_confirm));
		cancelButton.setPressBgColor(getResources().getColor(
				R.color.dialog_button_bg_pressed));
		ViewUtils.setDrawableBackground(cancelButton, getResources()
				.getDrawable(R.drawable.dialog_button));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		background.setBounds(0, 0, width, getMeasuredHeight());
		background.draw(canvas);
		// The title band is 72 dp, the same as headerHeight.
		int titleHeight = ViewUtils.dpToPx(getContext(), 72);

		String title = getTitle();
		if (title != null) {
			if (newThemeApi) {
				int titleWidth = (int) titlePaint.measureText(title);
				// Steps down theme text levels from 4 to 0 until the title fits the width; if
				// level 0 still overflows, the loop stops and the title is drawn anyway.
				int textlevel = 4;
				while (titleWidth > width && textlevel >= 0) {
					titlePaint.setTextSize(ThemeDimens
							.getTextSize(textlevel));
					titleWidth = (int) titlePaint.measureText(title);
					textlevel--;
				}
			}
			int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint,
					title);
			// The baseline is centred in the band from titleOffset down to titleHeight.
			int y = titleOffset
					+ LeTextUtil.getTextBaseline(titleHeight
							- titleOffset, titlePaint);
			canvas.drawText(title, x, y, titlePaint);
		}

		final int buttonHeight = ViewUtils.dpToPx(getContext(), 52);
		// The strip's top is measured up from the bottom; e.g. a 209 dp dialog puts it at 157 dp.
		final int top = getMeasuredHeight() - buttonHeight;

		// Top divider
		if (hasOkButton || hasCancelButton) {
			dividerDrawable.setBounds(dividerInset, top, getMeasuredWidth()
					- dividerInset, top + dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}

		// Center divider
		if (hasOkButton && hasCancelButton) {
			int height = ViewUtils.dpToPx(getContext(), 52);
			int t = top + (buttonHeight - height) / 2;
			int l = getMeasuredWidth() / 2;
			dividerDrawable.setBounds(l, t,
					l + dividerDrawable.getIntrinsicHeight(), t + height);
			dividerDrawable.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout runs first, then the message and buttons are placed over anything it laid
		// out.
		super.onLayout(changed, l, t, r, b);
		// The message is placed only while it is still this dialog's child.
		if (messageView.getParent() == this) {
			ViewUtils.layoutAt(messageView, dialogPadding, contentTop);
		}

		// The buttons start one divider height below the strip's top, so the line over them stays
		// visible.
		final int buttonTop = getMeasuredHeight() - this.buttonBarHeight
				+ dividerDrawable.getIntrinsicHeight();
		int left = 0;
		if (hasCancelButton) {
			// Layout cancel button
			ViewUtils.layoutAt(cancelButton, left, buttonTop);
			left += buttonWidth;

			// Yank back overlapping divider
			left -= dividerDrawable.getIntrinsicWidth();
			// Backgrounds are set again on every layout pass, so they follow changes to the button
			// flags.
			if (hasOkButton) {
				if (!newThemeApi) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.dialog_button_left);
					ViewUtils.setDrawableBackground(cancelButton, drawable);
				} else {
					ViewUtils.setDrawableBackground(cancelButton, LeTheme
							.getDrawableWithStateColor("dialog_button_left",
									null));
				}
			} else {
				if (newThemeApi) {
					ViewUtils.setDrawableBackground(cancelButton, LeTheme
							.getDrawableWithStateColor("dialog_button", null));
				}
			}
		}
		if (hasOkButton) {
			// Layout ok button
			ViewUtils.layoutAt(okButton, left, buttonTop);
			if (hasCancelButton) {
				if (!newThemeApi) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.dialog_button_right);
					ViewUtils.setDrawableBackground(okButton, drawable);
				} else {
					ViewUtils.setDrawableBackground(okButton, LeTheme
							.getDrawableWithStateColor("dialog_button_right",
									null));
				}
			} else if (newThemeApi) {
				ViewUtils.setDrawableBackground(okButton, LeTheme
						.getDrawableWithStateColor("dialog_button", null));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first; the measured size is then replaced by setMeasuredDimension
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		dialogWidth = computeDialogWidth();

		// Fixed height; e.g. at density 2 this is 418 px with a 104 px strip, or 314 px when
		// neither button shows.
		int height = ViewUtils.dpToPx(getContext(), 209);
		this.buttonBarHeight = ViewUtils.dpToPx(getContext(), 52);
		if (!hasOkButton && !hasCancelButton) {
			height -= this.buttonBarHeight;
			this.buttonBarHeight = 0;
		} else {
			final int width;
			if (!hasOkButton && hasCancelButton) {
				width = dialogWidth;
				ViewUtils.measureView(cancelButton, width,
						this.buttonBarHeight);
			} else if (hasOkButton && !hasCancelButton) {
				width = dialogWidth;
				ViewUtils
						.measureView(okButton, width, buttonBarHeight);
			} else {
				// Each button gets half; an odd width leaves one pixel unused.
				buttonWidth = (dialogWidth) / 2;

				width = buttonWidth;

				ViewUtils
						.measureView(okButton, width, buttonBarHeight);
				ViewUtils.measureView(cancelButton, width,
						buttonBarHeight);
			}
		}

		buttonAreaHeight = buttonBarHeight;
		if (messageView.getParent() == this) {
			// The message gets the width less padding on both sides and the height between header
			// and strip, 209 − 72 − 52 = 85 dp with buttons.
			ViewUtils.measureView(messageView, dialogWidth - dialogPadding * 2,
					height - headerHeight - buttonBarHeight);
		}
		setMeasuredDimension(dialogWidth, height);
	}

	private int computeDialogWidth() {
		int margin = ViewUtils.dpToPx(getContext(), 20);
		// E.g. a 360 dp screen gives min(320, 320) = 320 dp, a 300 dp screen gives 260 dp, and
		// wider screens stay at 320 dp.
		return Math.min(ViewUtils.getScreenWidth(getContext()) - margin * 2,
				ViewUtils.dpToPx(getContext(), 320));
	}

	@Override
	public void onThemeChanged() {
		// Only the theme-lookup styling is reapplied; applyNewTheme returns at once when
		// newThemeApi is false.
		applyNewTheme();
	}

	public void setTitle(String title) {
		this.title = title;
		// The title is painted in onDraw and does not change the measured size, so invalidate is
		// enough.
		invalidate();
	}

	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	}

	public String getTitle() {
		return title;
	}

	public void setMessage(String message) {
		messageView.setText(message);
		// Asks for a new measure and layout pass so the message view is sized again for the new
		// text.
		requestLayout();
	}

	public void setMessage(int resId) {
		setMessage(getResources().getString(resId));
	}

	public TextView getMessageView() {
		return messageView;
	}

	public void setOkButton(TextButton button) {
		// The previous button is removed only when a different one is given; the new one is then
		// added as a child.
		if (okButton != null && okButton != button) {
			removeView(okButton);
		}
		okButton = button;
		addView(button);
	}

	public void setCancelButton(TextButton button) {
		if (cancelButton != null && cancelButton != button) {
			removeView(cancelButton);
		}
		cancelButton = button;
		addView(button);
	}

	public TextButton getOkButton() {
		return okButton;
	}

	public TextButton getCancelButton() {
		return cancelButton;
	}

	public void setHasOkButton(boolean hasOkButton) {
		this.hasOkButton = hasOkButton;
		// The flag and the visibility change together, and GONE takes the button out of view.
		okButton.setVisibility(hasOkButton ? VISIBLE : GONE);
		requestLayout();
	}

	public void setHasCancelButton(boolean hasCancelButton) {
		this.hasCancelButton = hasCancelButton;
		cancelButton.setVisibility(hasCancelButton ? VISIBLE : GONE);
		requestLayout();
	}

	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * The negative setters act on the cancel button and the positive setters on the OK button.
	 */
	public void setNegativeButtonText(int buttomText) {
		TextButton btn = getCancelButton();
		btn.setText(buttomText);
	}

	public void setNegativeButtonText(String text) {
		TextButton btn = getCancelButton();
		btn.setText(text);
	}

	public void setOkButtonText(String text) {
		okButton.setText(text);
	}
	
	public void setPositiveButtonText(int buttomText) {
		TextButton btn = getOkButton();
		btn.setText(buttomText);
	}

	public void setPositiveButtonText(String text) {
		TextButton btn = getOkButton();
		btn.setText(text);
	}
	
}
