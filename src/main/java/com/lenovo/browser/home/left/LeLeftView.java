/*
 * Builds the left home screen as a FrameLayout stacking a site panel, an ad view and a news list,
 * and relays events between these children and an outer home view. The children report ad
 * visibility changes and news events here, and this view forwards them to the home view and to the
 * site panel. The outer code drives layout by setting each child's top margin and transform ratio.
 * In onMeasure the news list's height is recomputed from the height given by the parent.
 */
package com.lenovo.browser.home.left;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeLeftViewContract;
import com.lenovo.browser.home.contract.left.LeAdViewContract;
import com.lenovo.browser.home.contract.left.LeNewsListViewContract;
import com.lenovo.browser.home.contract.left.LeSitePanelViewContract;
import com.lenovo.browser.home.left.ad.view.LeAdView;
import com.lenovo.browser.home.left.hotsite.view.LeSitePanelView;
import com.lenovo.browser.home.left.newslist.view.LeLeftScreenNewsContainerView;
import com.lenovo.browser.home.view.LeHomeView;
import com.lenovo.browser.theme.LeThemeManager;

public class LeLeftView extends FrameLayout implements LeThemable,
		LeLeftViewContract.LeftView, LeAdViewContract.LeftView,
		LeNewsListViewContract.LeftView, LeSitePanelViewContract.LeftView {

	private LeAdViewContract.AdView adView;
	private LeNewsListViewContract.NewsListView newsListView;
	private LeSitePanelViewContract.SitePanelView sitePanelView;
	/**
	 * Stays null until setHomeViewInterface is called, so every forward to it is null-checked and
	 * dropped before then.
	 */
	private LeLeftViewContract.HomeView homeViewInterface;

	public LeLeftView(Context context) {
		super(context);
		initViews();
		// Must run after initViews, because it reads newsListView; it starts with the news list
		// visible.
		setNewsListViewSimplified(false);
	}

	@Override
	public View getView() {
		return this;
	}

	private void initViews() {
		FrameLayout.LayoutParams layoutParams;

		//热点视图
		sitePanelView = new LeSitePanelView(getContext());
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LeHomeView.sitePanelViewHeight);
		sitePanelView.setLeftView(this);
		addView(sitePanelView.getView(), layoutParams);

		//广告视图
		adView = new LeAdView(getContext());
		adView.setLeftView(this);
		adView.getView().setVisibility(INVISIBLE);//默认是不可见的
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LeHomeView.adViewHeight);
		addView(adView.getView(),layoutParams);

		//新闻组视图
		LeLeftScreenNewsContainerView container = new LeLeftScreenNewsContainerView(getContext());
		// The same container is also registered with the LeHomeManager singleton, so other code
		// can control this news list outside this view.
		LeHomeManager.getInstance().setNewsListViewControlInterface(container);
		newsListView=container;
		newsListView.setLeftViewInterface(this);
		// A height of 0 is only a placeholder; onMeasure replaces it on every measure pass.
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.topMargin = LeHomeView.sitePanelViewHeight;
		addView(newsListView.getView(), layoutParams);

	}

	//广告视图显示时
	@Override
	public void onAdViewDisplayed() {
		Log.d("jdoe", "onAdViewDisplayed");
		// Visibility is set before anyone is notified, so the site panel already sees
		// isAdViewVisible() return true when it reacts.
		adView.getView().setVisibility(VISIBLE);
		if (homeViewInterface != null) {
			homeViewInterface.onAdViewDisplayed();
		}
		if(sitePanelView!=null) {
			sitePanelView.onAdViewVisibilityChanged();
		}
	}

	//广告视图消失时
	@Override
	public void onAdViewDisappeared() {
		Log.d("jdoe", "onAdViewDisappeared");
		// Set before notifying, so listeners see isAdViewVisible() return false.
		adView.getView().setVisibility(INVISIBLE);
		if (homeViewInterface != null) {
			homeViewInterface.onAdViewDisappeared();
		}
		if(sitePanelView!=null) {
			sitePanelView.onAdViewVisibilityChanged();
		}
	}

	@Override
	public void onThemeChanged() {
	}

	@Override
	public void onNewsListViewEvent() {
		if (homeViewInterface!= null) {
			homeViewInterface.onNewsListViewEvent();
		}
	}

	@Override
	public boolean isAdViewVisible() {
		// The ad view's visibility is the only record of ad state, kept by the two callbacks
		// above.
		return (adView.getView().getVisibility() == VISIBLE);
	}

	@Override
	public void setHomeViewInterface(LeLeftViewContract.HomeView homeViewInterface) {
		this.homeViewInterface = homeViewInterface;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The params are changed before super.onMeasure so the new height applies in this same
		// pass. For example, a 1920 px height spec with a 200 px offset gives the news list 1720
		// px.
		final int parentHeight = MeasureSpec.getSize(heightMeasureSpec)- LeHomeView.newsListTopOffset;
		final FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)newsListView.getView().getLayoutParams();
		params.height=parentHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setSitePanelViewMarginTop(int top) {
		if(sitePanelView!=null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sitePanelView.getView().getLayoutParams();

			if (layoutParams != null) {
				// with a custom theme the view is kept below the fixed top area and scrolled instead
				int scrollY = 0;
				// Example: if fixedTopHeight plus fixedTopOffset is 300 and top is 250, then
				// scrollY is 50. The panel is placed at 300, made 50 px shorter, and its content
				// is scrolled up by 50, so it looks clipped at the fixed area's edge.
				if (LeThemeManager.getInstance().isCustomTheme()
						&& top < LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset) {
					scrollY = (LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset) - top;
					top = LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset;
				}
				layoutParams.topMargin = top;
				layoutParams.height = LeHomeView.sitePanelViewHeight-scrollY;

				sitePanelView.getView().setLayoutParams(layoutParams);
				sitePanelView.getView().scrollTo(0, scrollY);
			}
		}
	}

	@Override
	public void setSitePanelViewTransformRatio(float ratio) {
		if(sitePanelView!=null) {
			sitePanelView.setTransformRatio(ratio);
		}
	}

	@Override
	public void setAdViewMarginTop(int top) {
		if (adView != null) {
			FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)adView.getView().getLayoutParams();
			if (layoutParams != null) {
				// Same clamp as for the site panel, but the height is reduced from adViewHeight.
				int scrollY = 0;
				if (LeThemeManager.getInstance().isCustomTheme()
						&& top < LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset) {
					scrollY = (LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset) - top;
					top = LeHomeView.fixedTopHeight + LeHomeView.fixedTopOffset;
				}
				layoutParams.topMargin = top;
				layoutParams.height = LeHomeView.adViewHeight-scrollY;

				adView.getView().setLayoutParams(layoutParams);
				adView.getView().scrollTo(0, scrollY);
			}
		}
	}

	@Override
	public void setNewsListViewMarginTop(int top) {
		if (newsListView != null) {
			FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)newsListView.getView().getLayoutParams();
			if (layoutParams != null) {
				// Unlike the other two children, the news list gets no custom-theme clamp; the
				// margin is applied as given.
				layoutParams.topMargin = top;
				newsListView.getView().setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void setNewsListViewTransformRatio(float ratio) {
		if (newsListView != null) {
			newsListView.setTransformRatio(ratio);
		}
	}


	@Override
	public void setNewsListViewSimplified(boolean simplified) {
		if (newsListView != null) {
			// GONE rather than INVISIBLE, so a simplified screen gives the news list no layout
			// space.
			newsListView.getView().setVisibility(simplified ? GONE : VISIBLE);
		}
	}
}
