/*
 * Binds a third-party account to a Lenovo ID in the background, using the form data held by
 * AccountBindingRegistFinalActivity, and turns the server reply into a toast or an activity
 * result. onPreExecute reads TgtData for the activity's halfName and shows a loading dialog;
 * doInBackground fetches a service ticket and then sends the bind request. onPostExecute clears
 * the activity's bind task, hides the dialog and looks only at the reply text before the first
 * colon: a USS prefix means an error code mapped to a message, anything else means success. On
 * success the result intent depends on whether a requestId is set and on the ticket fetched
 * earlier.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class BindingRegistTask extends AsyncTask {
	/**
	 * Filled in doInBackground and read only in onPostExecute, on success with a requestId
	 * present.
	 */
	private STInfo stInfo;
	
	private BindingRegistTask(AccountBindingRegistFinalActivity activity){
		this.activity = activity;
	}

	BindingRegistTask(AccountBindingRegistFinalActivity activity, byte unused) {
		this(activity);
	}

	final AccountBindingRegistFinalActivity activity;

	/**
	 * Set in onPreExecute on the UI thread before doInBackground passes it to the bind call.
	 */
	private String tgtData;
	protected final Object doInBackground(Object[] params) {
		 // The ticket is fetched before the bind call and kept for onPostExecute; it is not passed
		 // to the bind request itself.
		 this.stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", false);

		return NormalSingleUserAuthHelper.bindThirdPartyAccount(
				this.activity,  this.activity.currentAccount,  this.activity.password,
				this.activity.appKey,  this.activity.thirdPartyName, tgtData,
				"lenovoid_example.lenovo.com",  this.activity.verifyCode,
				this.activity.halfName);
		
	}

    protected void onPostExecute(Object result) {
    	String data = (String) result;
		AccountBindingRegistFinalActivity
				.clearBindTask(BindingRegistTask.this.activity);
		LoadingDialog.dismiss();
		// Only the part before the first ":" is compared, e.g. "USS-0100:detail" gives "USS-0100";
		// a reply without a colon is used whole.
		String rdata = data.split(":")[0];
		LenovoLogger.logError("AccountBindingRegistFinalActivity",
				"data :" + rdata);
		// The first three characters decide between an error code and a success reply.
		String h = rdata.substring(0, 3);
		// 服务器返回错误码
		if (h.equalsIgnoreCase("USS")) {
			// Each known code maps to its own string resource; any USS code not listed falls
			// through to lenovouser_login_error20.
			if (rdata.equalsIgnoreCase("USS-0100")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error7"));
			} else if (rdata.equalsIgnoreCase("USS-0101")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error2"));
			} else if (rdata.equalsIgnoreCase("USS-0103")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error1"));
			} else if (rdata.equalsIgnoreCase("USS-0151")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error6"));
			} else if (rdata.equalsIgnoreCase("USS-0111")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error8"));
			} else if (rdata.equalsIgnoreCase("USS-0105")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error3"));
			}else if (rdata.equalsIgnoreCase("USS-0135")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error10"));
			} else if (rdata.equalsIgnoreCase("USS-0110")) {
				// USS-0110 and USS-0999 build their toast directly instead of going through
				// showToast.
				Toast.makeText(
						BindingRegistTask.this.activity,
						BindingRegistTask.this.activity.getResources().getString(ResourceUtil
										.getResourceId(BindingRegistTask.this.activity, "string",
												"lenovouser_onekey_imeiinvalid")),
						Toast.LENGTH_SHORT).show();
			}else if(rdata.equalsIgnoreCase("USS-0999")){
				Toast.makeText(
						BindingRegistTask.this.activity,
						BindingRegistTask.this.activity.getResources().getString(ResourceUtil
										.getResourceId(BindingRegistTask.this.activity, "string",
												"psauthen_text20")),
						Toast.LENGTH_SHORT).show();
			}else if (rdata.contains("USS-0191")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "account_link_third_accout_timeout"));
			}else if (rdata.equalsIgnoreCase("USS-0193")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "account_binding_error"));
			}else if (rdata.equalsIgnoreCase("USS-0194")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(BindingRegistTask.this.activity, "string",
								"account_has_binding_antheor"));
			}else if (rdata.equalsIgnoreCase("USS-0195")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(BindingRegistTask.this.activity, "string",
								"thirdaccount_has_binding_antheor_lenovoid"));
			}else if (rdata.equalsIgnoreCase("USS-0170")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_register_error3"));
			} else if (rdata.equalsIgnoreCase("USS-0210")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error11"));
			} else if (rdata.equalsIgnoreCase("USS-0220")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error12"));
			} else if (rdata.equalsIgnoreCase("USS-0140")) {
				// USS-0140 shows no toast: the activity returns result code 140 with the entered
				// password under "pwd" and closes.
				Intent psa = new Intent();
				psa.putExtra("pwd", BindingRegistTask.this.activity.password);
				BindingRegistTask.this.activity.setResult(140, psa);
				BindingRegistTask.this.activity.finish();
			} else if (rdata.equalsIgnoreCase("USS-0126")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(BindingRegistTask.this.activity, "string", "error_hadbind"));
			} else if (rdata.equalsIgnoreCase("USS-0128")) {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error23"));
			} else {
				BindingRegistTask.this.activity.showToast(ResourceUtil.getResourceId(
								BindingRegistTask.this.activity, "string", "lenovouser_login_error20"));
			}

		} else {// 返回的不是错误码
			// With a requestId the caller gets a service ticket back; without one it gets only the
			// user name.
			if (BindingRegistTask.this.activity.requestId != null) {
				String strTemp;
				 // strTemp holds the ticket when the fetch succeeded and the ticket's error code
				 // otherwise.
				 if (stInfo.isStinfo()) {
					 strTemp = stInfo.getSt();
					} else {
						strTemp = stInfo.getErrorCode();
					}
				// Any value starting with USS, USS-0195 included, is handled as a ticket failure.
				if ("USS-0195".equalsIgnoreCase(strTemp) || strTemp.substring(0, 3).equalsIgnoreCase("USS")) {
					// USS-0195 still returns RESULT_OK, with the user name and the code itself
					// under "st".
					if ("USS-0195".equalsIgnoreCase(strTemp)) {
						Intent lIntent = new Intent();
						lIntent.putExtra("username", BindingRegistTask.this.activity.currentAccount);
						lIntent.putExtra("st", strTemp);
						BindingRegistTask.this.activity.setResult(Activity.RESULT_OK, lIntent);
						BindingRegistTask.this.activity.finish();
					} else {
						
							// substring(5) strips the first five characters, so "USS-0128" is
							// passed as "128".
							String errorMsg = ErrorManager.getInstance().resolveErrorMessage(BindingRegistTask.this.activity,strTemp.substring(5));
								Toast.makeText(BindingRegistTask.this.activity, errorMsg, Toast.LENGTH_SHORT).show();

						// Other ticket errors still end with RESULT_OK, but with no data intent,
						// after the message toast.
						BindingRegistTask.this.activity.setResult(Activity.RESULT_OK);
						BindingRegistTask.this.activity.finish();
					}

				} else {
					// The stored UserName entry for this account is cleared before the ticket and
					// its TTL are returned.
					AccountStorage.getInstance().clearEntry(
						BindingRegistTask.this.activity,
							"UserName",
							BindingRegistTask.this.activity.currentAccount);
					Intent hasAccount = new Intent();
					hasAccount.putExtra("username",
							BindingRegistTask.this.activity.currentAccount);
					hasAccount.putExtra("st", strTemp);
					hasAccount.putExtra("ttl", stInfo.getStTTL());
					BindingRegistTask.this.activity.setResult(Activity.RESULT_OK, hasAccount);
					BindingRegistTask.this.activity.finish();
				}
			} else {
				// UserName is cleared the same way when there is no requestId; the result then
				// carries only "username".
				AccountStorage.getInstance().clearEntry(
						BindingRegistTask.this.activity,
						"UserName",
						BindingRegistTask.this.activity.currentAccount);
				Intent regist = new Intent();
				regist.putExtra("username", BindingRegistTask.this.activity.currentAccount);
				BindingRegistTask.this.activity.setResult(Activity.RESULT_OK, regist);
				// A literal "success" text, not a string resource.
				Toast.makeText(BindingRegistTask.this.activity,
						"success", Toast.LENGTH_SHORT).show();
				BindingRegistTask.this.activity.finish();
			}

		}
	}

	
    protected final void onPreExecute() {
    	// TgtData is looked up by halfName, not by currentAccount.
    	tgtData = AccountStorage.getInstance().getUserOrStoredValue(BindingRegistTask.this.activity,
				"TgtData", BindingRegistTask.this.activity.halfName);
    	LoadingDialog.show(BindingRegistTask.this.activity,
    			ResourceUtil.getResourceId(BindingRegistTask.this.activity, "string", "account_binding_progress_description"));
	}

}
