/*
 * Shared base for news cards. It builds the refresh footer that subclasses place above their
 * content, holds the close and refresh listeners, and supplies the themed background and a grey
 * image placeholder. Subclasses implement bind, rebind, markRead and setCloseVisible, and call
 * shouldLoadImages and supportsImageResize while binding. onThemeChanged reapplies the footer text
 * colour and the background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public abstract class NewsCardBase extends BaseContainer2 {
	protected int refreshTextColor;
	protected TextView readHintText;
	protected TextView refreshText;
	protected LinearLayout footerLayout;
	protected boolean footerVisible;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already
	 * available here.
	 */
	protected int footerHeight = ViewUtils.dpToPx(getContext(), 50);
	/**
	 * Read by subclasses when their close icon is tapped; both close setters below write it.
	 */
	public ItemCloseListener closeListener;
	private RefreshListener refreshListener;

	/**
	 * A flat light-grey drawable shown while an image loads or when images are off.
	 */
	protected ColorDrawable placeholderDrawable;

	public interface RefreshListener {
		void onRefresh();
	}

	public interface ItemCloseListener {
		void onItemClose(NewsItem item);
	}

	/**
	 * initFooter must run before applyTheme, which colours refreshText. setWillNotDraw(false) lets
	 * onDraw run for this ViewGroup.
	 */
	public NewsCardBase(Context context) {
		super(context);
		initFooter(context);
		applyTheme();
		placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
		this.setWillNotDraw(false);
	}

	/**
	 * The whole footer row is the click target. refreshListener is read at click time, so
	 * setNewsCardListener may be called after construction.
	 */
	private void initFooter(Context context) {
		footerLayout = new LinearLayout(getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);

		readHintText = new TextView(getContext());
		readHintText.setText("刚刚看到这里·");
		readHintText.setTextColor(Color.parseColor("#666666"));
		// Without a unit, setTextSize takes scaled pixels.
		readHintText.setTextSize(13);
		readHintText.setGravity(Gravity.CENTER);

		refreshText = new TextView(getContext());
		refreshText.setText("点击刷新");
		refreshText.setTextSize(13);
		refreshText.setGravity(Gravity.CENTER);

		Drawable refreshImage = getContext().getResources().getDrawable(R.drawable.left_news_refersh);
		// setCompoundDrawables uses the drawable's existing bounds, so they are set first to its
		// minimum size.
		refreshImage.setBounds(0, 0, refreshImage.getMinimumWidth(), refreshImage.getMinimumHeight());
		refreshText.setCompoundDrawables(null, null, refreshImage, null);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;

		footerLayout.addView(readHintText, layout);
		footerLayout.addView(refreshText, layout);
		footerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}

	/**
	 * Background precedence is dark theme first, then custom theme, then the default.
	 */
	private void applyTheme() {
		refreshTextColor = LeTheme.getColor(LeThemeManager.getInstance().isDarkTheme() ? "NewsCard_LastReadingTextColor_Night"
				: "NewsCard_LastReadingTextColor");
		refreshText.setTextColor(refreshTextColor);
		setBackgroundResource(LeThemeManager.getInstance().isDarkTheme() ? R.drawable.left_news_item_bg_night
				: LeThemeManager.getInstance().isCustomTheme() ? R.drawable.left_news_item_bg_custom : R.drawable.left_news_item_bg);
	}

	public abstract void rebind();

	public abstract void bind(NewsItem item, boolean footerVisible);

	public abstract void setCloseVisible(boolean isVisible);

	/**
	 * Subclasses can return true for URLs that accept appended width and height parameters; this
	 * version accepts none.
	 */
	protected boolean supportsImageResize(String url) {
		return false;
	}

	public abstract void markRead();

	/**
	 * Images load when image loading is on, or when smart no-image mode is on and the device is on
	 * Wi-Fi. For example, smart mode on mobile data gives false.
	 */
	protected boolean shouldLoadImages() {
		return (LeImageModelManager.getInstance().getShouldLoadImage() || (LeImageModelManager.getInstance().getIsSmartNoImage() && LeNetStatus.isWifi()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	public void setNewsCardCloseListener(ItemCloseListener l) {
		this.closeListener = l;
	}

	public void setNewsCardListener(RefreshListener l) {
		this.refreshListener = l;
	}

	/**
	 * Writes the same field as setNewsCardCloseListener, so the last call wins.
	 */
	public void setOnItemCloseListener(ItemCloseListener l) {
		this.closeListener = l;
	}
}
