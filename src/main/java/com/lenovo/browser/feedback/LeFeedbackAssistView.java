/*
 * Draws a fixed 130dp-high strip with a prompt title flanked by two divider lines, and below it a
 * tappable icon with a caption. onMeasure sizes the children and derives the divider width from
 * the space the title leaves. onLayout then places each child at hand-computed offsets. Tapping
 * the icon logs a statistics event and switches the icon and caption to the resolved state.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeFeedbackAssistView extends BaseContainer2 implements View.OnClickListener {
	private ImageView leftDivider;
	private ImageView rightDivider;
	private ImageView assistIcon;
	private TextView titleView;
	private TextView noAnswerText;
	private int viewHeight;
	private int topPadding;
	private int sidePadding;
	private String questionText;

	public LeFeedbackAssistView(Context context, AttributeSet parse) {
		super(context, parse);
		// Used both as the title text and as the string measured in onMeasure, so the two stay in
		// step.
		questionText = "是否解决了你的问题";
		readDimensions();
		createChildViews();
	}

	private void readDimensions() {
		setWillNotDraw(false);
		viewHeight = ViewUtils.dpToPx(getContext(), 130);
		topPadding = ViewUtils.dpToPx(getContext(), 20);
		sidePadding = ViewUtils.dpToPx(getContext(), 16);
	}

	private void createChildViews() {
		leftDivider = new ImageView(getContext());
		leftDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
		addView(leftDivider);

		rightDivider = new ImageView(getContext());
		rightDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
		addView(rightDivider);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(10);
		titleView.setText(questionText);
		addView(titleView);
		
		assistIcon = new ImageView(getContext());
		// Only the icon takes clicks; the rest of the strip does not.
		assistIcon.setOnClickListener(this);
		assistIcon.setImageResource(R.drawable.feedback_not_assist);
		addView(assistIcon);
		
		noAnswerText = new TextView(getContext());
		noAnswerText.setTextSize(12);
		noAnswerText.setGravity(Gravity.CENTER);
		noAnswerText.setText("未解决");
		addView(noAnswerText);
	}

	@Override
	public void onClick(View v) {
		// Every tap logs the event again and reapplies the same resolved icon and caption.
		LeStatisticsManager.trackEvent("feedback_user_click_assist", "click", null, 0);
		assistIcon.setImageResource(R.drawable.feedback_assist);
		noAnswerText.setText("已解决");
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nextLeft = sidePadding;
		int nextTop = topPadding;
		// The dividers sit 6dp below the title's top, half of its 12dp measured height.
		ViewUtils.layoutAt(leftDivider, nextLeft, nextTop + ViewUtils.dpToPx(getContext(), 6));
		// 9dp gap between the left divider and the title; the matching gap on the right is part of
		// the 18dp subtracted in onMeasure.
		nextLeft += leftDivider.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 9);
		ViewUtils.layoutAt(titleView, nextLeft, nextTop);
		nextLeft = getMeasuredWidth() - sidePadding - rightDivider.getMeasuredWidth();
		nextTop += ViewUtils.dpToPx(getContext(), 6);
		ViewUtils.layoutAt(rightDivider, nextLeft, nextTop);
		// The caption reuses this left edge and the icon's 48dp width, so its centred text lines
		// up under the icon.
		nextLeft = (this.getMeasuredWidth() - assistIcon.getMeasuredWidth()) / 2;
		nextTop = topPadding + ViewUtils.dpToPx(getContext(), 33);
		ViewUtils.layoutAt(assistIcon, nextLeft, nextTop);
		// 53dp below the icon's top leaves a 5dp gap under the 48dp icon.
		nextTop += ViewUtils.dpToPx(getContext(), 53);
		ViewUtils.layoutAt(noAnswerText, nextLeft, nextTop);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Takes the width from the spec but always reports the fixed height, whatever the height
		// spec is.
		setMeasuredDimension(width, viewHeight);
		int titleWidth = (int) titleView.getPaint().measureText(questionText);
		ViewUtils.measureView(titleView, titleWidth, ViewUtils.dpToPx(getContext(), 12));
		// For example, with a width of 1080, a side padding of 48, a title 300 wide and 18dp = 54,
		// the result is 630, so each divider gets 315.
		int dividerWidth = width - sidePadding*2 - titleWidth - ViewUtils.dpToPx(getContext(), 18);
		dividerWidth = dividerWidth/2;
		ViewUtils.measureView(leftDivider, dividerWidth, 2);
		ViewUtils.measureView(rightDivider, dividerWidth, 2);
		ViewUtils.measureView(assistIcon, ViewUtils.dpToPx(getContext(), 48), ViewUtils.dpToPx(getContext(), 48));
		ViewUtils.measureView(noAnswerText, ViewUtils.dpToPx(getContext(), 48), ViewUtils.dpToPx(getContext(), 14));
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		leftDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
		rightDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
		titleView.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
		noAnswerText.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
		// Dark theme tints the icon with the night filter; light theme removes any filter.
		if(LeThemeManager.getInstance().isDarkTheme()) {
			assistIcon.setColorFilter(ColorFilters.getNightColorFilter());
		} else {
			assistIcon.setColorFilter(null);
		}
	}

}
