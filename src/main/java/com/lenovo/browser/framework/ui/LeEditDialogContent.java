/*
 * Builds a dialog body with two single-line text fields stacked under the header, hiding the
 * inherited message view. The constructor creates both fields and optionally focuses the first and
 * selects its text. It then applies theme colours and sizes, which also fills rowHeight and
 * editTextHeight for onMeasure and onLayout to read. onMeasure sizes each field to the dialog
 * width minus both side margins and reserves one or two rows depending on hasSecondEditText;
 * onLayout places the fields one row apart.
 */
package com.lenovo.browser.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

@SuppressLint("NewApi")
public class LeEditDialogContent extends DialogView {
    protected EditText editText2;
    /**
     * The row height, side margin and field height are all filled by applyEditTextTheme, so they
     * stay zero until the constructor has run it; contentWidth is computed in onMeasure.
     */
    protected int editTextHeight;
    /**
     * Decides whether onMeasure reserves one row or two; it starts true and changes only through
     * setHasSecondEditText, which also hides or shows editText2.
     */
    protected boolean hasSecondEditText;
    protected int horizontalMargin;
    protected int rowHeight;
    protected int contentWidth;

    public EditText editText1;

    public LeEditDialogContent(Context context) {
        this(context, true);
    }

    /**
     * With selectAll true, the first field gets focus, the soft keyboard is requested and its text
     * is selected; with false, focus is left alone. setupViews must come before
     * applyEditTextTheme, which styles the fields it creates.
     */
    public LeEditDialogContent(Context context, boolean selectAll) {
        super(context);
        hasSecondEditText = true;

        setupViews(selectAll);
        applyEditTextTheme();
    }

    private void setupViews(boolean selectAll) {
        editText1 = createEditText();
        editText1.setTag("dialog_edittext1");
        addView(editText1);

        editText2 = createEditText();
        editText2.setTag("dialog_edittext2");
        addView(editText2);

        // Both fields get 12 dp of inner padding on each side and none vertically, so their height
        // is set only by the explicit measure in onMeasure.
        int paddingLeft = ViewUtils.dpToPx(getContext(), 12);
        int paddingRight = ViewUtils.dpToPx(getContext(), 12);
        editText1.setPadding(paddingLeft, 0, paddingRight, 0);
        editText2.setPadding(paddingLeft, 0, paddingRight, 0);

        messageView.setVisibility(View.GONE);

        if (selectAll) {
            editText1.requestFocus();
            ChannelUtils.showSoftInput(editText1);
            // The selection runs 100 ms later on the field's message queue, after the focus and
            // keyboard requests.
            editText1.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    editText1.selectAll();
                }
            }, 100);
        }
    }

    private void applyEditTextTheme() {
        // rowHeight and editTextHeight read the same themed value, so by default each field fills
        // its row and the centring offset in onLayout is zero.
        rowHeight = ThemeDimens.getEditTextHeight();
        horizontalMargin = ThemeDimens.getDialogPadding();
        editTextHeight = ThemeDimens.getEditTextHeight();

        if (editText1 != null && editText2 != null) {
            editText1.setTextColor(LeTheme.getColor("EditDialogContent_EditText_TextColor"));
            editText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
            editText2.setTextColor(LeTheme.getColor("EditDialogContent_EditText_TextColor"));
            editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());

            // setBackground exists from API 16; older releases use the deprecated
            // setBackgroundDrawable, and the class-level NewApi suppression covers this branch.
            if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                editText1.setBackground(LeTheme.getDrawable("button_bg"));
                editText2.setBackground(LeTheme.getDrawable("button_bg"));
            } else {
                editText1.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
                editText2.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
            }
        }
    }

    protected EditText createEditText() {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied; size comes from measureView in onMeasure.
        EditText editText = (EditText) (LayoutInflater.from(getContext())
                .inflate(R.layout.layout_edit_text, null));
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each field is centred horizontally and vertically within its row. With rowHeight 60 and
        // editTextHeight 40, the first field sits at headerHeight + 10 and the second at
        // headerHeight + 70.
        int x = (getMeasuredWidth() - editText1.getMeasuredWidth()) / 2;
        int y = headerHeight + (rowHeight - editTextHeight) / 2;
        ViewUtils.layoutAt(editText1, x, y);
        x = (getMeasuredWidth() - editText2.getMeasuredWidth()) / 2;
        y += rowHeight;
        ViewUtils.layoutAt(editText2, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With dialogWidth 300 and horizontalMargin 20, each field is measured 260 wide; editText2
        // is measured even when hidden.
        contentWidth = dialogWidth - horizontalMargin * 2;
        ViewUtils.measureView(editText1, contentWidth, editTextHeight);
        ViewUtils.measureView(editText2, contentWidth, editTextHeight);
        // Example: header 50, button bar 48 and rowHeight 60 give 218 with two fields and 158 with
        // one.
        int height = headerHeight + buttonBarHeight;
        if (hasSecondEditText) {
            height += rowHeight * 2;
        } else {
            height += rowHeight;
        }
        setMeasuredDimension(dialogWidth, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyEditTextTheme();
    }

    /**
     * Only the flag and editText2's visibility change; the new height comes from onMeasure on the
     * next layout pass.
     */
    public void setHasSecondEditText(boolean hasSecondtext) {
        hasSecondEditText = hasSecondtext;
        if (hasSecondEditText) {
            editText2.setVisibility(View.VISIBLE);
        } else {
            editText2.setVisibility(View.GONE);
        }
    }
}
