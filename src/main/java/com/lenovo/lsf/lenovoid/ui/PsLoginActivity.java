/*
 * Runs the sign-in screen: onCreate builds the form either for email and password with Google and
 * Facebook icons (when SdkConfig.isOversea) or for +86 phone entry with WeChat, QQ and Weibo
 * icons, then trims that layout by the lenovoSetBean flags. Taps go through onClick, which either
 * starts PsLoginTask or ThirdPartyLoginTask, hands a platform key to the ListenerRegistry, or
 * opens a child screen with a request code. onActivityResult maps each request code back to
 * finishWithResult. Extras from a third-party sign-in, arriving in onCreate or onNewIntent, are
 * sent to binding, ThirdPartyLoginTask or completeLogin. The static rid and listeners are shared
 * by every instance, and each listener is cleared once it has been told the outcome.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * 主界面 包含输入用户名，密码 以及微信，qq ，新浪登录
 * **/
public class PsLoginActivity extends BaseActivity implements View.OnClickListener {
	private Bundle pendingBundle = null;
	private static String pendingTag;

	/**
	 * True while the password field shows plain text; only bt_showPW flips it, and it starts false
	 * to match the masked input type set in onCreate.
	 */
	private boolean passwordVisible;

	/**
	 * Time in milliseconds of the last click isRapidClick accepted; it starts at 0, so the first
	 * tap after launch always passes.
	 */
	private long lastClickTime;
	private TextView registerText;
	private TextView loginEmailText;
	private TextView privacyText;
	private TextView findPasswordText;
	private RelativeLayout cityOrEmailLayout;
	private RelativeLayout accountPswLayout;
	private TextView accountText;
	private TextView areaNumText;
	private ImageView wechatIcon;
	private ImageView qqIcon;
	private ImageView sinaIcon;
	private ImageView googleIcon;
	private ImageView facebookIcon;
	/**
	 * Taken from the "CallPackageName" extra and forwarded unchanged to PsLoginCommonActivity and
	 * IncludeAreaCodeActivity.
	 */
	String callPackageNameValue = null;
	/**
	 * In overseas mode this holds the email. In domestic mode onCreate makes it non-focusable and
	 * uses its hint to show the country name.
	 */
	AutoCompleteTextView accountInput;
	/**
	 * In overseas mode this holds the password. In domestic mode onClick reads the phone number
	 * from this field, and bt_showPW clears it instead of toggling visibility.
	 */
	EditText passwordInput;
	ImageView clearArrow;
	private TextView countryCodeText;
	private TextView areaCodeView;
	private ImageView titleBackView;
	private LinearLayout otherLoginLayout;
	private LinearLayout thirdLoginLayout;
	Button loginButton;
	Button showPasswordButton;
	String appPackageName;
	String appSign;
	/**
	 * Shared registry. onClick passes the chosen platform key to its thirdLoginListener, and shows
	 * a toast when no listener is set.
	 */
	private com.lenovo.lsf.lenovoid.ListenerRegistry thirdPartyHelper;
	private Resources resources;
	/**
	 * Static, so a later instance overwrites it for all instances. It is forwarded to every child
	 * screen. When it is empty, completeLogin and finishWithResult open AccountInfoActivity
	 * instead of running LoginTask.
	 */
	static String rid;

	/**
	 * Trimmed account text captured on the login tap. In domestic mode it holds the phone number
	 * and is passed to PsLoginCommonActivity as uName.
	 */
	private String inputAccount;
	private String inputPassword;
	/**
	 * Created and registered at most once per instance in onResume, and unregistered in onDestroy
	 * only if it exists.
	 */
	private CloseSdkReceiver closeSdkReceiver;
	/**
	 * Static. onBackPressed sends it USS-C0001 and then clears it.
	 */
	private static OnAuthenListener authenListener;
	/**
	 * Static, set through setStInfoListener. finishWithResult or onBackPressed gives it a single
	 * STInfo and then sets it back to null.
	 */
	private static OnSTInfoListener stInfoListener;

	/**
	 * This field and the ones up to isBind are filled from the third-party callback extras in
	 * onCreate and onNewIntent, and are read by completeLogin and the binding intent.
	 */
	private String loginName;
	String userId;
	private String accessToken;
	private String appKey;
	private String thirdName;
	private String tgt;
	private String ttl;
	private String accountName;
	private Boolean ssoFlag;
	private String isBind;

	private String ussUrl = "https://uss.example/";

	String[] emailSuffixes;

	/**
	 * 为输入框设置焦点变化监听
	 * **/
	private void setFocusListener(View view, final RelativeLayout rl) {
		// Each field gets its own listener bound to the layout around it: accountInput to
		// re_city_or_email and passwordInput to re_accountname_or_psw.
		view.setOnFocusChangeListener(new LoginFocusListener(this, rl));
	}

