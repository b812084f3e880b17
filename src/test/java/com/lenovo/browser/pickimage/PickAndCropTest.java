package com.lenovo.browser.pickimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;

/** A photo from the gallery cropped into the wallpaper, from the settings' theme page, or into the avatar. */
@RunWith(RobolectricTestRunner.class)
public class PickAndCropTest extends RunningBrowserTest {

    /** A device with one photo in its Pictures folder, the storage permissions granted. */
    @Override
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoStore.clear();
        PhotoStore.add(photo);
        // The media store's thumbnail service gives the photo itself.
        ShadowMediaStore.setStubBitmapForThumbnails(bitmap);
        super.start();
    }

    @Override
    public void close() {
        PhotoStore.clear();
        super.close();
    }

    /** Taps the photo in the picker; OK in the crop view's title bar crops it. */
    private static void pickAndCrop() {
        PickImageView picker = (PickImageView) LeControlCenter.getInstance().getCurrentFeatureView();
        picker.onImageTapped(0);
        BrowserProcess.settle(3000);
        CropImageView crop = (CropImageView) LeControlCenter.getInstance().getCurrentFeatureView();
        for (int i = 0; i < crop.getChildCount(); i++) {
            if (crop.getChildAt(i) instanceof CropTitleBar) {
                CropTitleBar title = (CropTitleBar) crop.getChildAt(i);
                title.getChildAt(title.getChildCount() - 1).performClick();
            }
        }
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheAvatar() throws Exception {
        // (Nothing in this version's account page opens the avatar's picker: its one caller, the older
        // LeAccountManageView, is out of the build. The theme manager's entry is called as that page did.)
        File avatar = new File(LeFileManager.getAvatarDir(), "avatar.png");
        avatar.createNewFile();
        LeThemeManager.getInstance().launchCustomImage(Uri.fromFile(avatar));
        BrowserProcess.settle(2000);

        pickAndCrop();
        for (int i = 0; i < 20 && avatar.length() == 0; i++) {
            BrowserProcess.settle(500);
        }

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(avatar.getPath(), size);
        assertEquals(300, size.outWidth);
        assertEquals(300, size.outHeight);
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheWallpaper() {
        // Settings, "theme", its custom wallpaper row: the gallery's one folder opens at once.
        LeSettingManager settings = LeSettingManager.getInstance();
        settings.showSettingView(-1);
        BrowserProcess.settle(500);
        settings.getSettingView().findViewWithTag("setting_item_theme").performClick();
        BrowserProcess.settle(500);
        settings.getSettingView().findViewWithTag("setting_custom_theme").performClick();
        BrowserProcess.settle(2000);
        PickImageView picker = (PickImageView) LeControlCenter.getInstance().getCurrentFeatureView();

        // Tapping the photo crops it; OK in the crop view's title saves the wallpaper and leaves.
        pickAndCrop();
        for (int i = 0; i < 20 && LeControlCenter.getInstance().getCurrentFeatureView() != null; i++) {
            BrowserProcess.settle(500);
        }

        assertTrue(picker.getWallpaperSaveFile().length() > 0);
        // (Its blurred copy is not looked at: Robolectric's bitmaps without native graphics, as on Arm, give no
        // pixels of a scaled bitmap to BitmapUtils.blur.)
        assertTrue(picker.getTitlebarBgSaveFile().length() > 0);
        // The custom theme (its package in the assets) is in force: the screens show the picture.
        assertTrue(LeThemeManager.getInstance().isCustomTheme());
        assertSame(LeThemeManager.getInstance().getCustomWallpaper(), LeTheme.getWallpaper());
        assertNull(LeControlCenter.getInstance().getCurrentFeatureView());
    }
}
