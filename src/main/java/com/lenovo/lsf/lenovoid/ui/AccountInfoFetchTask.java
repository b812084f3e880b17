/*
 * Loads the signed-in user's account details in the background, using the TgtData stored for the
 * activity's current account, and fills the account screen's security rows from the reply. The
 * constructor reads TgtData once, so the value reflects storage when the task was created. When
 * the server answers USS-0120 and a TgtData value was sent, doInBackground logs the user out;
 * onPostExecute then shows an error toast, opens login and closes the activity. onPostExecute
 * clears the activity's safeStateTask and skips all screen updates once the activity is finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.AccountInfoResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountInfoFetchTask extends AsyncTask {
	private AccountInfoFetchTask(AccountInfoActivity accountInfoActivity) {
		activity = accountInfoActivity;
		AccountStorage.getInstance();
		// TgtData is read here, on the thread that creates the task, not later in doInBackground.
		tgtData = AccountStorage.getUserOrStoredValue(activity, "TgtData", activity.currentAccount);
	}

	AccountInfoFetchTask(AccountInfoActivity accountInfoActivity, byte unused) {
		this(accountInfoActivity);
	}

	final AccountInfoActivity activity;

	private String tgtData;

	protected final Object doInBackground(Object[] params) {
		AccountInfoResponse accountInfo = LenovoIdServerApi.getUserInfoByTgt(this.activity
				.getBaseContext(), this.activity.currentAccount, tgtData);
		// Logout happens only for USS-0120 with a non-empty TgtData; with empty TgtData the same
		// code is just shown as a failed fetch in onPostExecute.
		if ((accountInfo != null) && (!TextUtils.isEmpty(tgtData))
				&& ("USS-0120".equals(accountInfo.getErrorCode()))) {
			LenovoLogger.logDebug("AccountInfoActivity", "userinfo USS-0120 logout");
			// Passes false, unlike the user-confirmed logout in AccountInfoLogoutTask, which
			// passes true.
			NormalSingleUserAuthHelper.logout(this.activity, this.activity.currentAccount, false);
		}
		return accountInfo;

	}

	protected final void onPostExecute(Object result) {
		AccountInfoResponse loginSession = (AccountInfoResponse) result;
		// Cleared before the finishing check, so the reference is released even when the activity
		// is closing.
		this.activity.safeStateTask = null;
		if (!this.activity.isFinishing()) {

			// A null reply or any non-null error code counts as failure: the activate button is
			// hidden and phoneBound reset, and only USS-0120 with a TgtData value also sends the
			// user back to login.
			if ((loginSession == null) || (loginSession.getErrorCode() != null)) {
				this.activity.activateButton.setVisibility(View.INVISIBLE);
				this.activity.phoneBound = false;
				if ((loginSession != null) && ("USS-0120".equals(loginSession.getErrorCode())) && 
						(!TextUtils.isEmpty(tgtData))) {
					Toast.makeText(
							this.activity,
							ResourceUtil.getResourceIdDirect(activity, "string","com_lenovo_lsf_tgt_error"),
							Toast.LENGTH_SHORT).show();
					AccountInfoActivity.openLogin(this.activity);
					this.activity.finish();
				}
			} else {
				// The successful reply is stored on the activity before the rows are filled.
				this.activity.loginSession = loginSession;
				if (loginSession.isActivated()) {
					this.activity.activateButton.setVisibility(View.INVISIBLE);
				} else {
					this.activity.activateButton.setVisibility(View.VISIBLE);
				}

				// With no safe info value only the account name can be shown: a name containing
				// "@" fills the mail row and marks the phone row unbound, otherwise the phone row
				// shows the masked name and the mail row is unbound.
				if ((loginSession.getSafeInfo() == null)
						|| (TextUtils.isEmpty(loginSession.getSafeInfo().getValue()))) {
					this.activity.phoneBound = false;
					
					if (this.activity.currentAccount.contains("@")) {
						this.activity.safeMailSubtitle.setText(this.activity.currentAccount);
						this.activity.safeMailState.setText(this.activity
								.getStringResource("info_modify"));
						
						this.activity.safePhoneSubtitle.setText(this.activity
								.getStringResource("info_subtitle_bind_tip"));
						this.activity.safePhoneState.setText(this.activity
								.getStringResource("info_unbind"));
					} else {
						this.activity.safePhoneSubtitle.setText(this.activity
								.maskAccount(this.activity.currentAccount));
						this.activity.safePhoneState.setText(this.activity
								.getStringResource("info_modify"));
						
						this.activity.safeMailSubtitle.setText(this.activity
								.getStringResource("info_subtitle_bind_tip"));
						this.activity.safeMailState.setText(this.activity
								.getStringResource("info_unbind"));
					}
				} else {
					this.activity.phoneBound = true;
					// currentAccount is replaced by the server's account name before the "@" test,
					// so the branch below follows the returned name, not the one the task started
					// with.
					this.activity.currentAccount = loginSession.getAccountName();
					if (this.activity.currentAccount.contains("@")) {
						this.activity.safeMailSubtitle.setText(this.activity.currentAccount);
						this.activity.safeMailState.setText(this.activity
								.getStringResource("info_modify"));
						
						this.activity.safePhoneSubtitle.setText(this.activity
								.maskAccount(loginSession.getSafeInfo().getValue()));
						this.activity.safePhoneState.setText(this.activity
								.getStringResource("info_modify"));
					} else {
						this.activity.safePhoneSubtitle.setText(this.activity
								.maskAccount(this.activity.currentAccount));
						this.activity.safePhoneState.setText(this.activity
								.getStringResource("info_modify"));
						
						this.activity.safeMailSubtitle.setText(loginSession.getSafeInfo().getValue());
						this.activity.safeMailState.setText(this.activity
								.getStringResource("info_modify"));
					}
				}
			}
			// Runs for every result while the activity was not already finishing, including the
			// USS-0120 branch that has just called finish.
			AccountInfoActivity.updateSafeRate(this.activity);
		}
	}

}
