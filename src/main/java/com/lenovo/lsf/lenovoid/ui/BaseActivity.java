/*
 * Common base for the SDK's screens, built on the account-authenticator activity. onCreate styles
 * the window and loads a LenovoSetBean configuration, falling back to a default bean. onResume
 * registers a receiver for the "CLOSE_SDK_ALL_ACTIVITIES" broadcast once, and onDestroy
 * unregisters it. Helpers map resource names to ids for subclasses and report whether an account
 * name is stored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetLoader;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public abstract class BaseActivity extends AccountAuthenticatorActivity {
	public LenovoSetBean lenovoSetBean;

	private CloseSdkReceiver closeReceiver;

	/**
	 * Reads the account name from the SSO store when Utility.isUserApp is true and from the normal
	 * store otherwise; a null or empty name counts as no account.
	 */
	protected final boolean hasAccount() {
		String account = null;

		if (Utility.isUserApp(this)) {
			account = SsoSingleUserAuth.getAccountName(this);
		}else {
			account = NormalSingleUserAuth.getCurrentAccountName(this);
		}

		if (TextUtils.isEmpty(account)) {
			return false;
		}
		return true;
	}

	protected int getStringResource(String name) {
		return ResourceUtil.getResourceId(this, "string", name);
	}

	/**
	 * Drawable names get the "com_lenovo_lsf_" prefix, so "logo" looks up "com_lenovo_lsf_logo";
	 * ids and strings use the name as given.
	 */
	protected final int getDrawableResource(String name) {
		return ResourceUtil.getResourceIdDirect(this, "drawable",
				"com_lenovo_lsf_" + name);
	}

	protected int getIdResource(String name) {
		return ResourceUtil.getResourceIdDirect(this, "id", name);
	}

	/**
	 * Shows an alert for the given message resource.
	 */
	public void showToast(int resid) {
		ErrorDialogs.showDialog(this, resid);
	}

	@Override
	public Resources getResources() {
		// Each call applies a default Configuration to the resources before returning them, so
		// values such as font scale are reset to their defaults on every lookup.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the status bar colour needs API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}
		// requestWindowFeature must run before any content is set, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		lenovoSetBean = LenovoSetLoader.loadConfig(this);
		// A null result from the loader falls back to the default bean, so lenovoSetBean is
		// non-null after onCreate.
		if (lenovoSetBean == null) {
			lenovoSetBean = LenovoSetBean.getLenovoSetBean();
		}
	}

	@Override
	protected void onDestroy() {

		// Unregisters only when onResume has registered the receiver; unregistering one that was
		// never registered would throw.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The null check keeps repeated resumes from registering the receiver again; it stays
		// registered until onDestroy.
		if (closeReceiver == null) {
			closeReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES"); // 自定义广播 用于关闭SDK界面
			registerReceiver(closeReceiver, intentFilter);
		}

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}
}
