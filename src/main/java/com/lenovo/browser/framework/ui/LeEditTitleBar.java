/*
 * Shows a title bar for an editing mode, with a cancel text button on the left, a select-all
 * toggle on the right and a title centred between them. The cancel button runs whatever action
 * setCancelAction last stored. The toggle flips selectAllState, swaps its label between the
 * select-all and cancel-selection strings, and reports the new state to the listener.
 * setSelectedCount swaps the title for a count string and restores the original at zero. onMeasure
 * adds the status bar height when tinting is on, and onDraw paints the title itself, shortened to
 * fit.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;

public class LeEditTitleBar extends StatusBarView {
    private TextButton cancelButton;
    EditTitleBarListener listener;
    private int barHeight;
    /**
     * Run on each cancel click; while it is null, the click does nothing.
     */
    SafeRunnable cancelAction;
    /**
     * Tracks which label the toggle shows: false means the select-all text, true the
     * cancel-selection text. It is a boxed Boolean starting at false.
     */
    Boolean selectAllState = false;
    /**
     * The title given at construction, kept so setSelectedCount can restore it when the count
     * returns to zero.
     */
    private String title;
    TextButton selectAllButton;

    public interface EditTitleBarListener {
        void onSelectAllChanged(boolean isHit);
    }

    /**
     * The listener is called on every toggle click with no null check, so it has to be non-null.
     */
    public LeEditTitleBar(Context context, String title, EditTitleBarListener listener) {
        super(context, title);
        this.listener = listener;
        this.title = title;

        cancelButton = new TextButton(context, R.string.dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            }
        });

        selectAllButton = new TextButton(context, getResources().getString(
                R.string.edit_all));
        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the value sent to the listener are picked from the state before
                // the flip: from false, the button shows the cancel-selection text and the
                // listener gets true.
                if (!selectAllState) {
                    selectAllButton.setText(getResources().getString(R.string.select_cancel));
                    listener.onSelectAllChanged(true);
                } else {
                    selectAllButton.setText(getResources().getString(R.string.edit_all));
                    listener.onSelectAllChanged(false);
                }
                selectAllState = !selectAllState;
            }
        });

        addView(cancelButton);
        addView(selectAllButton);

        applyTheme();
    }

    private void applyTheme() {
        barHeight = ThemeDimens.getTitlebarHeight();
        cancelButton.setTextColor(LeTheme.getColor("EditTitleBar_Button_TextColor"));
        selectAllButton.setTextColor(LeTheme.getColor("EditTitleBar_Button_TextColor"));
        cancelButton.setTextPressedColor(LeTheme
                .getColor("EditTitleBar_Button_TextColor_Pressed"));
        selectAllButton.setTextPressedColor(LeTheme
                .getColor("EditTitleBar_Button_TextColor_Pressed"));
        // English locales use ThemeDimens text size index 0 for both buttons, and every other
        // locale uses index 2.
        boolean hasIcon = LanguageUtils.isEnglish(getContext());
        if (hasIcon) {
            cancelButton.setTextSize(ThemeDimens.getTextSize(0));
            selectAllButton.setTextSize(ThemeDimens.getTextSize(0));
        } else {
            cancelButton.setTextSize(ThemeDimens.getTextSize(2));
            selectAllButton.setTextSize(ThemeDimens.getTextSize(2));
        }
    }

    public void setSelectedCount(int count) {
        // Negative counts leave the title as it is. For a count of 3, the title becomes the
        // edit_items_selected string formatted with 3.
        if (count == 0) {
            setTitle(title);
        } else if (count > 0) {
            setTitle(getResources().getString(R.string.edit_items_selected, count));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleText == null) {
            return;
        }

        // Width reserved around the title is three horizontal paddings, three cancel-button widths
        // and two item spacings. For a 720 px bar with padding 16, a 100 px button and spacing 8,
        // this is 364, leaving the title 356 px.
        int offset = horizontalPadding * 3 + cancelButton.getMeasuredWidth() * 3 + itemSpacing * 2;
        int avaliableWidth = getMeasuredWidth() - offset;
        // the shortened title is kept for later draws
        titleText = LeTextUtil.ellipsize(titleText, textPaint, avaliableWidth);
        int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, titleText);
        // The baseline is centred in the space from the top padding down to the bottom edge.
        int baseY = getMeasuredHeight() - getPaddingTop();
        int y = getPaddingTop() + LeTextUtil.getTextBaseline(baseY, textPaint);

        canvas.drawText(titleText, x, y, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cancel starts two paddings in from the left and select-all ends one padding in from the
        // right; both use transY, which centres them below the top padding. Example: height 100,
        // top padding 24 and button height 40 give y 60 and transY 24 + 18 = 42.
        int x = horizontalPadding * 2;
        int y = getMeasuredHeight() - cancelButton.getMeasuredHeight();
        int transY = getPaddingTop() + (y - getPaddingTop()) / 2;
        ViewUtils.layoutAt(cancelButton, x, transY);
        x = getMeasuredWidth() - this.horizontalPadding - this.selectAllButton.getMeasuredWidth();
        ViewUtils.layoutAt(this.selectAllButton, x, transY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = barHeight;
        if (StatusBarHelper.statusBarTintEnabled) {
            height += statusBarHeight;
        }
        // Skipped while cancelButton is still null. The select-all button is measured two button
        // units wide, cancel one.
        if (cancelButton != null) {
            ViewUtils.measureView(cancelButton, buttonUnitWidth, height);
            ViewUtils.measureView(this.selectAllButton, buttonUnitWidth * 2, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public void setCancelAction(SafeRunnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * Sets the state and label directly without calling the listener; the next click then flips
     * from this state.
     */
    public void setSelectAllButtonState(boolean isCurrentPage) {
        selectAllState = isCurrentPage;
        if (isCurrentPage) {
            selectAllButton.setText(getResources().getString(R.string.select_cancel));
        } else {
            selectAllButton.setText(getResources().getString(R.string.edit_all));
        }
    }
}
