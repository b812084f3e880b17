/*
 * Full-screen rename page: a title bar with Cancel and Save around the title, and an edit area
 * holding one EditText filled with the original file name. Save and the keyboard's Done action
 * both read the EditText and pass the text to the RenameListener; this view does not check or
 * apply the name itself. Back and Cancel both leave the full-screen page and hide the keyboard.
 * The outer view stacks the two parts vertically from the top.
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
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class DownloadRenameView extends BaseContainerView {
    //标题栏
    private RenameTitleBar titleBar;
    //编辑区域
    private RenameEditArea editArea;
    //原始文件名
    private String fileName;

    /**
     * Receives the edited name from Save or Done; when it is null, both do nothing.
     */
    private RenameListener renameListener;

    public interface RenameListener {
        void onRename(String newName);
    }

    /**
     * fileName must not be null, because the edit area calls lastIndexOf on it. The views exist
     * before initListeners attaches actions to the title bar.
     */
    public DownloadRenameView(Context context, String fileName, RenameListener renameListener) {
        super(context);

        this.fileName = fileName;
        this.renameListener = renameListener;

        initViews();
        initListeners();

        applyTheme();
    }

    private void initViews() {
        titleBar = new RenameTitleBar(
                getContext(),
                getResources().getString(R.string.download_rename_filename)
        );
        addView(titleBar);

        editArea = new RenameEditArea(getContext(), fileName);
        addView(editArea);
    }

    private void initListeners() {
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

    /**
     * Dark and default themes get a solid themed color; other themes get the feature wallpaper.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme()) {
            setBackgroundColor(LeTheme.getColor("DownloadRenameView_BackgroundColor"));
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
    }

    /**
     * Requests focus first so the keyboard request targets the EditText that now has focus.
     */
    public void focusEditAndShowInput() {
        editArea.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editArea.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        ViewUtils.layoutAt(titleBar, 0, y);
        y += titleBar.getMeasuredHeight();

        ViewUtils.layoutAt(editArea, 0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Children get a height spec of 0, so the title bar uses its own computed height and the
        // edit area uses its text height plus padding.
        titleBar.measure(widthMeasureSpec, 0);
        editArea.measure(widthMeasureSpec, 0);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Title bar with Cancel near the left and Save at the right. Save reads the edit area's text
     * directly from the enclosing view.
     */
    class RenameTitleBar extends StatusBarView {
        private SafeRunnable cancelAction;
        private TextButton cancelButton;
        private TextButton saveButton;
        /**
         * Height of the bar, taken from the theme's title-bar height. onMeasure adds the status
         * bar height to it on KitKat and later.
         */
        private int buttonHeight;

        public RenameTitleBar(Context context, String title) {
            super(context, title);

            cancelButton = new TextButton(context, getResources().getString(R.string.download_rename_cancel));
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelAction != null) {
                        cancelAction.run();
                    }
                }
            });
            saveButton = new TextButton(context, getResources().getString(R.string.download_rename_save));
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (renameListener != null) {
                        String newName = editArea.editText.getText().toString();
                        renameListener.onRename(newName);
                    }
                }
            });

            addView(cancelButton);
            addView(saveButton);

            applyTheme();
        }

        private void applyTheme() {
            buttonHeight = ThemeDimens.getTitlebarHeight();

            if (cancelButton != null) {
                cancelButton.setTextSize(ThemeDimens.getTextSize(2));
                cancelButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());

                saveButton.setTextSize(ThemeDimens.getTextSize(2));
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }

        public void setCancelAction(SafeRunnable cancelAction) {
            this.cancelAction = cancelAction;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (title != null) {
                // Width left for the title after the margins, three Cancel widths and two gaps.
                // Example: width 1080, edgeMargin 20, Cancel 150 and itemGap 10 give
                // 1080-60-450-20 = 550 px. The title is ellipsized to that width and then centered
                // across the full bar width.
                int maxWidth = getMeasuredWidth()
                        - (edgeMargin * 3)
                        - (cancelButton.getMeasuredWidth() * 3)
                        - (itemGap * 2);
                // The ellipsized text is stored back into title, so later draws work on the
                // already shortened string.
                title = LeTextUtil.ellipsize(title, titlePaint, maxWidth);
                int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, title);
                int y = getPaddingTop() + LeTextUtil.getTextBaseline((getMeasuredHeight() - getPaddingTop()), titlePaint);
                canvas.drawText(title, x, y, titlePaint);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Cancel starts two edge margins in, and Save ends one edge margin from the right.
            // Both are centered vertically in the height below the top padding.
            int x = edgeMargin * 2;
            int y = getPaddingTop()
                    + (getMeasuredHeight() - cancelButton.getMeasuredHeight() - getPaddingTop()) / 2;
            ViewUtils.layoutAt(cancelButton, x, y);

            x = getMeasuredWidth() - edgeMargin - saveButton.getMeasuredWidth();
            ViewUtils.layoutAt(saveButton, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 56 px title-bar height and a 24 px status bar give 80 px on KitKat or
            // later, and 56 px before. Buttons are measured at this full height, with Save at
            // twice the back-button width.
            int height = buttonHeight;
            if (StatusBarHelper.isKitKatOrLater()) {
                height += statusBarHeight;
            }

            if (cancelButton != null) {
                ViewUtils.measureView(cancelButton, backButtonWidth, height);
                ViewUtils.measureView(saveButton, backButtonWidth * 2, height);
            }

            setMeasuredDimension(width, height);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }
    }

    /**
     * Card around the EditText: a themed background and paddings, with the EditText centered and
     * narrower than the card by twice the side padding.
     */
    class RenameEditArea extends BaseContainer2 {
        private int sidePadding;
        private int verticalPadding;
        private int textColor;
        private int textSize;
        private String fileName;
        private EditText editText;

        public RenameEditArea(Context context, String fileName) {
            super(context);

            this.fileName = fileName;

            createEditText();
            setupEditorListener();

            applyTheme();
        }

        private void applyTheme() {
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("navi_unit_bg"));

            sidePadding = ThemeDimens.getSpacing(4);
            verticalPadding = ThemeDimens.getSpacing(2);

            textColor = LeTheme.getColor("DownloadRenameView_EditArea_TextColor");
            textSize = ThemeDimens.getTextSize(3);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextColor(textColor);
        }

        private void createEditText() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with no parent and added to this container after it is set up.
            editText = (EditText) inflater.inflate(R.layout.edittext, null);
            editText.setText(fileName);
            editText.setPadding(0, 0, 0, 0);
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setBackgroundColor(Color.TRANSPARENT);
            // Setting Done as the IME action sends the keyboard's action key into the Done branch
            // of the editor listener below.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Preselects the base name without its extension: "report.pdf" selects "report", and a
            // name with no dot selects everything. For ".bashrc" the dot is at index 0, so the
            // selection is empty.
            int endIndex = fileName.lastIndexOf(".");
            if(endIndex == -1) {
                editText.selectAll();
            } else {
                editText.setSelection(0, endIndex);
            }
            addView(editText);
        }

        private void setupEditorListener() {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done passes the current text to the listener and consumes the event; other
                    // actions return false so the default handling applies.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (renameListener != null) {
                            String newName = editArea.editText.getText().toString();
                            renameListener.onRename(newName);
                        }

                        return true;
                    } else {
                        return false;
                    }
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

            // Width is fixed to the area minus both side paddings, and a height spec of 0 lets the
            // text choose its height. The area then adds the vertical padding above and below. For
            // example, width 1000 with 40 px side padding gives a 920 px EditText.
            editText.measure(
                    MeasureSpec.makeMeasureSpec(width - 2 * sidePadding, MeasureSpec.EXACTLY),
                    0
            );

            setMeasuredDimension(width, editText.getMeasuredHeight() + 2 * verticalPadding);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }
    }
}
