/*
 * Provides setting rows that take their title, status text, summary, index and group count from an
 * ItemState and pass value changes to an ItemListener. Each subclass gives its row an action in
 * initResources: running a page action, showing a confirm dialog, opening an OptionView, flipping
 * a toggle, or reporting a flipped checkbox. The toggle and checkbox rows add a child control, lay
 * it out by hand and reset it from the stored SwitchValue or CheckValue on each draw, so the
 * display follows the stored setting. The listener should be set with setItemListener before an
 * action runs, since the actions report through it.
 */
package com.lenovo.browser.settinglite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.DialogBuilder;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.settinglite.SettingItem.ItemState;
import com.lenovo.browser.settinglite.SettingValue.CheckValue;
import com.lenovo.browser.settinglite.SettingValue.OptionValue;
import com.lenovo.browser.settinglite.SettingValue.ConfirmValue;
import com.lenovo.browser.settinglite.SettingValue.SwitchValue;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

@SuppressLint("NewApi")
public class SettingItemStateView extends SettingItemView {
    /**
     * Fixed at 40 dp; QuoteItemView uses it as the gap kept free at the right edge before the
     * current option key.
     */
    protected int itemHeight;
    /**
     * May be null: the base getters then return empty strings or 0. The subclasses read data.value
     * and cast it, so they need a non-null ItemState whose value has the matching type.
     */
    protected ItemState data;
    protected ItemListener itemListener;
    /**
     * showTag drives hasUpdateTag, checkable drives hasArrow, and hasDivider drives
     * isTitleCentered.
     */
    private boolean showTag;
    private boolean checkable;
    private boolean hasDivider;

    public SettingItemStateView(Context context, ItemState data) {
        this(context, data, true);
    }

