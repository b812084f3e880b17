/*
 * Draws the nickname row: a label on the left using the owning view's shared paint, the nickname
 * right-aligned with this row's own paint, and a see-more arrow. setNickName stores the new text
 * and invalidates so the next draw shows it; the content view calls it on every avatar refresh.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

//昵称编辑项
class LeAccountManageView$LeAccountManagerNickNameButton extends LeView {

    private String label;
    private String nickName;
    private Paint textPaint;
    final LeAccountManageView accountView;

    public LeAccountManageView$LeAccountManagerNickNameButton(LeAccountManageView accountView, Context context, String nickName) {
        super(context);
        this.accountView = accountView;
        this.nickName = nickName;
        label = getResources().getString(2131165275);
        // A separate paint lets the nickname use the description color while the label keeps the
        // shared text color.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_DescriptTextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize());
        onThemeChanged();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        // Only invalidates, with no relayout, since the text is placed at draw time and the row
        // size does not depend on it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        accountView.groupBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        accountView.groupBackground.draw(canvas);

        int x = accountView.leftPadding;
        int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), accountView.textPaint);
        canvas.drawText(label, x, y, accountView.textPaint);

        // Right-aligns the nickname so it ends rightMargin from the right edge; with a width of
        // 720, a rightMargin of 80 and text measuring 120.6, the width truncates to 120 and x is
        // 520.
        x = getMeasuredWidth() - accountView.rightMargin - ((int) textPaint.measureText(nickName));
        y = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
        canvas.drawText(nickName, x, y, textPaint);

        x = getMeasuredWidth() - accountView.leftPadding - accountView.seeMoreIcon.getIntrinsicWidth();
        y = (getMeasuredHeight() - accountView.seeMoreIcon.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, accountView.seeMoreIcon, x, y);
    }

    @Override
    public void onThemeChanged() {
        // Only this row's own paint and background are refreshed here; the shared label paint is
        // recolored by the owning view.
        textPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_DescriptTextColor"));
        setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
    }
}
