/*
 * Shows the account sync panel. The inner ContentView draws a card with a user icon, the user
 * name, the last sync time and a small sync button. Below the card, a full-width button starts a
 * data sync and opens the account page. refreshSyncState links this view to the settings view.
 * With no user name, it clears the stored last sync time and returns to the list. Otherwise, from
 * the list, it refreshes the name and asks the manager to show the sync view. Heights are dp
 * constants converted at measure time, and the card and the sync button reapply theme values in
 * onThemeChanged.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.userid.LeUserIdManager;

public class LeSyncContentView extends LeFrameViewGroup {
    /**
     * Card height in dp; at density 2, dpToPx turns 105 into 210 px.
     */
    private final int contentHeight = 105;
    /**
     * Bottom button height in dp.
     */
    private final int buttonHeight = 44;
    private TextButton button;
    private ContentView contentView;

    public LeSyncContentView(Context context) {
        super(context);

        // View groups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);

        initViews();
    }

    private void initViews() {
        contentView = new ContentView(getContext());
        addView(contentView);

        button = new TextButton(getContext(), R.string.lenovo_setting_content_view_button);
        button.setTextSize(ThemeDimens.getTextSize(3));
        button.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the sync with false as the argument, then opens the account page.
                LeUserCenterManager.getInstance().startSyncData(false);
                LeUserIdManager.getInstance().showAccountPage(getContext());
            }
        });
        addView(button);
    }

    /**
     * Always 0, so the card sits at the origin and spans the full width.
     */
    private int getContentPadding() {
        return 0;
    }

    /**
     * Does nothing when the manager has no setting view.
     */
    protected void refreshSyncState() {
        String userName = LeUserIdManager.getInstance().getUserName(getContext());
        LeSettingView settingView = LeSettingManager.getInstance().getSettingView();
        if (settingView != null) {
            // TextUtils.isEmpty treats both null and "" as no user.
            if (TextUtils.isEmpty(userName)) {
                LeUserIdManager.LAST_SYNC_TIME.setValue(0l);
                if (settingView.isOnDetailScreen()) {
                    settingView.scrollToMainScreen();
                }
            } else {
                // The sync view is shown only from the list page, so an open detail page is not
                // replaced.
                if (!settingView.isOnDetailScreen()) {
                    contentView.refreshUserName();
                    LeSettingManager.getInstance().showSyncView();
                }
            }
        }
    }

    protected void refreshLastSyncTime() {
        contentView.refreshLastSyncTime();
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        ViewUtils.layoutAt(contentView, getContentPadding(), getContentPadding() * 2);
        // Pins the button to the bottom, inset by the theme padding. For example, with a height of
        // 800, padding of 20 and a button height of 88, it is placed at y 692.
        ViewUtils.layoutAt(button, ThemeDimens.getPadding(),
                getMeasuredHeight() - ThemeDimens.getPadding() - button.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        int targetHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewUtils.measureView(contentView, targetWidth - getContentPadding() * 2,
                ViewUtils.dpToPx(getContext(), contentHeight) - getContentPadding() * 3);
        ViewUtils.measureView(button, targetWidth - ThemeDimens.getPadding() * 2,
                ViewUtils.dpToPx(getContext(), buttonHeight));

        setMeasuredDimension(targetWidth, targetHeight);
    }

    /**
     * The card is drawn by hand in onDraw: background, icon, two lines of text, with the sync
     * button as the only child.
     */
    private class ContentView extends LeViewGroup implements LeThemable {
        private String userName;
        private String lastSyncText;

        private Bitmap icon;
        private Drawable background;
        private Paint titlePaint;
        private Paint subtitlePaint;
        private Paint iconPaint;

        /**
         * The gap, in dp, between the two text baselines.
         */
        private final int padding = 10;
        private final int buttonWidth = 77;
        private final int buttonHeight = 33;
        private SycButton syncButton;

        public ContentView(Context context) {
            super(context);

            setWillNotDraw(false);

            // The icon bitmap is loaded once here and then drawn on every onDraw.
            icon = LeBitmapUtil.getBitmap(context, R.drawable.le_icon_login_user_sycn);
            refreshUserName();
            refreshLastSyncTime();

            syncButton = new SycButton(context, R.string.lenovo_setting_content_view_sync);
            syncButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that come quickly one after another are ignored, so a double tap
                    // starts at most one login-and-sync.
                    if (!ChannelUtils.isFastDoubleClick()) {
                        LeUserIdManager.getInstance().loginAndSync(getContext(), false);
                    }
                }
            });
            addView(syncButton);

            titlePaint = new Paint();
            subtitlePaint = new Paint();
            iconPaint = new Paint();

            titlePaint.setAntiAlias(true);
            subtitlePaint.setAntiAlias(true);

            titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
            subtitlePaint.setTextSize(ThemeDimens.getSubTextSize());

            applyTheme();
        }

        /**
         * In a dark theme, a night color filter tints the icon; otherwise the filter is cleared.
         */
        private void applyTheme() {
            background = LeTheme.getDrawable("unit_bg");

            titlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_TitleColor"));
            subtitlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_SubTitleColor"));

            if (LeThemeManager.getInstance().isDarkTheme()) {
                iconPaint.setColorFilter(ColorFilters.getNightColorFilter());
            } else {
                iconPaint.setColorFilter(null);
            }
        }

        public void refreshUserName() {
            String username = LeUserIdManager.getInstance().getUserName(getContext());

            // Falls back to "" so that onDraw never ellipsizes or draws a null string.
            if (!TextUtils.isEmpty(username)) {
                userName = username;
            } else {
                userName = "";
            }

            invalidate();
        }

        public void refreshLastSyncTime() {
            String lastSyncTime = LeUserIdManager.getInstance().getLastSyncTime(getContext());
            // With no recorded time, only the label is shown.
            if (!TextUtils.isEmpty(lastSyncTime)) {
                lastSyncText = getContext().getString(R.string.lenovo_setting_last_sync_time)
                        + lastSyncTime;
            } else {
                lastSyncText = getContext().getString(R.string.lenovo_setting_last_sync_time);
            }

            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);

            int left = ThemeDimens.getPadding();
            int padding2 = ViewUtils.dpToPx(getContext(), padding);
            // The icon is placed at the left padding and centered vertically.
            canvas.drawBitmap(icon, left, (getMeasuredHeight() - icon.getHeight()) / 2, iconPaint);

            left += icon.getWidth() + ThemeDimens.getSpacing(3);
            // The text may use the width left between the icon and the right-aligned sync button.
            int maxWidth = getMeasuredWidth() - left - ThemeDimens.getPadding() - syncButton.getMeasuredWidth();

            // The first baseline comes from LeTextUtil, so the two lines plus the gap form one
            // block inside the card.
            int top = LeTextUtil.getTwoLineBaseline(getMeasuredHeight(), titlePaint, subtitlePaint, padding2);
            userName = LeTextUtil.ellipsize(userName, titlePaint, maxWidth);
            canvas.drawText(userName, left, top, titlePaint);

            // The second baseline is the first, plus the gap, plus the subtitle text size.
            top += padding2 + ThemeDimens.getSubTextSize();
            lastSyncText = LeTextUtil.ellipsize(lastSyncText, subtitlePaint, maxWidth);
            canvas.drawText(lastSyncText, left, top, subtitlePaint);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Right-aligns the sync button with the theme padding and centers it vertically.
            ViewUtils.layoutAt(syncButton,
                    getMeasuredWidth() - ThemeDimens.getPadding() - syncButton.getMeasuredWidth(),
                    (getMeasuredHeight() - syncButton.getMeasuredHeight()) / 2);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The passed 77 x 33 values are given as plain ints, but SycButton ignores the measure
            // specs and sizes itself from ThemeDimens.
            ViewUtils.measureView(syncButton, buttonWidth, buttonHeight);

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void onThemeChanged()
        {
            applyTheme();
        }
    }

    /**
     * A smaller themed text button whose size is fixed by theme spacing and button height.
     */
    private class SycButton extends TextButton {

        public SycButton(Context context, int textResId) {
            super(context, textResId);

            applyStyle();
        }

        private void applyStyle() {
            setTextSize(ThemeDimens.getTextSize(1));
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));
            setTextColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
            // The pressed color equals the normal color, so the text does not change while
            // pressed.
            setTextPressedColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(ThemeDimens.getSpacing(8), ThemeDimens.getButtonHeight());
        }

        @Override
        public void onThemeChanged()
        {
            applyStyle();
        }
    }
}
