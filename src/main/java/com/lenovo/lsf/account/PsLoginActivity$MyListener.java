/*
 * Keeps the activity's page flags in step with the ViewPager. Any page other than 0 counts as the
 * registration page, which refreshes the verify image and, if needed, schedules the web view setup
 * 500 ms later through message 7. It then detaches the shared error view and points
 * ErrorLinearLayout at the error layout of the selected page.
 */
package com.lenovo.lsf.account;

import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

class PsLoginActivity$MyListener implements ViewPager.OnPageChangeListener {

	PsLoginActivity$MyListener(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// MyHandler's scroll message reads isRegistPage to choose between the login and register
		// scroll views.
		activity.isRegistPage = (position != 0);
		if (activity.isRegistPage) {
			activity.refreshVerifyImage();
			if (activity.webView == null)
				activity.mHandler.sendEmptyMessageDelayed(7, 500L);
		}
	
		// The registration work above still runs when viewPager is null; only the error-layout
		// switch is skipped.
		if(activity.viewPager == null){
			Log.e("PsLoginActivity", "HHHHHHHHHHHH onPageSelected : viewPager === "+activity.viewPager);
			return;
	
		}
		activity.ErrorLinearLayout.removeView(activity.mError);
		View childView = activity.viewPager.getChildAt(position);
		if(childView != null){
			activity.ErrorLinearLayout = (LinearLayout) childView.findViewById(PsLoginActivity.getIdentifier(activity, "id", "login_layout_error"));
		}else if(activity.isRegistPage){
			activity.ErrorLinearLayout = (LinearLayout) activity.RegisterPage.findViewById(PsLoginActivity.getIdentifier(activity, "id", "login_layout_error"));
		}
	}
	private final PsLoginActivity activity;
}
