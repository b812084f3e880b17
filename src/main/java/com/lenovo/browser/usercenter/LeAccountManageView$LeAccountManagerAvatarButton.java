/*
 * Draws one account row with a label on the left, the current avatar near the right, a see-more
 * arrow at the far right and a divider along the bottom. The paint, padding, margins, arrow icon
 * and group background come from the owning account view and are read at draw time. setAvatar
 * swaps the image and reruns the theme pass, so the dark-theme color filter also reaches avatars
 * loaded later.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

//头像编辑项
class LeAccountManageView$LeAccountManagerAvatarButton extends LeView {

    private String label;
    private Drawable avatar;
    private Drawable divider;
    final LeAccountManageView accountView;

    public LeAccountManageView$LeAccountManagerAvatarButton(LeAccountManageView accountView, Context context, Drawable avatar) {
        super(context);
        this.accountView = accountView;
        // Needed so onDraw is called at all; a view group skips its own drawing by default.
        setWillNotDraw(false);
        // A null avatar falls back to the packaged default drawable; setAvatar follows the same
        // rule.
        if (avatar != null) {
            this.avatar = avatar;
        } else {
            this.avatar = LeResources.getInstance().getDrawable("account_manage_avatar");
        }
        divider = LeTheme.getDrawable("divide_line");
        label = getResources().getString(R.string.edit_avatar);
        onThemeChanged();
    }

    public void setAvatar(Drawable avatar) {
        if (avatar != null) {
            this.avatar = avatar;
        } else {
            this.avatar = LeResources.getInstance().getDrawable("account_manage_avatar");
        }
        invalidate();
        // onThemeChanged applies or clears the night filter on the new drawable; without it a
        // freshly loaded avatar would ignore the dark theme.
        onThemeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared group background fills the whole row first, so the text and icons are painted
        // over it.
        accountView.groupBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        accountView.groupBackground.draw(canvas);

        int x = accountView.leftPadding;
        int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), accountView.textPaint);
        canvas.drawText(label, x, y, accountView.textPaint);

        // The avatar's right edge sits rightMargin in from the row's right edge and is centered
        // vertically; the arrow drawn next sits only leftPadding in, inside that margin.
        x = getMeasuredWidth() - accountView.rightMargin - avatar.getIntrinsicWidth();
        y = (getMeasuredHeight() - avatar.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, avatar, x, y);

        x = getMeasuredWidth() - accountView.leftPadding - accountView.seeMoreIcon.getIntrinsicWidth();
        y = (getMeasuredHeight() - accountView.seeMoreIcon.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, accountView.seeMoreIcon, x, y);

        // The divider starts at leftPadding, runs to the right edge and occupies its intrinsic
        // height at the very bottom of the row.
        divider.setBounds(accountView.leftPadding, getMeasuredHeight() - divider.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
        divider.draw(canvas);
    }

    @Override
    public void onThemeChanged() {
        divider = LeTheme.getDrawable("divide_line");
        setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
        // Only the avatar is tinted; the null checks leave a missing drawable alone.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            if (avatar != null) {
                avatar.setColorFilter(ColorFilters.getNightColorFilter());
            }
        } else {
            if (avatar != null) {
                avatar.setColorFilter(null);
            }
        }

    }
}