	/**
	 * The listener is static and is cleared after each result, so a caller must set it again
	 * before every launch; the most recent caller wins.
	 */
	public static void setStInfoListener(OnSTInfoListener listener){
		stInfoListener = listener;
	}


	/**第三方登录任务*/
	ThirdPartyLoginTask thirdLoginTask;

	/**
	 * 开始第三方登录任务
	 * @ type APPkey,微博类型，如微信，微博等
	 * @ accessToken： 第三方应用微博的Token 
	 * @ name 第三方登录账号名称 
	 * **/
	private void startThirdLogin(String type, String accessToken, String name) {
		// While the field is non-null, further calls do nothing, so a repeated callback intent
		// cannot start a second request in parallel.
		if (thirdLoginTask == null) {
			thirdLoginTask = new ThirdPartyLoginTask(this, type, accessToken, name);
			thirdLoginTask.execute();
		}
	}

	/**
	 * Same guard as thirdLoginTask, for the account and password login; onDestroy cancels it.
	 */
	PsLoginTask loginTask;

	/**
	 * 开始账号密码登录任务
	 * **/
	private void startLogin() {
		if (loginTask == null) {
			loginTask = new PsLoginTask(this, (byte) 0);
			loginTask.execute();
		}
	}

	/**
	 * Used when callback extras arrive with an isbd value other than "0". It records the account
	 * and login state, then either runs LoginTask with rid or shows account info. The loading
	 * dialog is dismissed here only on the branch without rid.
	 */
	private void completeLogin() {
		LoadingDialog.show(this, getStringResource("lenovouser_login_progess"));
		// The stored name comes from the "un" extra (loginName), not from the "email" extra kept
		// in accountName.
		String accountName = loginName;

		NormalSingleUserAuthHelper.addAccount(PsLoginActivity.this, rid, userId, accountName, null, tgt, ttl);
		// thirdName is turned into an int platform type that saveLoginState stores with the token
		// and ttl.
		int type = com.lenovo.lsf.lenovoid.utility.Utility.getThirdPartyType(thirdName);
		NormalSingleUserAuthHelper.saveLoginState(this, accountName, tgt, ttl, userId, type);
		AccountStorage.getInstance().clearEntry(this, "UserName", accountName);
		// A non-empty rid means a caller is waiting for a result, so the activity stays open while
		// LoginTask runs. Without rid the account screen opens and this one closes.
		if(!TextUtils.isEmpty(rid)) {
			new LoginTask(this, accountName).execute(new String[]{rid});
		}else {
			LoadingDialog.dismiss();
			startAccountInfoActivity();
			PsLoginActivity.this.finish();
		}
	}

