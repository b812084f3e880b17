/*
 * Hosts the account management screen: a status title bar with a back action above a scroll view
 * that holds the content view. It owns the dimensions, shared label paint, arrow icon and group
 * background that the child rows read directly, and it is the click listener for both rows and the
 * logout button. Avatar and nickname clicks open dialogs, while a TextButton click logs out
 * through LeUserCenterManager. setUserInfoModel swaps the model and schedules a deferred theme and
 * avatar refresh.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.download.facade.LeUserOptionDialog;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.login.LeUserInfoModel;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeAccountManageView extends LeView implements View.OnClickListener {

    private TitleBar titlebar;
    private LeScrollView scrollView;
    LeAccountManageView$LeAccountManageContentView contentView;
    /**
     * The content view and its rows read this model directly; setUserInfoModel replaces it.
     */
    LeUserInfoModel userInfoModel;

    /**
     * Set once by initDimens and read directly by the inner views for layout and drawing.
     */
    int leftPadding;
    int itemHeight;
    int buttonHeight;
    int buttonWidth;
    int rightMargin;
    int bottomMargin;
    Drawable seeMoreIcon;

    /**
     * Rebuilt on every theme change; the rows read it only at draw time, so it need not exist
     * while they are being constructed.
     */
    Drawable groupBackground;
    Paint textPaint;

    public LeAccountManageView(Context context, LeUserInfoModel userInfoModel) {
        super(context);
        this.userInfoModel = userInfoModel;
        // The order matters: dimensions and textPaint first, then views, whose constructors read
        // the model and dimensions, then the theme pass, which touches textPaint, titlebar and
        // contentView.
        initDimens(context);
        initViews(context);
        onThemeChanged();
    }

    private void initDimens(Context context) {
        leftPadding = ThemeDimens.getPadding();
        itemHeight = ViewUtils.dpToPx(context, 52);
        buttonHeight = ViewUtils.dpToPx(context, 44);
        buttonWidth = ViewUtils.dpToPx(context, 328);
        rightMargin = ViewUtils.dpToPx(context, 40);
		bottomMargin = ViewUtils.dpToPx(context, 30);
        seeMoreIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(LeThemeOldApi.getTextColor());
        textPaint.setTextSize(ThemeDimens.getTextSize());
    }

    private void refresh() {
        // Posted with zero delay, so the refresh runs in a later task on the thread core rather
        // than inside the setUserInfoModel call.
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                onThemeChanged();
                // refreshAvatar reads the current model again for both the nickname and the
                // avatar.
                contentView.refreshAvatar();
            }
        }, 0L);
    }

    private void initViews(Context context) {
        titlebar = new StatusBarView(context, getResources().getString(R.string.account_manage));
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titlebar);

        scrollView = new LeScrollView(context);
        addView(scrollView);
        contentView = new LeAccountManageView$LeAccountManageContentView(this, context);
        scrollView.addView(contentView);
    }

    private void showNicknameDialog() {
        LeUserOptionDialog dialog = new LeUserOptionDialog(getContext(), null, null);
        LeUserOptionDialog.LeUserOptionContent content = dialog.new LeUserOptionContent(getContext());
        content.setTitle(R.string.edit_nickname);
        // The field is prefilled with the nickname currently shown in the row, not read from the
        // model.
        content.getEditText1().setText(contentView.getNickNameButton().getNickName());
        content.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null text shows the cannot-be-null toast, and more than 15 characters shows the
                // too-long toast and keeps the dialog open, so 15 characters are accepted and 16
                // are rejected. An empty but non-null text passes both checks and is submitted.
                if (content.getEditText1().getText() != null) {
                    if (content.getEditText1().getText().length() > 15) {
                        ChannelUtils.showToast(getContext(),R.string.nick_name_too_long);
                    } else {
                        // The dialog closes right after the name is handed to the update task; the
                        // row itself is not changed here.
                        LeUserCenterManager.getInstance().updateNameTask(content.getEditText1().getText().toString());
                        dialog.dismiss();
                    }
                } else {
                    ChannelUtils.showToast(getContext(),R.string.nick_name_cannot_be_null);
                }
            }
        });
        content.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    public ControlCenterPanel.FeatureEntryCallback getFeatureCallback() {
        // Only isDismissible is overridden, returning true; every other callback keeps the
        // adapter's behavior.
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        };
    }

    public LeAccountManageView$LeAccountManageContentView getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view type, so the avatar and nickname checks must stay ahead of the
        // TextButton branch; any other TextButton routed here would log the user out.
        if (view instanceof LeAccountManageView$LeAccountManagerAvatarButton) {
            // Avatar and nickname edits both stop with a toast when there is no network; the
            // logout branch has no such check.
            if (!LeNetStatus.isNetworkAvailable()) {
                ChannelUtils.showToast(getContext(), R.string.no_network);
                return;
            }
            LeSlideDialog dialog = new LeSlideDialog(getContext());
            LeAccountManageView$LeCustomAvatarDialogContent content = new LeAccountManageView$LeCustomAvatarDialogContent(this, getContext(), dialog);
            // The dialog content leaves its cancel button without a listener, so it is wired here
            // to dismiss the dialog.
            content.getCancelButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(content);
            dialog.showWithAnim();
        } else if (view instanceof LeAccountManageView$LeAccountManagerNickNameButton) {
            if (!LeNetStatus.isNetworkAvailable()) {
                ChannelUtils.showToast(getContext(), R.string.no_network);
                return;
            }
            showNicknameDialog();
        } else if (view instanceof TextButton) {
            LeUserCenterManager.getInstance().loginoutLenovo();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(titlebar, 0, 0);
        // The scroll view starts directly below the title bar's measured height.
        ViewUtils.layoutAt(scrollView, 0, titlebar.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        ViewUtils.measureView(titlebar, width, 0);
        // The scroll height subtracts ThemeDimens.getTitlebarHeight() rather than the titlebar's measured height; the
        // two must match or the scroll view's bottom misaligns.
        ViewUtils.measureView(scrollView, width, height - ThemeDimens.getTitlebarHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The shared label paint is recolored before the children are refreshed, so their next
        // draw uses the new color.
        textPaint.setColor(LeThemeOldApi.getTextColor());
        titlebar.onThemeChanged();
        contentView.onThemeChanged();

        // A new ColorDrawable is created each time, so every row picks up the current color on its
        // next draw.
        groupBackground = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));

        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
    }

    public void setUserInfoModel(LeUserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
        // refresh defers the work, so the screen keeps showing the old model until the posted task
        // runs.
        refresh();
    }
}
