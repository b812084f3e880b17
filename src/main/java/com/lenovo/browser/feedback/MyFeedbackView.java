/*
 * Full-screen page that lists the user's feedback questions under a title bar. It is built from a
 * list passed to the constructor, and reloadQuestions refreshes it with models from
 * LeFeedbackManager. This view and its FeedbackListAdapter hold the same list, so click positions
 * index the data the rows display. Tapping an item that has content opens a QuestionDetailView
 * through LeControlCenter's full-screen mechanism, and the title bar's back action leaves the
 * screen. Layout stacks the title bar above the list, and the list gets the remaining height.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;

import java.util.List;

import unnamed.ControlCenterPanel;

public class MyFeedbackView extends BaseContainerView implements AdapterView.OnItemClickListener {

	private ListView listView;
	private StatusBarView titleBar;
	private FeedbackListAdapter adapter;
	private List<FeedbackItem> questions;

	public MyFeedbackView(Context context, List<FeedbackItem> questionList) {
		super(context);
		this.questions = questionList;
		// Clears the will-not-draw flag so the container's own drawing is not skipped.
		enableDrawing();
		buildListView();
		// Must come after buildListView, because onThemeChanged dereferences titleBar, which is
		// still null before then.
		onThemeChanged();
	}

	private void enableDrawing() {
		setWillNotDraw(false);
	}

	private void buildListView() {
		buildTitleBar();

		listView = new ListView(getContext());
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);
		listView.setOnItemClickListener(this);

		adapter = new FeedbackListAdapter(getContext());
		adapter.setQuestions(questions);
		listView.setAdapter(adapter);

		addView(listView);
	}

	private void buildTitleBar() {
		titleBar = new StatusBarView(getContext(), "我的反馈");
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				// Hides the soft keyboard before leaving full screen.
				ApkUtils.hideSoftInput(MyFeedbackView.this);
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}

	public void reloadQuestions() {
		// Replaces both this view's list and the adapter's list, so onItemClick keeps indexing the
		// same data the rows show.
		questions = LeFeedbackManager.getInstance().convertUserQuestionDataToModels();
		if (adapter != null) {
			adapter.setQuestions(questions);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FeedbackItem item = questions.get(position);
		// Items with empty content are not opened. This matches the adapter hiding the reply for
		// them, and it keeps null content from reaching QuestionDetailView, which calls trim on
		// it.
		if (TextUtils.isEmpty(item.getContent())) {
			return;
		}

		LeControlCenter.getInstance().showFullScreen(new QuestionDetailView(getContext(), item), new ControlCenterPanel.PlaybackControlsAdapter() {

			@Override
			public boolean isDismissible() {
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int cumY = 0;
		ViewUtils.layoutAt(titleBar, 0, cumY);
		// The list starts directly under the title bar; for example, a 120px title bar puts the
		// list at y=120.
		cumY += titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(listView, 0, cumY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The raw size is passed as a measure spec, and a 0 height spec is the UNSPECIFIED mode,
		// so the title bar picks its own height.
		titleBar.measure(widthSize, 0);

		// The list gets what the title bar leaves; for example, 1920 - 120 = 1800.
		int remainHeight = heightSize - titleBar.getMeasuredHeight();
		ViewUtils.measureView(listView, widthSize, remainHeight);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void onThemeChanged() {
		titleBar.onThemeChanged();

		LeTheme.setFeatureWallpaper(this);

		// Setting the adapter again makes the ListView drop its recycled rows and bind fresh ones,
		// so every row gets the new theme colors.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
	}

}
