/*
 * Shows the signed-in account's security page. It masks and displays the account name, shows or
 * hides the phone, mail, real-name and guard rows by region and login settings, and starts
 * background tasks that fill in binding state, nickname and portrait. Clicks are debounced and
 * sent to other screens. Some clicks use startActivityForResult so that onActivityResult can chain
 * the next step, such as a safe-question check leading to the account-name or safe-setup page. The
 * portrait flow goes from camera (request 1) or gallery (request 2) into a crop (request 3), then
 * scales the result and passes it to an upload task; cropFile and cropUri, set in onCreate, are
 * shared across these steps.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lenovo.lsf.lenovoid.api.AccountInfoResponse;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.circle.CircleBitmapDrawable;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PrefsStore;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Account details page
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton titleBackButton;

	TextView safeRateView;
	TextView safeRateTips;
	private RelativeLayout safeLayout;

	private TextView h5InfoView;

	private RelativeLayout safePhoneLayout;
	TextView safePhoneSubtitle;
	TextView safePhoneState;
	private RelativeLayout safeMailLayout;
	TextView safeMailSubtitle;
	TextView safeMailState;
	private RelativeLayout changePwdLayout;
	private TextView changePwdSubtitle;
	private TextView changePwdState;

	RelativeLayout realNameLayout;
	private TextView realNameSubtitle;
	TextView realNameState;

	private RelativeLayout guardLayout;
	TextView guardHighlight;
	TextView guardState;

	private RelativeLayout moreThingsLayout;

	private TextView accountView;
	TextView aliasView;

	private Button logoutButton;
	TextView activateButton;

	/**
	 * Time of the last click that onClick accepted; clicks that come too soon do not move it
	 * forward.
	 */
	private long lastClickTime;
	/**
	 * Debounce window in milliseconds used by onClick.
	 */
	private static final long MIN_CLICK_DELAY_TIME = 500;

	/**
	 * Binding and verification flags; updateSafeRate and the click routing in onClick read them.
	 */
	boolean phoneBound;
	boolean mailBound;
	boolean realNameVerified;

	/**
	 * Starts true and is replaced by lenovoSetBean.show_uki in onCreate; when false, the cached
	 * portrait is not loaded, the portrait task is not started and the avatar click does nothing.
	 */
	private boolean showUki = true;
	/**
	 * Each task field doubles as a started-once guard: onResume creates a task only while its
	 * field is null, and onDestroy cancels and clears them.
	 */
	ExtraInfoTask userInfoTask;
	/**
	 * Request code passed to requestPermissions for the camera; onRequestPermissionsResult matches
	 * on it.
	 */
	private final int cameraPermissionRequest = 0xdf;

	/**
	 * Destination of the crop step, set in onCreate; cropImage writes to cropUri and
	 * onActivityResult reads it back and deletes cropFile.
	 */
	private File cropFile = null;
	private Uri cropUri = null;

	/**
	 * Registered once in onResume for the CLOSE_SDK_ALL_ACTIVITIES action and unregistered in
	 * onDestroy.
	 */
	private CloseSdkReceiver closeReceiver;
	/**
	 * Account name looked up again on each onResume; when it is null the page closes.
	 */
	String currentAccount;
	/**
	 * Read by the guard row, openPwdGuide and openSafeSetup for sub-account details; when it is
	 * null those screens get no sub-account extras.
	 */
	AccountInfoResponse loginSession;

	SafeQuestionTask accountInfoTask;
	AccountInfoFetchTask safeStateTask;
	RealnameStatusTask phoneStateTask;
	AccountInfoLogoutTask logoutTask;
	PhotoLoadTask portraitLoadTask;
	UserInfoTask userInfoLoader;
	ImageView nextArrow;
	ImageView accountLogo;
	/**
	 * Round portrait built from the cropped bitmap in onActivityResult before the upload task
	 * starts.
	 */
	CircleBitmapDrawable avatarCircle;
	PortraitUploadTask avatarUploadTask;
	PrefsStore prefsStore;

	@Override
	protected void onDestroy() {
		// Every task is cancelled with interruption allowed and its field cleared; any exception
		// in this cleanup is ignored, so super.onDestroy still runs.
		try {
			if (null != safeStateTask) {
				safeStateTask.cancel(true);
				safeStateTask = null;
			}
			if (null != userInfoLoader) {
				userInfoLoader.cancel(true);
				userInfoLoader = null;
			}
			if (null != portraitLoadTask) {
				portraitLoadTask.cancel(true);
				portraitLoadTask = null;
			}
			if (null != accountInfoTask) {
				accountInfoTask.cancel(true);
				accountInfoTask = null;
			}
			if (null != phoneStateTask) {
				phoneStateTask.cancel(true);
				phoneStateTask = null;
			}

			if (null != userInfoTask) {
				userInfoTask.cancel(true);
				userInfoTask = null;
			}

			if (null != avatarUploadTask) {
				avatarUploadTask.cancel(true);
				avatarUploadTask = null;
			}

			if (null != logoutTask) {
				logoutTask.cancel(true);
				logoutTask = null;
			}

			if (null != closeReceiver) {
				unregisterReceiver(closeReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		switch (requestCode) {
		// Only the camera request is handled here; if the first result is granted the camera
		// opens, otherwise a dialog reports the missing permission.
		case cameraPermissionRequest:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				DialogUtil
						.showFullDialog(
								this,
								null,
								getStringResource("no_such_permission_camera"), null,
								-1,
								getStringResource("lenovouser_btn_ok"),
								true, null,true);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks the auth class to match the app type, the same split used in onResume, and closes
		// the page when the reported status is 1.
		int status;

		if (Utility.isUserApp(this)) {
			status = SsoSingleUserAuth.getStatus(this);
		} else {
			status = NormalSingleUserAuth.getStatus(this);
		}
		if (status == 1) {
			LenovoLogger
					.logDebug(BaseActivity.class.getSimpleName(),
							"not login, close the activity");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LenovoLogger.logError(AccountInfoActivity.class.getSimpleName(),
				"onResume");
		// The null check keeps the receiver from being registered again on each resume, which
		// matters because onDestroy unregisters it only once.
		if (null == closeReceiver) {
			closeReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter2 = new IntentFilter();
			intentFilter2.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeReceiver, intentFilter2);
		}

		if (Utility.isUserApp(this)) {
			currentAccount = SsoSingleUserAuth.getAccountName(this);
		} else {
			currentAccount = NormalSingleUserAuth.getCurrentAccountName(this);
		}
		// Without an account name nothing can be shown, so the page closes before any view is
		// bound.
		if (currentAccount == null) {
			LenovoLogger
					.logDebug(AccountInfoActivity.class.getSimpleName(),
							"curAccountName == null");
			this.finish();
			return;
		}
		// Views are looked up and listeners set on every resume; this is repeated work but has no
		// side effect beyond rebinding the same listeners.
		titleBackButton = (ImageButton) findViewById(getIdResource("base_title_imb"));
		titleBackButton.setOnClickListener(this);
		safeRateView = (TextView) findViewById(getIdResource("tv_account_saferate"));
		safeRateTips = (TextView) findViewById(getIdResource("tv_account_saferate_tips"));
		safeLayout = (RelativeLayout) findViewById(getIdResource("rl_account_safe"));
		accountLogo = (ImageView) findViewById(ResourceUtil.getResourceIdDirect(AccountInfoActivity.this,"id","account_logo"));
		accountLogo.setOnClickListener(this);
		aliasView = (TextView) findViewById(getIdResource("tv_alias"));
		accountView = (TextView) findViewById(getIdResource("tv_account"));
		// The displayed name is masked; currentAccount itself keeps the full value for the intents
		// built later.
		accountView.setText(maskAccount(currentAccount));
		nextArrow = (ImageView) findViewById(getIdResource("iv_toNext"));

		h5InfoView = (TextView) findViewById(getIdResource("tv_account_h5_info"));
		h5InfoView.setOnClickListener(this);

		activateButton = (TextView) findViewById(getIdResource("btn_activate"));
		activateButton.setOnClickListener(this);

		safePhoneLayout = (RelativeLayout) findViewById(getIdResource("rl_info_safephone"));
		safePhoneLayout.setOnClickListener(this);

		safePhoneSubtitle = (TextView) findViewById(getIdResource("tv_safephone_subtitle"));
		safePhoneState = (TextView) findViewById(getIdResource("tv_safephone_state"));

		safeMailLayout = (RelativeLayout) findViewById(getIdResource("rl_info_safemail"));
		safeMailLayout.setOnClickListener(this);

		safeMailSubtitle = (TextView) findViewById(getIdResource("tv_safemail_subtitle"));
		safeMailState = (TextView) findViewById(getIdResource("tv_safemail_state"));

		changePwdLayout = (RelativeLayout) findViewById(getIdResource("rl_info_changepwd"));
		changePwdLayout.setOnClickListener(this);

		changePwdSubtitle = (TextView) findViewById(getIdResource("tv_changepwd_subtitle"));
		changePwdState = (TextView) findViewById(getIdResource("tv_changpwd_state"));

		realNameLayout = (RelativeLayout) findViewById(getIdResource("rl_info_realname"));
		realNameLayout.setOnClickListener(this);

		realNameSubtitle = (TextView) findViewById(getIdResource("tv_realname_subtitle"));
		realNameState = (TextView) findViewById(getIdResource("tv_realname_state"));

		guardLayout = (RelativeLayout) findViewById(getIdResource("rl_info_guard"));
		guardLayout.setOnClickListener(this);

		guardHighlight = (TextView) findViewById(getIdResource("tv_guard_highlight"));
		guardState = (TextView) findViewById(getIdResource("tv_guard_state"));

		moreThingsLayout = (RelativeLayout) findViewById(getIdResource("rl_info_morethings"));
		moreThingsLayout.setOnClickListener(this);

		logoutButton = (Button) findViewById(getIdResource("bt_logout"));
		logoutButton.setOnClickListener(this);

		// Row visibility: domestic builds with phone login hide the mail row unless mail login is
		// also on, while oversea builds or builds without phone login hide the real-name and phone
		// rows. If neither login flag is set, the mail and phone rows are shown again, but real
		// name stays hidden.
		if (!SdkConfig.isOversea(this) && lenovoSetBean.login_coo_phone) {
			if (!lenovoSetBean.login_coo_mail) {
				safeMailLayout.setVisibility(View.GONE);
			}
		} else {
			realNameLayout.setVisibility(View.GONE);
			safePhoneLayout.setVisibility(View.GONE);
		}
		if (!lenovoSetBean.login_coo_phone && !lenovoSetBean.login_coo_mail) {
			safeMailLayout.setVisibility(View.VISIBLE);
			safePhoneLayout.setVisibility(View.VISIBLE);
		}

		// Oversea builds also hide the guard row and the safety-rating block.
		if (SdkConfig.isOversea(this)) {
			guardLayout.setVisibility(View.GONE);
			safeLayout.setVisibility(View.GONE);
		}
		// Without a network no task is started and the cached alias and portrait are not applied;
		// a later resume with a network starts them, because the fields are still null.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ErrorDialogs.showNetworkError(this);
			return;
		}

		if (null == userInfoTask) {
			userInfoTask = new ExtraInfoTask(this, (byte) 0);
			userInfoTask.execute();
		}

		// The safe-question and real-name status tasks run only for domestic builds.
		if (!SdkConfig.isOversea(this)) {
			if (null == accountInfoTask) {
				accountInfoTask = new SafeQuestionTask(this, (byte) 0);
				accountInfoTask.execute();
			}
		}
		if (!SdkConfig.isOversea(this)) {
			if (null == phoneStateTask) {
				phoneStateTask = new RealnameStatusTask(this, (byte) 0);
				phoneStateTask.execute();
			}
		}

		if (showUki) {
			loadCachePortrait();
		}

		prefsStore = new PrefsStore(this);
		String curUserID = NormalSingleUserAuth.getUserId(this);
		String prefsUid = prefsStore.getDecrypted(this, "Userid", "");
		String prefsNick = prefsStore.getDecrypted(this, "nick_name", "");
		String prefsOverseaNick = prefsStore.getDecrypted(this, "firstname", "");
		if (SdkConfig.isOversea(this)) {

			// A stored nickname is shown only when the stored user id matches the current one, so
			// a previous account's name is never shown; oversea builds read the first-name key
			// instead of the nickname key.
			if (!TextUtils.isEmpty(prefsOverseaNick)
					&& !TextUtils.isEmpty(curUserID)
					&& curUserID.equals(prefsUid)) {
				aliasView.setText(prefsOverseaNick);
			}
		} else {
			if (!TextUtils.isEmpty(prefsNick)
					&& !TextUtils.isEmpty(curUserID)
					&& curUserID.equals(prefsUid)) {
				aliasView.setText(prefsNick);
			}
		}

		if (null == safeStateTask) {
			safeStateTask = new AccountInfoFetchTask(this, (byte) 0);
			safeStateTask.execute();
		}

		if (null == userInfoLoader) {
			userInfoLoader = new UserInfoTask(this, (byte) 0);
			userInfoLoader.execute();
		}

		if (null == portraitLoadTask && showUki) {
			portraitLoadTask = new PhotoLoadTask(this, (byte) 0);
			portraitLoadTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		// Math.abs covers a clock that moves backward. Example: an accepted click at 1000 ms, then
		// clicks at 1300 ms (300 < 500, ignored, lastClickTime stays 1000) and 1600 ms (600,
		// accepted).
		long currentTime = System.currentTimeMillis();
		long timeD = Math.abs(currentTime - lastClickTime);
		boolean isFastClick = timeD < MIN_CLICK_DELAY_TIME;
		if (!isFastClick) {
			lastClickTime = currentTime;
		}
		if (isFastClick || this.isFinishing()) {
			return;
		}
		int vid = v.getId();

		// Back is handled before the network check so the page can be left while offline.
		if (vid == getIdResource("base_title_imb")) {
			finish();
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}

			if (vid == getIdResource("tv_account_h5_info")) {
				Intent intent = new Intent(this, AccountH5InfoActivity.class);
				startActivity(intent);
			} else if (vid == getIdResource("rl_info_safephone")) {
				// The phone row branches on whether the account name contains "@". Domestic builds
				// with mailBound go through the safe-question screen, with request 4 for non-mail
				// names and 5 for mail names; onActivityResult then opens the account-name update
				// or the safe setup.
				if (!currentAccount.contains("@")) {
					if (!SdkConfig.isOversea(this)) {
						if (mailBound) {
							startSafeQuestion(4);
						} else {
							openPwdGuide();
						}
					} else {
						openUpdateAccountName();
					}
				} else {
					if (!SdkConfig.isOversea(this)) {
						if (mailBound) {
							startSafeQuestion(5);
						} else {
							openPwdGuide();
						}
					} else {
						openSafeSetup();
					}
				}
			} else if (vid == getIdResource("rl_info_safemail")) {
				// The mail row mirrors the phone row with the "@" test reversed, so a mail
				// account's mail row leads to the account-name update path.
				if (currentAccount.contains("@")) {
					if (!SdkConfig.isOversea(this)) {
						if (mailBound) {
							startSafeQuestion(4);
						} else {
							openPwdGuide();
						}
					} else {
						openUpdateAccountName();
					}
				} else {
					if (!SdkConfig.isOversea(this)) {
						if (mailBound) {
							startSafeQuestion(5);
						} else {
							openPwdGuide();
						}
					} else {
						openSafeSetup();
					}
				}
			} else if (vid == getIdResource("rl_info_changepwd")) {
				Intent intent = new Intent(this, ChangePasswordFirstActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("disable_account_change", true);
				intent.putExtra("current_account", currentAccount);
				startActivity(intent);
			} else if (vid == getIdResource("rl_info_realname")) {
				if (realNameVerified) {
					ErrorDialogs.showDialog(this, "realname_already");
				} else {
					Intent intent = new Intent(this, RealnameAuthActivity.class);
					startActivity(intent);
				}
			} else if (vid == getIdResource("rl_info_guard")) {
				Intent intent = new Intent(this, IdAuthActivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("current_account", currentAccount);
				// The sub-account name is attached only when the session and its sub info exist.
				AccountInfoResponse response = loginSession;
				if (response != null && response.getSubInfo() != null) {
					intent.putExtra("subUname",response.getSubInfo()
							.getSubUname());
				}
				startActivity(intent);
			} else if (vid == getIdResource("rl_info_morethings")) {
			} else if (vid == getIdResource("bt_logout")) {
				DialogUtil.showTipDialog(AccountInfoActivity.this, "myaccount_string_logout",
						getStringResource("logout_are_you_sure_logout_lenovo_account"), getStringResource("lenovouser_btn_ok"),
						getStringResource("lenovouser_btn_cancel"), true,
						new AccountInfoListener(this));

			} else if (vid == ResourceUtil.getResourceIdDirect(AccountInfoActivity.this, "id", "btn_activate")) {

				// Both the empty account name and the network are checked again here; either
				// failure shows a toast instead of opening a screen.
				boolean validUKI = true;
				if (TextUtils.isEmpty(currentAccount)) {
					ErrorDialogs.showToast(this, "lenovouser_login_error7");
					validUKI = false;
				} else if (!NetworkUtil.isNetworkAvailable(this)) {
					ErrorDialogs
							.showToast(this, "lenovouser_register_sendfailure");
					validUKI = false;
				}

				if (validUKI) {
					// Mail-format account names go to mail activation, and all other names go to
					// phone activation.
					if (Utility
							.isEmail(currentAccount)) {
						Intent intent = new Intent(
								AccountInfoActivity.this,
								ActivationbyMailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("current_account", currentAccount);
						startActivity(intent);
					}else{
						Intent intent = new Intent(
								AccountInfoActivity.this,
								ActivationbyPhoneActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("current_account", currentAccount);
						startActivity(intent);
					}
				}
			} else if (vid == ResourceUtil.getResourceIdDirect(AccountInfoActivity.this, "id", "account_logo")) {
				if (showUki) {
					// Builds a picker view with camera and gallery choices; the camera choice is
					// hidden on devices without a camera, and both choices route back into this
					// onClick.
					View avatar = getLayoutInflater().inflate(ResourceUtil.getResourceId(this,"layout","avatar_get_picture"), null);
					final View cameraInfo = avatar.findViewById(ResourceUtil.getResourceIdDirect(this,"id","camera_info"));
					final View galleryInfo = avatar.findViewById(ResourceUtil.getResourceIdDirect(this,"id","gallery_info"));
					if (!getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA)) {
						cameraInfo.setVisibility(View.GONE);
					} else {
						cameraInfo.setOnClickListener(this);
					}
					galleryInfo.setOnClickListener(this);
					DialogUtil.showFullDialog(this,
                            "lenovo_avatar",
                            -1, avatar ,
                            -1, ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"), false, null,false);
				}

			} else if (vid == ResourceUtil.getResourceIdDirect(AccountInfoActivity.this, "id", "camera_info")) {
				// The picker dialog is dismissed first. On Android 6.0 (M) and later the camera
				// permission is checked at runtime, and if it has not been granted,
				// onRequestPermissionsResult continues the flow.
				DialogUtil.dismissDialog();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int perm = checkSelfPermission(Manifest.permission.CAMERA);
					if (perm != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[] { Manifest.permission.CAMERA },
								cameraPermissionRequest);
					} else {
						openCamera();
					}
				} else {
					openCamera();
				}
			} else if (vid == ResourceUtil.getResourceIdDirect(AccountInfoActivity.this, "id", "gallery_info")) {
				try {
					Intent pickIntent = new Intent();
					pickIntent.setAction(Intent.ACTION_PICK);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Request code 2 marks a gallery pick in onActivityResult; if no app can
					// handle the pick, the exception is caught and a toast is shown.
					startActivityForResult(pickIntent, 2);
				} catch (Exception e) {
					Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "gallery_failure"), Toast.LENGTH_SHORT)
							.show();
				}
				DialogUtil.dismissDialog();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResourceId(this, "layout", "activity_account_info"));
		String packageName = AccountInfoActivity.this.getPackageName();
		// On Android 5.0 (Lollipop) and later the crop target sits in a private files/image folder
		// and is shared through a FileProvider whose authority is the package name plus
		// ".lenovoid.fileprovider". Older versions use a plain file Uri in external app storage,
		// and both cropFile and cropUri stay null when that storage is unavailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			File cropFiles = new File(getFilesDir(), "image");
			LenovoLogger.logDebug(AccountInfoActivity.class.getSimpleName(), "api>21---"+cropFiles);
			if (!cropFiles.exists()) {
				cropFiles.mkdirs();
			}
			cropFile = new File(cropFiles, "portrait_lenovoid_crop.jpg");
			cropUri = FileProvider.getUriForFile(AccountInfoActivity.this, packageName + ".lenovoid.fileprovider", cropFile);
		} else {
			File cropFiles = getExternalFilesDir(null);
			LenovoLogger.logDebug(AccountInfoActivity.class.getSimpleName(), "api<21---"+cropFiles);
			if (cropFiles != null) {
				cropFile = new File(cropFiles, "portrait_lenovoid_crop.jpg");
				cropUri = Uri.fromFile(cropFile);
			}
		}

		// lenovoSetBean may be null, and in that case showUki keeps its default of true.
		if (null != lenovoSetBean)
			showUki = lenovoSetBean.show_uki;
	}

	/**
	 * Opens the login screen from any context; a failure to start it is only printed.
	 */
	static void openLogin(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, PsLoginActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the third-party name, short name and app key straight through to the binding screen
	 * as extras.
	 */
	static void openAccountBinding(AccountInfoActivity activity, String thirdPartyName, String halfName,
			String appKey) {
		Intent intent = new Intent(activity, PreAccountBindingActivity.class);
		intent.putExtra("rid", "sso_client.vendor.example");
		intent.putExtra("thirdPartyName", thirdPartyName);
		intent.putExtra("halfName", halfName);
		intent.putExtra("appkey", appKey);
		// the result is handled in onActivityResult with request code 8
		activity.startActivityForResult(intent, 8);
	}

	/**
	 * Both bound gives the strong rating, neither gives weak, and exactly one gives normal; it
	 * must run on the UI thread because it sets text on views.
	 */
	static void updateSafeRate(AccountInfoActivity activity) {
		if (activity.phoneBound && activity.mailBound) {
			activity.safeRateView.setText(activity.getStringResource("info_rate_strong"));
			activity.safeRateTips.setText(activity.getStringResource("info_rate_strong_tip"));
		} else if (!activity.phoneBound && !activity.mailBound) {
			activity.safeRateView.setText(activity.getStringResource("info_rate_weak"));
			activity.safeRateTips.setText(activity.getStringResource("info_rate_weak_tip"));
		} else {
			activity.safeRateView.setText(activity.getStringResource("info_rate_normal"));
			activity.safeRateTips.setText(activity.getStringResource("info_rate_normal_tip"));
		}
	}

	/**
	 * The type doubles as the request code (4 or 5 from onClick), which is how onActivityResult
	 * knows which screen to open next.
	 */
	private void startSafeQuestion(int type) {
		Intent intent = new Intent(this, SafeQuestionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		intent.putExtra("modify", true);
		startActivityForResult(intent, type);
	}

	/**
	 * The full-size photo is written to portrait_lenovoid.jpg, the same name onActivityResult
	 * rebuilds for request 1. On Lollipop and later the Uri comes from the FileProvider with read
	 * and write grant flags. On older versions no output extra is set when external storage is
	 * missing. Any failure shows a camera toast.
	 */
	private void openCamera() {
		try {
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				File cropFiles = new File(getFilesDir(), "image");
				if (!cropFiles.exists()) {
					cropFiles.mkdirs();
				}
				captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				File file = new File(cropFiles, "portrait_lenovoid.jpg");

				Uri imageUri = FileProvider.getUriForFile(AccountInfoActivity.this, AccountInfoActivity.this.getPackageName() + ".lenovoid.fileprovider", file);

				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else {
				File path = getExternalFilesDir(null);
				if (path != null) {
					String filePath = path + "/portrait_lenovoid.jpg";
					File cacheFile = new File(filePath);
					Uri imguri = Uri.fromFile(cacheFile);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				}
			}
			startActivityForResult(captureIntent, 1);
		} catch (Exception e) {
			e.printStackTrace();
			LenovoLogger.logInfo(AccountInfoActivity.class.getSimpleName(), e.toString());
			Toast.makeText(AccountInfoActivity.this, ResourceUtil.getResourceId(this, "string", "camera_failure"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the file with a fresh copy of the Uri's content in 1 KB chunks. Errors are ignored,
	 * so the file may be left empty or partial; the finally block closes whichever streams were
	 * opened.
	 */
	private void copyUriToFile(File file, Uri uri) {
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			inputStream = getContentResolver().openInputStream(uri);
			byte[] buf = new byte[1024];
			int i = 0;
			if (inputStream != null) {
				while ((i = inputStream.read(buf)) > 0) {
					outputStream.write(buf, 0, i);
				}
				outputStream.close();
				inputStream.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e){

			}
		}
	}

	/**
	 * Only non-mail names on domestic builds are masked. The pattern hides the middle four digits
	 * of each run of eleven digits, for example 13812345678 becomes 138****5678. Any exception,
	 * such as a null name, returns the input unchanged.
	 */
	final String maskAccount(String accountName) {
		try {
			if (!accountName.contains("@")) {
				if (!SdkConfig.isOversea(this)) {
					accountName = accountName.replaceAll(
							"(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				}
			}
		} catch (Exception e) {
		}
		return accountName;
	}

	/**
	 * Request 4 leads here after a successful safe-question check.
	 */
	private void openUpdateAccountName() {
		Intent intent = new Intent(this,
				UpdateAccountNameActivityStepSecond.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		startActivity(intent);
	}

	private void openPwdGuide() {
		Intent intent = new Intent(this, PwdGuideActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		if (null != loginSession && null != loginSession.getSubInfo()) {
			intent.putExtra("subUname", loginSession
					.getSubInfo().getSubUname());
		}
		startActivity(intent);
	}

	/**
	 * With a session, this opens the safe-mail or bind-phone screen and passes the sub-account
	 * name when one exists. It sets toSet when either state label reads the unbind text. Without a
	 * session and with no phone bound, it starts the account fetch again if none is pending.
	 */
	private void openSafeSetup() {
		if (null != loginSession) {
			boolean subAccountBinded = false;
			String subName = null;
			if (null != loginSession && null != loginSession.getSubInfo() && !TextUtils.isEmpty(loginSession.getSubInfo()
					.getSubUname())) {
				subAccountBinded = true;
				subName = loginSession.getSubInfo()
						.getSubUname();
			}
			Intent intent = new Intent(this, SetSafemailOrBindPhoneNumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("current_account", currentAccount);
			intent.putExtra("isBindDeputyAccount", subAccountBinded);
			intent.putExtra("bindAccountName", subName);
			if (safeMailState.getText().toString().trim().equals(getString(getStringResource("info_unbind")))
					|| safePhoneState.getText().toString().trim().equals(getString(getStringResource("info_unbind")))) {
				intent.putExtra("toSet", true);
			}
			startActivity(intent);
		} else {
			if (!phoneBound) {
				if(null == safeStateTask){
					safeStateTask = new AccountInfoFetchTask(this, (byte) 0);
					safeStateTask.execute();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored. Request 8 closes the page, 4 and 5 continue the
		// safe-question flow, 3 handles the crop result, and 1 and 2 feed cropImage.
		if (resultCode == RESULT_OK) {
			if (requestCode == 8) {
				finish();
			} else if (requestCode == 4) {
				openUpdateAccountName();
			} else if (requestCode == 5) {
				openSafeSetup();
			} else {
				if (requestCode == 3) {
					if (cropUri != null) {
						LenovoLogger.logError(AccountInfoActivity.class.getSimpleName(), "imaguri====="+cropUri);
						// The crop file is deleted right after decoding, so each crop starts from
						// an empty target.
						Bitmap bmp = loadBitmap(cropUri);
						if (cropFile.exists()) {
							cropFile.delete();
						}
						if (null == bmp) {
							return;
						}
						if(bmp!=null) {
							if (!NetworkUtil.isNetworkAvailable(this)) {
								ErrorDialogs.showNetworkError(this);
								return;
							}
							// An image larger than 200 pixels on either side is scaled to exactly
							// 200 by 200; for example 400 by 300 becomes 200 by 200 without
							// keeping the aspect ratio.
							int urlSize = 200;
							if (bmp != null && bmp.getWidth() > urlSize
									|| bmp.getHeight() > urlSize) {
								bmp = Bitmap.createScaledBitmap(bmp, urlSize, urlSize, true);
							}
							// The round drawable is sized to 44 dp converted to pixels, and the
							// same bitmap is then given to the upload task.
							int width = Utility.dpToPx(AccountInfoActivity.this, 44);

							avatarCircle = new CircleBitmapDrawable(bmp,width);
							avatarUploadTask = new PortraitUploadTask(this, (byte) 0);
							avatarUploadTask.execute(bmp);
						}
					}

				} else {
					Uri photoUri;
					if (requestCode == 1) {
						// Rebuilds the Uri of the file openCamera asked the camera to write, since
						// the camera result carries no path of its own.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							File cropFiles = new File(getFilesDir(), "image");
							if (!cropFiles.exists()) {
								cropFiles.mkdirs();
							}
							File file = new File(cropFiles, "portrait_lenovoid.jpg");
							photoUri = FileProvider.getUriForFile(AccountInfoActivity.this, AccountInfoActivity.this.getPackageName() + ".lenovoid.fileprovider", file);
							LenovoLogger.logDebug(AccountInfoActivity.class.getSimpleName(), "URI:----" + photoUri);
						} else {
							File dir = getExternalFilesDir(null);
							if (dir != null) {
								String filePath = dir + "/portrait_lenovoid.jpg";
								File cacheFile = new File(filePath);
								photoUri = Uri.fromFile(cacheFile);
							} else {
								return;
							}
						}
					} else if (requestCode == 2) {
						// A gallery result without data is dropped; otherwise the picked image is
						// copied into the private portrait file so the crop app can reach it
						// through the FileProvider Uri.
						if (data == null) {
							return;
						}
						LenovoLogger.logError(AccountInfoActivity.class.getSimpleName(), "imaguri====="+data.getData());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							File dir = new File(getFilesDir(), "image");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, "portrait_lenovoid.jpg");
							photoUri = FileProvider.getUriForFile(AccountInfoActivity.this, AccountInfoActivity.this.getPackageName() + ".lenovoid.fileprovider", file);
							LenovoLogger.logDebug(AccountInfoActivity.class.getSimpleName(), "URI:----" + photoUri);
							copyUriToFile(file, data.getData());
						} else {
							// On older versions the copy is cropped through a plain file Uri right
							// away, and the method returns so cropImage is not called twice.
							File dir = getExternalFilesDir(null);
							if (dir != null) {
								File file = new File(dir + "/portrait_lenovoid.jpg");
								copyUriToFile(file,data.getData() );
								Uri cropUri = Uri.fromFile(file);
								cropImage(cropUri);
							}
							return;
						}
					} else {
						return;
					}
					cropImage(photoUri);
				}
			}
		}
	}

	/**
	 * Requests a square crop of 200 by 200 pixels written to cropUri, with no bitmap returned in
	 * the result. Every activity that can handle the intent is granted read and write access to
	 * cropUri, because the output goes there and not to the input Uri. If the crop fails to start,
	 * any stale crop file is removed.
	 */
	private void cropImage(Uri uri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			int SDK_INT = Build.VERSION.SDK_INT;
			if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			cropIntent.setDataAndType(uri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 200);
			cropIntent.putExtra("outputY", 200);
			cropIntent.putExtra("return-data", false);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
			cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, cropUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivityForResult(cropIntent, 3);
		} catch (Exception e) {
			e.printStackTrace();
			if (cropFile.exists()) {
				cropFile.delete();
			}
		}
	}

	/**
	 * Returns null if the stream cannot be opened, cannot be decoded, or throws.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Runs AvatarLoadRunnable on a new background thread so this call does not block the UI
	 * thread.
	 */
	final void loadCachePortrait() {
		LenovoLogger.logError(AccountInfoActivity.class.getSimpleName(),
				"loadCachePortrait");
		new Thread(new AvatarLoadRunnable(this)).start();
	}

	/**
	 * Compresses the photo as JPEG at quality 100 and Base64-encodes the bytes with the DEFAULT
	 * flag, which adds line breaks. It returns null for a null photo or an IOException; closing
	 * the byte stream again in finally has no effect.
	 */
	static String encodeBitmap(Bitmap photo) {
		ByteArrayOutputStream baos = null;
		String region = null;
		try {
			if (null != photo) {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] data = baos.toByteArray();
				region = Base64.encodeToString(data, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != baos) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return region;
	}

}
