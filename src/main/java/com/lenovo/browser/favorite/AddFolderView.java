/*
 * Shows a full-screen form that either creates a bookmark folder or renames one, depending on the
 * folderType string. The form has a title bar with a save button, a name field with a clear
 * button, and a row showing the folder path. In new-folder mode, tapping the path row opens a
 * folder chooser, and its pick is written back into the shared folderItem field. Saving reads the
 * name field and folderItem, calls the bookmark manager, starts a sync, and then either hands
 * folderItem to the listener or leaves full screen. Children are measured and stacked by hand, and
 * two dividers are painted on top of them.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import unnamed.ControlCenterPanel;

public class AddFolderView extends BaseContainerView implements View.OnClickListener {
    private FolderSelectListener selectListener;
    private Drawable dividerDrawable;
    private AddFolderTitleBar titleBar;
    private EditText folderNameEdit;
    private FolderPathView folderPathView;
    /**
     * In new mode this is the parent folder; in edit mode it is the folder being renamed.
     * FolderPathView.onFolderSelected replaces it with the chooser's pick, and the save handler
     * reads it.
     */
    private BookmarkNode folderItem;
    /**
     * Compared against "new_folder_type" and "edit_folder_type". Any other value leaves the path
     * row unclickable, and saving then neither adds nor edits a folder.
     */
    private String folderType;
    /**
     * Height of the name row and the path row, and also the side of the square clear button.
     */
    private int rowHeight;
    private int horizontalPadding;
    private Drawable clearIcon;
    private IconButton clearButton;
    /**
     * Latest text of the name field, cached by the TextWatcher so the focus listener, which gets
     * no text, can decide the clear button's visibility.
     */
    private String inputText;

    /**
     * Receives folderItem after a successful save; if no listener is set, the save closes the
     * full-screen view instead.
     */
    public interface FolderSelectListener {
        void onFolderSelected(BookmarkNode folderItem);
    }

    /**
     * Order matters here. initSizes loads clearIcon and the row sizes that initViews and
     * applyTheme use, and applyTheme styles the edit field, so it has to run after initViews
     * creates that field.
     */
    public AddFolderView(Context context,
            BookmarkNode parentFolderItem, String folderType, FolderSelectListener listener) {
        super(context);
        this.folderType = folderType;
        this.folderItem = parentFolderItem;
        this.selectListener = listener;
        setWillNotDraw(false);

        initSizes();
        initViews();
        applyTheme();
    }

    private void initSizes() {
        rowHeight = ViewUtils.dpToPx(getContext(), 52);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 10);
        clearIcon = getResources().getDrawable(R.drawable.edit_clear);
    }

    private void initViews() {
        titleBar = new AddFolderTitleBar(getContext(), getResources().getString(
                R.string.add_folder_cue));
        // The back arrow leaves full screen and hides the keyboard without saving anything.
        titleBar.setBackAction(new SafeRunnable() {
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        addView(titleBar);

        folderNameEdit = createEditText();
        folderNameEdit.setTag("bookmark_addfolder_edittext1");
        addView(folderNameEdit);

        folderPathView = new FolderPathView(getContext());
        // Runs after titleBar and folderNameEdit are created, because in edit mode it writes the
        // folder title into the field and changes the bar's title.
        setFolderPathName(folderItem);
        addView(folderPathView);
        // id 0 identifies the clear button in onClick
        clearButton = new IconButton(getContext());
        clearButton.setIcon(clearIcon);
        clearButton.setId(0);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(GONE);
        addView(clearButton);
        // The clear button is shown only while the field has focus and holds non-empty text;
        // updateClearButton applies the text test.
        folderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                inputText = s.toString();
                if (folderNameEdit != null && !folderNameEdit.isFocused()) {
                    clearButton.setVisibility(GONE);
                } else {
                    updateClearButton(clearButton, inputText, true);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Uses the cached inputText, so the button state matches the text as it was last changed.
        folderNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (folderNameEdit != null && !folderNameEdit.isFocused()) {
                    clearButton.setVisibility(GONE);
                } else {
                    updateClearButton(clearButton, inputText, hasFocus);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
        dividerDrawable = LeTheme.getDrawable("divide_line");
        if (folderNameEdit != null) {
            folderNameEdit.setPadding(
                    ThemeDimens.getPadding() * 2, 0, horizontalPadding + rowHeight, 0);
            folderNameEdit.setTextColor(LeTheme.getColor("AddFolderView_EditText_TextColor"));
            folderNameEdit.setHintTextColor(LeTheme.getColor("AddFolderView_EditText_HintColor"));
            if (LeThemeManager.getInstance().isDarkTheme()) {
                folderNameEdit.setBackgroundColor(getContext().getResources().getColor(
                        R.color.black));
            } else {
                folderNameEdit.setBackground(LeTheme.getDrawable("common_item_bg"));
            }
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            if (clearIcon != null) {
                clearIcon.setColorFilter(ColorFilters.getNightColorFilter());
            }
        } else {
            if (clearIcon != null) {
                clearIcon.clearColorFilter();
            }
        }
    }

    private boolean isNewFolderType() {
        return folderType.equals("new_folder_type");
    }

    private boolean isEditFolderType() {
        return folderType.equals("edit_folder_type");
    }

    /**
     * Inflates the shared edittext layout, then makes it single-line, select-all on focus and Done
     * on the keyboard. Its background is removed here; applyTheme sets it later.
     */
    protected EditText createEditText() {
        EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(
                R.layout.edittext, null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine();
        editText.setSelectAllOnFocus(true);
        editText.setHint(R.string.common_title);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ViewUtils.setDrawableBackground(editText, null);
        return editText;
    }

    /**
     * The button is visible only for non-empty input while focused. Input that
     * ChannelUtils.isEmpty accepts hides the button whatever the focus.
     */
    public void updateClearButton(IconButton clearBtn, String input, boolean isFocus) {
        if (clearBtn == null) {
            return;
        }
        if (ChannelUtils.isEmpty(input)) {
            clearBtn.setVisibility(View.GONE);
        } else {
            if (isFocus) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the panel callback. The enter and exit animations slide this view horizontally across
     * the full display width over 300 ms, and both return null when no WindowManager is available.
     * Once the view is shown, the callback focuses the name field and opens the keyboard.
     */
    public ControlCenterPanel.FeatureEntryCallback createAnimationCallback() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            // slides in from the right edge
            public AnimationSet createEnterAnimation(ControlCenterPanel panel) {
                if (windowManager != null) {
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    // Moves from x = screen width to 0, so the view starts fully off the right
                    // side and ends in place; setFillAfter keeps that final position.
                    Animation ta = new TranslateAnimation(screenWidth, 0,0,0);
                    ta.setFillAfter(true);
                    AnimationSet as = new AnimationSet(true);
                    as.addAnimation(ta);
                    as.setDuration(300);
                    return as;
                }
                return null;
            }

            // slides out to the right edge
            public AnimationSet createExitAnimation(ControlCenterPanel panel) {
                if (windowManager != null) {
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    // The reverse of the enter slide: from 0 out to the full screen width.
                    Animation ta = new TranslateAnimation(0, screenWidth,0,0);
                    ta.setFillAfter(true);
                    AnimationSet as = new AnimationSet(true);
                    as.addAnimation(ta);
                    as.setDuration(300);
                    return as;
                }
                return null;
            }

            @Override
            public boolean shouldAnimate() {
                return true;
            }

            @Override
            public void onShown() {
                // Requests focus before showing the soft input, so the keyboard targets the name
                // field.
                if (folderNameEdit != null) {
                    folderNameEdit.requestFocus();
                    // In edit mode the field is pre-filled, so the existing text is selected,
                    // posted 100 ms later rather than done at once.
                    if (folderNameEdit.getText().length() > 0) {
                        folderNameEdit.postDelayed(new SafeRunnable() {
                            public void runSafely() {
                                folderNameEdit.selectAll();
                            }
                        }, 100);
                    }
                    ChannelUtils.showSoftInput(folderNameEdit);
                }
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel panel) {
                return createExitAnimation(panel);
            }

            @Override
            public Animation getEnterAnimation(ControlCenterPanel panel) {
                return createEnterAnimation(panel);
            }
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int paddingX = ThemeDimens.getPadding();
        int top = titleBar.getMeasuredHeight() + rowHeight;
        dividerDrawable.setBounds(paddingX, top, getMeasuredWidth(),
                top + dividerDrawable.getIntrinsicHeight());
        dividerDrawable.draw(canvas);

        top += rowHeight;
        dividerDrawable.setBounds(paddingX, top, getMeasuredWidth(),
                top + dividerDrawable.getIntrinsicHeight());
        dividerDrawable.draw(canvas);
    }

    @Override
    public void onClick(View view) {
        // Only id 0, set on the clear button, is handled. Emptying the text also fires the
        // TextWatcher, which then hides the button.
        switch (view.getId()) {
        case 0:
            if (folderNameEdit != null) {
                folderNameEdit.setText("");
            }
            break;
        default:
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        int top = titleBar.getMeasuredHeight();

        ViewUtils.layoutAt(folderNameEdit, 0, top);
        ViewUtils.layoutAt(clearButton,getMeasuredWidth() - horizontalPadding - rowHeight, top);

        top += rowHeight;
        ViewUtils.layoutAt(folderPathView, 0, top);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        ViewUtils.measureView(titleBar, w, 0);
        ViewUtils.measureView(folderNameEdit, getMeasuredWidth(), rowHeight);
        ViewUtils.measureView(clearButton, rowHeight, rowHeight);
        ViewUtils.measureView(folderPathView, getMeasuredWidth(), rowHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * A row drawn entirely in onDraw, with no child views: a fixed label at the left and the
     * folder name right-aligned. In new-folder mode it also draws an arrow and handles clicks by
     * opening the folder chooser.
     */
    private class FolderPathView extends BaseContainerView implements OnClickListener,
            BookmarkFolderChooserView.OnFolderSelectedListener {
        private Paint backgroundPaint;

        private Paint titlePaint;
        private Paint namePaint;

        private int titleColor;
        private int titlePressedColor;
        private int nameColor;
        private int nameEditingColor;
        private String folderName;
        private Drawable arrowIcon;
        private RectF bounds;
        private int cornerRadius;

        /**
         * initPaints must run before applyTheme, because applyTheme sets the color of the
         * backgroundPaint that initPaints creates.
         */
        public FolderPathView(Context context) {
            super(context);
            setWillNotDraw(false);
            initPaints();
            applyTheme();
        }

        private void initPaints() {
            // Default label, shown until setFolderPathName replaces it.
            setFolderName(getResources().getString(R.string.root_folder));
            // Only new-folder mode lets the user pick another parent; in edit mode the row is not
            // clickable.
            if (isNewFolderType()) {
                setOnClickListener(this);
            }
            cornerRadius = ViewUtils.dpToPx(getContext(), 3);
            bounds = new RectF();
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(ThemeDimens.getTextSize());

            namePaint = new Paint();
            namePaint.setTextSize(ThemeDimens.getSubTextSize());
            namePaint.setAntiAlias(true);
        }

        private void setFolderName(String name) {
            folderName = name;
            // postInvalidate, unlike invalidate, may also be called from a non-UI thread.
            postInvalidate();
        }

        private void applyTheme() {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                setBackgroundColor(getContext().getResources().getColor(R.color.black));
            } else {
                setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
            }
            arrowIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", 
                    "settings_option_descript");
            backgroundPaint.setColor(LeTheme.getColor(
                    "AddFolderView_FolderPathView_BackgroundColor_Pressed"));
            titleColor = LeTheme.getColor("AddFolderView_FolderPathView_Title_TextColor");
            titlePressedColor = LeTheme.getColor("AddFolderView_FolderPathView_Title_TextColor_Pressed");
            nameColor = LeTheme.getColor("AddFolderView_FolderPathView_FolderName_TextColor");
            nameEditingColor = LeTheme.getColor("AddFolderView_FolderPathView_FolderName_TextColor_Editing");
        }

        /**
         * Callback from the chooser. It overwrites the outer folderItem, so the next save adds the
         * folder under this pick.
         */
        public void onFolderSelected(BookmarkNode folderItem) {
            AddFolderView.this.folderItem = folderItem;
            setFolderName(AddFolderView.this.folderItem.getTitle());
        }

        /**
         * Hides the keyboard first, then pushes the chooser full screen, passing it the current
         * folderItem and this row as the listener.
         */
        public void onClick(View v) {
            if (isNewFolderType()) {
                LeControlCenter.getInstance().hideInput();
                BookmarkFolderChooserView folderChooser = new BookmarkFolderChooserView(
                        getContext(), folderItem, this, false);
                LeControlCenter.getInstance().showFullScreen(
                        folderChooser, folderChooser.createPageAnimation());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // While the row is pressed, a rounded rectangle the size of the row is filled with the
            // theme's pressed background color.
            if (isPressed()) {
                titlePaint.setColor(titleColor);
                bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
            } else {
                titlePaint.setColor(titlePressedColor);
            }

            int titleX = ThemeDimens.getPadding() * 2;
            int titleY = LeTextUtil.getTextBaseline(getMeasuredHeight(), titlePaint);
            canvas.drawText(getResources().getString(R.string.folder_path_name), titleX,
                    titleY, titlePaint);

            if (isNewFolderType()) {
                int iconX = getMeasuredWidth() - ThemeDimens.getPadding() - arrowIcon.getIntrinsicWidth();
                int iconY = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
                ViewUtils.drawDrawable(canvas, arrowIcon, iconX, iconY);
            }

            // Edit mode uses a separate name color, since the path cannot be changed there.
            namePaint.setColor(isEditFolderType() ? nameEditingColor : nameColor);

            if (folderName != null) {
                int nameX, nameY;
                int iconWidth = arrowIcon.getIntrinsicWidth();
                // The name is ellipsized to leave room for the label on the left. For example,
                // width 360, icon 24 and padding 10 give 360 - 72 - 50 = 238 px. The shortened
                // string is stored back into folderName.
                int maxWidth = getMeasuredWidth() - 3 * iconWidth - 5 * ThemeDimens.getPadding();
                folderName = LeTextUtil.ellipsize(folderName, namePaint, maxWidth);

                // The name is right-aligned to end one icon width and two paddings before the
                // edge; for example, 360 - 24 - 20 - 100 = 216 for a 100 px name. Edit mode draws
                // no arrow, so the name shifts right by iconWidth into that space.
                nameX = getMeasuredWidth() - iconWidth - 2 * ThemeDimens.getPadding()
                        - (int) namePaint.measureText(folderName);

                nameY = LeTextUtil.getTextBaseline(getMeasuredHeight(), namePaint);
                nameX += isEditFolderType() ? iconWidth : 0;
                canvas.drawText(LeTextUtil.ellipsize(folderName, namePaint, 
                        (int) namePaint.measureText(folderName)), nameX, nameY,
                        namePaint);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
        }

        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }
    }

    /**
     * A status bar subclass that adds a right-aligned save button; clicking it validates the name
     * and performs the add or the edit.
     */
    public class AddFolderTitleBar extends StatusBarView implements OnClickListener {
        private TextButton saveButton;
        private int buttonWidth;
        private int buttonHeight;

        /**
         * Sizes are read first so that onMeasure has them. Colors are applied only after
         * createSaveButton, because applyTheme2 styles the button.
         */
        public AddFolderTitleBar(Context context, String titleText) {
            super(context, titleText);
            applyTheme();
            createSaveButton();
            applyTheme2();
            setWillNotDraw(false);
        }

        private void applyTheme() {
            buttonWidth = ViewUtils.dpToPx(getContext(), 56);
            buttonHeight = ThemeDimens.getTitlebarHeight();
        }

        private void createSaveButton() {
            saveButton = new TextButton(getContext(), R.string.common_save);
            saveButton.setTextSize(ViewUtils.dpToPx(getContext(), 14));
            saveButton.setTag("bookmark_addfolder_save");
            saveButton.setOnClickListener(this);
            addView(saveButton);
        }

        private void applyTheme2() {
            if (saveButton != null) {
                saveButton.setTextColor(LeTheme.getColor("AddFolderView_TitleBar_Button_TextColor"));
                saveButton.setTextPressedColor(LeTheme.getColor(
                        "AddFolderView_TitleBar_Button_TextColor_Pressed"));
            }
        }

        @Override
        public void onClick(View view) {
            if (view.equals(saveButton)) {
                String folderName = folderNameEdit.getText().toString();
                if (ChannelUtils.isEmpty(folderName)) {
                    ChannelUtils.showToast(getContext(),R.string.folder_name_is_empty_tip);
                    return;
                }
                if (folderItem != null) {
                    if (isNewFolderType()) {
                        if (LeBookmarkManager.containFolderWidthTitle(folderItem.getId(),
                                folderName)) {
                            ChannelUtils.showToast(getContext(), R.string.folder_same_name_tip);
                            return;
                        }
                        LeBookmarkManager.getInstance().addFolder(folderItem.getId(), folderName);
                    } else if (isEditFolderType()) {
                        if (LeBookmarkManager.containFolderWidthTitle(folderItem.getLastModified(),
                                folderName)) {
                            ChannelUtils.showToast(getContext(), R.string.folder_same_name_tip);
                            return;
                        }
                        LeBookmarkManager.getInstance().editFolder(folderItem.getId(), folderName);
                    }
                    LeUserCenterManager.getInstance().startSyncBookMarksData(false);

                    if (selectListener != null) {
                        selectListener.onFolderSelected(folderItem);
                    } else {
                        LeControlCenter.getInstance().backFullScreenAndHideInput();
                    }
                }
                // Runs even when folderItem is null, so manage mode is left whenever save is
                // tapped with a non-empty name.
                if (LeBookmarkManager.sInManage) {
                    LeBookmarkManager.getInstance().exitManageView();
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int x, y;
            x = getMeasuredWidth() - saveButton.getMeasuredWidth();
            // Centers the button in the area below the top padding; for example, height 80,
            // padding 24 and a 56 px button give (80 + 24 - 56) / 2 = 24.
            y = (getMeasuredHeight() + getPaddingTop() - saveButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(saveButton, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewUtils.measureView(saveButton, buttonWidth, buttonHeight);
        }

        /**
         * Only the colors are refreshed; the button sizes stay as they were read at construction.
         */
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme2();
        }
    }

    /**
     * Does nothing until folderPathView exists. In edit mode it first fills and selects the name
     * field with the folder's title and retitles the bar. It then reassigns only the parameter, so
     * the folderItem field still refers to the edited folder. A null title shows the root-folder
     * label.
     */
    public void setFolderPathName(BookmarkNode folderItem) {
        if (folderPathView != null) {
            if (isEditFolderType()) {
                folderNameEdit.setText(folderItem.getTitle());
                folderNameEdit.selectAll();
                titleBar.setTitle(getResources().getString(R.string.edit_folder));
                // when editing, the path shows the parent folder
                long folderId = folderItem.getLastModified();
                folderItem = LeBookmarkManager.getInstance().getItemModelById(folderId);
            }
            String name = folderItem.getTitle();
            if (name != null) {
                folderPathView.setFolderName(name);
            } else {
                folderPathView.setFolderName(getResources().getString(R.string.root_folder));
            }
        }
    }
}
