/*
 * Decides which account screen to show for a calling app and then steps aside. onCreate resolves
 * the current account name from the intent, stored account data or the active sign-in. It also
 * collects caller details from the extras, deriving the package name and certificate hash from a
 * source string when both are absent. onResume then opens the account info screen if an account
 * was found, or otherwise the login screen with the caller details, and finishes itself.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

public class PsUserSettingActivity extends Activity {
	private String rid = null;

	private String currentAccount = null;

	private Account account = null;

	private String appName = null;

	private String appPackageName;
	private String appSign;
	private String source = null;

	/**
	 * Hashes the first signing certificate of appPackageName; any failure, including an unknown or
	 * null package, leaves null.
	 */
	private String getAppSign(){
		String appsign = null;
		try{
			Signature[] signs = this.getPackageManager().getPackageInfo(
					appPackageName, PackageManager.GET_SIGNATURES).signatures;
			byte[] sign = signs[0].toByteArray();;
			appsign = Utility.getCertificateHash(sign);
		}catch(Exception e){
		}
		return appsign;
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent activityIntent = getIntent();
		try {
			currentAccount = activityIntent.getStringExtra("account");
		} catch (Exception e) {
			LenovoLogger.logDebug("PsUserSettingActivity",e.toString());
		}
		// A string extra takes priority. Otherwise the stored user name of a parcelable Account is
		// used, and as a last resort the signed-in name from the SSO or normal auth path, chosen
		// by Utility.isUserApp.
		if (currentAccount == null) {
			try {
				account = (Account) activityIntent.getParcelableExtra("account");
				if (account != null) {
					AccountStorage.getInstance();
					currentAccount = AccountStorage.getUserValue(this, "LenovoUser",
							"UserName", account);
				}
			}catch(Exception e){
				LenovoLogger.logDebug("PsUserSettingActivity",e.toString());
			}
			if(currentAccount == null){
				if (Utility.isUserApp(this)) {
					currentAccount = SsoSingleUserAuth.getAccountName(this);
				} else {
					currentAccount = NormalSingleUserAuth.getCurrentAccountName(this);
				}
			}
		}
		appName = activityIntent.getStringExtra("appName");
		appPackageName = activityIntent.getStringExtra("appPackageName");
		appSign = activityIntent.getStringExtra("appSign");
		source = activityIntent.getStringExtra("source");
		if(!TextUtils.isEmpty(source)){
			DeviceUtil.setCustomAppInfo(source);
			// Derivation runs only when the caller supplied neither value, and needs at least two
			// dash-separated parts. For example, source "abcdefghcom.example.app-1" gives package
			// "com.example.app", whose certificate hash then becomes appSign.
			if(appPackageName == null && appSign == null){
				String[] sourceStrings = source.split("-");
				if(sourceStrings != null && sourceStrings.length >= 2){
					// the package name follows an 8-character prefix in the first part of the source
					appPackageName = sourceStrings[0].substring(8);
					appSign = getAppSign();
				}
			}
		}
		rid = activityIntent.getStringExtra("rid");
		LenovoLogger.logDebug("PsUserSettingActivity", "mCallAppname = " + appName);
		LenovoLogger.logDebug("PsUserSettingActivity", "mPackageName = " + appPackageName);
		LenovoLogger.logDebug("PsUserSettingActivity", "mAppSign = " + appSign);
		LenovoLogger.logDebug("PsUserSettingActivity", "source = " + source);

	}

	protected void onResume() {
		super.onResume();
		Intent intent;
		// Both branches bring an existing instance to the front instead of stacking a new one;
		// only the login branch carries the caller's package, signature and name.
		if(currentAccount != null){
			intent = new Intent(this,AccountInfoActivity.class);
			intent.putExtra("rid", rid);
			intent.putExtra("current_account", currentAccount);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			intent = new Intent(this, PsLoginActivity.class);
			intent.putExtra("rid", rid);
			intent.putExtra("appPackageName", appPackageName);
			intent.putExtra("appSign", appSign);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CallPackageName",appName);
		}
		startActivity(intent);
		// Finishing right after the launch keeps this activity out of the back stack.
		finish();
	}

}
