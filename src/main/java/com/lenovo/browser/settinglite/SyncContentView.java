/*
 * Shows the sync account card: a themed box with the user icon, user name, last sync time and a
 * sync-now button, plus a button near the bottom that opens the account page. The card draws its
 * icon and text itself in onDraw; the sync button is its only child. refreshSyncState reads the
 * user name and the settings view's current screen to move between the main settings list and the
 * sync view. refreshLastSyncTime only rebuilds and redraws the card's second line.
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
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.userid.LeUserIdManager;

public class SyncContentView extends BaseContainerView {

    private UserInfoView userInfoView;

    private TextButton logoutButton;

    /**
     * Both heights are in dp and are converted to pixels in onMeasure.
     */
    private final int infoHeight = 105;
    private final int buttonHeight = 44;

    /**
     * Sync button with themed text and background that reapplies the theme on theme change.
     */
    class SyncNowButton extends TextButton {


        public SyncNowButton(Context context, int resId) {
            super(context, resId);
            applyTheme();
        }

        private void applyTheme() {
            setTextSize(ThemeDimens.getTextSize(1));
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));
            setTextColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
            setTextPressedColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored; the size always comes from the theme spacing and
            // button height.
            setMeasuredDimension(ThemeDimens.getSpacing(8), ThemeDimens.getButtonHeight());
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    public SyncContentView(Context context) {
        super(context);
        setWillNotDraw(false);
        initChildViews();
    }

    private void initChildViews() {
        userInfoView = new UserInfoView(getContext());
        addView(userInfoView);

        logoutButton = new TextButton(getContext(), R.string.settings_sync_quit_login);
        logoutButton.setTextSize(ThemeDimens.getTextSize(3));
        logoutButton.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
        // The click opens the account page; it does not sign out here.
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeUserIdManager.getInstance().showAccountPage(getContext());
            }
        });
        addView(logoutButton);
    }

    private int getContentPadding() {
        // With a padding of 0, the padding terms in onLayout and onMeasure add nothing.
        return 0;
    }

    protected void refreshSyncState() {
        // The user name is read before the check below, which returns early when no settings view
        // exists.
        String userName = LeUserIdManager.getInstance().getUserName(getContext());

        SettingView settingView = LeSettingManager.getInstance().getSettingView();
        if (settingView == null) {
            return;
        }

        // No user: the last sync time is reset to 0 and a shown sub screen is closed; with a user
        // and the main list showing, the name is refreshed and the sync view is shown.
        if (TextUtils.isEmpty(userName)) {
            LeUserIdManager.LAST_SYNC_TIME.setValue(0l);
            if (settingView.isSubScreenShown()) {
                settingView.showMainScreen();
            }
        } else {
            if (!settingView.isSubScreenShown()) {
                userInfoView.refreshUserName();
                LeSettingManager.getInstance().showSyncView();
            }
        }
    }

    protected void refreshLastSyncTime() {
        userInfoView.refreshLastSyncTime();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentPadding = getContentPadding();
        ViewUtils.layoutAt(userInfoView, contentPadding, contentPadding * 2);

        // The button is placed one theme padding in from the left and one padding above the bottom
        // edge.
        ViewUtils.layoutAt(logoutButton, ThemeDimens.getPadding(), (getMeasuredHeight() - ThemeDimens.getPadding() - logoutButton.getMeasuredHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int contentPadding = getContentPadding();
        // Example: at a density of 2, 105 dp gives 210 pixels, and with zero padding the card is
        // measured at the full width by 210.
        int infoHeight = ViewUtils.dpToPx(getContext(), this.infoHeight);
        ViewUtils.measureView(userInfoView, width - contentPadding * 2, infoHeight - contentPadding * 3);

        ViewUtils.measureView(logoutButton, width - ThemeDimens.getPadding() * 2, ViewUtils.dpToPx(getContext(), buttonHeight));
        setMeasuredDimension(width, height);
    }

    class UserInfoView extends BaseContainer2 implements ThemeListener {

        /**
         * Gap between the two text lines in dp; infoWidth and infoHeight are passed to measureView
         * without dp conversion.
         */
        private final int padding = 10;

        private final int infoWidth = 77;
        private final int infoHeight = 33;

        private Bitmap userIcon;
        private String userName;
        private String lastSyncText;

        private SyncNowButton syncButton;

        private Paint titlePaint;
        private Paint subtitlePaint;
        private Paint iconPaint;

        private Drawable background;

        public UserInfoView(Context context) {
            super(context);
            setWillNotDraw(false);
            // The name and sync time are read before the paints exist; only invalidate is called
            // then, so drawing happens later.
            userIcon = LeBitmapUtil.getBitmap(context, R.drawable.user_icon);
            refreshUserName();
            refreshLastSyncTime();
            syncButton = new SyncNowButton(context, R.string.settings_sync_now);
            syncButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChannelUtils.isFastDoubleClick()) {
                        return;
                    }
                    LeUserIdManager.getInstance().loginAndSync(getContext(), false);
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

            // Must come after the paints are created, because it sets their colours.
            applyTheme();
        }

        private void applyTheme() {
            background = LeTheme.getDrawable("unit_bg");
            titlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_TitleColor"));
            subtitlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_SubTitleColor"));
            // Dark themes tint the icon with the night filter; other themes clear the filter with
            // null.
            iconPaint.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.getNightColorFilter() : null);
        }

        public void refreshUserName() {
            String username = LeUserIdManager.getInstance().getUserName(getContext());
            // An empty or missing name is stored as an empty string, so drawText always has text
            // to draw.
            userName = TextUtils.isEmpty(username) ? "" : username;
            invalidate();
        }

        public void refreshLastSyncTime() {
            String lastSyncTime = LeUserIdManager.getInstance().getLastSyncTime(getContext());

            if (!TextUtils.isEmpty(lastSyncTime)) {
                // The shown line is the label followed by the time string; without a time string
                // the label alone is shown.
                lastSyncText = getContext().getString(R.string.settings_sync_last_sync_time);

                lastSyncText += lastSyncTime;
            } else {
                lastSyncText = getContext().getString(R.string.settings_sync_last_sync_time);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background is stretched over the whole card, and the icon is centred vertically
            // at the left padding.
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);

            int paddingLeft = ThemeDimens.getPadding();
            int textPadding = ViewUtils.dpToPx(getContext(), padding);

            canvas.drawBitmap(userIcon, paddingLeft, (getMeasuredHeight() - userIcon.getHeight()) / 2, iconPaint);
            // Example: padding 30, icon width 90 and spacing 20 give x = 140; with a width of 1000
            // and a 200-wide sync button, maxWidth is 1000 - 140 - 30 - 200 = 630.
            int x = paddingLeft + userIcon.getWidth() + ThemeDimens.getSpacing(3);
            int maxWidth = getMeasuredWidth() - x - ThemeDimens.getPadding() - syncButton.getMeasuredWidth();
            int y = LeTextUtil.getTwoLineBaseline(getMeasuredHeight(), titlePaint, subtitlePaint, textPadding);

            // The ellipsized text is stored back into the field, and the next refresh replaces it.
            userName = LeTextUtil.ellipsize(userName, titlePaint, maxWidth);
            canvas.drawText(userName, x, y, titlePaint);

            // The second baseline sits one gap plus the subtitle text size below the first.
            y += textPadding + ThemeDimens.getSubTextSize();

            lastSyncText = LeTextUtil.ellipsize(lastSyncText, subtitlePaint, maxWidth);
            canvas.drawText(lastSyncText, x, y, subtitlePaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The sync button is right-aligned inside the padding and centred vertically.
            int x = getMeasuredWidth() - ThemeDimens.getPadding() - syncButton.getMeasuredWidth();
            int y = (getMeasuredHeight() - syncButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(syncButton, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewUtils.measureView(syncButton, infoWidth, infoHeight);

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

    }
}