    /**
     * The two-argument constructor passes true, so those rows show the arrow; of the subclasses,
     * only PageItemView and QuoteItemView get it.
     */
    public SettingItemStateView(Context context, ItemState data, boolean checkable) {
        super(context);
        this.checkable = checkable;
        this.data = data;
        applyTheme();
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    public SettingItemStateView(Context context, ItemState data, boolean checkable, boolean isHighLight) {
        this(context, data, false);
        // isHighLight only turns on title centring, through hasDivider.
        hasDivider = isHighLight;
    }

    private void applyTheme() {
        itemHeight = ViewUtils.dpToPx(getContext(), 40);
    }

    @Override
    protected boolean isTitleCentered() {
        return hasDivider;
    }

    @Override
    protected boolean hasUpdateTag() {
        return showTag;
    }

    @Override
    protected boolean hasArrow() {
        return checkable;
    }

    /**
     * The base row has no action; each subclass overrides this with its own.
     */
    public void initResources() {

    }

    @Override
    protected String getDescript() {
        if (data == null) {
            return "";
        }
        return data.statusText;
    }

    @Override
    protected String getDetail() {
        if (data == null) {
            return "";
        }
        return data.summary;
    }

    @Override
    protected int getGroupSize() {
        if (data == null) {
            return 0;
        }
        return data.count;
    }

    @Override
    protected int getIndex() {
        if (data == null) {
            return 0;
        }
        return data.index;
    }

    @Override
    protected String getTitle() {
        if (data == null) {
            return "";
        }
        return data.title;
    }

    /**
     * Base rows carry no value; the subclasses return the stored value from data.value.
     */
    public Object getValue() {
        return null;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setShowTag(boolean isShow) {
        showTag = isShow;
        // Redraws so the update tag appears or disappears at once.
        invalidate();
    }

    /**
     * onValueChanged receives a Boolean from the toggle and checkbox rows and an Integer row
     * position from OptionView.
     */
    public interface ItemListener {
        void onValueChanged(Object value);
        void onSubPageOpened(SettingPage view);
        // 点击选项子设置项，打开次级选项页
        void onOptionOpened(OptionView view);
    }

    public static class PageItemView extends SettingItemStateView {

        public PageItemView(Context context, ItemState data) {
            super(context, data);
        }

        @Override
        public void initResources() {
            if (data.listener != null) {
                // The setting view is given this row's listener before data.listener runs, so it
                // holds that listener during the action.
                LeSettingManager.getInstance().getSettingView().setItemListener(itemListener);
                data.listener.onAction();
            }
        }
    }

    public static class PageJumpItemView extends SettingItemStateView {

        public PageJumpItemView(Context context, ItemState data) {
            super(context, data, false);
        }

        @Override
        public void initResources() {
            if (data.listener != null) {
                // Does the same as PageItemView, but reaches the setting view through the
                // mSettingView field instead of getSettingView().
                LeSettingManager.getInstance().mSettingView.setItemListener(itemListener);
                data.listener.onAction();
            }
        }
    }

    public static class DialogItemView extends SettingItemStateView {

        public DialogItemView(Context context, ItemState data) {
            super(context, data, false, true);
        }

        /**
         * Despite its name this shows a dialog with the ConfirmValue detail, so data.value must be
         * an ConfirmValue; confirming forwards to data.listener if set.
         */
        private void applyTheme() {
            DialogBuilder dialog = new DialogBuilder(getContext(), ((ConfirmValue) data.value).detail);
            dialog.setDialogListener(new DialogBuilder.DialogListener() {
                @Override
                public void onConfirm() {
                    // Only confirmation is handled here, and it calls onStart only when the
                    // ItemState has a listener.
                    if (data.listener != null) {
                        data.listener.onStart();
                    }
                }
            });
            dialog.showWithAnimation();
        }

        @Override
        public void initResources() {
            applyTheme();
        }
    }

    public static class QuoteItemView extends SettingItemStateView {

        public QuoteItemView(Context context, ItemState data) {
            super(context, data);
        }

        /**
         * Opens a fresh OptionView for the OptionValue each time; the listener is bound first so
         * option clicks reach it, and the view is handed on only when a listener exists.
         */
        private void applyTheme() {
            OptionView view = new OptionView(getContext());
            // data.value must be an OptionValue with a non-null currentOption, which getValue and
            // onDraw also read.
            view.bind((OptionValue) data.value, itemListener);
            if (itemListener != null) {
                itemListener.onOptionOpened(view);
            }
        }

        @Override
        public void initResources() {
            applyTheme();
        }

        @Override
        public Object getValue() {
            // Reports the key of the current option, not its position.
            return ((OptionValue) data.value).currentOption.key;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int margin = ThemeDimens.getPadding();
            String detail = ((OptionValue) data.value).currentOption.key;
            float detailWidth = detailPaint.measureText(detail);
            // The key is right-aligned so that itemHeight stays free at the right edge: on a 600
            // px row with itemHeight 120 and a 90 px wide key, drawing starts at x 390.
            canvas.drawText(detail, (int) (getMeasuredWidth() - itemHeight  -  detailWidth), LeTextUtil.getTextBaseline(getMeasuredHeight(), detailPaint), descriptPaint);
        }
    }

    public static class ToggleItemView extends SettingItemStateView implements LeToggleButton.ToggleButtonListener {
        /**
         * Created in applyTheme and used by every method below, so it is non-null once the
         * constructor has run.
         */
        private LeToggleButton toggle;

        public ToggleItemView(Context context, ItemState data) {
            super(context, data, false);
            applyTheme();
            // applyTheme must run first, because updateDividerRect sets drawables on the toggle it
            // creates; the null check skips them if the toggle does not exist yet.
            updateDividerRect();
        }

        private void applyTheme() {
            toggle = new LeToggleButton(getContext());
            addView(toggle);
            toggle.setToggleButtonListener(this);
        }

        private void updateDividerRect() {
            if (toggle != null) {
                toggle.setOffBg(LeTheme.getDrawable("togglebutton_off_bg"));
                toggle.setOffThumb(LeTheme.getDrawable("togglebutton_off_thumb"));
                toggle.setOnBg(LeTheme.getDrawable("togglebutton_on_bg"));
                toggle.setOnThumb(LeTheme.getDrawable("togglebutton_on_thumb"));
            }
        }

        @Override
        public void onToggled(boolean checked) {
            if (itemListener != null) {
                itemListener.onValueChanged(checked);
            }
        }

        @Override
        public void initResources() {
            // Flips the toggle directly, unlike CheckBoxItemView, which only reports the flipped
            // value.
            boolean isChecked = !toggle.isChecked();
            toggle.setChecked(isChecked);
        }

        @Override
        public Object getValue() {
            return ((SwitchValue) data.value).isChecked();
        }

        /**
         * The toggle is reset from the stored setting on every draw, so the display follows
         * SwitchValue rather than the last tap.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            toggle.setDefault(((SwitchValue) data.value).isChecked());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The toggle is placed 3 dp past the right edge and centred vertically: with a 600 px
            // row, a 120 px toggle and 3 dp of 9 px, its left edge is at 489.
            int itemWidth = getMeasuredWidth() - toggle.getMeasuredWidth()+ ViewUtils.dpToPx(getContext(), 3);
            int itemHeight = (getMeasuredHeight() - toggle.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(toggle, itemWidth, itemHeight);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Both specs are UNSPECIFIED, so the toggle takes its own preferred size, which
            // onLayout then reads.
            toggle.measure(0,0);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            updateDividerRect();
        }
    }

    public static class CheckBoxItemView extends SettingItemStateView implements DownloadCheckBox.CheckListener {
        private DownloadCheckBox checkBox;
        /**
         * Horizontal gap between the checkbox and the title text.
         */
        private int checkGap = ViewUtils.dpToPx(getContext(), 12);
        /**
         * Both paints are created in applyTheme and coloured in updateDividerRect.
         * pressedTitlePaint draws the title while the row is pressed; subTitlePaint draws the
         * summary in that state.
         */
        private Paint pressedTitlePaint;
        private Paint subTitlePaint;

        public CheckBoxItemView(Context context, ItemState data) {
            super(context, data, false);
            applyTheme();
            updateDividerRect();
        }

        private void applyTheme() {
            checkBox = new DownloadCheckBox(getContext());
            addView(checkBox);
            checkBox.setCheckBoxListener(this);
            pressedTitlePaint = new Paint();
            subTitlePaint = new Paint();
            pressedTitlePaint.setTextSize(ThemeDimens.getTitleTextSize());
            subTitlePaint.setTextSize(ThemeDimens.getSubTextSize());
        }

        private void updateDividerRect() {
            pressedTitlePaint.setColor(LeTheme.getColor("Settings_CheckItemView_PressedTextColor"));
            subTitlePaint.setColor(LeTheme.getColor("Settings_CheckItemView_PressedSubTextColor"));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            updateDividerRect();
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            if (itemListener != null) {
                itemListener.onValueChanged(checked);
            }
        }

        /**
         * Unlike the toggle row, this does not change the box: it only reports the flipped value,
         * and the box follows when onDraw reads CheckValue again.
         */
        @Override
        public void initResources() {
            boolean isChecked = !checkBox.isChecked();
            if (itemListener != null) {
                itemListener.onValueChanged(isChecked);
            }
        }

        @Override
        public Object getValue() {
            return ((CheckValue) data.value).isChecked();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Does not call super.onDraw: the title and summary are drawn here instead, shifted
            // right of the box by checkGap.
            drawPressed(canvas);
            if (data != null && data.title != null) {
                int margin = ThemeDimens.getPadding();
                int maxWidth = getMeasuredWidth() - margin * 2;
                String title = LeTextUtil.ellipsize(data.title, titlePaint, maxWidth);
                int titleGap = ThemeDimens.getLineSpacing();
                // maxWidth is reused here to hold the height of the two-line block: title height,
                // plus detail height, plus the line gap.
                maxWidth = LeTextUtil.getTextHeight(titlePaint) + LeTextUtil.getTextHeight(detailPaint) + titleGap;
                int drawX = margin + checkGap + checkBox.getWidth();
                int drawY = 0;
                if(!ChannelUtils.isEmpty(data.summary)){
                    // With a summary, the two-line block is centred: a 120 px row with an 80 px
                    // block starts it at 20, and subtracting a font top of -30 puts the title
                    // baseline at 50.
                    drawY = (int) ((getMeasuredHeight() - maxWidth) / 2f - titlePaint.getFontMetrics().top);
                }else {
                    drawY = LeTextUtil.getTextBaseline(getMeasuredHeight(), titlePaint);
                }
                if (isPressed()) {
                    canvas.drawText(title, drawX, drawY, pressedTitlePaint);
                } else {
                    canvas.drawText(title, drawX, drawY, titlePaint);
                }
                if(!ChannelUtils.isEmpty(data.summary)){
                    // The summary baseline sits one title text size plus the line gap below the
                    // title baseline.
                    drawY = (int) (drawY + (titlePaint.getTextSize() + titleGap));
                    if (isPressed()) {
                        canvas.drawText(data.summary, drawX, drawY, subTitlePaint);
                    } else {
                        canvas.drawText(data.summary, drawX, drawY, detailPaint);
                    }
                }
            }
            // The box is synced to the stored CheckValue on every draw, even when data is null,
            // which would throw.
            checkBox.setChecked(((CheckValue) data.value).isChecked());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int margin = ThemeDimens.getPadding();
            int itemY = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            // The box sits at the left padding and is centred vertically.
            ViewUtils.layoutAt(checkBox, margin, itemY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int boxHeight = ViewUtils.dpToPx(getContext(), 32);
            // The box is measured 32 dp in both width and height, whatever the size of the row.
            ViewUtils.measureView(checkBox, boxHeight, boxHeight);
        }
    }
}
