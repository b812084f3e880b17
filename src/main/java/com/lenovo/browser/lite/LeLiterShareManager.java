/*
 * Share manager variant for lite pages. share records what to share and builds a bottom dialog
 * with one item for each target whose package check passes, plus a final more item. When only that
 * more item is present, it falls back to the system share instead.
 */
package com.lenovo.browser.lite;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.share.ShareDialog;
import com.lenovo.browser.share.ShareItem;

public class LeLiterShareManager extends LeShareManager {
    private static LeLiterShareManager sInstance;

    public static LeLiterShareManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterShareManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterShareManager();
                }
            }
        }
        return sInstance;
    }

    private void shareToMainBrowser(String url) {
        LeLiterController.getInstance().launchMainBrowser(url);
    }

    /**
     * Always passes false as the extra fourth argument of the base factory.
     */
    @Override
    protected ShareItem createShareItem(int type, int titleId, int iconId) {
        return super.createShareItem(type, titleId, iconId, false);
    }

    @Override
    public void share(String title, String url, View view) {
        // Every call overwrites the shared title, URL, view and message fields and clears any
        // earlier bitmap.
        mShareTitle = title;
        mShareUrl = url;
        mView = view;
        mBitmap = null;
        mShareMsg = getShareMessageFromTitle(mShareTitle);
        final LeSysDialog dialog = new LeSysDialog(sContext);
        ShareDialog shareDialog = new ShareDialog(sContext, false);
        // Cancel only dismisses the dialog.
        shareDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        registerToWeChat();
        registerToTencent();
        getInstalledPackagesName();

        if (checkInstallation("com.sina.weibo")) {
            shareDialog.addShareItem(createShareItem(1, R.string.share_sina_weibo, R.drawable.share_item_sina));
        }
        // Type 2 also needs the reported API level to be above the fixed threshold, while type 3
        // needs only the package.
        if (checkInstallation("com.tencent.mm") && mWXApi.getWXAppSupportAPI() > 553779201) {
            shareDialog.addShareItem(createShareItem(2, R.string.share_wechat_moments, R.drawable.share_item_moments));
        }
        if (checkInstallation("com.tencent.mm")) {
            shareDialog.addShareItem(createShareItem(3, R.string.share_wechat_talk, R.drawable.share_item_wechat));
        }
        if (checkInstallation("com.tencent.mobileqq")) {
            shareDialog.addShareItem(createShareItem(8, R.string.share_mobileqq, R.drawable.share_item_mobileqq));
        }
        shareDialog.addShareItem(createShareItem(0, 0, R.drawable.share_item_more));
        // Example: with none of the checked packages installed, only the type-0 more item is
        // added, the size is 1, and the message goes straight to shareToSystem with no dialog.
        if (shareDialog.getShareItems().size() > 1) {
            WindowManager.LayoutParams params = dialog.getWindow().
                    getAttributes();
            // Gravity BOTTOM pins the dialog to the bottom edge of the window.
            params.gravity = Gravity.BOTTOM;

            dialog.getWindow().setAttributes(params);
            dialog.setContentView(shareDialog);
            dialog.show();
        } else {
            shareToSystem(mShareMsg);
        }

    }

    @Override
    protected void shareToPackage(int type) {
        super.shareToPackage(type);
    }
}
