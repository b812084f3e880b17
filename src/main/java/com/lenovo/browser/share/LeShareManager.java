/*
 * Shares the current page, video, image or game link to WeChat, QQ, Weibo, the clipboard, a QR
 * code view or the system chooser. The public entry points (share, shareVideo, shareImage,
 * shareGame) store the title, URL, message and bitmap in fields. All but shareGame then build a
 * ShareDialog whose items depend on which apps are installed. A ShareItem click comes back to
 * onClick, which tries shareWithoutBitmap, then shareImageItem, then gets a screenshot bitmap and
 * calls shareToPackage. shareGame skips the dialog and goes through shareByType. Each entry point
 * overwrites the shared fields, so a click acts on the last request, and QQ shares save an image
 * file that QQShareListener deletes once the hosting activity forwards its result through
 * handleShareQQCallBack.
 */
package com.lenovo.browser.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.home.game.LeGameLoadActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.PrefValue;
import unnamed.QrCodeEncoder;
import unnamed.VideoModuleTracker;

/**
 * A single instance, from getInstance, serves every share request; it is its own click listener
 * for all ShareItems, which are told apart by their view id.
 */
public class LeShareManager extends LeBasicContainer implements View.OnClickListener {
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String MOBILE_QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String SINA_WEIBO_PACKAGE_NAME = "com.sina.weibo";
    /**
     * getInstance replaces this value with a pref under a different key and default before
     * returning the instance, so the key read at runtime is the one set there.
     */
    private PrefValue mShareToNews = new PrefValue(LePrimitiveType.BOOLEAN, "setting_pull_refresh", false);

    /**
     * These ids are set as view ids on ShareItems and switched on in onClick and its helpers. The
     * image ids 21 to 23 keep image items apart from webpage items for the same app. shareByType
     * uses its own 0 to 5 numbering, not these ids.
     */
    public static final int ID_MORE                  = 0;
    public static final int ID_SINA_WEIBO            = 1;
    public static final int ID_WECHAT_MOMENTS        = 2;
    public static final int ID_WECHAT_TALK           = 3;
    public static final int ID_MOBILE_QQ             = 8;
    public static final int ID_QRCODE                = 10;//二维码
    public static final int ID_COPY_URL              = 11;
    public static final int ID_IMAGE_WECHT_MOMENTS   = 21;
    public static final int ID_IMAGE_WECHT_TALK      = 22;
    public static final int ID_IMAGE_QQ              = 23;

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Passed as req.scene to pick a chat (session) or the moments timeline as the WeChat target.
     */
    protected static final int WECHAT_SCENE_SEND_TO_SESSION = 0;
    protected static final int WECHAT_SCENE_SEND_TO_TIMELINE = 1;
    /**
     * Compared with a strict greater-than against getWXAppSupportAPI, in buildDialog and
     * checkSharePackage, to decide whether the moments target is offered.
     */
    protected static final int WECHAT_MIN_API_FOR_TIMELINE = 0x21020001;

    protected String mShareTitle;
    protected String mShareMsg;
    /**
     * Replaced by a fresh list on each getInstalledPackagesName call.
     */
    private List<String> mPackageNameList;
    private SlideDialog mDialog;
    private static LeShareManager sInstance;
    protected IWXAPI mWXApi;
    protected Tencent mTencent;

    protected View mView;
    protected Bitmap mBitmap;
    protected String mShareUrl;
    protected String mChannelName;

    protected boolean mCanShareToNews;
    /**
     * Created by registerToTencent and passed to every shareToQQ call and to onActivityResultData,
     * so its callbacks can delete the saved image.
     */
    private QQShareListener mShareListener;

    /**
     * Set by shareImage and shareGame. shareImageItem decodes this file only for image items and
     * deletes it after decoding, so a later image click finds no file and keeps whatever mBitmap
     * already holds.
     */
    private Uri mShareImageUri;
    /**
     * Path of the last image saved for a QQ share; QQShareListener deletes that file when QQ
     * reports back.
     */
    private String bitmapPath;
    /**
     * Temporary file being decoded, used both by the screenshot callback in onClick and by
     * shareImageItem.
     */
    private File shareFile;

