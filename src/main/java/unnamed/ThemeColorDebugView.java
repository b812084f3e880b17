/*
 * Provides a debug screen that lists theme colour keys, each row showing an editable hex value, a
 * swatch of the current colour and a tint derived from the key. Pressing the title bar's action
 * button parses every row into the static overrideColors map and sets colorsChanged. It then
 * rebuilds the rows from LeTheme and asks LeThemeManager to re-theme the root view.
 * getOverrideColor exposes the overrides to callers by key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.HashMap;

public class ThemeColorDebugView extends ThemedLinearLayout {

    /**
     * Set to true on every apply; nothing in this class resets it.
     */
    public static boolean colorsChanged = false;
    /**
     * Static and shared by all instances. Entries persist across list rebuilds and are only
     * overwritten, never removed here.
     */
    public static HashMap<String, Integer> overrideColors = new HashMap<String, Integer>();

    /**
     * A missing key gives 0, which cannot be told apart from an override of fully transparent
     * black (0x00000000).
     */
    public static int getOverrideColor(String key) {
        if (!overrideColors.containsKey(key)) {
            return 0;
        }
        return overrideColors.get(key).intValue();
    }

    /**
     * hexValue follows the editor text live through the TextWatcher. color holds the theme value
     * read when the list was built and does not follow edits.
     */
    private class ColorEntry {
        public String key;
        public String hexValue;

        public int color = 0;
    }

    /**
     * Draws a translucent key-derived tint, a colour swatch at the left and a bottom divider,
     * followed by the hex editor and the key label, all measured and positioned by hand.
     */
    private class ColorRow extends ThemedLinearLayout {
        private EditText editor;
        private TextView labelView;
        private Rect swatchRect;
        private int swatchSize;
        private Paint swatchPaint;
        private ColorEntry entry;
        private Drawable divider;

        public ColorRow(Context context) {
            super(context);

            // Inflated with a null parent, so the root layout params from XML are not applied;
            // onMeasure and onLayout size and place it directly.
            editor = (EditText)LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            addView(editor);

            labelView = new TextView(getContext());
            addView(labelView);

            swatchRect = new Rect();
            swatchSize = ViewUtils.dpToPx(getContext(), 16);
            swatchPaint = new Paint();

            // Without this, onDraw would not run, and neither the tint, the swatch nor the divider
            // would appear.
            setWillNotDraw(false);

            // Also loads divider, which onDraw reads, so a row must be constructed before it is
            // drawn.
            onThemeChanged();
        }

        /**
         * Uses only the first five characters, so keys must be at least five long. Rows that share
         * a prefix such as "title", "toolb" or "commo" get the same tint. The hash is reduced to
         * 0..3578; for example, hash 100 gives argb(20, 80, 115, 95). Each channel stays in
         * 0..254.
         */
        private int colorForKey() {
            String briefKey = entry.key.substring(0, 5);
            int hash = Math.abs(briefKey.hashCode() % 3579);

            return Color.argb(20, (hash * 11) % 0xff, (hash * 19) % 0xff, (hash * 29) % 0xff);
        }

        public ColorEntry getEntry() {
            return entry;
        }

        /**
         * entry is assigned before setText because setText triggers afterTextChanged, which writes
         * into entry.hexValue.
         */
        public void setEntry(ColorEntry entry) {
            this.entry = entry;
            editor.setText(entry.hexValue);
            labelView.setText(entry.key);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawColor(colorForKey());

            // draw color swatch
            int margin = ThemeDimens.getPadding();
            int top = (getMeasuredHeight() - swatchSize) / 2;

            swatchRect.set(margin, top, margin + swatchSize, top + swatchSize);
            swatchPaint.setColor(entry.color);
            canvas.drawRect(swatchRect, swatchPaint);

            // draw divider
            int dividerTop = getMeasuredHeight() - divider.getIntrinsicHeight();
            divider.setBounds(0, dividerTop, getMeasuredWidth(), dividerTop + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = swatchSize + ThemeDimens.getPadding() * 2;
            int top = (getMeasuredHeight() - editor.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(editor, left, top);

            left += editor.getMeasuredWidth() + ThemeDimens.getPadding();
            top = (getMeasuredHeight() - labelView.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(labelView, left, top);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = ThemeDimens.getItemHeight();

            int w = ViewUtils.dpToPx(getContext(), 100);
            int h = ThemeDimens.getItemHeight();
            ViewUtils.measureView(editor, w, h);

            w = widthSize - w - ThemeDimens.getPadding() * 4 - swatchSize;
            ViewUtils.measureView(labelView, w, h);

            setMeasuredDimension(widthSize, heightSize);
        }

        @Override
        public void onThemeChanged() {
            int padding = ThemeDimens.getSpacing(2);
            editor.setBackgroundDrawable(LeTheme.getDrawable("edittext_bg"));
            editor.setPadding(padding, padding, padding, padding);
            editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());

            editor.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    entry.hexValue = s.toString();
                }
            });
            editor.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                editor.setSelection(editor.length());
                            }
                        }, 200);

                    } else {
                        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            editor.setTextColor(LeThemeOldApi.getTextColor());

            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
            labelView.setTextColor(LeThemeOldApi.getTextColor());
            labelView.setGravity(Gravity.CENTER_VERTICAL);

            divider = LeTheme.getDrawable("divide_line");
        }
    }

    /**
     * Array order is row order: key i ends up in colorList child i + 1, after the hint text.
     */
    public String[] colorKeys = {
            "wallpaper_color",
            "home_text",

            "statusbar_bg",

            "titlebar_bg",
            "titlebar_icon",
            "titlebar_divide_line",
            "titlebar_hint_text",
            "titlebar_text",
            "titlebar_progress_color",
            "titlebar_progress_second_color",

            "toolbar_bg",
            "toolbar_icon",
            "toolbar_icon_pressed",
            "toolbar_icon_disabled",
            "suggest_toolbar_bg",
            "suggest_toolbar_text",
            "suggest_toolbar_text_pressed",

            "menu_bg",
            "menu_item_icon",
            "menu_item_icon_pressed",
            "menu_item_icon_disabled",
            "menu_item_icon_focused",

            "feature_wallpaper_color",

            "feature_titlebar_bg",
            "feature_titlebar_text",
            "feature_titlebar_icon",

            "dialog_title_text",
            "dialog_content_text",
            "dialog_button_cancel",
            "dialog_button_confirm",

            "progressbar_slot",
            "progressbar_progress",
            "progressbar_disable",

            "common_theme",
            "common_text",
            "common_sub_text",
            "common_select",
            "common_title",
            "common_sub_title",
            "common_press_bg",
            "common_focused",
            "common_focused_bg",
            "common_contrast",
            "common_splitline",
            "common_disable",
            "common_background",
            "common_indicator",
            "common_item_bg",
            "common_button_text",
            "common_text_hint",

            "multiwin_bg",
            "multiwin_button_text",
            "multiwin_bar_text",
            "multiwin_bar_sub_text",
            "multiwin_bar_text_selected",

    };

    private ThemedLinearLayout colorList;
    private DebugTitleBar titleBar;

    /**
     * Builds the title bar with back and apply actions, then the container holding colorList, and
     * fills the list before applying the wallpaper.
     */
    public ThemeColorDebugView(Context context) {
        super(context);

        setOrientation(VERTICAL);

        titleBar = new DebugTitleBar(getContext(), "颜色调试");
        titleBar.setBackAction(new SafeRunnable() {

            @Override
            public void runSafely() {
                // Leaves full screen and moves focus onto the title bar.
                LeControlCenter.getInstance().backFullScreen();
                titleBar.requestFocus();
            }
        });
        // applyTheme returns the title bar's action button, and clicking it runs applyColors.
        titleBar.applyTheme().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                applyColors();
            }
        });
        addView(titleBar);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        BaseContainerView container = new BaseContainerView(getContext());
        addView(container, params);

        colorList = new ThemedLinearLayout(getContext());
        colorList.setOrientation(VERTICAL);
        container.addView(colorList, params);

        rebuildColorList();

        onThemeChanged();
    }

    /**
     * Discards all rows and creates fresh entries from the current LeTheme values, so any
     * unapplied edits are lost.
     */
    private void rebuildColorList() {
        colorList.removeAllViews();

        int padding = ThemeDimens.getPadding();

        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
        tv.setTextColor(LeThemeOldApi.getTextColor());
        tv.setPadding(padding, padding, padding, padding);
        colorList.addView(tv);
        tv.setText("注意：颜色调试可以改变大部分的颜色，部分背景色是通过Drawable实现，暂不支持改变");

        for (int i = 0; i < colorKeys.length; i++) {
            ColorEntry ce = new ColorEntry();
            ce.key = colorKeys[i];
            // The hex text is padded to eight digits so the alpha is kept, e.g. opaque white
            // is ffffffff and 0x00ff0000 is 00ff0000.
            ce.hexValue = String.format("%08x", LeTheme.getColor(colorKeys[i]));
            // The swatch colour comes from the theme, not from parsing hexValue.
            ce.color = LeTheme.getColor(colorKeys[i]);

            ColorRow row = new ColorRow(getContext());
            row.setEntry(ce);
            colorList.addView(row);
        }
    }

    /**
     * Moving focus to the action button first makes any focused editor lose focus, which hides the
     * keyboard. Color.parseColor accepts only six or eight hex digits. For example, "80ff0000"
     * gives red with alpha 128, while invalid text throws, is swallowed, and keeps any earlier
     * override for that key.
     */
    private void applyColors() {
        titleBar.applyTheme().requestFocus();
        colorsChanged = true;

        // child 0 is the hint text, the color rows follow
        for (int i = 1; i < colorList.getChildCount(); i++) {
            try {
                ColorRow cr = (ColorRow)colorList.getChildAt(i);
                ColorEntry ce = cr.getEntry();
                int color = Color.parseColor("#" + ce.hexValue);
                overrideColors.put(ce.key, Integer.valueOf(color));
            } catch (Exception e) {
            }
        }

        // The list is rebuilt before the root view is re-themed.
        rebuildColorList();
        LeThemeManager.changeTheme(LeControlCenter.getInstance().getRootView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewUtils.measureView(titleBar, MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * A status bar whose text action button is placed at the right edge.
     */
    private class DebugTitleBar extends StatusBarView {

        private TextButton actionView;

        public DebugTitleBar(Context context, String title) {
            super(context, title);
            actionView = new TextButton(getContext(), "应用");
            actionView.setFocusable(true);
            addView(actionView);

            onThemeChanged();
        }

        public View applyTheme() {
            return actionView;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // The button sits one padding from the right and is centred between the top padding
            // and the bottom. For example, with height 120, top padding 40 and button height 32,
            // its top is (40 + 120 - 32) / 2 = 64.
            int actionLeft = getMeasuredWidth() - ThemeDimens.getPadding() - actionView.getMeasuredWidth();
            int actionTop = (getPaddingTop() + getMeasuredHeight() - actionView.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(actionView, actionLeft, actionTop);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The button is always 60 x 32 dp, whatever the bar's own size.
            int actionWidth = ViewUtils.dpToPx(getContext(), 60);
            int actionHeight = ViewUtils.dpToPx(getContext(), 32);
            ViewUtils.measureView(actionView, actionWidth, actionHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // The null check covers calls that arrive before the constructor has created
            // actionView, such as any made from the superclass constructor.
            if (actionView != null) {
                actionView.setTextSize(ThemeDimens.getTextSize());
                actionView.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }
    }
}
