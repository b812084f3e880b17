/*
 * Builds the user-center home content from its layout and sets a background for the current day or
 * night theme. initView creates the fragment that back presses are forwarded to.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.R;
import com.lenovo.browser.home.view.LeBaseView;
import com.lenovo.browser.theme.LeThemeManager;

public class LeUserHomeView extends LeBaseView {

	private LeUserHomeFrg homeFragment;
	
	public LeUserHomeView(Context context, ViewGroup parent) {
		super(context,parent,R.layout.user_center_content_new1);
		updateBackground();
	}
	
	public void updateBackground(){
        if (LeThemeManager.getInstance().isNightTheme()) { 
            contentView.setBackgroundResource(R.color.common_bg_color_night);
        } else {
        	contentView.setBackgroundResource(R.color.common_bg_color);
        }
	}

	@Override
	public void initView() {
		homeFragment = LeUserHomeFrg.newInstance(mContext, R.id.uc_test);
	}


	/**
	 * Returns false while initView has not yet created the fragment, so the caller handles the
	 * back press itself.
	 */
	public boolean handleBack() {
		if(homeFragment!=null){
			return homeFragment.handleBackPress();
		}else{
			return false;
		}
	}
	
}
