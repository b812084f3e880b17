/*
 * Builds the scrolling body of the account screen: an avatar row, a nickname row and a logout
 * button, each of which sends its clicks to the owning account view. Sizes, margins and the shared
 * model are read from fields on that owning view, so its dimensions must be set before this view
 * is constructed. refreshAvatar copies the model's nickname into its row and starts an
 * asynchronous Picasso load whose result lands in the avatar row. onThemeChanged re-skins the
 * children and this view's own background.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

//内容区
class LeAccountManageView$LeAccountManageContentView extends LeView {

    LeAccountManageView$LeAccountManagerAvatarButton avatarButton;
    private LeAccountManageView$LeAccountManagerNickNameButton nickNameButton;
    private TextButton logoutButton;
    /**
     * Picasso holds a Target only weakly, so this field keeps the current request's target
     * reachable until onBitmapLoaded runs; each refreshAvatar call replaces it.
     */
    private Target avatarTarget;
    final LeAccountManageView accountView;

    public LeAccountManageView$LeAccountManageContentView(LeAccountManageView accountView, Context context) {
        super(context);
        this.accountView = accountView;
        // Passing null makes the row start with the packaged default avatar until a load
        // completes.
        avatarButton = new LeAccountManageView$LeAccountManagerAvatarButton(accountView, context, null);
        avatarButton.setOnClickListener(accountView);
        avatarButton.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
        addView(avatarButton);

        nickNameButton = new LeAccountManageView$LeAccountManagerNickNameButton(accountView, context, accountView.userInfoModel.getNickName());
        nickNameButton.setOnClickListener(accountView);
        nickNameButton.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
        addView(nickNameButton);

        logoutButton = new TextButton(getContext(), R.string.lenovo_id_loginout);
        logoutButton.setTextColor(LeTheme.getColor("EditToolBar_Button_TextColor"));
        logoutButton.setTextSize(ThemeDimens.getTextSize(3));
        logoutButton.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
        logoutButton.setOnClickListener(accountView);
        addView(logoutButton);
        // Starts the avatar load as soon as the rows exist; the image arrives later through
        // avatarTarget.
        refreshAvatar();
        onThemeChanged();
    }

    void refreshAvatar() {
        // The nickname is updated on every refresh, even when there is no avatar URL.
        nickNameButton.setNickName(accountView.userInfoModel.getNickName());
        // With a null or empty avatar URL nothing is requested, and the row keeps whatever
        // drawable it already shows.
        if(!TextUtils.isEmpty(accountView.userInfoModel.getAvatar())) {
            Picasso.with(getContext())
                    .load(accountView.userInfoModel.getAvatar())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            // Crops the downloaded bitmap to a circular icon and recycles the
                            // source, because the cropped copy replaces it for the rest of the
                            // request.
                            Bitmap avatar = LeBitmapUtil.createCircleIcon(bitmap, 45);
                            bitmap.recycle();
                            return avatar;
                        }

                        @Override
                        public String key() {
                            // The avatar URL is used as the transformation key, which Picasso adds
                            // to its cache key, so a repeat load of the same URL can reuse the
                            // cached circle.
                            return accountView.userInfoModel.getAvatar();
                        }
                    })
                    .into(avatarTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The delivered bitmap goes through the circle crop again before being
                            // wrapped for the row; setAvatar then reapplies the theme's color
                            // filter.
                            avatarButton.setAvatar(new BitmapDrawable(getResources(), LeBitmapUtil.createCircleIcon(bitmap, 45)));
                        }

                        // Failed loads are ignored, so the previous avatar stays visible.
                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    });
        }
    }

    public LeAccountManageView$LeAccountManagerNickNameButton getNickNameButton() {
        return nickNameButton;
    }

    public LeAccountManageView$LeAccountManagerAvatarButton getAvatarButton() {
        return avatarButton;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(avatarButton, 0, 0);
        // The nickname row sits directly below the avatar row, one itemHeight down.
        int nicknameTop = 0 + accountView.itemHeight;
        ViewUtils.layoutAt(nickNameButton, 0, nicknameTop);
        // Centers the logout button horizontally using integer division; with a width of 720 and a
        // buttonWidth of 656 this gives 360 - 328 = 32.
        int logoutLeft = Math.round(getWidth() / 2 - accountView.buttonWidth / 2);
        // The button is anchored bottomMargin above this view's bottom edge, so its position
        // follows the height chosen in onMeasure rather than the rows above it.
        int logoutTop = getMeasuredHeight() - accountView.bottomMargin - accountView.buttonHeight;
        ViewUtils.layoutAt(logoutButton, logoutLeft, logoutTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(avatarButton, width, accountView.itemHeight);
        ViewUtils.measureView(nickNameButton, width, accountView.itemHeight);
        ViewUtils.measureView(logoutButton, accountView.buttonWidth, accountView.buttonHeight);
        // Takes the full size from the spec regardless of the children, which is what lets the
        // logout button sit at the bottom of the available height.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        avatarButton.onThemeChanged();
        nickNameButton.onThemeChanged();
        logoutButton.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));

        // Custom themes get a wallpaper; every other theme gets the plain settings background
        // color.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
    }
}
