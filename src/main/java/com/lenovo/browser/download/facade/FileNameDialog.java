/*
 * Shows a popup dialog for naming a download and runs an optional callback each time it is
 * dismissed. Its NameInputView panel places a text field above a message label. The panel is an
 * inner class, so it reads and writes the outer dialog's two touch flags: createButtons resets
 * them, the focus and touch listeners read them, and selectBaseName clears the select-on-touch
 * flag. Measuring and layout use the gaps set in createButtons and the side margin set in
 * applyNewTheme, so both must run in the constructor before the first measure pass.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.lenovo.browser.download.DownloadManagerWrapper.DownloadRequest;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class FileNameDialog extends PopupDialog{
    /**
     * True until the first base-name selection. While it is set, a finger-down on the field
     * selects the name and consumes the event.
     */
    private boolean selectOnTouch;
    /**
     * Set when a finger-down lands on the field while it has no focus. Within this class, only
     * createButtons sets it back to false.
     */
    private boolean touchedWhileUnfocused;
    private SafeRunnable dismissListener;

    public FileNameDialog(Context context, DialogParams dialogParams, SafeRunnable dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The listener runs only after the base dismiss has returned, and only when it is not
        // null.
        super.dismiss();
        if (null != dismissListener) {
            dismissListener.runSafely();
        }
    }

    /**
     * Plain holder of dialog inputs. The constructor fills title, hint, message and type; the
     * other fields keep their defaults (null) until a caller assigns them.
     */
    public static class DialogParams {
        public String title;
        public String hint;
        public String message;
        public String url;
        public String path;
        public String fileName;
        public int type;
        public DownloadRequest fileInfo;
        public DownloadManagerWrapper.TaskState taskState;

        public DialogParams(String title, String hint, String message, int type){
            this.title = title;
            this.hint = hint;
            this.message = message;
            this.type = type;
        }
    }

    public class NameInputView extends EditDialog {
        private TextView label;
        private int sideMargin;
        private int editPadding;
        private int spacing;
        private int topGap;
        private int bottomGap;

        public NameInputView(Context context) {
            super(context, false);

            // createButtons must run first: it fills editPadding, which is used just below, and it
            // resets the touch flags before any listener can fire.
            createButtons();

            setTitle(R.string.down_file_name_title);

            label = new TextView(getContext());
            label.setTag("download_dialog_message");
            addView(label);
            label.setGravity(Gravity.LEFT);

            editText1.setPadding(editPadding, 0, editPadding, 0);

            editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {               // ignore loss of focus
                        return;
                    }
                    // If the field gains focus without having been touched while unfocused, the
                    // caret is hidden and the selection collapses to position 0, so no text shows
                    // as selected.
                    if (! touchedWhileUnfocused) { // not done unless user touch the edit box
                        editText1.setCursorVisible(false);
                        editText1.setSelection(0, 0);
                        return;
                    }
                    selectBaseName(view);   // user touch it, then we select the file name
                }
            });
            editText1.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only finger-down is handled; moves and lifts fall through to the field's
                    // normal handling.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (! view.hasFocus()) {
                        touchedWhileUnfocused = true;
                    }
                    // After the first selection this returns false, so later touches reach the
                    // field unchanged and the user can place the caret freely.
                    if (! selectOnTouch) {
                        return false;
                    }

                    // Returning true consumes this finger-down, so the field's own touch handling
                    // does not replace the selection just made.
                    selectBaseName(view);
                    return true;
                }
            });

            setHasSecondEditText(false);


            applyNewTheme();
        }

        /**
         * Selects the name without its extension and asks for the soft keyboard. For
         * "report.final.pdf", lastIndexOf(".") is 12, so characters 0 to 12 ("report.final") are
         * selected. A name with no dot is selected whole, and ".bashrc" gives index 0, an empty
         * selection at the start.
         */
        private void selectBaseName(View view) {
            editText1.setCursorVisible(true);
            // Clearing the flag makes touch-triggered selection happen only once.
            selectOnTouch = false;

            String fileName = editText1.getText().toString();
            if (fileName == null) {
                return;
            }
            int selectTo = fileName.lastIndexOf(".");
            if (selectTo != -1) {
                editText1.setSelection(0, selectTo);
            } else {
                editText1.selectAll();
            }

            // open input panel
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        private void createButtons() {
            editPadding = ViewUtils.dpToPx(getContext(), 4);
            spacing = ViewUtils.dpToPx(getContext(), 5);
            topGap = ViewUtils.dpToPx(getContext(), 0);
            bottomGap = ViewUtils.dpToPx(getContext(), 14);

            selectOnTouch = true;
            touchedWhileUnfocused = false;

        }        
        
        private void applyNewTheme() {
            // sideMargin comes only from the theme, so the text width in onMeasure follows the
            // theme's dialog padding.
            sideMargin = ThemeDimens.getDialogPadding();
            if (label != null) {
                label.setTextColor(LeTheme.getColor("UserOptionDialog_Label_TextColor"));
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
            }
            if (editText1 != null) {
                editText1.setTextColor(LeTheme.getColor("UserOptionDialog_EditText_TextColor"));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Centres the field horizontally. With a 600 px dialog and a 40 px side margin, the
            // field is 520 px wide and xPadding is 40; the label below it shares the same left
            // edge.
            int xPadding = (this.getMeasuredWidth() - editText1.getMeasuredWidth()) / 2;

            int padTop = this.paddingTop + topGap;

            ViewUtils.layoutAt(editText1, xPadding, padTop);
            int labelTop = padTop + editText1.getMeasuredHeight() + spacing;
            ViewUtils.layoutAt(label, xPadding, labelTop);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The field and the label both get the dialog width minus one side margin on each
            // side.
            int textWidth = dialogWidth - sideMargin * 2 ;

            int editHeight = ViewUtils.dpToPx(getContext(), 32);

            int labelHeight = ViewUtils.dpToPx(getContext(), 16);

            ViewUtils.measureView(label, textWidth, labelHeight);
            ViewUtils.measureView(editText1, textWidth, editHeight);

            // The height adds up the inherited top padding, the field, the spacing, the label, the
            // top and bottom gaps and the inherited button area height.
            int height = paddingTop + spacing + label.getMeasuredHeight() +
                    topGap + editText1.getMeasuredHeight() + bottomGap + buttonAreaHeight;
            setMeasuredDimension(dialogWidth, height);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyNewTheme();
        }

        public void setLabel1(int stringId) {
            label.setText(stringId);
        }

        public void setLabel1(String label) {
            this.label.setText(label);
        }
    }

}
