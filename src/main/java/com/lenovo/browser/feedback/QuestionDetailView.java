/*
 * Full-screen detail page for one feedback item. A title bar sits on top, an inflated content
 * layout shows the item's title, its getUrl value and its trimmed content, and a FeedbackGroupView
 * is pinned to the bottom. The constructor first builds the views, then binds the item, then
 * applies the theme, because onThemeChanged reads the title bar and text views that the earlier
 * steps create. The back action hides the soft keyboard and leaves full screen through
 * LeControlCenter.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;

public class QuestionDetailView extends BaseContainer {

	private StatusBarView titleBar;
	private View contentView;
	private LeFeedbackAssistView assistView;
	private FeedbackGroupView replyBar;
	private TextView titleText;
	private TextView timeText;
	private TextView replyText;
	/**
	 * Its content must be non-null, since bindViews calls trim on it; MyFeedbackView opens this
	 * page only for items with non-empty content.
	 */
	private FeedbackItem question;

	public QuestionDetailView(Context context, FeedbackItem question) {
		super(context);
		this.question = question;
		enableDrawing();
		buildViews();
		bindViews();
		onThemeChanged();
	}

	private void enableDrawing() {
		setWillNotDraw(false);
	}

	private void buildViews() {
		buildTitleBar();

		contentView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_question_detail_contentview, null);
		addView(contentView);

		replyBar = new FeedbackGroupView(getContext());
		addView(replyBar);
	}

	private void bindViews() {
		titleText = (TextView) contentView.findViewById(R.id.user_question_title);
		titleText.setText(question.getTitle());
		timeText = (TextView) contentView.findViewById(R.id.user_question_time);
		timeText.setText(question.getUrl());
		replyText = (TextView) contentView.findViewById(R.id.user_question_reply);
		// trim removes leading and trailing whitespace, so "  Fixed\n" is shown as "Fixed".
		replyText.setText(question.getContent().trim());
		
		// The assist view is part of the inflated content layout. It is only looked up here for
		// theming and is measured and laid out as part of contentView.
		assistView = (LeFeedbackAssistView) contentView.findViewById(R.id.assist_view);
	}

	private void buildTitleBar() {
		titleBar = new StatusBarView(getContext(), "问题详情");
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				ApkUtils.hideSoftInput(QuestionDetailView.this);
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int cumY = 0;
		ViewUtils.layoutAt(titleBar, 0, cumY);
		cumY += titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(contentView, 0, cumY);
		// The reply bar is anchored to the bottom edge, not placed after the content. With a
		// 1920px view and a 150px bar it sits at y=1770, whatever height contentView measured.
		cumY = getMeasuredHeight() - replyBar.getMeasuredHeight();
		ViewUtils.layoutAt(replyBar, 0, cumY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		titleBar.measure(widthSize, 0);
		replyBar.measure(widthSize, 0);

		// The content gets the height between the two bars; for example, 1920 - 120 - 150 = 1650.
		int remainHeight = heightSize - titleBar.getMeasuredHeight() - replyBar.getMeasuredHeight();
		ViewUtils.measureView(contentView, widthSize, remainHeight);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void onThemeChanged() {
		titleBar.onThemeChanged();

		LeTheme.setFeatureWallpaper(this);

		// While bindViews has not yet assigned the text views, they are skipped here instead of
		// being dereferenced.
		if (titleText != null) {
			titleText.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));
		}

		if (timeText != null) {
			timeText.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
		}
		
		if (assistView != null) {
			assistView.onThemeChanged();
		}
	}
}
