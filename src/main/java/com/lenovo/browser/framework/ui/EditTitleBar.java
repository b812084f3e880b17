package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * Title bar of the edit (manage) mode of the lists: cancel on the left, a select-all toggle on the
 * right, and the number of selected items as the title.
 */
public class EditTitleBar extends StatusBarView {

    public interface SelectAllListener {
        void onSelectAllChanged(boolean selectAll);
    }

    private final String defaultTitle;
    private final SelectAllListener listener;
    private TextButton cancelButton;
    private TextButton selectAllButton;
    private SafeRunnable cancelAction;
    /**
     * True while the toggle shows the cancel-selection label.
     */
    private boolean selectAllState = false;

    public EditTitleBar(Context context, String title, SelectAllListener listener) {
        super(context, title);
        this.defaultTitle = title;
        this.listener = listener;
        // The cancel button takes the place of the back button.
        iconButton.setVisibility(View.GONE);

        cancelButton = new TextButton(context, R.string.dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelAction != null) {
                    cancelAction.runSafely();
                }
            }
        });
        selectAllButton = new TextButton(context, R.string.edit_all);
        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectAllButtonState(!selectAllState);
                if (EditTitleBar.this.listener != null) {
                    EditTitleBar.this.listener.onSelectAllChanged(selectAllState);
                }
            }
        });
        addView(cancelButton);
        addView(selectAllButton);
        applyButtonTheme();
    }

    private void applyButtonTheme() {
        if (cancelButton == null) {
            return;
        }
        int color = LeTheme.getColor("EditTitleBar_Button_TextColor");
        int pressed = LeTheme.getColor("EditTitleBar_Button_TextColor_Pressed");
        // English labels are longer, so they take the smallest size to fit their fixed widths.
        int size = ThemeDimens.getTextSize(LanguageUtils.isEnglish(getContext()) ? 0 : 2);
        for (TextButton button : new TextButton[]{cancelButton, selectAllButton}) {
            button.setTextColor(color);
            button.setTextPressedColor(pressed);
            button.setTextSize(size);
        }
    }

    public void setCancelAction(SafeRunnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * Sets the toggle's label and state without calling the listener.
     */
    public void setSelectAllButtonState(boolean selectAll) {
        selectAllState = selectAll;
        selectAllButton.setText(selectAll ? R.string.select_cancel : R.string.edit_all);
    }

    /**
     * 0 restores the title given to the constructor; a negative count leaves the title as it is.
     */
    public void setSelectedCount(int count) {
        if (count == 0) {
            setTitle(defaultTitle);
        } else if (count > 0) {
            setTitle(getResources().getString(R.string.edit_items_selected, count));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int unit = ViewUtils.dpToPx(getContext(), 56);
        int height = getMeasuredHeight() - getPaddingTop();
        ViewUtils.measureView(cancelButton, unit, height);
        // The toggle gets two units so its longer label fits.
        ViewUtils.measureView(selectAllButton, unit * 2, height);
        // The title is drawn between the two buttons.
        iconButton.measure(MeasureSpec.makeMeasureSpec(unit, MeasureSpec.EXACTLY), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(cancelButton, edgeMargin, getPaddingTop());
        ViewUtils.layoutAt(selectAllButton,
                getMeasuredWidth() - edgeMargin - selectAllButton.getMeasuredWidth(), getPaddingTop());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyButtonTheme();
    }
}
