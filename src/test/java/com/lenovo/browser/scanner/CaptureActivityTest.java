package com.lenovo.browser.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.QrCodeEncoder;

/**
 * The QR scanner: a code in a gallery picture is decoded on the decode thread; a web
 * address opens in the main activity, other text shows on the result view with Copy.
 * Needs the base and UI layers in the build (CaptureLayout, LeResultView, LeThemeManager).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity scanPicture(String text) throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        Bitmap qr = new QrCodeEncoder().encode(activity, text);
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        layout(activity).getPhotoButton().performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 100 && !activity.isFinishing()
                && layout(activity).getResultView().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aWebAddressInAPictureOpensInTheBrowser() throws Exception {
        CaptureActivity activity = scanPicture("http://news.example/today?id=7");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(LeMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.lenovo.browser.CAPTURE", open.getAction());
        assertEquals("http://news.example/today?id=7", open.getDataString());
    }

    @Test
    public void aWebAddressWithinTextOpensTheAddressAlone() throws Exception {
        CaptureActivity activity = scanPicture("Read http://news.example/today?id=7 now");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("http://news.example/today?id=7", open.getDataString());
    }

    @Test
    public void plainTextIsShownWithCopyAndNotOpened() throws Exception {
        CaptureActivity activity = scanPicture("just some words");
        assertEquals(View.VISIBLE, layout(activity).getResultView().getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        TextView shown = findText(layout(activity).getResultView(), "just some words");
        assertNotNull(shown);
    }

    private static CaptureLayout layout(Activity activity) {
        return (CaptureLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