    /**
     * Creates a new SlideDialog each call and stores it in mDialog, then adds items in a fixed
     * order for the apps that are installed. simpleMode leaves out Weibo and More; image mode
     * offers only the three image targets. Returns whether any item was added. For example, in
     * image mode with neither WeChat nor QQ installed, no item is added and it returns false.
     */
    private boolean buildDialog(ShareDialog dialog, boolean isImage, boolean simpleMode) {
        mDialog = new SlideDialog(sContext);
        // The listener reads mDialog when clicked, so it dismisses whichever dialog is stored in
        // the field at that time.
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // Both must run before the checks below, because getWXAppSupportAPI needs mWXApi, which
        // may still be null before registration.
        registerToWeChat();
        registerToTencent();
        // Moments needs both an installed WeChat and a support API above the threshold; the chat
        // item below only needs WeChat installed.
        if (checkInstallation(WECHAT_PACKAGE_NAME) &&
                mWXApi.getWXAppSupportAPI() > WECHAT_MIN_API_FOR_TIMELINE) {
            dialog.addShareItem(createShareItem(
                    isImage ? ID_IMAGE_WECHT_MOMENTS : ID_WECHAT_MOMENTS,
                    R.string.share_wechat_moments,
                    R.drawable.share_item_moments));
        }

        if (checkInstallation(WECHAT_PACKAGE_NAME)) {
            dialog.addShareItem(createShareItem(
                    isImage ? ID_IMAGE_WECHT_TALK : ID_WECHAT_TALK,
                    R.string.share_wechat_talk,
                    R.drawable.share_item_wechat));
        }

        if (checkInstallation(MOBILE_QQ_PACKAGE_NAME)) {
            dialog.addShareItem(createShareItem(
                    isImage ? ID_IMAGE_QQ : ID_MOBILE_QQ,
                    R.string.share_mobileqq,
                    R.drawable.share_item_mobileqq));
        }
        // Only webpage shares get the Weibo, copy-URL, QR code and More items; copy-URL and QR
        // code are added whatever is installed.
        if (!isImage) {
            if (!simpleMode && checkInstallation(SINA_WEIBO_PACKAGE_NAME)) {
                dialog.addShareItem(createShareItem(
                        ID_SINA_WEIBO,
                        R.string.share_sina_weibo,
                        R.drawable.share_item_sina));
            }
            dialog.addShareItem(createShareItem(
                    ID_COPY_URL,
                    R.string.share_copy_url,
                    R.drawable.share_item_copyurl));
            dialog.addShareItem(createShareItem(
                    ID_QRCODE,
                    R.string.scanner_encode,
                    R.drawable.share_item_qrcode));
            if (!simpleMode) {
                dialog.addShareItem(createShareItem(
                        ID_MORE,
                        R.string.common_more,
                        R.drawable.share_item_more));
            }
        }
        // Callers fall back to shareToSystem, or show nothing in shareImage, when this is false.
        return dialog.getShareItems().size() >= 1;
    }

    /**
     * Creates the instance under a class lock on first use, then sets mShareToNews to the pref
     * with default true and caches its enabled state in mCanShareToNews.
     */
    public static LeShareManager getInstance() {
        if (sInstance == null) {
            synchronized (LeShareManager.class) {
                if (sInstance == null) {
                    sInstance = new LeShareManager();
                    sInstance.mShareToNews = new PrefValue(LePrimitiveType.BOOLEAN, "setting_enable_share_to_news", true);
                    sInstance.mCanShareToNews = sInstance.mShareToNews.isEnabled();
                }
            }
        }
        return sInstance;
    }

