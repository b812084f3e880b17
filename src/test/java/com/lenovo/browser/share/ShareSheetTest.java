package com.lenovo.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.ShareButton;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6, the share sheet of a page: the title bar's share button of an open page shows the sheet; with no share app
 * installed it holds copy, QR code and more; copy puts the page address on the clipboard, and the QR code opens full
 * screen with a code that reads back as the address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class ShareSheetTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() {
        controller = BrowserProcess.launch();
        activity = controller.get();
        LeControlCenter.getInstance().goUrl(PAGE);
        BrowserProcess.settle();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends View> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Taps the title bar's share button and the sheet's item of the given id. */
    private void share(int itemId) {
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
        assertEquals(List.of(LeShareManager.ID_COPY_URL, LeShareManager.ID_QRCODE, LeShareManager.ID_MORE), ids);
        chosen.performClick();
        BrowserProcess.settle(1000);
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
}
