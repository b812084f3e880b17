/*
 * A fixed-height header row that opens computer bookmarks. It inflates bookmark_list_header,
 * colours it for the current theme, and sets its title from the login state each time it is
 * attached. A click opens ComputerBookmarkView full screen for a logged-in user, or else closes
 * the full-screen view and goes to the user home. setDisable greys out the row and makes clicks do
 * nothing.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.utils.DisplayUtils;

@SuppressLint("ViewConstructor")
public class ComputerBookmarkHeaderView extends BaseContainerView implements
		View.OnClickListener {

	private RelativeLayout headerLayout;
	private TextView titleView;
	private ImageView iconView;
	private int headerHeight;
	private int titleColor;
	/**
	 * While true, onClick returns at once.
	 */
	private boolean disabled = false;

	public ComputerBookmarkHeaderView(Context context) {
		super(context);
		readHeaderHeight();
		initViews();
		applyTheme();
		setWillNotDraw(false);
		setClickable(true);
		setFocusable(true);
	}

	private void readHeaderHeight() {
		headerHeight = ThemeDimens.getItemHeight();
	}

	private void initViews() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		headerLayout = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.bookmark_list_header, null);
		// Added before the lookups below, so findViewById on this view can reach the inflated
		// children.
		addView(headerLayout);
		titleView = (TextView) findViewById(R.id.bookmark_pc_title);
		iconView = (ImageView) findViewById(R.id.bookmark_pc_icon);
		setOnClickListener(this);
	}

	private void applyTheme() {
		titleColor = LeTheme.getColor("BookmarkListItem_Title_TextColor");
		if (titleView != null) {
			titleView.setTextColor(titleColor);
		}
		if (iconView != null) {
			if (LeThemeManager.getInstance().isNightTheme()) {
				iconView.setColorFilter(ColorFilters.getNightColorFilter());
			} else {
				iconView.setColorFilter(null);
			}
		}
		if (LeThemeManager.getInstance().isNightTheme()) {
			setBackgroundResource(R.color.black);
		} else {
			ViewUtils.setDrawableBackground(this,
					LeTheme.getDrawable("common_item_bg"));
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (titleView != null) {
			// Title and enabled state are refreshed on every attach, so a login change shows the
			// next time the row is attached.
			if (LeUserCenterManager.getInstance().isLogined()) {
				titleView.setText(R.string.bookmark_pc_bookmark);
				// A disabled row is enabled again only when bookmark manage mode is off.
				if (disabled && !LeBookmarkManager.sInManage) {
					setDisable(false);
				}
			} else {
				titleView.setText(R.string.bookmark_pc_nologin);

				// When logged out, the row is disabled only on a multi-display setup; elsewhere it
				// stays clickable and leads to the user home.
				if (DisplayUtils.isMultiDisplay(getContext())) {
					setDisable(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (disabled) {
			return;
		}

		if (LeUserCenterManager.getInstance().isLogined()) {
			ComputerBookmarkView computerBookmarkView = LeBookmarkManager
					.getInstance().getComputerBookmarkView();
			LeControlCenter.getInstance().showFullScreen(
					computerBookmarkView,
					computerBookmarkView.createListHelper());
			LeStatisticsManager.trackEvent("computer_bookmark_tag_click",
					"click", null, 0);
		} else {
			// The posted task first closes the full-screen view and then opens the user home.
			LeControlCenter.getInstance().postToUiThread(
					new SafeRunnable() {

						@Override
						public void runSafely() {
							LeControlCenter.getInstance().backFullScreen();
							LeControlCenter.getInstance().goUserHome();
						}

					});

		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutAt(headerLayout, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always the theme item height, whatever the spec says, and the inflated layout
		// is measured to the same size.
		int height = headerHeight;
		setMeasuredDimension(width, height);
		ViewUtils.measureView(headerLayout, width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	public void setDisable(boolean disable) {
		disabled = disable;
		// In the day theme the row and title turn grey; the icon is swapped in every theme.
		if (disable) {
			if (!LeThemeManager.getInstance().isNightTheme()) {
				setBackgroundColor(Color.parseColor("#EDEDED"));
				titleView.setTextColor(Color.parseColor("#CCCCCC"));
			}
			iconView.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.bookmark_pc_disable));
		} else {
			iconView.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.bookmark_pc_normal));
			// Re-enabling restores the item background by day, and at night applies the night
			// filter to the icon again.
			if (!LeThemeManager.getInstance().isNightTheme()) {
				ViewUtils.setDrawableBackground(this,
						LeTheme.getDrawable("common_item_bg"));
			} else {
				iconView.setColorFilter(ColorFilters.getNightColorFilter());
			}
			// titleColor holds the value from the last applyTheme call.
			titleView.setTextColor(titleColor);
		}
	}

}
