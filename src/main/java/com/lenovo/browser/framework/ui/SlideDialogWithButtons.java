/*
 * A fixed-size dialog panel as wide as the screen minus a margin on each side, with a title band
 * at the top and up to two full-width button rows at the bottom. Measuring fixes the height at 164
 * dp and each row at 52 dp. Layout puts cancel on the bottom row and OK directly above it, and
 * dispatchDraw paints a divider along the top of each row over the children. Colours and button
 * backgrounds come from the theme and are reloaded on theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class SlideDialogWithButtons extends DialogView {
    private int margin;

    public SlideDialogWithButtons(Context context) {
        super(context);
        // initialize must run first: it enables both buttons and computes contentWidth, which
        // onMeasure uses as the width.
        initialize(context);
        initDimensions();
    }

    private void initialize(Context context) {
        setHasOkButton(true);
        setHasCancelButton(true);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.slide_dialog_margin);
        // For example, a 1080 px screen with a 48 px margin gives 984 px.
        contentWidth = ViewUtils.getScreenWidth(getContext()) - margin * 2;
    }

    private void initDimensions() {
        // A new paint is made on every call, including each theme change, so the title picks up
        // the new size and colour.
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(ThemeDimens.getTextSize(2));
        titlePaint.setColor(LeTheme.getColor("SlideDialogContent_Title_textColor"));
        okButton.setTextColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor"));
        okButton.setTextPressedColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor_Pressed"));
        ViewUtils.setDrawableBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        ViewUtils.setDrawableBackground(okButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Divider above each visible button row
        int top = getMeasuredHeight() - buttonBarHeight;
        if (hasCancelButton || hasOkButton) {
            dividerDrawable.setBounds(dividerInset, top, getMeasuredWidth() - dividerInset,
                    top + dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }
        if (hasOkButton && hasCancelButton) {
            // With both buttons the second divider sits one row higher, at the top of the OK row.
            top -= buttonBarHeight;
            dividerDrawable.setBounds(dividerInset, top, getMeasuredWidth() - dividerInset, top + dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Recomputed from the new screen width, and a layout pass is requested so the next measure
        // uses it.
        contentWidth = ViewUtils.getScreenWidth(getContext()) - margin * 2;
        requestLayout();
        super.onConfigurationChanged(newConfig);
    }

    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        // The background extends 10 px beyond both sides, so its left and right edges fall outside
        // the view.
        background.setBounds(-10, 0, width + 10, getMeasuredHeight());
        background.draw(canvas);
        // The title band is 60 dp tall, which is what remains of 164 dp after two 52 dp rows. The
        // baseline is centred in the band below titleOffset, then moved down by titleOffset.
        int measuredHeight = ViewUtils.dpToPx(getContext(), 60);
        String title = getTitle();
        if (title != null) {
            int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, title);
            int y = titleOffset + LeTextUtil.getTextBaseline(measuredHeight - titleOffset, titlePaint);
            canvas.drawText(title, x, y, titlePaint);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows start just below the divider. At density 3, a height of 492, a row of 156 and a 3
        // px divider put cancel at 339 and, when both buttons exist, OK at 183.
        int bh = getMeasuredHeight() - buttonBarHeight + dividerDrawable.getIntrinsicHeight();
        if (hasCancelButton) {
            ViewUtils.layoutAt(cancelButton, 0, bh);
        }
        if (hasOkButton) {
            ViewUtils.layoutAt(okButton, 0, hasCancelButton ? bh - buttonBarHeight : bh);
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = ViewUtils.dpToPx(getContext(), 164);
        buttonBarHeight = ViewUtils.dpToPx(getContext(), 52);
        // Without buttons the height drops to 112 dp and buttonBarHeight becomes zero, so later
        // layout and drawing see no rows.
        if (!hasOkButton && !hasCancelButton) {
            height -= buttonBarHeight;
            buttonBarHeight = 0;
        } else {
            if (hasCancelButton) {
                ViewUtils.measureView(cancelButton, contentWidth, buttonBarHeight);
            }
            if (hasOkButton) {
                ViewUtils.measureView(okButton, contentWidth, buttonBarHeight);
            }
        }
        // The width spec is not read; the width is always contentWidth.
        setMeasuredDimension(contentWidth, height);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        initDimensions();
    }

    public void setCancelButtonTextColor(int color) {
        // The same colour is used for the normal and pressed states, so the text does not change
        // when pressed.
        cancelButton.setTextColor(color);
        cancelButton.setTextPressedColor(color);
    }

    public void setPositiveButtonTextColor(int color) {
        okButton.setTextColor(color);
        okButton.setTextPressedColor(color);
    }
}
