package com.lenovo.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.ShareButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet of a page: the title bar's share button of an open page shows the sheet; with no share app
 * installed it holds copy, QR code and more; copy puts the page address on the clipboard, and the QR code opens full
 * screen with a code that reads back as the address; with WeChat, QQ and Weibo installed it offers them too, and each
 * gets the page's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class ShareSheetTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    @Override
    public void start() throws Exception {
        super.start();
        LeControlCenter.getInstance().goUrl(PAGE);
        BrowserProcess.settle();
    }

    /** Taps the title bar's share button, then the sheet's item of the given id; the ids the sheet held. */
    private List<Integer> tap(int itemId) {
        List<ShareButton> buttons = find(ShareButton.class);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        BrowserProcess.settle(1000);
        List<Integer> ids = new ArrayList<>();
        ShareItem chosen = null;
        for (ShareItem item : find(ShareDialog.class).get(0).getShareItems()) {
            ids.add(item.getId());
            if (item.getId() == itemId) {
                chosen = item;
            }
        }
        chosen.performClick();
        BrowserProcess.settle(1000);
        return ids;
    }

    private void share(int itemId) {
        assertEquals(List.of(LeShareManager.ID_COPY_URL, LeShareManager.ID_QRCODE, LeShareManager.ID_MORE),
                tap(itemId));
    }

    private void install(String packageName, int wechatApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", wechatApi);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The next activity the browser started, which must go to the package and carry the page's address. */
    private void handedOn(String packageName) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        assertEquals(packageName, target);
        boolean carries = false;
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            carries |= value instanceof String && ((String) value).contains(PAGE);
        }
        assertTrue(intent.toString(), carries);
    }

    @Test
    public void copyPutsThePageAddressOnTheClipboard() {
        share(LeShareManager.ID_COPY_URL);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(find(ShareDialog.class).isEmpty());
    }

    @Test
    public void theQrCodeOfThePageReadsBackAsItsAddress() throws Exception {
        share(LeShareManager.ID_QRCODE);

        List<QrCodeShareView> views = find(QrCodeShareView.class);
        assertFalse(views.isEmpty());
        Bitmap code = ((BitmapDrawable) views.get(0).getImageView().getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(PAGE, new MultiFormatReader().decode(image).getText());
    }

    // WeChat (friend and moments, through the real open SDK), QQ and Weibo installed: the sheet offers them, and each
    // takes the page's address (Weibo through WeiboShareActivity).
    @Test
    public void eachInstalledAppTakesThePage() {
        install("com.tencent.mm", 0x27000D00);
        install("com.tencent.mobileqq", 0);
        install("com.sina.weibo", 0);

        assertEquals(List.of(LeShareManager.ID_WECHAT_MOMENTS, LeShareManager.ID_WECHAT_TALK,
                LeShareManager.ID_MOBILE_QQ, LeShareManager.ID_SINA_WEIBO, LeShareManager.ID_COPY_URL,
                LeShareManager.ID_QRCODE, LeShareManager.ID_MORE), tap(LeShareManager.ID_WECHAT_TALK));
        handedOn("com.tencent.mm");
        Bitmap earlier = LeShareManager.getInstance().mBitmap;
        tap(LeShareManager.ID_WECHAT_MOMENTS);
        handedOn("com.tencent.mm");
        // The second share takes its own snapshot instead of the one the first share left behind.
        assertNotNull(LeShareManager.getInstance().mBitmap);
        assertNotSame(earlier, LeShareManager.getInstance().mBitmap);
        tap(LeShareManager.ID_MOBILE_QQ);
        handedOn("com.tencent.mobileqq");

        tap(LeShareManager.ID_SINA_WEIBO);
        Robolectric.buildActivity(WeiboShareActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        handedOn("com.sina.weibo");
    }
}
