package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * Dialog body with one or two single-line edit fields between the title band and the button bar;
 * it is set as the content of a PopupDialog. The message view is hidden.
 */
public class EditDialog extends DialogView {
    public EditText editText1;
    protected EditText editText2;
    protected boolean hasSecondEditText = true;
    protected int rowHeight;
    protected int horizontalMargin;
    protected int editTextHeight;

    public EditDialog(Context context) {
        this(context, true);
    }

    public EditDialog(Context context, boolean selectAll) {
        super(context);
        editText1 = createEditText();
        editText1.setTag("dialog_edittext1");
        addView(editText1);

        editText2 = createEditText();
        editText2.setTag("dialog_edittext2");
        addView(editText2);

        int padding = ViewUtils.dpToPx(getContext(), 12);
        editText1.setPadding(padding, 0, padding, 0);
        editText2.setPadding(padding, 0, padding, 0);

        messageView.setVisibility(View.GONE);

        // Focus and the keyboard come first; the select-all runs once they have been handled.
        if (selectAll) {
            editText1.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
            }
            editText1.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    editText1.selectAll();
                }
            }, 100);
        }
        applyEditTextTheme();
    }

    private void applyEditTextTheme() {
        rowHeight = ThemeDimens.getEditTextHeight();
        horizontalMargin = ThemeDimens.getDialogPadding();
        editTextHeight = ThemeDimens.getEditTextHeight();
        if (editText1 != null && editText2 != null) {
            int color = LeTheme.getColor("EditDialogContent_EditText_TextColor");
            editText1.setTextColor(color);
            editText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
            editText2.setTextColor(color);
            editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
            editText1.setBackground(LeTheme.getDrawable("button_bg"));
            editText2.setBackground(LeTheme.getDrawable("button_bg"));
        }
    }

    protected EditText createEditText() {
        EditText editText = (EditText) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_edit_text, null);
        editText.setSingleLine();
        editText.setSelectAllOnFocus(true);
        return editText;
    }

    public EditText getEditText1() {
        return editText1;
    }

    public EditText getEditText2() {
        return editText2;
    }

    /**
     * Hiding the second field makes the dialog one row shorter at the next measure.
     */
    public void setHasSecondEditText(boolean hasSecondText) {
        hasSecondEditText = hasSecondText;
        editText2.setVisibility(hasSecondText ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = (getMeasuredWidth() - editText1.getMeasuredWidth()) / 2;
        int y = headerHeight + (rowHeight - editTextHeight) / 2;
        ViewUtils.layoutAt(editText1, x, y);
        x = (getMeasuredWidth() - editText2.getMeasuredWidth()) / 2;
        y += rowHeight;
        ViewUtils.layoutAt(editText2, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure sets dialogWidth and buttonBarHeight (0 without buttons).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = dialogWidth - horizontalMargin * 2;
        ViewUtils.measureView(editText1, contentWidth, editTextHeight);
        ViewUtils.measureView(editText2, contentWidth, editTextHeight);
        int height = headerHeight + buttonBarHeight + rowHeight * (hasSecondEditText ? 2 : 1);
        setMeasuredDimension(dialogWidth, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyEditTextTheme();
    }
}