    // share types used by games: 0 more, 1 moments, 2 talk, 3 QQ, 4 copy url, 5 QR code
    private void shareByType(int type) {
        // The game type numbers differ from the ID_ constants: type 3 here is QQ, while ID 3 is
        // WeChat chat. A missing app gives an install-prompt toast instead of a share. mBitmap is
        // the image shareGame loaded, or null.
        int msgId = 0 ;
        switch (type) {
            case 1:
                if (checkInstallation(WECHAT_PACKAGE_NAME)) {
                    shareWebpageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_TIMELINE);
                } else {
                    msgId = R.string.share_install_wx;
                    Toast.makeText(sContext, msgId, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (checkInstallation(WECHAT_PACKAGE_NAME)) {
                    shareWebpageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_SESSION);
                } else {
                    msgId = R.string.share_install_wx;
                    Toast.makeText(sContext, msgId, Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                if (checkInstallation(MOBILE_QQ_PACKAGE_NAME)) {
                    shareToQQ(mShareTitle, mShareUrl, mBitmap);
                } else {
                    msgId = R.string.share_install_qq;
                    Toast.makeText(sContext, msgId, Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                // The URL is encoded in the QR code, and the title and URL are also passed for
                // display in the view.
                shareToQRCode(mShareUrl, mShareTitle, mShareUrl);
                break;
            case 4:
                copyUrl(mShareUrl);
                break;
            case 0:
                // Type 0 opens the simple dialog; its clicks then go through onClick like any
                // other dialog.
                boolean showMore = true;
                ShareDialog dialog = new ShareDialog(sContext);
                showMore = buildDialog(dialog, false, true);
                if (showMore) {
                    mDialog.showInContainer(dialog);
                } else {
                    shareToSystem(mShareMsg);
                }
                // Returns straight away, unlike the other cases, which break out of the switch.
                return;
            default:
                break;
        }
    }

    /**
     * Returns without sending when no bitmap is available, for example when the image file was
     * missing and no earlier bitmap exists. The transaction id is "img" followed by the current
     * time in milliseconds.
     */
    private void shareImageToWeChat(String shareTitle, String shareUrl, Bitmap bm, int scene) {
        if (bm == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bm);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    /**
     * Starts from true and clears it only when getPackageInfo returns null or throws, for example
     * NameNotFoundException for a package that is not installed.
     */
    public boolean checkInstallation(String packageName) {
        PackageManager manager = sContext.getPackageManager();
        boolean installed = true;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            if (info == null) {
                installed = false;
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns true early when WeChat is installed and supports moments. Otherwise returns true
     * when QQ or Weibo is installed, registering the QQ SDK on the way. With only an older WeChat
     * installed it returns false.
     */
    public boolean checkSharePackage() {
        boolean res = false;
        if (checkInstallation(WECHAT_PACKAGE_NAME)) {
            if (mWXApi == null) {
                registerToWeChat();
            }
            if (mWXApi.getWXAppSupportAPI() > WECHAT_MIN_API_FOR_TIMELINE) {
                return true;
            }
        }
        if (checkInstallation(MOBILE_QQ_PACKAGE_NAME) || checkInstallation(SINA_WEIBO_PACKAGE_NAME)) {
            if (mTencent == null) {
                registerToTencent();
            }
            res = true;
        }
        return res;
    }

    /**
     * 拷贝链接到剪贴板
     */
    public void copyUrl(String url) {
        // Uses the framework text ClipboardManager obtained from sActivity; the dialog is
        // dismissed after the URL is copied.
        ClipboardManager clipboard = (ClipboardManager)sActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setText(url);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Defaults isScreenShot to true for every dialog item built by buildDialog.
     */
    protected ShareItem createShareItem(int id, int labelText, int labelIcon) {
        return createShareItem(id, labelText, labelIcon, true);
    }

    /**
     * A zero resource id for the label or icon leaves that part unset. Every item sends its clicks
     * to this manager, which dispatches on the id set here.
     */
    protected ShareItem createShareItem(int id, int labelText, int labelIcon, boolean isScreenShot) {
        ShareItem item = new ShareItem(sContext, isScreenShot);
        item.setId(id);
        if (labelText != 0) {
            item.setTitle(labelText);
        }
        if (labelIcon != 0) {
            item.setIcon(labelIcon);
        }
        item.setOnClickListener(this);

        return item;
    }

    /**
     * Rebuilds the list on each call from PackageManager.getInstalledPackages(0), holding package
     * names only, in the order the platform returns them.
     */
    public List<String> getInstalledPackagesName() {
        mPackageNameList = new ArrayList<>();
        if (mPackageNameList != null && mPackageNameList.size() == 0) {
            PackageManager packageManager = sContext.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    mPackageNameList.add(pn);
                }
            }
        }
        return mPackageNameList;
    }

    /**
     * A null or empty title is replaced by the hot-search header string. Both branches format
     * share_subtitle with the title, so the result always comes from that template.
     */
    protected String getShareMessageFromTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title =sContext.getResources().getString(R.string.txt_hot_search_title_header);
            return sContext.getResources().getString(
                    R.string.share_subtitle, title);
        }
        return sContext.getResources().getString(
                R.string.share_subtitle, title);
    }

    /**
     * With url "u" and title "t" the result is "u\nt\n" followed by the suffix; an empty title
     * drops the middle line, giving "u\n" and the suffix.
     */
    public String getShareMessageFromTitleAndUrl(String title, String url) {
        if(TextUtils.isEmpty(title))
            return url + "\n" + sContext.getResources().getString(R.string.rss_share_suffix);
        else
            return url + "\n" + title + "\n" + sContext.getResources().getString(R.string.rss_share_suffix);
    }

    /**
     * Must be called from the hosting activity's onActivityResult so the QQ SDK can deliver its
     * result to mShareListener, which deletes the saved image.
     */
    public void handleShareQQCallBack(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareListener);
    }

    @Override
    public void onClick(View v) {
        // A null URL still goes through the bitmap path. Only an empty string skips straight to
        // shareToPackage, with whatever mBitmap is already set.
        // Items that need no bitmap, and image items that decode their own file, are handled
        // first so no screenshot is taken for them.
        if (shareWithoutBitmap(v.getId())) {
            return;
        }
        // Image items are handled, and the dialog dismissed, inside shareImageItem; a true result
        // means nothing is left to do here.
        if (shareImageItem(v.getId())) {
            return;
        }
        if (mShareUrl == null || !mShareUrl.equals("")) {
            //截取屏幕
            if (mView == null) {
                // shareVideo and shareGame do not set mView, so this fallback to the control
                // center's main view only applies when no earlier share call left a view in the
                // field.
                mView = LeControlCenter.getInstance().getRootView().getMainView();
            }
            // With an explore view the screenshot is taken asynchronously, and sharing goes on in
            // the callback, which is why this branch returns early.
            if (ScreenshotHelper.hasExploreView(mView)) {
                ScreenshotHelper.takeScreenshot(mView, true, new ValueCallback() {

                    public void processPickedImage(Uri uri) {
                        try {
                            if (uri != null) {
                                // The screenshot file is decoded and deleted right away; the
                                // finally block below also deletes it if decoding threw before
                                // that.
                                shareFile = new File(uri.getPath());
                                if (shareFile.exists()) {
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    // RGB_565 stores 2 bytes per pixel instead of the 4 of
                                    // ARGB_8888, halving the memory the decoded screenshot takes.
                                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                    mBitmap = BitmapFactory.decodeFile(uri.getPath(), opt);
                                    shareFile.delete();
                                }
                            }
                            // Falls back to the launcher icon, so shareToPackage gets a bitmap
                            // even when the screenshot could not be read.
                            if (mBitmap == null) {
                                mBitmap = BitmapFactory.decodeResource(v.getContext().getResources(), R.drawable.ic_launcher_browser);
                            }
                            // Cropping and sharing are posted to run on the view's thread through
                            // SafeRunnable.
                            mView.post(new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    if (mBitmap != null) {
                                        // Crops a square of the shorter side, centred horizontally
                                        // and taken from the top. A 1080x1920 screenshot gives a
                                        // 1080x1080 square at x 0, y 0; a 1920x1080 one gives x =
                                        // (1920 - 1080) / 2 = 420, y 0.
                                        int minTemp = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                                        if (minTemp > 0) {
                                            Bitmap tempBitmap = mBitmap;
                                            mBitmap = Bitmap.createBitmap(tempBitmap,
                                                    (mBitmap.getWidth() - minTemp) / 2, 0,
                                                    minTemp, minTemp);
                                            // Bitmap.createBitmap can return the source itself
                                            // when the crop covers the whole bitmap, so the old
                                            // bitmap is recycled only when a new object came back.
                                            if (tempBitmap != mBitmap) {
                                                tempBitmap.recycle();
                                            }
                                        }
                                        shareToPackage(v.getId());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // An exception before the post leaves mBitmap null, and nothing is
                            // shared for this click.
                            mBitmap = null;
                        } finally {
                            if (shareFile != null) {
                                if (shareFile.exists()) {
                                    shareFile.delete();
                                }
                                shareFile = null;
                            }
                        }
                    }

                    @Override
                    public void onReceiveValue(Object value) {
                        processPickedImage((Uri) value);
                    }
                });
                return;
            } else {
                // The synchronous snapshot is only taken when no bitmap is set for this share, as
                // a game share's own image is.
                if (mBitmap == null) {
                    mBitmap = LeBitmapUtil.getSnapBitmap(mView);
                }
            }
        }
        // Reached with an empty URL, or after the synchronous snapshot when the view holds no
        // explore view.
        shareToPackage(v.getId());
    }

    /**
     * Safe to call repeatedly; the Tencent instance and the listener are each created once and
     * then reused.
     */
    public void registerToTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, sActivity);
        }
        if(mShareListener == null){
            mShareListener = new QQShareListener();
        }
    }

    /**
     * The API object is created once, but registerApp runs on every call.
     */
    public void registerToWeChat() {
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(sContext, WECHAT_APP_ID, false);
        }
        mWXApi.registerApp(WECHAT_APP_ID);
    }

    /**
     * Changes only the cached flag; the stored preference keeps its value.
     */
    public void setShareToNews(boolean enable) {
        mCanShareToNews = enable;
    }

    /**
     * Resets mBitmap so the click takes a new screenshot. The full dialog, with Weibo and More, is
     * shown with an animation, or the system chooser opens when buildDialog reports no items.
     */
    public void share(final String title, final String url, final View view) {
        mShareTitle = title;
        mShareUrl = url;
        mView = view;
        mBitmap = null;

        mShareMsg = getShareMessageFromTitle(title);
        boolean showMore = true;

        ShareDialog dialog = new ShareDialog(sContext);
        showMore = buildDialog(dialog, false, false);
        if (showMore) {
            mDialog.setContentView(dialog);
            mDialog.showWithAnim();
        }else{
            shareToSystem(mShareMsg);
        }
    }

    /**
     * No dialog is shown. With a bitmap URL, shareByType runs only from Glide's onResourceReady,
     * after the image is loaded into mBitmap. With an empty one it runs at once with mBitmap null.
     */
    public void shareGame(final String title, final String url, final String shareMsg, final String bitmapUrl, final int shareType) {
        mShareImageUri = Uri.parse(bitmapUrl);
        mShareTitle = title;
        mShareUrl = url;
        mShareMsg = shareMsg;
        mBitmap = null;

        registerToWeChat();
        registerToTencent();
        if(!TextUtils.isEmpty(bitmapUrl)){
            Glide.with(sContext).asBitmap().load(bitmapUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mBitmap = resource;
                    shareByType(shareType);
                }
            });
        }else {
            shareByType(shareType);
        }

    }

    /**
     * mBitmap is not reset here; the image is decoded from bitmapUri when an image item is
     * clicked. A blank title becomes a single space. When no image target is installed no dialog
     * is shown and nothing else happens.
     */
    public void shareImage(final String title, final String shareUrl, Uri bitmapUri) {
        mShareImageUri = bitmapUri;
        mShareUrl = shareUrl;
        mShareTitle = title;
        if (TextUtils.isEmpty(mShareTitle)) mShareTitle = " ";
        boolean showMore = true;
        ShareDialog dialog = new ShareDialog(sContext);
        showMore = buildDialog(dialog, true, false);
        if (showMore) {
            mDialog.setContentView(dialog);
            mDialog.showWithAnim();
        }
    }

    /**
     * Returns false for ids that are not image items, so onClick goes on to the screenshot path.
     * The dialog is dismissed for every id that reaches this method, including those that return
     * false.
     */
    protected boolean shareImageItem(int id) {
        boolean result = true;
        if (id == ID_IMAGE_WECHT_MOMENTS
                || id == ID_IMAGE_WECHT_TALK
                || id == ID_IMAGE_QQ) {
            if (mShareImageUri != null) {
                // The file is decoded and then deleted, so the image behind bitmapUri can be
                // decoded only once.
                shareFile = new File(mShareImageUri.getPath());
                if (shareFile.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    mBitmap = BitmapFactory.decodeFile(mShareImageUri.getPath(), opt);
                    shareFile.delete();
                }
            }
        }
        switch (id) {
            case ID_IMAGE_WECHT_MOMENTS:
                shareImageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_TIMELINE);
                break;
            case ID_IMAGE_WECHT_TALK:
                shareImageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_SESSION);
                break;
            case ID_IMAGE_QQ:
                shareImageToQQ(mShareTitle, mShareUrl, mBitmap);
                break;
            default:
                result = false;
                break;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return result;
    }

    /**
     * The bitmap is saved under the app's external files directory, and the path is kept in
     * bitmapPath so the listener can delete it. If saving fails, the request is sent without
     * imageLocalUrl. The numeric req_type and cflag values are passed to the QQ SDK as they stand.
     */
    public void shareImageToQQ(String title, String url, Bitmap bitmp) {
        String imgPath = null;
        boolean saveResult = false;
        if (bitmp != null && !bitmp.isRecycled()) {
            imgPath = ChannelUtils.saveBitmap(bitmp,sActivity.getExternalFilesDir(null).getPath());
            if (imgPath != null) {
                saveResult = true;
            }
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName", sActivity.getResources().getString(R.string.app_name));
        params.putInt("cflag", 1);
        if (saveResult) {
            params.putString("imageLocalUrl", imgPath);
        }
        bitmapPath = imgPath;
        mTencent.shareToQQ(sActivity, params, mShareListener);
    }

    /**
     * Launches the first ACTION_SEND text/plain activity whose package name contains key, passing
     * msg as EXTRA_TEXT, and returns false when none matches. Matching is by substring, so a short
     * key can match more than one package, and the first in query order wins.
     */
    protected boolean shareText(String msg, String key) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> infos = sContext.getPackageManager().queryIntentActivities(intent, 0);
        if (!infos.isEmpty()) {
            for (ResolveInfo info : infos) {
                ActivityInfo actInfo = info.activityInfo;
                if (actInfo.packageName.contains(key)) {
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    it.putExtra(Intent.EXTRA_TEXT, msg);
                    it.setComponent(new ComponentName(actInfo.packageName, actInfo.name));
                    sActivity.startActivity(it);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The tracker is called for every id, including ids the switch ignores. mChannelName is set
     * only by shareVideo, so other shares report the last video channel or null.
     */
    protected void shareToPackage(int id) {
        switch (id) {
            case ID_WECHAT_MOMENTS:
                shareWebpageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_TIMELINE);
                break;
            case ID_WECHAT_TALK:
                shareWebpageToWeChat(mShareTitle, mShareUrl, mBitmap, WECHAT_SCENE_SEND_TO_SESSION);
                break;
            case ID_MOBILE_QQ:
                shareToQQ(mShareTitle, mShareUrl, mBitmap);
                break;
            case ID_SINA_WEIBO:
                shareToWeiBo(mShareTitle, mShareUrl);
                break;
            default:
                break;
        }
        VideoModuleTracker.reportPlayShare(mChannelName, mShareTitle);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Same package match as shareText, but it adds FLAG_ACTIVITY_NEW_TASK and ignores launch
     * failures, so it returns true once a matching package is found even if the activity did not
     * start.
     */
    protected boolean shareToPackage(String msg, Bitmap bmp, String key) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> infos = sContext.getPackageManager().queryIntentActivities(intent, 0);
        if (!infos.isEmpty()) {
            for (ResolveInfo info : infos) {
                ActivityInfo actInfo = info.activityInfo;
                if (actInfo.packageName.contains(key)) {
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setComponent(new ComponentName(actInfo.packageName, info.activityInfo.name));
                    it.setType("text/plain");

                    it.putExtra(Intent.EXTRA_TEXT, msg);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        sActivity.startActivity(it);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The summary wraps the title in a fixed phrase. A null title becomes the text "null" through
     * string concatenation. As in shareImageToQQ, the saved image path is recorded in bitmapPath
     * for deletion by the listener.
     */
    public void shareToQQ(String title, String url, Bitmap bitmp) {
        String shareInfo = "我正在看【" + title + "】";
        boolean saveResult = false;
        String imgPath = null;
        if (bitmp != null && !bitmp.isRecycled()) {
            imgPath = ChannelUtils.saveBitmap(bitmp,sActivity.getExternalFilesDir(null).getPath());
            if (imgPath != null) {
                saveResult = true;
            }
        }

        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", shareInfo);
        params.putString("appName", sActivity.getResources().getString(R.string.app_name));
        if (saveResult) {
            params.putString("imageLocalUrl", imgPath);
        }
        bitmapPath = imgPath;
        mTencent.shareToQQ(sActivity, params, mShareListener);
    }

    /**
     * msg is what the QR code encodes. Inside LeGameLoadActivity the view is shown by that
     * activity; anywhere else the control center shows it full screen.
     */
    protected void shareToQRCode(String msg,String title, String shareUrl) {
        Bitmap qrbitmap = new QrCodeEncoder().encode(sContext, msg);
        QrCodeShareView qrView = new QrCodeShareView(sContext,qrbitmap,title,shareUrl);
        if (sContext instanceof LeGameLoadActivity) {
            ((LeGameLoadActivity) sContext).showQrView(qrView);
        } else {
            LeControlCenter.getInstance().showFullScreen(qrView, qrView.createCallback());
        }
    }

    /**
     * Always goes through a chooser titled share_chose; when no activity can handle the intent, a
     * toast is shown instead.
     */
    public void shareToSystem(String msg) {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_TEXT, msg);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            sActivity.startActivity(Intent.createChooser(mIntent, sContext.getText(R.string.share_chose)));
        }catch (ActivityNotFoundException e){
            ChannelUtils.showToast(sContext,R.string.share_no_choose_activity);
        }
    }

    /**
     * Initialises the Weibo SDK with the app key, redirect URL and scopes on every call, then
     * hands the title and URL to WeiboShareActivity through extras. A failed launch is ignored.
     */
    public void shareToWeiBo(String title, String url) {
        WbSdk.install(sActivity,new AuthInfo(sActivity,
                "YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        Intent intent = new Intent(sActivity, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_share_title", title);
        bundle.putString("key_share_url", url);
        intent.putExtras(bundle);
        try {
            sActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Sets mChannelName, which shareToPackage reports to the tracker. Uses simple mode and does
     * not touch mView, so the screenshot on click uses the view left by an earlier share or the
     * main view.
     */
    public void shareVideo(String channelName, final String title, final String url) {
        mChannelName = channelName;
        mShareTitle = title;
        mShareUrl = url;
        mBitmap = null;
        String msg = getShareMessageFromTitle(title);
        boolean showMore = true;
        ShareDialog dialog = new ShareDialog(sContext);
        showMore = buildDialog(dialog, false, true);

        mShareMsg = msg;
        if (showMore) {
            mDialog.showInContainer(dialog);
        }else{
            shareToSystem(mShareMsg);
        }
    }

    /**
     * A non-empty URL is sent as a webpage with a 100x100 thumbnail, scaled without keeping the
     * aspect ratio. An empty URL sends the title as plain text. The description defaults to
     * share_subtitle but is replaced by mShareMsg, which whichever entry point ran last set.
     */
    public void shareWebpageToWeChat(String title, String url, Bitmap bmp, int scene) {
        WXMediaMessage msg = new WXMediaMessage();
        if (!url.equals("")) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            msg.mediaObject = webPage;

            msg.title = title;

            if (bmp != null && !bmp.isRecycled()) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, false);
                msg.setThumbImage(thumbBmp);
            }
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = title;
            msg.mediaObject = textObj;
        }

        msg.description = sContext.getResources().getString(R.string.share_subtitle, title);
        if (!TextUtils.isEmpty(mShareMsg)) {
            msg.description = mShareMsg;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two sends within the
        // same millisecond share one id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    /**
     * Handles the items that need no bitmap and returns false for all others. The QR code encodes
     * the URL, or the title when the URL is null or empty. Only the QR case dismisses here;
     * copyUrl dismisses on its own, and More leaves the dialog open while the chooser starts.
     */
    protected boolean shareWithoutBitmap(int id) {
        boolean result = true;
        switch (id) {
            case ID_QRCODE:
                if(mShareUrl !=null && !mShareUrl.equals("")){
                    shareToQRCode(mShareUrl,mShareTitle,mShareUrl);
                }else{
                    shareToQRCode(mShareTitle,mShareTitle,mShareTitle);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case ID_COPY_URL:
                copyUrl(mShareUrl);
                break;
            case ID_MORE:
                shareToSystem(mShareMsg);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Each of the three outcomes deletes the image saved for the last QQ share, so the file is
     * removed whether the user completes, cancels or hits an error.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
            if (bitmapPath != null) {
                ChannelUtils.deleteFile(bitmapPath);
            }
        }

        @Override
        public void onError(UiError error) {
            if (bitmapPath != null) {
                ChannelUtils.deleteFile(bitmapPath);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (bitmapPath != null) {
                ChannelUtils.deleteFile(bitmapPath);
            }

        }

    }
}
