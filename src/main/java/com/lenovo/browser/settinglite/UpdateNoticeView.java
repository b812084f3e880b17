/*
 * Shows the update-notice page: a title bar with a back action, then the inflated check_update
 * layout with version and size text, the release notes and a download or install button. The
 * constructor must run initVersionInfo before bindViews, because bindViews picks the button label
 * from alreadyDownloaded. strategyId is read once there and reused by the click handler to find
 * the downloaded APK. A click starts a download, installs an existing APK whose MD5 matches, or
 * deletes a mismatched file. Each path reports a statistics event.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.version.LeCheckUpdateManager;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.DownloadHelper;
import com.lenovo.browser.version.download.DownloadConfig;

import java.io.File;

import unnamed.Md5Utils;
import unnamed.MultiProcessPrefs;

public class UpdateNoticeView extends BaseContainerView {

	private LeCheckUpdateManager.UpdateInfo updateInfo;
	/**
	 * Set once at construction and used only for the button label and the page-show event. The
	 * click handler checks the APK again.
	 */
	private boolean alreadyDownloaded = false;
	private int strategyId;
	private String versionName;

	private StatusBarView titleBar;
	private TextView versionInfoView;
	private TextView describeView;
	private TextView downloadButton;
	private View contentView;
	/**
	 * Read as an integer and divided by 1024 for display, so 20480 shows as "20MB", and integer
	 * division turns 1500 into "1MB".
	 */
	public MultiProcessPrefs apkSizeSetting = new MultiProcessPrefs(
            LePrimitiveType.INTEGER, "check_update_apk_size", 0);
	
	

	public UpdateNoticeView(Context ctx, LeCheckUpdateManager.UpdateInfo info) {
		super(ctx);
		this.updateInfo = info;
		initVersionInfo();
		initViews();
		bindViews();

	}

	private void initVersionInfo() {
		setWillNotDraw(false);

		MultiProcessPrefs pref = new MultiProcessPrefs(LePrimitiveType.INTEGER,
				"check_update_Stratrgy_id", 0);
        strategyId = pref.getInt();
		if (LeCheckUpdateManager.getInstance()
				.checkAlreadyAPK(strategyId)) {
			alreadyDownloaded = true;
		} else{
			alreadyDownloaded = false;
		}
		String pkName = this.getContext().getPackageName();
		// Stays an empty string if the package lookup throws.
		versionName = "";
		try {
			versionName = this.getContext().getPackageManager()
					.getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void reportEvent(String opt) {
        LeStatisticsManager.trackEvent(opt, "updated_instructions", null, 0);
    }

	private void initViews() {
		initTitleBar();

		contentView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.check_update, null);
		addView(contentView);
	}

	private void bindViews() {
		versionInfoView = (TextView) contentView
				.findViewById(R.id.tv_version_info);
		describeView = (TextView) contentView
				.findViewById(R.id.tv_update_describe);
		downloadButton = (TextView) contentView
				.findViewById(R.id.tv_download_now);
		String opt;
		if (alreadyDownloaded) {
			downloadButton.setText(R.string.settings_install_new);
			opt = "install_page_show";
		} else {
			downloadButton.setText(R.string.settings_download_new);
			opt = "download_page_show";
		}
		reportEvent(opt);
		// The version part is shown only when the display version is non-empty and not the literal
		// text "null". Otherwise only the size is shown.
		if (!TextUtils.isEmpty(updateInfo.getDisplayVersion())
				&& !"null".equals(updateInfo.getDisplayVersion()))
			versionInfoView.setText(this.getContext().getString(
					R.string.settings_about_version)
					+ " "
					+ this.updateInfo.getDisplayVersion()
					+ " "
					+ this.getContext().getString(
							R.string.settings_check_update_apk)
					+ " "
					+ this.apkSizeSetting.getInt()/1024 + "MB");
		else
			versionInfoView.setText(this.getContext().getString(
							R.string.settings_check_update_apk)
					+ " "
					+ this.apkSizeSetting.getInt()/1024 + "MB");
		describeView.setText(updateInfo.getReleaseContent());
		downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If a download task already exists for the release URI, the click only shows a
				// toast, and no event is reported.
				if(DownloadConfig.getInstance().hasTask(
                        updateInfo.getReleaseUri())){
					Toast.makeText(UpdateNoticeView.this.getContext(), 
								UpdateNoticeView.this.getContext().getString(R.string.downloading_title), 
								Toast.LENGTH_LONG).show();
				}else{
					String opt;
					// Checked again at click time, so an APK that finished downloading after the
					// page opened is still found.
					if (LeCheckUpdateManager.getInstance()
							.checkAlreadyAPK(strategyId)) {
						File file = new File(LeCheckUpdateManager.getInstance()
								.appPath(DownloadHelper.getFilePrefix(UpdateNoticeView.this.getContext())+strategyId ));
						if(file.exists()){
						String newmd5Sum =
								Md5Utils.getFileMd5(file); 
						 String oldmd5sum = updateInfo.getMd5Sum(); 
						if(!TextUtils.isEmpty(newmd5Sum)&&!TextUtils.isEmpty(oldmd5sum)){
							// Compared case-insensitively. On a match the APK is installed, and on
							// a mismatch the file is deleted so the next check does not find it.
							if (newmd5Sum.toLowerCase().equals(oldmd5sum.toLowerCase())){
								ApkInstaller.installApk(UpdateNoticeView.this.getContext(), LeCheckUpdateManager.getInstance().appPath(DownloadHelper.getFilePrefix(UpdateNoticeView.this.getContext())+strategyId));
							}else{
								file.delete();
								Toast.makeText(UpdateNoticeView.this.getContext(),
										UpdateNoticeView.this.getContext().getString(R.string.update_damage_toast), Toast.LENGTH_SHORT).show();
							}
						 }
						}
						// Reported even when the file is missing or an MD5 is empty, and in those
						// cases nothing is installed.
						opt="install_button_ok";
					} else {
						LeCheckUpdateManager.getInstance().downLoadAPK(
								updateInfo);
						opt="download_button_ok";
					}
					reportEvent(opt);
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int headTop = 0;
		// 标题栏
		ViewUtils.layoutAt(titleBar, 0, headTop);

		// 内容
		int contentTop = headTop + titleBar.getMeasuredHeight();
		// The content starts directly under the title bar's measured height.
		ViewUtils.layoutAt(contentView, 0, contentTop);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		titleBar.measure(width, 0); // 标题栏
		// The content gets the height that is left. For example, a 1920 height with a 150 title
		// bar leaves 1770.
		int contentHeight = height - titleBar.getMeasuredHeight();

		ViewUtils.measureView(contentView, width, contentHeight);
		this.setMeasuredDimension(width, height);

	}

	private void initTitleBar() {
		titleBar = new StatusBarView(this.getContext() , "版本更新说明");
		titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Closes this view and then leaves fullscreen.
                ApkUtils.closeView(UpdateNoticeView.this);
				LeControlCenter.getInstance().backFullScreen();
            }
        });
		addView(titleBar);

	}

	
	private String getShortVersionString() {
        String version = versionName;
        try {
            String[] versionTokens = version.split("\\.");
            version = versionTokens[0] + "." + versionTokens[1] + "."
                    + versionTokens[2];
        } catch (Exception e) {
            // keep version original
        }

        return version;
    }

}
