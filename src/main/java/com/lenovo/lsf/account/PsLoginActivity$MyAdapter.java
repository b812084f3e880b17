/*
 * Supplies the pages of a ViewPager from the activity's view list. instantiateItem adds the view
 * at a position to the pager and returns that same view as the page's key, so isViewFromObject can
 * match by plain equality. destroyItem removes the view again. The page count is read from the
 * list on every call, and no pager state is saved or restored.
 */
package com.lenovo.lsf.account;

import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class PsLoginActivity$MyAdapter extends PagerAdapter {
	PsLoginActivity$MyAdapter(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}

	public int getCount() {
		return activity.list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * The legacy View-based overload does nothing; pages are removed only by the ViewGroup
	 * overload below.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(activity.list.get(position));
	}

	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(activity.list.get(position));

		return activity.list.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(activity.list.get(position));
		return activity.list.get(position);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null tells the pager there is no adapter state to keep across recreation.
		return null;
	}

	@Override
	public void setPrimaryItem(View view, int position, Object object) {

	}

	@Override
	public void startUpdate(View view) {

	}
	
	private final PsLoginActivity activity;
}
