/*
 * Shows a vertical summary: a row with a small icon and a title holding the current month and day,
 * a large count of points earned that day, a total line, and a short task prompt. Before
 * setRewardPoint is called, both numbers show a dash. The date is read once when the views are
 * built and is not refreshed later. Theme changes recolour the texts and darken the icon in night
 * mode.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.Calendar;
import java.util.Locale;

public class LeRewardPointView extends LinearLayout implements LeThemable {
    /**
     * Null until setRewardPoint supplies a non-null value; buildViews runs before that and so
     * shows placeholders.
     */
    private LeRewardPoint rewardPoint;

    private ImageView icon;
    private TextView titleText;
    private TextView todayText;
    private TextView totalText;
    private TextView taskText;

    private Bitmap iconBitmap;
    private int iconWidth;
    private int iconHeight;
    private int iconRightMargin;
    private int titleTopMargin;
    private int todayTopMargin;
    private int totalTopMargin;
    private int taskTopMargin;

    /**
     * buildViews needs the sizes and bitmap from initSizes, and applyTheme needs the views created
     * by buildViews.
     */
    public LeRewardPointView(Context context) {
        super(context);
        initSizes();
        buildViews();
        applyTheme();
    }

    private void initSizes() {
        iconWidth = ViewUtils.dpToPx(getContext(), 18);
		iconHeight = ViewUtils.dpToPx(getContext(), 18);
        titleTopMargin = ViewUtils.dpToPx(getContext(), 11);
        todayTopMargin = ViewUtils.dpToPx(getContext(), 3);
        totalTopMargin = ViewUtils.dpToPx(getContext(), 1);
        taskTopMargin = ViewUtils.dpToPx(getContext(), 4);
        iconRightMargin = ViewUtils.dpToPx(getContext(), 9);
        // Decoded at full size here and scaled to 18 dp square in buildViews.
        iconBitmap = BitmapFactory.decodeResource(getResources(), 2130838090);
    }

    private void buildViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Calendar.MONTH is zero-based, so March reads as 2 and becomes 3 after adding 1; DATE is
        // the day of the month.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        icon = new ImageView(getContext());
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconWidth, iconHeight, false);
        icon.setImageBitmap(iconBitmap);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin separates the icon from the title text within the centred row.
        iconParams.rightMargin = iconRightMargin;
        icon.setLayoutParams(iconParams);

        titleText = new TextView(getContext());
        // Formats the month and day into the title using the default locale.
        titleText.setText(String.format(Locale.getDefault(), "%d月%d日获得茶叶", month, day));
        titleText.setTextSize(14);
        titleText.setGravity(Gravity.CENTER);
        titleText.setIncludeFontPadding(false);
        titleLayout.addView(icon);
        titleLayout.addView(titleText);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = titleTopMargin;
        titleLayout.setLayoutParams(titleParams);

        todayText = new TextView(getContext());
        // rewardPoint is still null during construction, so this shows a dash until data arrives.
        todayText.setText(this.rewardPoint != null ? String.valueOf(this.rewardPoint.getPoints()) : "-");
        todayText.setTextSize(54);
        todayText.setGravity(Gravity.CENTER);
        todayText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams todayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        todayParams.topMargin = todayTopMargin;
        todayText.setLayoutParams(todayParams);

        totalText = new TextView(getContext());
        totalText.setTextSize(14);
        // The total line also falls back to a dash while no reward point is set.
        totalText.setText("总茶叶 " + (this.rewardPoint != null ? String.valueOf(this.rewardPoint.getTotalPoints()) : "-"));
        totalText.setGravity(Gravity.CENTER);
        totalText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalParams.topMargin = totalTopMargin;
        totalText.setLayoutParams(totalParams);

        taskText = new TextView(getContext());
        taskText.setTextSize(10);
        taskText.setText("完成以下任务赚取茶叶");
        taskText.setGravity(Gravity.CENTER);
        taskText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams taskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taskParams.topMargin = taskTopMargin;
        taskText.setLayoutParams(taskParams);

        // The order of addView fixes the top-to-bottom order: title row, today's count, total,
        // task prompt.
        addView(titleLayout);
        addView(todayText);
        addView(totalText);
        addView(taskText);
    }

    private void applyTheme() {
        titleText.setTextColor(LeTheme.getColor("RewardPointView_TitleTextColor"));
        todayText.setTextColor(LeTheme.getColor("RewardPointView_TodayTextColor"));
        totalText.setTextColor(LeTheme.getColor("RewardPointView_TotalTextColor"));
        taskText.setTextColor(LeTheme.getColor("RewardPointView_TaskTextColor"));
        // Night mode draws a translucent black over the icon's opaque pixels; day mode clears it,
        // so repeated theme switches never stack tints.
        if(LeThemeManager.getInstance().isNightTheme()){
            icon.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.clearColorFilter();
        }
    }
    

    /**
     * Null is ignored and leaves the last shown numbers in place; a non-null value replaces both
     * the today and total texts.
     */
    public void setRewardPoint(LeRewardPoint rewardPoint) {
        if (rewardPoint != null) {
            this.rewardPoint = rewardPoint;
            todayText.setText(String.valueOf(this.rewardPoint.getPoints()));
            totalText.setText(String.format(Locale.getDefault(), "总茶叶 %d", this.rewardPoint.getTotalPoints()));
        }
    }

    /**
     * Only colours and the icon tint change here; text content and sizes stay the same.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

}