	/**
	 * Opens the shared login screen with request code 9, which onActivityResult turns into
	 * finishWithResult. Only the "phone" type carries the phone number validated in onClick.
	 */
	private void startLoginCommon(String type) {
		Intent intent = new Intent(this, PsLoginCommonActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("rid", rid);
		intent.putExtra("CallPackageName", callPackageNameValue);
		intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
		if(type.equals("phone")){
			intent.putExtra("uName", inputAccount);
		}
		startActivityForResult(intent, 9);
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing AccountInfoActivity forward instead of stacking a new
	 * one; current_account is attached only when accountName is non-empty.
	 */
	private void startAccountInfoActivity(){
		Intent accountIntent = new Intent(this, AccountInfoActivity.class);
		accountIntent.putExtra("rid", rid);
		if(!TextUtils.isEmpty(accountName)){
			accountIntent.putExtra("current_account", accountName);
		}
		accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(accountIntent);
	}

	/**
	 * Debounce with a 500 ms window. The timestamp moves only when a click is accepted: taps at 0,
	 * 300 and 600 ms give accepted, rejected (300 < 500), accepted (600 from 0). Math.abs also
	 * rejects taps within 500 ms when the clock has been set back.
	 */
	final boolean isRapidClick() {
		final long now = System.currentTimeMillis();
		if (Math.abs(now - lastClickTime) < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
	
	/**曾经在一个任务栈中存在*/
	protected final void startSingleTopActivity(Class cls, String tag) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(tag, tag);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 * 统一的成功和失败的回调接口
	 * ret 成功或者失败均为STInfo类型
	 * **/
	public final void finishWithResult(boolean success, STInfo info) {
		String st = null;
		if(info.isStinfo()) {
			st = info.getSt();
		}else {
			st = info.getErrorCode();
		}
		if(stInfoListener != null) {
			stInfoListener.onFinished(info);
		}
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","show account info apk:  "+com.lenovo.lsf.lenovoid.utility.Utility.isUserApp(PsLoginActivity.this));
		// Only in this branch is an AccountManager-style result set; otherwise the caller receives
		// nothing through setResult.
		if(com.lenovo.lsf.lenovoid.utility.Utility.isUserApp(PsLoginActivity.this)) {
			// Falls back to the account currently stored by NormalSingleUserAuth when no name
			// arrived with the result.
			if (TextUtils.isEmpty(accountName)) {
				accountName =
						com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth.getCurrentAccountName(this);
			}
			final Intent intent = new Intent();
			if (success) {
				// When no Account with this name exists, the raw accountName is still returned as
				// KEY_ACCOUNT_NAME.
				Account account = com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.getAccountByName(this, accountName);
				//移动端登录SDK注册Account Manager
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,
						(account != null ? account.name : accountName));
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
						com.lenovo.lsf.lenovoid.utility.Utility.getAccountAuthority(this));
				intent.putExtra(AccountManager.KEY_AUTHTOKEN, st);
				setAccountAuthenticatorResult(intent.getExtras());
				setResult(RESULT_OK, intent);
			} else {
				// The empty intent has no extras, so getExtras() returns null and the failure
				// result carries no bundle.
				setAccountAuthenticatorResult(intent.getExtras());
				setResult(RESULT_CANCELED, intent);
			}

		}
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","show account info callbackinfo == null :  "+(stInfoListener == null));
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","show account info ret :  "+success+"   rid: "+TextUtils.isEmpty(rid));
		// The account screen opens only for a standalone successful login: no listener waiting,
		// user app, and no rid.
		if (stInfoListener == null && success && com.lenovo.lsf.lenovoid.utility.Utility.isUserApp(this)
				&& TextUtils.isEmpty(rid)) {
			startAccountInfoActivity();
			com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","start account info");
		}
		// Cleared so that a later instance cannot deliver a second result to a listener that has
		// already been answered.
		stInfoListener = null;
		finish();

	}

		
	
	/**
	 * requestCode：请求状态码 
	 * resultCode：返回状态码
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","protected void onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode){
			//绑定界面的回调
			if(8 == requestCode){
			    String st = data.getStringExtra("st");
			    if("USS-0195".equalsIgnoreCase(st)) {
			    	finishWithResult(false, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.buildStInfo(false, st, null));
			    	return;
			    }
				finishWithResult(true, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.buildStInfo(true, st,data.getStringExtra("ttl")));
				return;
			//注册界面的回调
			}else if(7 == requestCode){
				// Registration reports success through the "ret" extra. With no data the outcome
				// is a failure with USS-C1000.
				if(data != null){
					STInfo stInfo = UserAuthHelper.buildStInfo(data.getBooleanExtra("ret", false),
							data.getStringExtra("st"),data.getStringExtra("ttl"));
				   finishWithResult(data.getBooleanExtra("ret", false),stInfo);
				}
				else{
					finishWithResult(false, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.buildStInfo(false, "USS-C1000", null));
				}
			//登录界面的回调
			}else if(9==requestCode){
				String st = data.getStringExtra("st");
				String ttl = data.getStringExtra("ttl");
				// The returned "name" replaces accountName when st starts with USS-0701 or no name
				// is known yet, so finishWithResult looks up that account.
				if ((st != null && st.startsWith("USS-0701"))|| TextUtils.isEmpty(accountName)) {
					accountName = data.getStringExtra("name");

				}
				STInfo stInfo =
						UserAuthHelper.buildStInfo(data.getBooleanExtra("ret", false), st, ttl);
				finishWithResult(data.getBooleanExtra("ret", false),stInfo);
		    //登录确认界面的回调
			}else if(10 == requestCode){
				finishWithResult(true,UserAuthHelper.buildStInfo(true, data.getStringExtra("authtoken"), data.getStringExtra("ttl")));
		    //找回密码界面的回调
			}else if(11 == requestCode){
				// Closes the screen without calling finishWithResult, so stInfoListener is not
				// told of this outcome.
				finish();
			}else if(12 == requestCode) {
				// The chosen country is stored in Utility's shared state and shown in the country
				// label and area code.
				String countryname = data.getStringExtra("countryName");
				String areacode = data.getStringExtra("areacode");
				com.lenovo.lsf.lenovoid.utility.Utility.setCountryCode(areacode);
				com.lenovo.lsf.lenovoid.utility.Utility.setCountryName(countryname);
				accountText.setText(countryname);
				areaNumText.setText(areacode);
			}
		} else if(Activity.RESULT_CANCELED == resultCode){
			// A cancelled request 10 still reports failure, using the child's errorCode or
			// USS-C1000 when there is no data.
			if(10 == requestCode){
				String code="USS-C1000";
				if(data!=null){
					code=data.getStringExtra("errorCode");
				}
				LenovoLogger.logDebug("PsLoginActivity","REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = "+code);
				finishWithResult(false, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.buildStInfo(false,code ,null));
			} else if(7 == requestCode){//注册或者进行第三方登录一半退出了
                // After a cancelled registration or login in domestic mode, the hint and code are
                // rebuilt from the values held by Utility.
                if(!com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)){
                    String countryName = com.lenovo.lsf.lenovoid.utility.Utility.getCountryName();
                    String areaCode = Utility.getCountryCode();
                    accountInput.setHint(countryName);
                    countryCodeText.setText(areaCode);
                }
			} else if (9 == requestCode) {
				if (!com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
					String countryName = com.lenovo.lsf.lenovoid.utility.Utility.getCountryName();
					String areaCode = Utility.getCountryCode();
					accountInput.setHint(countryName);
					countryCodeText.setText(areaCode);
				}
			}
		} else if (resultCode == 8) {
			if(requestCode == 11) {
				finishWithResult(true,UserAuthHelper.buildStInfo(true, data.getStringExtra("st"), data.getStringExtra("ttl")));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (authenListener != null) {
			authenListener.onFinished(false,"USS-C0001");
			authenListener = null;
		}
		if (stInfoListener != null) {
			STInfo stInfo = UserAuthHelper.buildStInfo(false, "USS-C0001", null);
			stInfoListener.onFinished(stInfo);
			stInfoListener = null;
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (isRapidClick()) {
			return;
		}
		int id = v.getId();
		if (id == getIdResource("title_back")) {
			finishWithResult(false, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.buildStInfo(false, "USS-C0001", null));
		}else if (id == getIdResource("bt_login_next_or_login")) {
			// Overseas flow: network check first, then email format, then PsLoginTask reads the
			// captured inputAccount and inputPassword.
			if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
				inputAccount = accountInput.getText().toString().trim();
				inputPassword = passwordInput.getText().toString();
				if(!NetworkUtil.isNetworkAvailable(this)) {
					ErrorDialogs.showNetworkError(this);
					return;
				}
				if (com.lenovo.lsf.lenovoid.utility.InputValidator.isValidEmail(inputAccount)) {
					startLogin();
				} else {
					ErrorDialogs.showEmailFormatError(this);
				}
			} else {
				// Domestic and email-only: the same email check without the network check. In
				// every other flag combination the phone number is validated and handed to the
				// shared login screen.
				if(lenovoSetBean.login_coo_mail && !lenovoSetBean.login_coo_phone){
					inputAccount = accountInput.getText().toString().trim();
					inputPassword = passwordInput.getText().toString();
					if (com.lenovo.lsf.lenovoid.utility.InputValidator.isValidEmail(inputAccount)) {
						startLogin();
					} else {
						ErrorDialogs.showEmailFormatError(this);
					}
				}else{
					inputAccount = passwordInput.getText().toString().trim();
					if(com.lenovo.lsf.lenovoid.utility.InputValidator.isValidPhone(inputAccount)){
						startLoginCommon("phone");
					}else{
						ErrorDialogs.showPhoneError(this);
					}
				}
			}

		}else if(id == getIdResource("tv_login_register")){
			// Email registration is used only when mail is enabled and phone is disabled; every
			// other combination uses phone registration. Both return with code 7.
			if(!lenovoSetBean.login_coo_phone && lenovoSetBean.login_coo_mail) {
				Intent intent = new Intent(this,RegistByEmailActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("appPackageName", appPackageName);
				startActivityForResult(intent,7);
			}else {
				Intent intent = new Intent(this,RegistByPhoneActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("appPackageName", appPackageName);
				startActivityForResult(intent,7);
			}
		}else if(id == getIdResource("iv_ringt_arrow")){
			// In overseas mode this icon clears the email. In domestic mode it shows the "go"
			// image and the tap does nothing.
			if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
				accountInput.setText("");
			}
		}else if(id == getIdResource("bt_showPW")){
			if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
		        if (passwordVisible) {
					// Moving the selection to the end afterwards keeps the cursor after the last
					// character once the input type has changed.
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPasswordButton
							.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_visible_icon"));
					passwordVisible = false;
				} else {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPasswordButton.setBackgroundResource(ResourceUtil
							.getResourceId(this, "drawable", "password_invisible_icon"));
					passwordVisible = true;
				}
				passwordInput.setSelection(passwordInput.getText().length());
			} else {
				passwordInput.setText("");
			}
		}else if (id == getIdResource("tv_login_email")) {
			// In overseas mode this link opens phone login through IncludeAreaCodeActivity. In
			// domestic mode it opens the shared screen in "email" mode. Both use code 9.
			if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
				Intent intent = new Intent(this,IncludeAreaCodeActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("CallPackageName", callPackageNameValue);
				intent.putExtra("appPackageName", appPackageName);
				intent.putExtra("appSign", appSign);
				startActivityForResult(intent, 9);
			}else{
				startLoginCommon("email");
			}
		}else if(id == getIdResource("iv_login_wechat")) {
			// Every social icon checks the network, then passes its key ("wechat", "qq", "weibo",
			// "google", "facebook") to the registered listener. The sign-in result comes back
			// later as callback extras.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if(thirdPartyHelper.thirdLoginListener != null) {
				thirdPartyHelper.thirdLoginListener.chooseThridPlatform("wechat");
			}else {
				Toast.makeText(this,"onThirdLogin is null", Toast.LENGTH_SHORT).show();
			}
		}else if(id == getIdResource("iv_login_qq")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if(thirdPartyHelper.thirdLoginListener != null) {
				thirdPartyHelper.thirdLoginListener.chooseThridPlatform("qq");
			}else {
				Toast.makeText(this,"onThirdLogin is null", Toast.LENGTH_SHORT).show();
			}
		}else if(id == getIdResource("iv_login_sina")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if(thirdPartyHelper.thirdLoginListener != null) {
				thirdPartyHelper.thirdLoginListener.chooseThridPlatform("weibo");
			}else {
				Toast.makeText(this,"onThirdLogin is null", Toast.LENGTH_SHORT).show();
			}
		}else if (id == getIdResource("iv_login_google")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
		    if(thirdPartyHelper.thirdLoginListener != null) {
		    	thirdPartyHelper.thirdLoginListener.chooseThridPlatform("google");
		    }else {
		    	Toast.makeText(this,"onThirdLogin is null", Toast.LENGTH_SHORT).show();
		    }
		}else if (id == getIdResource("iv_login_facebook")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if(thirdPartyHelper.thirdLoginListener != null) {
				thirdPartyHelper.thirdLoginListener.chooseThridPlatform("facebook");
			}else {
				Toast.makeText(this,"onThirdLogin is null", Toast.LENGTH_SHORT).show();
			}
		}else if (id == getIdResource("b_findPW")) {
			// The trimmed account text is passed along as current_account; result code 11 or 8
			// comes back through onActivityResult.
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("rid",rid);
			intent.putExtra("appPackageName", appPackageName);
			intent.putExtra("current_account", accountInput.getText().toString().trim());
			startActivityForResult(intent, 11);
		}else if (id == getIdResource("view_areacode")) {
			// The area-code view and the account label both open the country picker with code 12.
			Intent intent = new Intent(this, CountryCodeH5Activity.class);
			intent.putExtra("rid", rid);
			intent.putExtra("appPackageName", appPackageName);
			startActivityForResult(intent, 12);
		}else if(id == getIdResource("tv_account")){
			Intent intent = new Intent(this, CountryCodeH5Activity.class);
			intent.putExtra("rid", rid);
			intent.putExtra("appPackageName", appPackageName);
			startActivityForResult(intent, 12);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","protected void onCreate()");
		setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login"));
		resources = getResources();
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		// rid, CallPackageName and source are read only when extras exist; appPackageName and
		// appSign are read either way and may be null.
		if (null != bundle) {
			rid = bundle.getString("rid");
			callPackageNameValue = bundle.getString("CallPackageName");
			DeviceUtil.setCustomAppInfo(bundle.getString("source"));
		}
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");
		thirdPartyHelper = com.lenovo.lsf.lenovoid.ListenerRegistry.getInstance();
		titleBackView = (ImageView) findViewById(getIdResource("title_back"));
		titleBackView.setOnClickListener(this);
		loginButton = (Button) findViewById(getIdResource("bt_login_next_or_login"));
		loginButton.setOnClickListener(this);
		accountInput = (AutoCompleteTextView) findViewById(getIdResource("et_countrycity"));
		countryCodeText = (TextView) findViewById(getIdResource("tv_country"));
		clearArrow = (ImageView) findViewById(getIdResource("iv_ringt_arrow"));
		clearArrow.setOnClickListener(this);
		cityOrEmailLayout = (RelativeLayout) findViewById(getIdResource("re_city_or_email"));
		areaCodeView = (TextView) findViewById(getIdResource("view_areacode"));
		areaCodeView.setOnClickListener(this);

		passwordInput = (EditText) findViewById(getIdResource("et_login_or_psw_edit"));
		accountText = (TextView) findViewById(getIdResource("tv_account"));
		areaNumText = (TextView) findViewById(getIdResource("tv_area_num"));
		accountPswLayout = (RelativeLayout) findViewById(getIdResource("re_accountname_or_psw"));
		showPasswordButton = (Button) findViewById(getIdResource("bt_showPW"));
		showPasswordButton.setOnClickListener(this);

		registerText = (TextView) findViewById(getIdResource ("tv_login_register"));
		registerText.setOnClickListener(this);
		loginEmailText = (TextView)findViewById(getIdResource("tv_login_email"));
		loginEmailText.setOnClickListener(this);
		privacyText = (TextView) findViewById(getIdResource("tv_provicy"));
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		findPasswordText = (TextView) findViewById(getIdResource("b_findPW"));
		findPasswordText.setOnClickListener(this);
		wechatIcon = (ImageView) findViewById(getIdResource("iv_login_wechat"));
		qqIcon = (ImageView) findViewById(getIdResource("iv_login_qq"));
		sinaIcon = (ImageView) findViewById(getIdResource("iv_login_sina"));
		googleIcon = (ImageView) findViewById(getIdResource("iv_login_google"));
		facebookIcon = (ImageView) findViewById(getIdResource("iv_login_facebook"));
		otherLoginLayout = (LinearLayout) findViewById(getIdResource("ll_other_login"));
		thirdLoginLayout = (LinearLayout) findViewById(getIdResource("ll_third_login"));
		wechatIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		googleIcon.setOnClickListener(this);
		facebookIcon.setOnClickListener(this);

        emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdDirect(
				this, "array", "emails"));

		// INVISIBLE keeps the back arrow's space in the title bar while hiding it.
		if(lenovoSetBean.hide_firstpage_backimg)
			titleBackView.setVisibility(View.INVISIBLE);
		// Overseas layout: the country label becomes the mail label, and accountText becomes the
		// password label with a fixed 65 dp width. The password is masked and capped at 20
		// characters, and the stored country defaults to +1 with the US name.
		if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
			com.lenovo.lsf.lenovoid.utility.Utility.setCountryCode("+1");
			com.lenovo.lsf.lenovoid.utility.Utility.setCountryName(getString(getStringResource("string_country_code_us")));
			countryCodeText.setText("+1");
			cityOrEmailLayout.setVisibility(View.VISIBLE);
			areaNumText.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
			lp.width = Utility.dpToPx(PsLoginActivity.this, 65);
			accountText.setLayoutParams(lp);
			countryCodeText.setText(getStringResource("login_mail"));
			accountText.setText(getStringResource("login_psw"));
			loginEmailText.setText(getStringResource("login_entrance_phonelogin_text"));
			accountInput.setHint(getStringResource("login_mail_hint_input"));
			passwordInput.setHint(getStringResource("login_psw_hint_input"));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			int maxLen = 20;
			passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
			loginButton.setText(getStringResource("login_common_button_login"));
			clearArrow.setImageResource(ResourceUtil.getResourceId(this, "drawable", "clear_edittext"));
			clearArrow.setVisibility(View.INVISIBLE);
			wechatIcon.setVisibility(View.GONE);
			qqIcon.setVisibility(View.GONE);
			sinaIcon.setVisibility(View.GONE);
			googleIcon.setVisibility(View.VISIBLE);
			facebookIcon.setVisibility(View.VISIBLE);
			findPasswordText.setVisibility(View.VISIBLE);
			showPasswordButton.setBackgroundResource(getDrawableResource("password_visible_icon"));
		} else {
			// Domestic layout: the country defaults to +86. The email row is hidden, the
			// show-password button is hidden, and WeChat, QQ and Weibo icons replace Google and
			// Facebook.
			com.lenovo.lsf.lenovoid.utility.Utility.setCountryCode("+86");
			com.lenovo.lsf.lenovoid.utility.Utility.setCountryName(getString(getStringResource("string_country_code")));
			accountText.setText(getString(getStringResource("string_country_code")));
			areaNumText.setText("+86");
			cityOrEmailLayout.setVisibility(View.GONE);
			accountText.setFocusable(false);
			accountText.setClickable(false);
			areaNumText.setVisibility(View.VISIBLE);
			clearArrow.setImageResource(ResourceUtil.getResourceId(this, "drawable", "go"));
			accountInput.setHint(com.lenovo.lsf.lenovoid.utility.Utility.getCountryName());
			countryCodeText.setText(com.lenovo.lsf.lenovoid.utility.Utility.getCountryCode());
			areaCodeView.setFocusable(false);
			areaCodeView.setClickable(false);
			accountInput.setHintTextColor(Color.parseColor("#262626"));
			// Together the four clauses cover every combination of login_coo_phone and
			// login_coo_mail, so in domestic mode the account field is always non-focusable and
			// view_areacode always visible.
			if(!lenovoSetBean.login_coo_mail && lenovoSetBean.login_coo_phone || (!lenovoSetBean.login_coo_phone && !lenovoSetBean.login_coo_mail)  || (lenovoSetBean.login_coo_phone && lenovoSetBean.login_coo_mail) || (!lenovoSetBean.login_coo_phone && lenovoSetBean.login_coo_mail)){
				accountInput.setFocusable(false);
				accountInput.setClickable(false);
				areaCodeView.setVisibility(View.VISIBLE);
			}
			showPasswordButton.setVisibility(View.GONE);
			showPasswordButton.setBackgroundResource(getDrawableResource("clear_edittext"));

			wechatIcon.setVisibility(View.VISIBLE);
			qqIcon.setVisibility(View.VISIBLE);

			sinaIcon.setVisibility(View.VISIBLE);
			googleIcon.setVisibility(View.GONE);
			facebookIcon.setVisibility(View.GONE);
			findPasswordText.setVisibility(View.GONE);

		}
		// Second pass: the per-provider flags override the icon visibility set above. When no
		// provider is enabled, both third-party rows turn INVISIBLE. The link to the other login
		// mode is hidden when only the current mode is enabled.
		if(com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this)) {
			if(lenovoSetBean.login_coo_facebook){
				facebookIcon.setVisibility(View.VISIBLE);
			}else{
				facebookIcon.setVisibility(View.GONE);
			}
			if(lenovoSetBean.login_coo_google){
				googleIcon.setVisibility(View.VISIBLE);
			}else{
				googleIcon.setVisibility(View.GONE);
			}
			if((!lenovoSetBean.login_coo_facebook && !lenovoSetBean.login_coo_google)){
				otherLoginLayout.setVisibility(View.INVISIBLE);
				thirdLoginLayout.setVisibility(View.INVISIBLE);
			}
			if(lenovoSetBean.login_coo_mail && !lenovoSetBean.login_coo_phone){
				loginEmailText.setVisibility(View.INVISIBLE);
			}
		}else {
			if(lenovoSetBean.login_coo_qq){
				qqIcon.setVisibility(View.VISIBLE);
			}else{
				qqIcon.setVisibility(View.GONE);
			}
			if(lenovoSetBean.login_coo_sina) {
				sinaIcon.setVisibility(View.VISIBLE);
			}else{
				sinaIcon.setVisibility(View.GONE);
			}
			if(lenovoSetBean.login_coo_wechat) {
				wechatIcon.setVisibility(View.VISIBLE);
			}else{
				wechatIcon.setVisibility(View.GONE);
			}
			if((!lenovoSetBean.login_coo_qq && !lenovoSetBean.login_coo_sina && !lenovoSetBean.login_coo_wechat)){
				otherLoginLayout.setVisibility(View.INVISIBLE);
				thirdLoginLayout.setVisibility(View.INVISIBLE);
			}
			if(!lenovoSetBean.login_coo_mail && lenovoSetBean.login_coo_phone){
				loginEmailText.setVisibility(View.INVISIBLE);
			}
		}
		setFocusListener(accountInput, cityOrEmailLayout);
		setFocusListener(passwordInput, accountPswLayout);

		accountInput.addTextChangedListener(new LoginAccountTextWatcher(this));// 用户名的TextWatcher

		passwordInput.addTextChangedListener(new LoginPasswordTextWatcher(this));// 密码的TextWatcher

		//协议和隐私政策部分文字可点击
		TextView tv = this.privacyText;
		ProtocolClickListener protocalSpan = new ProtocolClickListener(this);
		PrivacyClickListener privateSpan = new PrivacyClickListener(this);
		String noUseProtocal = this.getString(getStringResource("string_login_provicy_tip"));
		String protocal = this.getString(getStringResource("lenovouser_userinfo_registerlegalt"));
		String noUseAnd = this.getString(getStringResource("lenovouser_userinfo_and"));
		String privacy = this.getString(getStringResource("lenovouser_userinfo_privacy"));
		SpannableString spannableString = new SpannableString(noUseProtocal + protocal + noUseAnd + privacy);
		int temp1 = noUseProtocal.length();
		int temp2 = noUseProtocal.length() + protocal.length();
		int temp3 = noUseProtocal.length() + protocal.length() + noUseAnd.length();
		int temp4 = spannableString.length();
		spannableString.setSpan(new LinkSpan(protocalSpan, "#2196F3"), temp1, temp2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new LinkSpan(privateSpan, "#2196F3"), temp3, temp4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannableString);
		// Any of appkey, accesstoken or lpsutgt marks a launch that carries the result of a
		// third-party sign-in.
		appKey = intent.getStringExtra("appkey");
		accessToken = intent.getStringExtra("accesstoken");
		tgt = intent.getStringExtra("lpsutgt");
        if(appKey != null || accessToken != null || tgt != null){
        	accountName = intent.getStringExtra("email");
        	ttl = intent.getStringExtra("ttl");
        	ssoFlag = intent.getBooleanExtra("sso", false);
        	rid = intent.getStringExtra("rid");
        	appPackageName = intent.getStringExtra("appPackageName");
        	isBind = intent.getStringExtra("isbd");
        	loginName = intent.getStringExtra("un");	
        	userId = intent.getStringExtra("userid");
        	// In overseas mode the platform name is read from "name", in domestic mode from
        	// "thirdname"; onNewIntent instead tries "thirdname" first and then "name".
        	thirdName = com.lenovo.lsf.lenovoid.utility.SdkConfig.isOversea(this) ? intent.getStringExtra("name") : intent.getStringExtra("thirdname");
        	LenovoLogger.logError("PsLoginActivity","appkey:"+appKey+"--accesstoken:***--type:"+thirdName+"---userid:"+userId);
        	// Routing: isbd "0" with facebook opens AccountBindingActivity (code 8) and returns;
        	// isbd "0" with any other platform starts ThirdPartyLoginTask; any other isbd calls
        	// completeLogin; a missing isbd starts ThirdPartyLoginTask.
        	if(null != isBind){
        		if("0".equals(isBind)){
					if (thirdName.equals("facebook")) {
						Intent binding = new Intent(this, AccountBindingActivity.class);
						binding.putExtra("appkey", appKey);
						binding.putExtra("accesstoken", accessToken);
						binding.putExtra("email", accountName);
						binding.putExtra("name", thirdName);
						binding.putExtra("rid", rid);
						binding.putExtra("appPackageName", appPackageName);
						binding.putExtra("appSign", appSign);
						startActivityForResult(binding, 8);
						return;
					} else {
						startThirdLogin(appKey, accessToken, thirdName);
					}
        		}else{
        			completeLogin();
        		}
        	}else{
        		startThirdLogin(appKey, accessToken, thirdName);
        	}
        }
	}

	@Override
	protected void onDestroy() {
		if (closeSdkReceiver != null) {
			unregisterReceiver(closeSdkReceiver);
		}
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","protected void onDestroy()");
		if(thirdLoginTask != null) {
			thirdLoginTask.cancel(true);
			thirdLoginTask = null;
			LoadingDialog.dismiss();
		}
		if(loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
			LoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","protected void onNewIntent()");
		super.onNewIntent(intent);
		appKey = intent.getStringExtra("appkey");
		accessToken = intent.getStringExtra("accesstoken");
		thirdName = intent.getStringExtra("thirdname");
		if(thirdName == null)
			thirdName = intent.getStringExtra("name");
		accountName = intent.getStringExtra("email");
		tgt = intent.getStringExtra("lpsutgt");
		ttl = intent.getStringExtra("ttl");
		ssoFlag = intent.getBooleanExtra("sso", false);
    	rid = intent.getStringExtra("rid");
    	appPackageName = intent.getStringExtra("appPackageName");
    	isBind = intent.getStringExtra("isbd");
    	loginName = intent.getStringExtra("un");
    	userId = intent.getStringExtra("userid");
    	LenovoLogger.logError("PsLoginActivity","appkey:"+appKey+"--accesstoken:***--type:"+thirdName+"---userid:"+userId);
    	if(null != isBind){
    		if("0".equals(isBind)){
				if (thirdName.equals("facebook")) {
					Intent binding = new Intent(this, AccountBindingActivity.class);
					binding.putExtra("appkey", appKey);
					binding.putExtra("accesstoken", accessToken);
					binding.putExtra("email", accountName);
					binding.putExtra("name", thirdName);
					binding.putExtra("rid", rid);
					binding.putExtra("appPackageName", appPackageName);
					binding.putExtra("appSign", appSign);
					startActivityForResult(binding, 8);
					return;
				} else {
					startThirdLogin(appKey, accessToken, thirdName);
				}
    		}else{
    			completeLogin();
    		}
    	}else{
    		startThirdLogin(appKey, accessToken, thirdName);
    	}
	}

	@Override
	
	protected void onResume() {
		super.onResume();
		com.lenovo.lsf.lenovoid.utility.LenovoLogger.logDebug("PsLoginActivity","protected void onResume()");
		if (hasAccount()) {
			finish();
		}
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver, intentFilter);
		}
	}
}
