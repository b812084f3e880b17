/*
 * Supplies the rows of a list of feedback questions. It inflates one row layout per item and
 * reuses it through a holder kept in the row's tag. Each row shows the item's title, the value of
 * getUrl in the second text view, and the item's content in a reply view that is hidden when that
 * content is empty. Colors and the divider are read from the current theme on every bind, so
 * rebinding the list picks up a theme change.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 until setQuestions supplies data; after that
	 * it refers to the caller's list object.
	 */
	private List<FeedbackItem> questions;

	public FeedbackListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		questions = new ArrayList<FeedbackItem>();
	}
	
	/**
	 * A null argument is ignored and the previous list stays. The caller must call
	 * notifyDataSetChanged afterwards for the rows to change.
	 */
	public void setQuestions(List<FeedbackItem> questions){
		if (questions != null) {
			this.questions = questions;
		}
	}
	
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only for newly inflated rows.
		if (view == null) {
			view = inflater.inflate(R.layout.feedback_question_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.question_title);
			holder.timeView = (TextView) view.findViewById(R.id.question_time);
			holder.replyView = (TextView) view.findViewById(R.id.question_reply);
			holder.dividerView = (ImageView) view.findViewById(R.id.divider_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Theme values are applied on each bind, not only at inflation, so a recycled row takes
		// the colors of the current theme.
		holder.dividerView.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
		holder.titleView.setText(questions.get(position).getTitle());
		holder.titleView.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));
		holder.timeView.setText(questions.get(position).getUrl());
		holder.timeView.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
		
		// The reply view is switched both ways because rows are recycled. Without the GONE branch,
		// a row reused for an item with no content would still show an earlier item's reply.
		String content = questions.get(position).getContent();
		if (!TextUtils.isEmpty(content)) {
			holder.replyView.setVisibility(View.VISIBLE);
			holder.replyView.setText(content);
		} else {
			holder.replyView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public final class ViewHolder {
		public TextView titleView;
		public TextView timeView;
		public TextView replyView;
		public ImageView dividerView;
	}

}
