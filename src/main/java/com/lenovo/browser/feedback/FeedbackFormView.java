/*
 * Builds the feedback form: a category chooser with six single-choice options, a 500-character
 * content box, a 15-character numeric contact field and a submit button, all laid out by hand at
 * fixed dp sizes. The submit button starts disabled, and the content box's TextWatcher enables it
 * whenever the content is not blank. Tapping it reads the selected category text, the content, the
 * contact and the app version name and hands them to LeFeedbackManager.submit. reset puts every
 * field back to its starting state. initDimensions must run before the child views are built,
 * because the inner views read the outer padding and height fields.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.CheckBoxItem;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFormView extends BaseContainerView {

    /**
     * Button whose background and text colours come from the theme. onThemeChanged runs in the
     * constructor so the first draw already uses them.
     */
    private class SubmitButton extends CommonButton {

        public SubmitButton(Context context, String text) {
            super(context, text);
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));
            setTextSize(ThemeDimens.getSubTextSize());
            setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
            setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            setTextDisabledColor(LeThemeOldApi.getTextDisableColor());
        }
    }

    /**
     * A title plus six CheckBoxItems acting as a single-choice group. Each click goes through
     * selectOption, which checks the clicked id and unchecks every other item.
     */
    private class CategoryChooser extends BaseContainerView implements
            OnClickListener {
        private TextView titleView;
        /**
         * Kept in insertion order; onLayout relies on that order and on the list holding six
         * entries.
         */
        private List<CheckBoxItem> options;
        /**
         * Null until the first selectOption call, even though option 0 is created already checked.
         */
        private CheckBoxItem selectedOption;

        public CategoryChooser(Context context) {
            super(context);
            initViews();
            onThemeChanged();
        }

        /**
         * Creates the list lazily, registers this chooser as the item's click listener and adds
         * the item both as a child view and to options.
         */
        private void addOption(int id, boolean selected, String text) {
            if (options == null) {
                options = new ArrayList<CheckBoxItem>();
            }
            CheckBoxItem item = new CheckBoxItem(getContext());
            item.setId(id);
            item.setText(text);
            item.setChecked(selected);
            item.setOnClickListener(this);
            addView(item);
            options.add(item);
        }

        private void initViews() {
            options = new ArrayList<>();
            titleView = new TextView(getContext());
            titleView.setTextColor(getResources().getColor(R.color.common_text));
            titleView.setTextSize(15);
            titleView.setText("遇到了哪类问题？");
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleView);

            addOption(0, true, "新闻");
            addOption(1, false, "视频");
            addOption(2, false, "小说");
            addOption(3, false, "功能");
            addOption(4, false, "下载");
            // The last option gets id 6, not 5. selectOption matches ids, so selecting it needs 6,
            // while onLayout reaches it by list position 5.
            addOption(6, false, "其他");
        }

        public String getSelectedText() {
            // Before any selection, this fallback literal is the same text as option 0, which is
            // the one checked at start, so the returned category matches what the user sees.
            if (null == selectedOption){
                return "新闻";
            }
            return selectedOption.getText();
        }

        /**
         * index is compared with view ids, not list positions. An id matching no option unchecks
         * every item and leaves selectedOption unchanged.
         */
        public void selectOption(int index) {
            CheckBoxItem checkBoxItem;
            for (Object option : options) {
                checkBoxItem = (CheckBoxItem) option;
                if (checkBoxItem.getId() == index) {
                    checkBoxItem.setChecked(true);
                    selectedOption = checkBoxItem;
                } else {
                    checkBoxItem.setChecked(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            CheckBoxItem item = (CheckBoxItem) v;
            selectOption(item.getId());
        }

        @Override
        protected void onLayout(boolean isChanged, int left, int top,
                int right, int bottom) {
            // The title goes at (padding, 0). The first five options share one row at y =
            // categoryItemHeight, each placed right after the previous one's measured width. The
            // sixth starts a new row at the left edge.
            int y = 0;
            int cellWidth;
            int layoutX = padding;
            int layoutY = y;
            ViewUtils.layoutAt(titleView, layoutX, layoutY);
            layoutY += categoryItemHeight;

            //前5个均匀分成5列
            for (int i = 0; i < options.size() - 1; i++) {
                CheckBoxItem checkBoxItem = options.get(i);
                ViewUtils.layoutAt(checkBoxItem, layoutX, layoutY);
                cellWidth = checkBoxItem.getMeasuredWidth();
                layoutX += cellWidth;
            }

            //第6个与第一列对齐
            layoutX = padding;
            // Second-row y is 46 dp + 26 dp + 9 dp = 81 dp from the chooser's top, which still
            // falls inside the 120 dp categoryHeight.
            layoutY = categoryItemHeight + categoryRowSpacing + ViewUtils.dpToPx(getContext(), 9);

            CheckBoxItem checkBoxItem = options.get(5);
            ViewUtils.layoutAt(checkBoxItem, layoutX, layoutY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(fatherWidth, categoryHeight);
            ViewUtils.measureView(titleView, fatherWidth - padding * 2 , categoryItemHeight);

            // Each cell is one fifth of the width inside the side padding. Example: 1080 px width
            // and 16 dp = 48 px padding at 3x density give (1080 - 96) / 5 = 196 px. The chooser's
            // own height is categoryHeight whatever the spec asks.
            int cellWidth = (fatherWidth - padding * 2) / 5;
            // The row-spacing value doubles as the cell height here, 26 dp.
            int cellHeight = categoryRowSpacing;
            for (CheckBoxItem options : options) {
                ViewUtils.measureView(options, cellWidth, cellHeight);
            }
        }

        @Override
        public void onThemeChanged() {
            int backgroundColor = LeTheme.getColor("Settings_SettingGroupView_BackgroundColor");
            setBackgroundColor(backgroundColor);
            titleView.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));

            for (CheckBoxItem item : options) {
                item.onThemeChanged();
            }
        }
    }

    /**
     * Multi-line content editor. Its watcher turns the outer form's submit button on and off.
     */
    private class ContentInputView extends BaseContainerView {
        private EditText editText;

        public ContentInputView(Context context) {
            super(context);
            initEditText();
            onThemeChanged();
        }

        private void initEditText() {
            editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            String hint = getResources().getString(R.string.feedback_input_hint, String.valueOf(500));
            editText.setHint(hint);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // padding belongs to the outer form, which is why initDimensions must already have
            // run.
            editText.setPadding(padding, padding, padding, padding);
            // Caps content at 500 characters, the same number substituted into the hint text.
            InputFilter.LengthFilter[] fs = {new InputFilter.LengthFilter(500)};
            editText.setFilters(fs);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, including programmatic ones such as clearText, so the
                    // button state follows the text. submitButton is created after this view, but
                    // the watcher only touches it once the text changes.
                    if (ChannelUtils.isBlank(editText.getText().toString())) {
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
            addView(editText);
        }

        public String getText(){
            return editText.getText().toString();
        }

        public void clearText(){
            editText.setText("");
        }

        @Override
        protected void onLayout(boolean isChanged, int left, int top,
                int right, int bottom) {
            ViewUtils.layoutAt(editText, 0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(fatherWidth, contentInputHeight);

            // The editor fills the full width at contentEditHeight, which equals
            // contentInputHeight (both 133 dp), so it covers the whole view.
            ViewUtils.measureView(editText, fatherWidth, contentEditHeight);
        }

        @Override
        public void onThemeChanged() {
            int backgroundColor = LeTheme.getColor("Settings_SettingGroupView_BackgroundColor");
            setBackgroundColor(backgroundColor);
            editText.setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
            editText.setTextColor(LeThemeOldApi.getTextColor());
            editText.setHintTextColor(LeThemeOldApi.getTextHintColor());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(2));
        }
    }

    /**
     * Pixel sizes, each set once in initDimensions from a dp value; the inner chooser and content
     * views read several of them.
     */
    private int categoryHeight;
    private int categoryItemHeight;
    private int categoryRowSpacing;
    private int contentInputHeight;
    private int contentEditHeight;
    private CategoryChooser categoryView;
    private ContentInputView contentView;
    private EditText contactEditText;
    private int contactInputHeight;
    private SubmitButton submitButton;
    private int submitWidth;
    private int submitHeight;
    private int submitTopSpacing;
    private int smallPadding;
    private int padding;
    private OnChoiceListener choiceListener;
    /**
     * Values captured by the most recent submit.
     */
    private String content;
    private String selectedCategory;
    private String contact;

    public FeedbackFormView(Context context) {
        super(context);
        // initDimensions comes first because CategoryChooser and ContentInputView use padding and
        // the height fields while they are built and measured. setWillNotDraw(false) lets this
        // container draw itself.
        initDimensions();
        initChildViews();
        onThemeChanged();
        setWillNotDraw(false);
    }

    private void initDimensions() {
        categoryHeight = ViewUtils.dpToPx(getContext(), 120);
        contentInputHeight = ViewUtils.dpToPx(getContext(), 133);
        categoryItemHeight = ViewUtils.dpToPx(getContext(), 46);
        categoryRowSpacing = ViewUtils.dpToPx(getContext(), 26);
        contactInputHeight = ViewUtils.dpToPx(getContext(), 52);
        contentEditHeight = ViewUtils.dpToPx(getContext(), 133);
        submitTopSpacing = ViewUtils.dpToPx(getContext(), 25);
        submitWidth = ViewUtils.dpToPx(getContext(), 328);
        submitHeight = ViewUtils.dpToPx(getContext(), 44);
        smallPadding = ViewUtils.dpToPx(getContext(), 15);
        padding = ViewUtils.dpToPx(getContext(), 16);
    }

    private void initChildViews() {
        categoryView = new CategoryChooser(getContext());
        addView(categoryView);

        contentView = new ContentInputView(getContext());
        addView(contentView);

        // Contact field: single line, numeric input, at most 15 characters, Done action. Its fixed
        // light background is replaced by the theme colour when the constructor calls
        // onThemeChanged.
        contactEditText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
        contactEditText.setHint(getResources().getString(R.string.feedback_prompt_qq));
        contactEditText.setBackgroundColor(0xFFFAFAFA);
        contactEditText.setGravity(Gravity.CENTER_VERTICAL);
        contactEditText.setPadding(padding, 0, padding, 0);
        contactEditText.setSingleLine();
        contactEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputFilter.LengthFilter[] fs = {new InputFilter.LengthFilter(15)};
        contactEditText.setFilters(fs);
        contactEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(contactEditText);

        submitButton = new SubmitButton(getContext(), "提交");
        // Disabled before it is shown, because the content box starts empty.
        setSubmitEnabled(false);
        addView(submitButton);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check skips clicks while the content is blank. The statistics event
                // is sent only after the values have been handed to the manager.
                if (submitButton.isEnabled()){
                    submitFeedback();
                    LeStatisticsManager.trackEvent("submit", "feedback", null, 0);
                }
            }
        });
    }

    /**
     * The manager makes the network call; this view only gathers the values. An empty contact is
     * passed on as an empty string.
     */
    private void submitFeedback() {
        selectedCategory = categoryView.getSelectedText();
        content = contentView.getText();
        contact = contactEditText.getText().toString();
        String appVersion = ApkUtils.getVersionName(getContext());
        LeFeedbackManager.getInstance().submit(selectedCategory, content, contact, appVersion);
    }

    public void reset(){
        // Selecting id 0 also sets selectedOption. Clearing the content fires the watcher, which
        // disables submit again.
        categoryView.selectOption(0);
        contentView.clearText();
        contactEditText.setText("");
    }

    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        submitButton.invalidate();
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right,
            int bottom) {
        // Stacks the category, content and contact views at x = 0 with smallPadding gaps, then
        // centres the submit button. Example at 3x density and 1080 px width: button y = (120 +
        // 133 + 30 + 52 + 25) dp = 360 dp, and x = (1080 - 984) / 2 = 48 px.
        int y = 0;
        ViewUtils.layoutAt(categoryView, 0, y);

        y += categoryHeight;
        y += smallPadding;
        ViewUtils.layoutAt(contentView, 0, y);

        y += contentInputHeight;
        y += smallPadding;
        ViewUtils.layoutAt(contactEditText, 0, y);

        // y is recomputed from the stored heights rather than carried on from the running total;
        // both give the same sum.
        y = categoryHeight + contentInputHeight + smallPadding * 2 + contactInputHeight;
        int x = (getMeasuredWidth() - submitButton.getMeasuredWidth()) / 2;
        y += submitTopSpacing;
        ViewUtils.layoutAt(submitButton, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView(categoryView, fatherWidth, categoryHeight);
        ViewUtils.measureView(contentView, fatherWidth, contentInputHeight);
        ViewUtils.measureView(contactEditText, fatherWidth, contactInputHeight);
        ViewUtils.measureView(submitButton, submitWidth, submitHeight);
        // Height is the sum of children and gaps plus 40 dp at the bottom: 120 + 15 + 133 + 15 +
        // 52 + 25 + 44 + 40 = 444 dp. It does not depend on the height spec.
        int y = categoryHeight + smallPadding + contentInputHeight
                + smallPadding + contactInputHeight + submitTopSpacing
                + submitHeight + ViewUtils.dpToPx(getContext(), 40);
        setMeasuredDimension(fatherWidth, y);
    }

    @Override
    public void onThemeChanged() {
        categoryView.onThemeChanged();
        contentView.onThemeChanged();
        contactEditText.setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
        contactEditText.setTextColor(LeThemeOldApi.getTextColor());
        contactEditText.setHintTextColor(LeThemeOldApi.getTextHintColor());
        contactEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(2));
        submitButton.onThemeChanged();
        // Sets the text size again after the button's own onThemeChanged, which already applies
        // the same value.
        submitButton.setTextSize(ThemeDimens.getSubTextSize());
    }

    public void setSingleChoiceListener(OnChoiceListener listener) {
        choiceListener = listener;
    }

    private interface OnChoiceListener {

    }
}
