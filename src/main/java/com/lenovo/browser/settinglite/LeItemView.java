/*
 * Draws one row of the lite settings screen and turns user actions into value changes through
 * LeItemViewListener. The base view hands title, description, detail and position from its
 * LeItemModel to LeItemBaseView, and decides whether the arrow, the expand tag or a centred title
 * appear. Each nested subclass pairs with one LeItemValue kind. It reads the current value from
 * model.value when drawing, overrides initPaints to perform the row's action, and reports new
 * values to itemListener, which has to be set before those actions for anything to be reported.
 * Check and switch rows also host a child control that is re-synced from the model on every draw.
 */
package com.lenovo.browser.settinglite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.LeSimpleDialog;
import com.lenovo.browser.framework.ui.LeSimpleDialog$OnClickListener;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

@SuppressLint("NewApi")
public class LeItemView extends LeItemBaseView {
    protected LeSettingItem.LeItemModel model;
    protected LeItemViewListener itemListener;

    private boolean showArrow;
    private boolean showTag;
    private boolean showBorder;

    /**
     * Row height in pixels, 40dp; LeOptionItemView also uses it as the gap kept free at the right
     * edge.
     */
    protected int itemHeight;

    public LeItemView(Context context, LeSettingItem.LeItemModel model) {
        this(context, model, true);
    }

