/*
 * Shows the signed-in account's QQ and Sina binding entries and lets the user open a bind screen
 * for either one. Each onResume re-reads the account name, rebuilds both entry helpers, wires
 * their clicks and starts a BindStateTask if none is held. The static helpers give outside code a
 * way to update bind-state text, the bindType strings that onClick passes on, the task reference
 * and the pending counters. The counters cross-link the entries, so activity on one entry disables
 * the other until its count returns to zero.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountAccess;
import com.lenovo.lsf.lenovoid.utility.ActionBarUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LogUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkModeUtils;
import com.lenovo.lsf.lenovoid.utility.ToastUtils;

public class AccountSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LABEL = "AccountSettingActivity";
	/**
	 * Held while a state query runs and until clearBindTask resets it; a non-null value also
	 * routes clicks straight to the bind screen.
	 */
	BindStateTask bindTask;
	private ImageButton titleImageButton;
	private CloseSdkReceiver closeReceiver;
	/**
	 * Time of the last accepted click, used by onClick to drop taps closer together than 500 ms.
	 */
	private long lastClickTime;
	/**
	 * Set by updateQqBindState to "qqsns_binded" or "qqsns_tobind" and sent as the "bindType"
	 * extra.
	 */
	String qqBindType;
	String sinaBindType;
	String accountName;
	AccountStateHelper qqBinding;
	AccountStateHelper sinaBinding;
	String qqTid;
	String sinaTid;
	boolean thirdPartyLinked;
	// Counters of running tasks; the other entry is disabled while any is pending
	private volatile int sinaPending;
	private volatile int qqPending;
	private RelativeLayout titleLayout;
	private RelativeLayout sinaAccountLayout;
	private RelativeLayout qqAccountLayout;

	static void updateSinaPending(AccountSettingActivity activity, boolean flag) {
		activity.toggleSinaPending(flag);
	}

	/**
	 * A false flag marks a Sina task starting and a true flag marks one ending. Starting disables
	 * the QQ entry only when the count goes from zero, and ending re-enables it only when the
	 * count drops back to zero. Two starts and two ends give counts 0 to 1 to 2, then 1 to 0, with
	 * one disable and one enable.
	 */
	private synchronized void toggleSinaPending(boolean flag) {
		if (flag) {
			sinaPending--;
			if (sinaPending == 0) {
				qqBinding.setEnabled(flag);
			}
		} else {
			if (sinaPending == 0) {
				qqBinding.setEnabled(flag);
			}
			sinaPending++;
		}
	}

	static void updateQqPending(AccountSettingActivity activity, boolean flag) {
		activity.toggleQqPending(flag);
	}

	/**
	 * Mirror of toggleSinaPending for QQ tasks, toggling the Sina entry instead.
	 */
	private synchronized void toggleQqPending(boolean flag) {
		if (flag) {
			qqPending--;
			if (qqPending == 0) {
				sinaBinding.setEnabled(flag);
			}
		} else {
			if (qqPending == 0) {
				sinaBinding.setEnabled(flag);
			}
			qqPending++;
		}
	}

	/**
	 * Clearing the field lets the next click or onResume start a fresh state query; the return
	 * value is always null.
	 */
	static BindStateTask clearBindTask(AccountSettingActivity activity) {
		activity.bindTask = null;
		return null;
	}

	/**
	 * Updates the visible state text and the bindType that the next QQ click will pass to
	 * BindThirdActivity.
	 */
	static void updateQqBindState(AccountSettingActivity activity, boolean bound) {
		String bindType;
		if (bound) {
			activity.qqBinding.setStateText(activity.getStringId("third_bind"));
			bindType = "qqsns_binded";
		} else {
			activity.qqBinding.setStateText(activity.getStringId("third_unbind"));
			bindType = "qqsns_tobind";
		}
		activity.qqBindType = bindType;
	}

	static void updateSinaBindState(AccountSettingActivity activity, boolean bound) {
		String bindType;
		if (bound) {
			activity.sinaBinding.setStateText(activity.getStringId("third_bind"));
			bindType = "sina_binded";
		} else {
			activity.sinaBinding.setStateText(activity.getStringId("third_unbind"));
			bindType = "sina_tobind";
		}
		activity.sinaBindType = bindType;
	}

	@Override
	protected final int getLayoutId(String resName) {
		return ResourceUtil.getResourceId(this, "layout", resName);
	}

	@Override
	protected final int getViewId(String resName) {
		return ResourceUtil.getResourceId(this, "id", resName);
	}

	@Override
	protected final int getStringId(String resName) {
		// Resource names are prefixed, so "third_bind" resolves the string named
		// "com_lenovo_lsf_third_bind".
		resName = "com_lenovo_lsf_" + resName;
		return ResourceUtil.getResourceId(this, "string", resName);
	}

	@Override
	public final String getAccountTitle() {
		int titleId = getStringId("string_bind_account");
		return getString(titleId);
	}

	@Override
	public final void showToast(int resId) {
		ToastUtils.showToast(this, resId);

	}

	@Override
	public final void showToast(String msg) {
		ToastUtils.showToast(this, msg);

	}

	@Override
	public final void showAlert(int resId) {
		ToastUtils.showAlert(this, resId);

	}

	@Override
	public final void showAlert(String msg) {
		ToastUtils.showAlert(this, msg);
	}

	@Override
	public void onClick(View paramView) {
		long currentTime = System.currentTimeMillis();
		// Math.abs also drops clicks if the clock moved backward by less than 500 ms. A click at
		// 1000 then one at 1300 is ignored and leaves lastClickTime at 1000; a click at 1600 is
		// accepted.
		boolean isFastClick = Math.abs(currentTime - lastClickTime) < 500;
		if (isFastClick) {
			return;
		}
		lastClickTime = currentTime;
		Intent intent;
		int id = paramView.getId();
		if (id == ResourceUtils
				.getIdentifier(this, "id", "sina_account_state")) {
			// Opens the bind screen once state is known from a tid, a third-party link or a held
			// task; otherwise starts a query to learn the state first.
			if (!TextUtils.isEmpty(sinaTid) || thirdPartyLinked || bindTask !=
					null) {
				// The Sina entry opens nothing until updateSinaBindState has set a bind type.
				if (!TextUtils.isEmpty(sinaBindType)) {
					intent = new Intent(this, BindThirdActivity.class);
					intent.putExtra("bindType", sinaBindType);
					intent.putExtra("username", accountName);
					intent.putExtra("tid", sinaTid);
					intent.setFlags(536870912);
					startActivity(intent);
				}
			} else {
				bindTask = new BindStateTask(this, (byte) 0);
				bindTask.execute(new Void[0]);
			}
		} else if (id == ResourceUtil.getResourceId(this, "id",
				"qq_account_state")) {
			if (!TextUtils.isEmpty(qqTid) || thirdPartyLinked || bindTask !=
					null) {
				intent = new Intent(this, BindThirdActivity.class);
				intent.putExtra("bindType", qqBindType);
				intent.putExtra("username", accountName);
				intent.putExtra("tid", qqTid);
				intent.setFlags(536870912);
				startActivity(intent);
			} else {
				bindTask = new BindStateTask(this, (byte) 0);
				bindTask.execute(new Void[0]);
			}
		}

	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// setStatusBarColor exists only from API 21, and the translucent flag must be cleared for
		// the color to show.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId("com_lenovo_lsf_activity_account_settings"));
		sinaPending = 0;
		qqPending = 0;
	}

	protected void onDestroy() {
		// Any exception from cancelling the task or unregistering the receiver is swallowed so
		// super.onDestroy still runs.
		try {
			if (this.bindTask != null) {
				this.bindTask.cancel(true);
				this.bindTask = null;
			}
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					closeReceiver);
		} catch (Exception localException) {
		}
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
		int loginType = SdkModeUtils.isLocalAccountMode(this) ? LocalAccountAccess
				.getLoginStatus(this) : AccountStore.getLoginStatus(this);
		// A login status of 1 is treated as logged out, so the screen closes when the user returns
		// to it.
		boolean notLogin = loginType == 1;
		if (notLogin) {
			LogUtils.log(LABEL, "not login, close the activity");
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		// The receiver is registered only once, so later onResume calls do not register
		// duplicates; onDestroy unregisters it.
		if (closeReceiver == null) {
			closeReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					closeReceiver, intentFilter);
		}

		titleImageButton = (ImageButton) findViewById(ResourceUtils
				.getIdentifier(this, "id", "base_title_imb"));
		titleImageButton.setOnClickListener(new TitleBackListener(this));

		boolean isLocalAccountMode = SdkModeUtils.isLocalAccountMode(this);

		accountName = isLocalAccountMode ? LocalAccountAccess
				.getAccountName(this) : AccountStore.getAccountName(this);
		LogUtils.log(LABEL, "onResume curAccountName = " + accountName);

		// Without an account there is nothing to show, so the activity finishes before any entry
		// is wired.
		if (accountName == null) {
			LogUtils.log(LABEL, "curAccountName == null");
			finish();
			return;
		}
		// Both helpers are rebuilt on every resume, so the pending-counter methods always act on
		// the current ones.
		sinaBinding = new AccountStateHelper(this, ResourceUtil.getResourceId(this,
				"id", "sina_account_state"));
		qqBinding = new AccountStateHelper(this, ResourceUtil.getResourceId(this,
				"id", "qq_account_state"));
		qqAccountLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,
				"id",
				"qq_account_state"));
		sinaAccountLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,
				"id",
				"sina_account_state"));
		titleLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,
				"id",
				"title_layout"));
		sinaAccountLayout.setOnClickListener(this);
		qqAccountLayout.setOnClickListener(this);

		LenovoSetBean lenovoSetBean = ActionBarUtils.loadSetBean(this);
		if (lenovoSetBean != null) {
			// A configured action bar color wins; otherwise the default color tints both the title
			// layout and the status bar.
			if (lenovoSetBean.actionbar_color != null) {
				ActionBarUtils.setStatusBarColor(AccountSettingActivity.this,
						lenovoSetBean.actionbar_color);
				ActionBarUtils.setLayoutColor(titleLayout,
						lenovoSetBean.actionbar_color);
			} else {
				ActionBarUtils.setLayoutColor(titleLayout,
						lenovoSetBean.default_color);
				ActionBarUtils.setStatusBarColor(AccountSettingActivity.this,
						lenovoSetBean.default_color);
			}
		}

		// Skips the query when a task is already held, so repeated resumes do not start parallel
		// queries.
		if (bindTask == null) {
			bindTask = new BindStateTask(this, (byte) 0);
			bindTask.execute(new Void[0]);
		}
	}

}
