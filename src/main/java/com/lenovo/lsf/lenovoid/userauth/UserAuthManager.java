/*
 * Static entry points for login state, service tickets, user IDs and account screens, plus a
 * lazily created singleton that owns a logout receiver and a logout listener. Most calls branch on
 * SdkConfig.isEnabled: when it is true they go to SsoSingleUserAuth or launch activities by class
 * name, and otherwise they go to NormalSingleUserAuth and the local activity classes. init loads
 * SdkConfig metadata and registers the receiver once. The receiver calls notifyLogout, which
 * forwards to the listener set by setLogoutFinishListener, and release drops the singleton and
 * unregisters the receiver.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.ListenerRegistry;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnPhotoCallBackListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.api.AccountBinding;
import com.lenovo.lsf.lenovoid.api.AccountInfoResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetLoader;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UserAuthManager {
	/**
	 * Created by getInstance and cleared by release, both under the class lock, so the first
	 * getInstance after a release builds a new manager.
	 */
	private static UserAuthManager instance = null;
	/**
	 * Volatile so the flag is read current outside the lock; it is written only under this
	 * object's lock, in init and release.
	 */
	private volatile boolean initialized = false;

	private OnLogoutFinishListener logoutListener;
	/**
	 * Registered on the application context by init or registerLogoutReceiver; release unregisters
	 * it from that same context.
	 */
	private UserAuthManager$LogoutReceiver logoutReceiver = null;

	private UserAuthManager() {
	}

    /**
     * Obtain LOGIN_STATUS (ONLINE or OFFLINE).
     *
     * @param context Android application context
     * @return Returns LOGIN_STATUS (ONLINE or OFFLINE)
     */
	public static LOGIN_STATUS getLoginStatus(Context context) {
		// Both modes map status 2 to ONLINE and every other value to OFFLINE.
		if (SdkConfig.isEnabled(context)) {
			int loginStatus = SsoSingleUserAuth.getStatus(context);
			if (loginStatus == 2) {
				return LOGIN_STATUS.ONLINE;
			}
			return LOGIN_STATUS.OFFLINE;
		}
		int loginStatus = NormalSingleUserAuth.getStatus(context);
		if(2 == loginStatus){
			return LOGIN_STATUS.ONLINE;
		}
		return LOGIN_STATUS.OFFLINE;
	}

	public static String getAccountData(Context context, String token, String realm) {
		// Reads only the normal-mode cache whatever SdkConfig says; getUserId also covers enabled
		// mode and has a server fallback.
		String userId = NormalSingleUserAuth.getCachedUserId(context, token, realm);
		return userId;
	}

    /**
     * Get the device identifier
     *
     * @param context The current application context
     * @return the device identifier
     */
    public static String getDeviceName(Context context) {
        String deviceName = DeviceUtil.getUuid(context);
        return deviceName;
    }

    /**
     * Get ST data for an account.
     *
     * @param context        The current application context
     * @param rid            Realm (service id) the ST is for
     * @param stInfoListener Asynchronous callback method; if null the result is returned directly
     * @param bundle         Additional information by key-value pairs
     * @return Return ST information, or null when the result goes to the listener
     */
	public static STInfo getStData(Context context, String rid,
			boolean isNewStData, OnSTInfoListener stInfoListener,
			Bundle bundle) {
		// A null bundle becomes an empty one, so every path below passes a non-null bundle on.
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (SdkConfig.isEnabled(context)) {
			return SsoSingleUserAuth.getStData2(context, rid,
					isNewStData, stInfoListener, bundle);
		}
		// Without a listener, the ST is fetched on the calling thread and returned. With a
		// listener, startAuth reports through it and this method returns null.
		if (stInfoListener == null) {
			STInfo stInfo = NormalSingleUserAuth.fetchStForCurrentUser(
					context, rid, isNewStData);
			return stInfo;
		}
		NormalSingleUserAuth.startAuth(context, rid, stInfoListener,
				isNewStData, bundle);
		LenovoLogger.logDebug("UserAuthManager", "getStData == null");
		return null;
	}

    /**
     * Request an ST.
     * @param context        The current application context
     * @param rid            Realm (service id) the ST is for
     * @param authenListener asynchronous callback method; if null the result is returned directly
     * @param extra          Additional information by key-value pairs
     * @return null when the listener is used, else the ST or the error code
     */
	public final String getStAsync(Context context, String rid,
			boolean isNewStData, OnAuthenListener authenListener, Bundle extra) {
		Bundle bundle = extra;
		if (extra == null) {
			bundle = new Bundle();
		}
		// The adapter wraps the caller's listener, even a null one, but it is used only on the
		// asynchronous path.
		AuthenListenerAdapter authenListenerAdapter = new AuthenListenerAdapter(this, authenListener);
		if (authenListener != null) {
			NormalSingleUserAuth.startAuth(context, rid, authenListenerAdapter, isNewStData, bundle);
			return null;
		}
		// On success the result is the ST and on failure the error code, so callers must tell the
		// two apart by content; unlike getStData, this never consults SdkConfig.
		STInfo stInfo = NormalSingleUserAuth.fetchStForCurrentUser(context, rid, isNewStData);
		String errorCode = null;
		if (stInfo.isStinfo()) {
			errorCode = stInfo.getSt();
		} else {
			errorCode = stInfo.getErrorCode();
		}
		return errorCode;
	}

	/**
	 * The static reference is dropped first so getInstance can build a fresh manager. Then this
	 * manager's receiver is unregistered and initialized is reset, so a later init on this object
	 * registers again.
	 */
	public final void release(Context context) {
		synchronized (UserAuthManager.class) {
			instance = null;
		}
		synchronized (this) {
			initialized = false;
			if (logoutReceiver != null) {
				// This uses the same application context as registration; unregistering a receiver
				// not registered there throws IllegalArgumentException.
				context.getApplicationContext().unregisterReceiver(logoutReceiver);
				logoutReceiver = null;
			}
		}
		SdkConfig.getInstance();
		// Resets SdkConfig's singleton so the next init loads metadata into a fresh instance.
		SdkConfig.resetInstance();
	}

    /**
     * Initialize once per process and register the logout receiver.
     * @param context Application context
     * @param initFinishListener called when initialization is finished
     */
	public final synchronized void init(Context context,
			final OnInitFinishListener initFinishListener) {
		// Only the first call per manager loads metadata and registers the receiver; later calls
		// just report completion. The listener runs on the calling thread while this object's lock
		// is still held.
		if (!initialized) {
			initialized = true;
			SdkConfig.getInstance().loadMetaData(context);
			logoutReceiver = new UserAuthManager$LogoutReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// These three actions cover every type that LogoutReceiver can choose to accept.
			intentFilter.addAction("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
			intentFilter.addAction("android.intent.action.LENOVOUSER_STATUS");
			intentFilter.addAction("com.lenovo.lsf.user.LENOVOUSER_STATUS");
			context.getApplicationContext().registerReceiver(this.logoutReceiver, intentFilter);
			if (initFinishListener != null) {
				initFinishListener.onInitFinish();
			}
			return;
		}
		if (initFinishListener != null) {
			initFinishListener.onInitFinish();
			return;
		}
	}

    public final void fetchUkiInfo(Context context, OnUkiInfoListener onUkiInfoListener, String rid) {
        new UserInfoTask(this, context, rid, onUkiInfoListener).start();
    }

    public static String startSafeMailSetting(final Context context) {
		// Any exception, such as ActivityNotFoundException from startActivity when no activity
		// matches, is logged and turned into "".
		try {
			final Intent intent = new Intent();
			String currentAccount = "";
			if (SdkConfig.isEnabled(context)) {
				// In enabled mode the screen opens only when isVersionAtLeast45 passes.
				if(!Utility.isVersionAtLeast45(context)){
					return "";
				}

				String packageName;
				if(Utility.isUserAppEnabled(context)){
					packageName = "com.lenovo.lsf.user";
				}else{
					packageName = "";
				}
				intent.setClassName(packageName ,"com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
				currentAccount = getCurrentAccount(context);
			} else {
				intent.setClass(context, SetSafemailOrBindPhoneNumActivity.class);
				currentAccount = NormalSingleUserAuth.getCurrentAccountName(context);
			}
			// An empty or null account name stops the launch, since the screen is always given the
			// current account.
			if (TextUtils.isEmpty(currentAccount)) {
				return "";
			}
			intent.putExtra("current_account", currentAccount);
			// FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return null;
		} catch (final Exception e) {
			LenovoLogger.logDebug("UserAuthManager", e.toString());
			return "";
		}
	}

    /**
     * Start the safe mail / bind phone number screen of the account app.
     * @param context The current application context
     * @return null on success, else ""
     */
    public static String startSafeMailSettingBySdk(final Context context) {
		// Same as the enabled branch of startSafeMailSetting, but without the SdkConfig check.
		try {
			final Intent intent = new Intent();
			if(!Utility.isVersionAtLeast45(context)){
				return "";
			}
			String packageName;
			if(Utility.isUserAppEnabled(context)){
				packageName = "com.lenovo.lsf.user";
			}else{
				packageName = "";
			}
			intent.setClassName(packageName ,"com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
			String currentAccount = getCurrentAccount(context);
			if (TextUtils.isEmpty(currentAccount)) {
				return "";
			}
			intent.putExtra("current_account", currentAccount);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return null;
		} catch (final Exception e) {
			LenovoLogger.logDebug("UserAuthManager", e.toString());
			return "";
		}
	}

    /**
     * activate by asynchronous callback method
     * @param context           The current application context
     * @param onVerifyListener  Asynchronous callback method
     * @return null on success, else ""
     */
	public static String startActivation(Context context, OnVerifyListener onVerifyListener) {
		String currentAccount = "";
		try {
			Intent intent = new Intent();
			// The verify listener is stored before any check, so it stays registered even when
			// this returns "" early.
			ListenerRegistry.getInstance().verifyListener = onVerifyListener;
			if (SdkConfig.isEnabled(context)) {
				if(!Utility.isAccountSupported(context)){
					return "";
				}
				String account = getCurrentAccount(context);
				if (TextUtils.isEmpty(account)) {
					return "";
				}
				intent.putExtra("current_account", account);
				String packageName;
				String activityName;
				// The activity depends on whether the account contains "@": such an account opens
				// the mail activation screen, and any other opens the phone one.
				if (account.contains("@")) {
					if(Utility.isUserAppEnabled(context)){
						packageName = "";
						activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
					}else{
						packageName = "";
						activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
					}
				} else if (Utility.isUserAppEnabled(context)) {
					packageName = "";
					activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
				} else {
					packageName = "";
					activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
				}
				intent.setClassName(packageName, activityName);
			} else {
				String account = NormalSingleUserAuth.getCurrentAccountName(context);
				if (TextUtils.isEmpty(account)) {
					return "";
				}
				intent.putExtra("current_account", account);
				if (account.contains("@")) {
					intent.setClass(context, ActivationbyMailActivity.class);
				} else {
					intent.setClass(context, ActivationbyPhoneActivity.class);
				}
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// null marks success; any failure caught below becomes "".
			currentAccount = null;
		} catch (Exception error) {
			error.printStackTrace();
			currentAccount = "";
		}
		return currentAccount;
	}

	/**
	 * Start the activation screen for the current account
	 * @param context           The current application context
	 * @return null on success, else ""
	 */
	public static String startActivationByAccount(Context context) {
		// Same as startActivation, except that no verify listener is registered.
		String currentAccount = "";
		try {
			Intent intent = new Intent();
			if (SdkConfig.isEnabled(context)) {
				if(!Utility.isAccountSupported(context)){
					return "";
				}
				String account = getCurrentAccount(context);
				if (TextUtils.isEmpty(account)) {
					return "";
				}
				intent.putExtra("current_account", account);
				String packageName;
				String activityName;
				if (account.contains("@")) {
					if(Utility.isUserAppEnabled(context)){
						packageName = "";
						activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
					}else{
						packageName = "";
						activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
					}
				} else if (Utility.isUserAppEnabled(context)) {
					packageName = "";
					activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
				} else {
					packageName = "";
					activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
				}
				intent.setClassName(packageName, activityName);
			} else {
				String account = NormalSingleUserAuth.getCurrentAccountName(context);
				if (TextUtils.isEmpty(account)) {
					return "";
				}
				intent.putExtra("current_account", account);
				if (account.contains("@")) {
					intent.setClass(context, ActivationbyMailActivity.class);
				} else {
					intent.setClass(context, ActivationbyPhoneActivity.class);
				}
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			currentAccount = null;
		} catch (Exception error) {
			error.printStackTrace();
			currentAccount = "";
		}
		return currentAccount;
	}

	/**
	 * Start the personal information screen of the account app
	 * @param context           The current application context
	 * @return null on success, else ""
	 */
	public static String startMyselfInformation(Context context) {
		try {
			// Only enabled mode can open this screen; in normal mode this always returns "".
			if (SdkConfig.isEnabled(context)) {
				if (!Utility.isVersionAtLeast47(context)) {
					return "";
				}
				String currentAccount = getCurrentAccount(context);
				if (!TextUtils.isEmpty(currentAccount)) {
					Intent intent = new Intent();
					intent.putExtra("current_account", currentAccount);
					String packageName;
					if (Utility.isUserAppEnabled(context)) {
						packageName = "com.lenovo.lsf.user";
					} else {
						packageName = "";
					}
					intent.setClassName(packageName, "com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return null;
				}
				return "";
			}
			return "";
		} catch (Exception error) {
			error.printStackTrace();
			return "";
		}
	}

    /**
     * Start the activation screen of the account app
     * @param context           The current application context
     * @return null on success, else ""
     */
    public static String startActivationBySdk(Context context) {
        // Always takes the enabled-mode route of startActivationByAccount, with no SdkConfig
        // check.
        String currentAccount = "";
        try {
            Intent intent = new Intent();
            if(!Utility.isAccountSupported(context)){
                return "";
            }
            currentAccount = getCurrentAccount(context);
            if (TextUtils.isEmpty(currentAccount)) {
                return "";
            }
            intent.putExtra("current_account", currentAccount);
            String packageName;
            String activityName;
            if (currentAccount.contains("@")) {
                if(Utility.isUserAppEnabled(context)){
                    packageName = "";
                    activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
                }else{
                    packageName = "";
                    activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity";
                }
            } else if (Utility.isUserAppEnabled(context)) {
                packageName = "";
                activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
            } else {
                packageName = "";
                activityName = "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity";
            }
            intent.setClassName(packageName, activityName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            currentAccount = null;
        } catch (Exception error) {
            error.printStackTrace();
            currentAccount = "";
        }
        return currentAccount;
    }

    /**
     * Start the personal information screen of the account app
     * @param context           The current application context
     * @return null on success, else ""
     */
    public static String startMyselfInformationBySdk(Context context) {
        try {
            // Same as the enabled branch of startMyselfInformation, without the SdkConfig check.
            if (!Utility.isVersionAtLeast47(context)) {
                return "";
            }
            String currentAccount = getCurrentAccount(context);
            if (!TextUtils.isEmpty(currentAccount)) {
                Intent intent = new Intent();
                intent.putExtra("current_account", currentAccount);
                String packageName;
                if (Utility.isUserAppEnabled(context)) {
                    packageName = "com.lenovo.lsf.user";
                } else {
                    packageName = "";
                }
                intent.setClassName(packageName, "com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return null;
            }
            return "";
        } catch (Exception error) {
            error.printStackTrace();
            return "";
        }
    }

    /**
     * Start realName function. Start RealNameActivity
     *@param accountName  user phone/email
     */
	public static void startRealNameAuth(final Context context, String accountName) {
		String appName = null;
		try {
			// If the package lookup throws NameNotFoundException, appName stays null and that null
			// is what goes into the extra below.
			appName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (final PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		try {
			// Neither launch sets FLAG_ACTIVITY_NEW_TASK, so with a non-Activity context
			// startActivity may throw, and the catch only logs it. In enabled mode no extras are
			// sent.
			if (SdkConfig.isEnabled(context)) {
				final Intent intent = new Intent();
				intent.setClassName("", "com.lenovo.lsf.lenovoid.ui.RealNameActivity");
				context.startActivity(intent);
				return;
			}
			final Intent intent = new Intent(context, RealnameAuthActivity.class);
			intent.putExtra("appName", appName);
			intent.putExtra("", accountName);
			context.startActivity(intent);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}

    /**
     * Check the login state on the server
     * @param context           The current application context
     * @param phone   userEmail/userPhone
     * @return the server result
     */
	public static String queryUserInfo(final Context context, String phone, String password, String realm, String token) {
		// Token is passed before realm here, the reverse of this method's parameter order.
		final String result = LenovoIdServerApi.checkLogState(context, phone, password, token, realm);
		return result;
	}

    /**
     * get user extra info
     * @param context           The current application context
     * @param realm   realm (service id) to ask for
     * @return the error string if present, else the extra info value
     */
    public static String getErrorMessage(Context context, String realm, String st) {
        UserExtraInfo extraInfo = LenovoIdServerApi.getUserExtraInfo(context, realm, st);
        // The error string wins; only when it is null is the half value returned, so the result
        // can be either kind of text.
        String errorMessage = extraInfo.getErrorString();
        if(errorMessage == null){
            errorMessage = extraInfo.getHalf();
        }
        return errorMessage;
    }

	/**
	 * Unlike the launchers above, this sets no flags and lets exceptions reach the caller.
	 */
	static void startIntent(final Context context, final Intent intent) {
		context.startActivity(intent);
	}

    /**
     * get phone/email info
     * @param context           The current application context
     * @param token   the user's ST
     * @return if success return AccountInfo else will has errorMessage
     */
	public static AccountInfo getAccountInfo(Context context, String token, String realm) {
		// An error code returns at once, with only the message set. A phone number without "@" on
		// a verified account is bound directly. Otherwise, for example with a phone value
		// containing "@" or an unverified account, binding happens only when the binding value
		// lacks "@" and its flag is "1". Failing that, the result comes back unbound with only the
		// verified flag set.
		AccountInfo accountInfo = new AccountInfo();
		AccountInfoResponse userInfo = LenovoIdServerApi.getUserInfoByToken(context, token, realm);
		String errorMessage = userInfo.getErrorCode();
		if (!TextUtils.isEmpty(errorMessage)) {
			accountInfo.setErrorMessage(errorMessage);
			return accountInfo;
		}
		accountInfo.setVerified(userInfo.isVerified());
		String phone = userInfo.getPhone();
		// A null phone ends here with the error message set, so callers treat it as an error
		// result.
		if (phone == null) {
			accountInfo.setErrorMessage("");
			return accountInfo;
		} else if (!phone.contains("@") && userInfo.isVerified()) {
			accountInfo.setBinded(true);
			accountInfo.setPhoneNumber(phone);
			return accountInfo;
		} else {
			AccountBinding binding = userInfo.getBinding();
			if (binding != null) {
				String value = binding.getValue();
				if (value != null) {
					if (!value.contains("@")) {
						String flag = binding.getFlag();
						if ("1".equals(flag)) {
							accountInfo.setBinded(true);
							accountInfo.setPhoneNumber(value);
						}
					}
				}
			}
		}
		return accountInfo;
	}

    /**
     * set Photo CallBack Listener
     * @param photoCallBackListener
     */
	public static void setPhotoCallBackListener(
			OnPhotoCallBackListener photoCallBackListener) {
		// Stored in the shared ListenerRegistry, replacing any earlier listener.
		ListenerRegistry.getInstance().photoCallBackListener = photoCallBackListener;
	}

	public static LenovoSetBean getSetBean(Context context) {
		final LenovoSetBean setBean = LenovoSetLoader.loadConfig(context);
		return setBean;
	}

    /**
     * set thirdLogin Listener
     * @param thirdLoginListener
     */
	public static void setThirdLoginListener(
			OnThirdLoginListener thirdLoginListener) {
		ListenerRegistry.getInstance().thirdLoginListener = thirdLoginListener;
	}

    /**
     * set debugMode
     * @param enableDebugMode
     */
	public static void setDebugMode(boolean enableDebugMode) {
		LenovoLogger.setLoggingDisabled(enableDebugMode);
	}

    /**
     * set logout
     * @param context           The current application context
     * @param loginAccount phone or email to logout
     * @return success will return true else false
     */
	public static boolean logout(final Context context, String loginAccount) {
		LenovoLogger.logError("UserAuthManager", "setSDKLogout");
		boolean sdkLogout = false;
		// Logout happens only in normal mode with a non-null account. The result is true once the
		// helper has been called, whatever it did, and false in enabled mode.
		if (loginAccount != null && !SdkConfig.isEnabled(context)) {
			NormalSingleUserAuthHelper.logout(context, loginAccount, true);
			sdkLogout = true;
		}
		return sdkLogout;
	}

    /**
     * get sdk version
     */
	public static String getSdkVersion(){
		String version = ErrorManager.getInstance().getErrorMessage();
		return version;
	}

    /**
     * get sdk channel
     */
	public static String getSdkChannel(){
		String channel = ErrorManager.getInstance().getErrorCode();
		return channel;
	}

	public final void fetchUkiDetail(Context context, OnUkiInfoListener onUkiInfoListener, String rid) {
		// Same shape as fetchUkiInfo, but with NameInfoTask; nothing is returned to the caller.
		new NameInfoTask(this, context, rid, onUkiInfoListener).start();
	}

    /**
     * get current account
     * @param context           The current application context
     * @return current account
     */
	public static String getCurrentAccount(Context context) {
		String currentAccountName;
		// The same SdkConfig switch as elsewhere, so the launchers and getUserId all see the same
		// account name.
		if (SdkConfig.isEnabled(context)) {
			currentAccountName = SsoSingleUserAuth.getAccountName(context);
		} else {
			currentAccountName = NormalSingleUserAuth.getCurrentAccountName(context);
		}
		return currentAccountName;
	}

    /**
     * check is realName
     * @param context           The current application context
     * @param realm   realm (service id) to ask for
     * @return the server's real-name state split on "_"
     */
	public static String[] getRealNameStatus(Context context, String realm, String st) {
		LenovoLogger.logError("UserAuthManager", "getifRealNameStat");
		final String userAuthenticated = LenovoIdServerApi.ifUserAuthenticated(context, realm, st);
		// Each "_"-separated part becomes one element, e.g. "a_b" gives {"a","b"}, and a result
		// without "_" gives a single element.
		final String[] statusParts = userAuthenticated.split("_");

		return statusParts;
	}

	public static void getStDataByQuickLogin(Context context, String rid,
			boolean isNewStData, final OnSTInfoListener stInfoListener,
			final Bundle extra) {
		LenovoLogger.logInfo("UserAuthManager", "getStDataByQuickLogin");
		Bundle bundle = extra;
		if (extra == null) {
			bundle = new Bundle();
		}
		// Enabled mode only adds auto_onekey_login=false, which also changes the caller's bundle
		// when one is given. Both modes then go through NormalSingleUserAuth.startAuth.
		if (SdkConfig.isEnabled(context)) {
			bundle.putBoolean("auto_onekey_login", false);
		}
		NormalSingleUserAuth.startAuth(context, rid, stInfoListener, isNewStData, bundle);
	}

	public static LOGIN_STATUS getLoginStatusOnline(Context context) {
		// Reads the enabled-mode status with no SdkConfig check; 2 maps to ONLINE and anything
		// else to OFFLINE.
		int loginStatus = SsoSingleUserAuth.getStatus(context);
		if (loginStatus == 2) {
			return LOGIN_STATUS.ONLINE;
		}
		return LOGIN_STATUS.OFFLINE;
	}

	/**
	 * Unlike init, this neither checks nor sets initialized, and it listens only for the first of
	 * init's three actions. The field keeps only the newest receiver, which is the one release
	 * unregisters.
	 */
	public final synchronized void registerLogoutReceiver(Context context) {
		SdkConfig.getInstance().loadMetaData(context);
		logoutReceiver = new UserAuthManager$LogoutReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
		context.getApplicationContext().registerReceiver(logoutReceiver, intentFilter);
	}

	public static synchronized UserAuthManager getInstance() {
		// The method lock and this block use the same class monitor, so a manager is created at
		// most once until release clears it.
		synchronized (UserAuthManager.class) {
			if (instance == null) {
				instance = new UserAuthManager();
			}
		}
		return instance;
	}

	public final void notifyLogout() {
		// The field is read once into a local, so a concurrent setLogoutFinishListener(null)
		// cannot clear it between the check and the call.
		OnLogoutFinishListener logoutListener = this.logoutListener;
		if (logoutListener != null) {
			logoutListener.onLogoutFinish();
		}
	}

	public final void setLogoutFinishListener(
			OnLogoutFinishListener onLogoutFinishListener) {
		this.logoutListener = onLogoutFinishListener;
	}

	public static String getUserId(final Context context,
			final String token, final String realm) {
		String result = null;
		// Normal mode tries the cached ID first, then fetches account info with the token. A
		// fetched ID is saved under "Userid" for the current account, so the next call finds it
		// cached. If the fetch has no ID its error code is returned, and a null response gives "".
		if (SdkConfig.isEnabled(context)) {
			result = SsoSingleUserAuth.getUserId(context, token, realm);
		} else {
			String userId = NormalSingleUserAuth.getUserId(context);
			result = userId;
			if (!TextUtils.isEmpty(userId)) {
				result = userId;
			} else {
				LenovoLogger.logDebug("UserAuthManager", "getUserId  case 3");
				final AccountInfoResponse accountInfo = UserAuthHelper.fetchAuthToken(context, token, realm);
				LenovoLogger.logDebug("UserAuthManager", "info == " + accountInfo);
				if (accountInfo != null) {
					final String fetchedUserId = accountInfo.getUserId();
					if (!TextUtils.isEmpty(fetchedUserId)) {
						LenovoLogger.logDebug("UserAuthManager", "getUserId  case 4");
						final String currentAccount = getCurrentAccount(context);
						AccountStorage.getInstance();
						AccountStorage.saveUserValue(context, "Userid", currentAccount, fetchedUserId, null);
						result = fetchedUserId;
					} else {
						result = accountInfo.getErrorCode();
					}
				} else {
					result = "";
				}
			}
		}
		return result;
	}
}