    /**
     * The flags set here are read back by LeItemBaseView through hasArrowIcon, hasExpandIcon and
     * isTitleCentered.
     */
    public LeItemView(Context context, LeSettingItem.LeItemModel model, boolean showArrow) {
        super(context);
        this.showArrow = showArrow;
        this.model = model;
        // A private method, so this runs LeItemView's own version even when a subclass declares an
        // initTheme of its own.
        initTheme();
        // Clearing this flag lets onDraw run, which the onDraw overrides below rely on for their
        // text and controls.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Delegates with the arrow hidden, then turns on the border, which also makes isTitleCentered
     * return true.
     */
    public LeItemView(Context context, LeSettingItem.LeItemModel model, boolean showArrow, boolean showBorder) {
        this(context, model, false);
        this.showBorder = showBorder;
    }

    private void initTheme() {
        itemHeight = ViewUtils.dpToPx(getContext(), 40);
    }

    @Override
    protected boolean isTitleCentered() {
        return showBorder;
    }

    @Override
    protected boolean hasExpandIcon() {
        return showTag;
    }

    @Override
    protected boolean hasArrowIcon() {
        return showArrow;
    }

    /**
     * Empty here; subclasses override it to carry out the row's action, such as opening options,
     * flipping a control or running a task.
     */
    public void initPaints() {
    }

    @Override
    protected String getDescript() {
        // These model getters return an empty string or 0 when there is no model.
        return model == null ? "" : model.description;
    }

    @Override
    protected String getDetail() {
        return model == null ? "" : model.detail;
    }

    @Override
    protected int getGroupSize() {
        return model == null ? 0 : model.groupSize;
    }

    @Override
    protected int getIndex() {
        return model == null ? 0 : model.index;
    }

    @Override
    protected String getTitle() {
        return model == null ? "" : model.title;
    }

    /**
     * Subclasses return the live value read from model.value; the base row has none.
     */
    public Object getValue() {
        return null;
    }

    public void setItemListener(LeItemViewListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
        invalidate();
    }

    /**
     * Callbacks owned by the settings screen: new values go to onValueChanged, and option or
     * self-handled pages are handed over to be shown.
     */
    public static interface LeItemViewListener {

        void onValueChanged(Object value);

        void showOptionView(LeOptionView optionView);

        void showSelfHandleView(LeSelfHandleView selfHandleView);
    }

    public static class LeOptionItemView extends LeItemView {

        public LeOptionItemView(Context context, LeSettingItem.LeItemModel model) {
            super(context, model);
        }

        @Override
        public void initPaints() {
            initTheme();
        }

        /**
         * Builds a fresh LeOptionView on each call, bound to the row's LeOptionValue and the
         * current listener, and asks the listener to show it; with no listener the view is built
         * but never shown.
         */
        private void initTheme() {
            LeOptionView optionView = new LeOptionView(getContext());
            optionView.bind((LeItemValue.LeOptionValue) model.value, itemListener);
            if (itemListener != null) {
                itemListener.showOptionView(optionView);
            }
        }

        @Override
        public Object getValue() {
           // Needs model.value to be an LeOptionValue whose currentItem was matched.
           return ((LeItemValue.LeOptionValue)model.value).currentItem.label;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            ThemeDimens.getPadding();
            String valueText = ((LeItemValue.LeOptionValue)model.value).currentItem.label;
            // Right-aligns the label, keeping itemHeight free at the edge: width 1080, itemHeight
            // 120 and a 200-pixel label give x = 760.
            int valueX = (int)(this.getMeasuredWidth() - itemHeight -  detailPaint.measureText(valueText));
            int maxHeight = this.getMeasuredHeight();
            // The baseline comes from LeTextUtil for the full row height, using the detail paint's
            // metrics.
            int firstLineStartY = LeTextUtil.getTextBaseline(maxHeight, detailPaint);
            canvas.drawText(valueText, valueX, firstLineStartY, descriptPaint);
        }
    }

    public static class LeCheckItemView extends LeItemView implements DownloadCheckBox.CheckListener {
        private DownloadCheckBox checkBox;
        private Paint titlePaint2;
        private Paint subTitlePaint;

        /**
         * Field initialisers run after the super constructor returns, so getContext is already set
         * here and iconSpacing is ready before initTheme.
         */
        private int iconSpacing = ViewUtils.dpToPx(getContext(), 12);

        public LeCheckItemView(Context context, LeSettingItem.LeItemModel model) {
            super(context, model, false);
            // Calls this class's private initTheme, which creates the check box and paints before
            // updateBounds colours them.
            initTheme();
            updateBounds();
        }

        private void initTheme() {
            checkBox = new DownloadCheckBox(this.getContext());
            addView(checkBox);
            checkBox.setCheckBoxListener(this);
            titlePaint2 = new Paint();
            subTitlePaint = new Paint();
            titlePaint2.setTextSize(ThemeDimens.getTitleTextSize());
            subTitlePaint.setTextSize(ThemeDimens.getSubTextSize());
        }

        private void updateBounds() {
            // Pressed-state colours come from the current theme, which is why onThemeChanged calls
            // this again.
            titlePaint2.setColor(LeTheme.getColor("Settings_CheckItemView_PressedTextColor"));
            subTitlePaint.setColor(LeTheme.getColor("Settings_CheckItemView_PressedSubTextColor"));
        }

        @Override
        public void onCheckedChanged(boolean checked) {
            if (itemListener != null) {
                itemListener.onValueChanged(checked);
            }
        }

        @Override
        public void initPaints() {
            // Reports the opposite of the box's present state without toggling the box; the box
            // catches up when onDraw reads the model again.
            boolean checked = !checkBox.isChecked();
            if (itemListener != null) {
                itemListener.onValueChanged(checked);
            }
        }

        @Override
        public Object getValue() {
            return ((LeItemValue.LeCheckValue)model.value).isChecked();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawBackground(canvas);
            if (model != null) {
                if (model.title != null) {
                    int padding = ThemeDimens.getPadding();
                    int titleWidth = this.getMeasuredWidth() - padding*2;
                    // The title is ellipsized to the row width minus padding on both sides.
                    String titleText = LeTextUtil.ellipsize(model.title, titlePaint, titleWidth);
                    int spacing = ThemeDimens.getLineSpacing();
                    int totalHeight = LeTextUtil.getTextHeight(titlePaint) + LeTextUtil.getTextHeight(detailPaint) + spacing;
                    // Text starts after the left padding, the check box and 12dp of spacing.
                    int titleX = padding + iconSpacing + checkBox.getWidth();
                    int titleY = 0;
                    if (!ChannelUtils.isEmpty(model.detail)) {
                        // With a detail line, title and detail are centred as one block;
                        // fontMetrics.top is negative, so subtracting it adds the ascent: height
                        // 120, block 80 and top -30 give titleY 50.
                        titleY = (int)((this.getMeasuredHeight() - totalHeight) / 2.0f - titlePaint.getFontMetrics().top);
                    } else {
                        titleY = LeTextUtil.getTextBaseline(this.getMeasuredHeight(), titlePaint);	
                    }
                    // Pressed rows swap to the pressed paints built in initTheme.
                    if (isPressed()) {
                        canvas.drawText(titleText, titleX, titleY, titlePaint2);
                    } else {
                        canvas.drawText(titleText, titleX, titleY, titlePaint);
                    }

                    if (!ChannelUtils.isEmpty(model.detail)) {
                        int detailX = titleX;
                        // The detail baseline sits one title text size plus line spacing below the
                        // title baseline.
                        int detailY = (int)(titleY + (titlePaint.getTextSize() + spacing));
                        if (isPressed()) {
                            canvas.drawText(model.detail, detailX, detailY, subTitlePaint);
                        } else {
                            canvas.drawText(model.detail, detailX, detailY, detailPaint);
                        }
                    }
                }
            }
            // Resyncs the check box with the stored value on every draw, so it reflects writes
            // made through the listener.
            checkBox.setChecked(((LeItemValue.LeCheckValue)model.value).isChecked());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int padding = ThemeDimens.getPadding();
            int x = padding;
            // Centres the box vertically at the left padding.
            int y = (this.getMeasuredHeight() - checkBox.getMeasuredHeight())/ 2;
            ViewUtils.layoutAt(checkBox, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The check box is measured as a 32dp square.
            int size = ViewUtils.dpToPx(getContext(), 32);
            ViewUtils.measureView(checkBox, size, size);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            updateBounds();
        }
    }

    public static class LeSwitchItemView extends LeItemView implements LeToggleButton.ToggleButtonListener {
        private LeToggleButton toggle;

        public LeSwitchItemView(Context context, LeSettingItem.LeItemModel model) {
            super(context, model, false);
            initTheme();
            updateBounds();
        }

        private void initTheme() {
            toggle = new LeToggleButton(this.getContext());
            addView(toggle);
            toggle.setToggleButtonListener(this);
        }

        private void updateBounds() {
            if (toggle != null) {
                toggle.setOffBg(LeTheme.getDrawable("togglebutton_off_bg"));
                toggle.setOffThumb(LeTheme.getDrawable("togglebutton_off_thumb"));
                toggle.setOnBg(LeTheme.getDrawable("togglebutton_on_bg"));
                toggle.setOnThumb(LeTheme.getDrawable("togglebutton_on_thumb"));
            }
        }

        @Override
        public void onToggled(boolean on) {
            if (itemListener != null) {
                itemListener.onValueChanged(on);
            }
        }

        @Override
        public void initPaints() {
            // The row action flips the toggle itself rather than calling itemListener directly.
            toggle.setChecked(!toggle.isChecked());
        }

        @Override
        public Object getValue() {
            return ((LeItemValue.LeSwitchValue)model.value).isOn();
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
            // The toggle's default state is reset from the stored switch value on each draw.
            toggle.setDefault(((LeItemValue.LeSwitchValue)model.value).isOn());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int padding = ViewUtils.dpToPx(getContext(), 3);
            // The toggle's left edge is the row width minus its width plus 3dp: width 1080, toggle
            // 150 and 9-pixel padding give x = 939.
            int x = this.getMeasuredWidth() - toggle.getMeasuredWidth() + padding;
            int y = (this.getMeasuredHeight() - toggle.getMeasuredHeight())/ 2;
            ViewUtils.layoutAt(toggle, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A measure spec of 0 is UNSPECIFIED with size 0, letting the toggle pick its own
            // size.
            toggle.measure(0, 0);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            updateBounds();
        }
    }

    public static class LeSingleShowItemView extends LeItemView {


        public LeSingleShowItemView(Context context, LeSettingItem.LeItemModel model) {
            super(context, model, false);
        }

        @Override
        public void initPaints() {
            // Sets the listener on the shared setting view first, so the task's click handling can
            // report through it; without a task nothing happens.
            if (model.task != null) {
                LeSettingManager.getInstance().mSettingView.setItemListener(itemListener);
                model.task.onClick();
            }
        }

    }

    public static class LeSelfHandleItemView extends LeItemView {

        public LeSelfHandleItemView(Context context, LeSettingItem.LeItemModel model) {
            super(context, model);
        }

        @Override
        public void initPaints() {
            if (model.task != null) {
                // Same as the single-show row but reached through getSettingView, and this row
                // keeps the arrow.
                LeSettingManager.getInstance().getSettingView().setItemListener(itemListener);
                model.task.onClick();
            }
        }
    }

    public static class LeConfirmView extends LeItemView {

        public LeConfirmView(Context context, LeSettingItem.LeItemModel model) {
            // Centred title with a border and no arrow.
            super(context, model, false, true);
        }

        @Override
        public void initPaints() {
            initTheme();
        }

        private void initTheme() {
            // model.value must be an LeConfirmValue; only its message goes to the dialog, and
            // onConfirm runs on the positive button only when a task exists.
            LeSimpleDialog dialog = new LeSimpleDialog(getContext(), ((LeItemValue.LeConfirmValue)model.value).message);
            dialog.setClickListener(new LeSimpleDialog$OnClickListener() {
                @Override
                public void onPositiveClick() {
                    if (model.task != null) {
                        model.task.onConfirm();
                    }
                }
            });
            dialog.show();
        }
    }
}
