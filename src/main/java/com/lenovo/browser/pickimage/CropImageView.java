/*
 * Lets the user crop an image for a wallpaper or a circular avatar, using the settings in the
 * Intent it is built with. initViews reads the output URIs, format, quality, size and circle-crop
 * flag from the extras. It loads the source bitmap from the "data" extra or by URI, and
 * loadSourceImage shows it and hands off to overlayUpdater to place a centred crop highlight. For
 * non-circle crops, onMeasure replaces the output size and aspect ratio with the real display
 * size. cropImage then cuts the highlighted region and saves it in the background: a circle crop
 * goes to one URI, and a wallpaper is written as a full image, title bar, toolbar and left head
 * slices, and a blurred copy. Progress is reported through the PickImageCallback listener.
 */
package com.lenovo.browser.pickimage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import unnamed.ImageItem;
import unnamed.ImageSource;

/**
 * Hosts a title bar whose button and the image view's clicks both call cropImage.
 */
public class CropImageView extends BaseContainer implements View.OnClickListener {
    /**
     * Crop aspect ratio used by the overlay: 1:1 for circle crops, otherwise 1 :
     * screenHeight/screenWidth as set in onMeasure.
     */
    private float aspectX;
    private float aspectY;
    /**
     * Set when cropImage starts and never cleared in this class, so later confirm clicks are
     * ignored.
     */
    boolean isCropping;
    private boolean circleCrop;
    /**
     * Used only when saving a circle crop; the wallpaper files are always written at quality 100.
     */
    private int outputQuality = 100;
    /**
     * Output size from the extras; onMeasure overwrites both with the display size for non-circle
     * crops.
     */
    private int outputX;
    private int outputY;
    private boolean scale;
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    private ContentResolver contentResolver;
    /**
     * When null, saveImages returns at once and the onSelected callback is not made.
     */
    private Uri outputUri = null;
    /**
     * These four URIs are read only for non-circle crops and written only in the wallpaper branch
     * of saveImages.
     */
    private Uri blurUri = null;
    private Uri titleBarUri = null;
    private Uri toolbarUri = null;
    private Uri leftHeadUri = null;
    private Bitmap sourceBitmap;
    /**
     * Stays null until overlayUpdater posts its update; cropImage does nothing while it is null.
     */
    CropHighlightView cropHighlight;
    /**
     * Bound to the looper of the thread that creates the view; the posted overlay and bitmap
     * updates run there.
     */
    private final Handler handler = new Handler();
    private boolean scaleUpIfNeeded = true;
    private CropTitleBar titleBar;
    private CropRegionImageView imageView;
    private int viewWidth;
    private int viewHeight;

    private ImageSource imageSource;
    private ImageItem bitmapLoader;

    private PickImageCallback listener;

    private Intent intent;

    private int brightness;
    boolean isZoomed;

    /**
     * The intent must be stored before initViews, which reads it. No listener can be set yet, so
     * onThemeChanged sends no callback here.
     */
    public CropImageView(Context context, Intent starter) {
        super(context);
        this.intent = starter;

        initViews();

        onThemeChanged();
    }

    /**
     * Runs on the background job thread at the end of loadSourceImage. It reads the image matrix
     * there, then posts the highlight setup to the handler thread.
     */
    Runnable overlayUpdater = new Runnable() {
        float scale = 1F;
        Matrix matrix;
        int count;

        private void updateOverlay() {
            CropHighlightView hv = new CropHighlightView(imageView, LeTheme.getColor("common_theme"));

            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();

            Rect imageRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

            // largest centered rect with the requested aspect ratio
            int width = bitmapWidth;
            // Example: a 1000x800 bitmap with aspect 1:1.5 gives height 1500, which exceeds 800,
            // so height becomes 800 and width 533, with x = 233 and y = 0.
            int height = (int) (width * aspectY / aspectX);

            if (height > bitmapHeight) {
                height = bitmapHeight;
                width = (int) (height * aspectX / aspectY);
            }

            int x = (bitmapWidth - width) / 2;
            int y = (bitmapHeight - height) / 2;

            RectF cropRect = new RectF(x, y, x + width, y + height);

            // The last argument tells the highlight whether the aspect ratio is fixed; it is false
            // only when either aspect value is 0.
            hv.setup(matrix, imageRect, cropRect, circleCrop, aspectX != 0 && aspectY != 0);
            imageView.setCropHelper(hv);
        }

        @Override
        public void run() {
            this.matrix = imageView.getImageMatrix();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isZoomed = count > 1;

                    updateOverlay();

                    imageView.invalidate();

                    // Once this is non-null, cropImage is allowed to proceed.
                    cropHighlight = imageView.cropHelper;
                }
            });
        }
    };

    /**
     * The height covers the title bar plus the status bar on KitKat and later, so the slice
     * matches the top of the wallpaper behind both.
     */
    private Bitmap createHeaderBitmap(Bitmap cropedBitmap) {
        int width = cropedBitmap.getWidth();
        int height = ThemeDimens.getTitlebarHeight() + (StatusBarHelper.isKitKatOrLater() ? ViewUtils.getStatusBarHeight(getContext()) : 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(cropedBitmap, 0, 0, null);
        if (StatusBarHelper.isKitKatOrLater()) {
            int avgColor = LeBitmapUtil.getAvgColor(bitmap);
            // When the strip is bright (above 160), a gradient from 0x33000000 fading to
            // transparent darkens it towards the top.
            if (ColorFilters.getBrightness(avgColor) > 160) {
                LinearGradient shader = new LinearGradient(0, 0, 0, height,
                        0x33000000, 0x00000000, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                canvas.drawRect(0, 0, width, height, paint);
            }
        }

        return bitmap;
    }

    /**
     * Runs on a background job. A circle crop writes one file in outputFormat at outputQuality; a
     * wallpaper writes five files at quality 100. onSelected fires from the finally block, so it
     * runs even when a write fails.
     */
    private void saveImages(Bitmap wallpaper, int avgColor) {
        if (outputUri == null) {
            return;
        }

        if (circleCrop) {
            OutputStream out = null;
            try {
                out = contentResolver.openOutputStream(outputUri);
                if (out != null) {
                    wallpaper.compress(outputFormat, outputQuality, out);
                }
            } catch (IOException ex) {
                Log.e("CropImage", "Cannot open file: " + outputUri, ex);
            } finally {
                BitmapUtils.closeSilently(out);

                if (listener != null) {
                    listener.onSelected(avgColor);
                }
            }
            return;
        }

        OutputStream out = null;
        OutputStream outBlur = null;
        OutputStream outTitleBar = null;
        OutputStream outTitleToolbar = null;
        OutputStream outLeftHead = null;
        try {
            out = contentResolver.openOutputStream(outputUri);
            if (out != null) {
                wallpaper.compress(outputFormat, 100, out);
            }
            // titlebar
            Bitmap titleBar = createHeaderBitmap(wallpaper);
            outTitleBar = contentResolver.openOutputStream(titleBarUri);
            if (outTitleBar != null) {
                titleBar.compress(outputFormat, 100, outTitleBar);
            }
            // toolbar
            Bitmap toolbar = createToolbarBitmap(wallpaper);
            outTitleToolbar = contentResolver.openOutputStream(toolbarUri);
            if (outTitleToolbar != null) {
                toolbar.compress(outputFormat, 100, outTitleToolbar);
            }

            // lefthead
            Bitmap lefthead = createLeftHeadBitmap(wallpaper);
            outLeftHead = contentResolver.openOutputStream(leftHeadUri);
            if (outLeftHead != null) {
                lefthead.compress(outputFormat, 100, outLeftHead);
            }
            // recycle
            LeBitmapUtil.recycleBitmap(titleBar);
            LeBitmapUtil.recycleBitmap(toolbar);
            LeBitmapUtil.recycleBitmap(lefthead);

            // blur
            Bitmap blur = BitmapUtils.blur(wallpaper, 40, false);
            outBlur = contentResolver.openOutputStream(blurUri);
            if (outBlur != null)
                blur.compress(outputFormat, 100, outBlur);
        } catch (IOException ex) {
            Log.e("CropImage", "Cannot open file: " + outputUri, ex);
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
            Logger.error(e);
        } finally {
            BitmapUtils.closeSilently(out);
            BitmapUtils.closeSilently(outBlur);
            BitmapUtils.closeSilently(outTitleBar);
            BitmapUtils.closeSilently(outTitleToolbar);
            BitmapUtils.closeSilently(outLeftHead);

            if (listener != null) {
                listener.onSelected(avgColor);
            }
        }
    }

    /**
     * Draws the wallpaper shifted up so its bottom edge meets the bottom of a toolbar-height
     * bitmap. Example: a 2000px wallpaper and a 150px toolbar give offset -1850, so rows 1850 to
     * 1999 appear.
     */
    private Bitmap createToolbarBitmap(Bitmap cropedBitmap) {
        // toolbar size
        int width = cropedBitmap.getWidth();
        int height = ThemeDimens.getToolbarHeight();

        Bitmap toolbar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toolbar);
        canvas.drawBitmap(cropedBitmap, 0, height - cropedBitmap.getHeight(), null);

        return toolbar;
    }

    /**
     * Takes a 52dp strip that starts just below the toolbar and status bar heights. Example: a
     * 150px toolbar and a 60px status bar put the strip at row 210 of the wallpaper.
     */
    private Bitmap createLeftHeadBitmap(Bitmap cropedBitmap) {
        // lefthead size
        int width = cropedBitmap.getWidth();
        int height = ViewUtils.dpToPx(getContext(), 52);

        Bitmap lefthead = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(lefthead);
        int toolbarHeight = ThemeDimens.getToolbarHeight();
        int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        canvas.drawBitmap(cropedBitmap, 0, -toolbarHeight - statusBarHeight, null);
        return lefthead;
    }

    private void loadSourceImage() {
        // Shows the bitmap at once while a possibly larger version loads in the background.
        imageView.setBitmap(sourceBitmap, true);

        BitmapUtils.startBackgroundJob(null, "null", new Runnable() {
            @Override
            public void run() {
                // The latch makes the background thread wait until the handler thread has swapped
                // the bitmap and centred it, so overlayUpdater reads the final image matrix.
                final CountDownLatch latch = new CountDownLatch(1);
                final Bitmap b = (bitmapLoader != null)
                        ? bitmapLoader.getScaledBitmap(-1, 1048576)
                        : sourceBitmap;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (b != sourceBitmap && b != null) {
                            imageView.setBitmap(b, true);
                            // The old bitmap is recycled only after the view holds the
                            // replacement.
                            sourceBitmap.recycle();
                            sourceBitmap = b;
                        }

                        // Centres only when the image is not zoomed.
                        if (imageView.getScale() == 1.0F) {
                            imageView.center(true, true);
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting is rethrown unchecked, so overlayUpdater is not
                    // run.
                    throw new RuntimeException(e);
                }
                overlayUpdater.run();
            }
        }, handler);
    }

    /**
     * Requires the overlay to exist and runs at most once. It calls onCancel before the crop and
     * onConfirm after the background save.
     */
    public void cropImage() {
        if (cropHighlight == null) {
            return;
        }

        if (isCropping) {
            return;
        }

        isCropping = true;
        if (listener != null) {
            listener.onCancel();
        }
        Bitmap croppedImage;
        // Fill mode: both rectangles are inset by half the size difference. Example: a 1200x2000
        // crop into 1080x1920 gives dx = 60 and dy = 40, so the source is trimmed to its central
        // 1080x1920. A smaller 800x1600 crop gives dx = -140 and dy = -160, so the image is drawn
        // centred in the destination instead.
        if (outputX != 0 && outputY != 0 && !scale) {
            // Don't scale the image but instead fill it so it's the
            // required dimension
            croppedImage = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(croppedImage);

            Rect srcRect = cropHighlight.getCropRect();
            Rect dstRect = new Rect(0, 0, outputX, outputY);

            int dx = (srcRect.width() - dstRect.width()) / 2;
            int dy = (srcRect.height() - dstRect.height()) / 2;

            // If the srcRect is too big, use the center part of it.
            srcRect.inset(Math.max(0, dx), Math.max(0, dy));

            // If the dstRect is too big, use the center part of it.
            dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

            // Draw the cropped bitmap in the center
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);

            // The view is cleared before the source is recycled, so it no longer holds the
            // recycled bitmap.
            imageView.clear();
            sourceBitmap.recycle();
        } else {
            // Don't scale the bitmap, just crop it from source
            Rect r = cropHighlight.getCropRect();
            int width = r.width();
            int height = r.height();

            // If we are circle cropping, we want alpha channel, which is the
            // third param here.
            croppedImage = Bitmap.createBitmap(width, height, circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(sourceBitmap, r, dstRect, null);

            imageView.clear();
            sourceBitmap.recycle();

            // Makes every pixel outside a circle of half the width transparent; with the 1:1
            // aspect the width and height match.
            if (circleCrop) {
                // clear everything outside the circle
                canvas = new Canvas(croppedImage);
                final int b = 0;
                Path circle = new Path();
                float radius = width / 2F;
                circle.addCircle(radius, height / 2F, radius, Path.Direction.CW);
                canvas.clipPath(circle, Region.Op.DIFFERENCE);
                canvas.drawColor(b, PorterDuff.Mode.CLEAR);
            }

            // Only reached when scaling is enabled.
            if (outputX != 0 && outputY != 0 && scale) {
                // Scale the image to the required dimensions
                Bitmap old = croppedImage;
                croppedImage = BitmapUtils.transform(new Matrix(), old, outputX, outputY, scaleUpIfNeeded, true);
            }
        }

        imageView.setBitmap(croppedImage, true);
        imageView.center(true, true);
        imageView.cropHelper = null;

        // The average colour is taken before the mask is drawn, so onSelected gets the unmasked
        // colour. Below brightness 180, a black mask with alpha brightness*50/180 is drawn; for
        // example, 90 gives alpha 25, and brighter images up to 179 get up to alpha 49.
        final int avgColor = LeBitmapUtil.getAvgColor(croppedImage);
        if (!circleCrop) {
            brightness = ColorFilters.getBrightness(avgColor);
            if (brightness < 180) {
                int maskColor = Color.argb((int) (brightness * 50.0 / 180.0), 0, 0, 0);
                new Canvas(croppedImage).drawColor(maskColor);
            }
        }

        final Bitmap finalCroppedImage = croppedImage;
        // Saving runs off the handler thread; onConfirm follows saveImages, which has already sent
        // onSelected.
        BitmapUtils.startBackgroundJob(null, getResources().getString(R.string.savingImage),
                new Runnable() {
                    @Override
                    public void run() {
                        saveImages(finalCroppedImage, avgColor);

                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }, handler);
    }

    /**
     * Both the title bar button and the image view's click listener lead to cropImage.
     */
    public void initViews() {
        titleBar = new CropTitleBar(getContext(),
                getResources().getString(R.string.crop_wallpaper), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropImage();
                    }
                });
        addView(titleBar);

        imageView = new CropRegionImageView(getContext(), null);
        imageView.setListener(this);
        imageView.setBackgroundColor(Color.BLACK);
        addView(imageView);

        contentResolver = getContext().getContentResolver();

        Intent intent = this.intent;

        Uri target = intent.getData();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            if (outputUri != null) {
                String outputFormatString = extras
                        .getString("outputFormat");
                if (outputFormatString != null) {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // CompressFormat constant.
                    outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
                }
                outputQuality = extras.getInt("outputQuality", 100);
            }
            // A bitmap passed in "data" is used as-is and skips loading by URI.
            sourceBitmap = extras.getParcelable("data");
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            circleCrop = extras.getBoolean("circleCrop", false);
            // A circle crop forces a 1:1 aspect, scaling and PNG, which keeps the transparent
            // corners.
            if (circleCrop) {
                titleBar.setTitle(getResources().getString(R.string.crop_avatar));
                aspectX = 1;
                aspectY = 1;
                scale = true;
                outputFormat = Bitmap.CompressFormat.PNG;
            } else {
                blurUri = extras.getParcelable("outputblur");
                titleBarUri = extras.getParcelable("outputtitlebar");
                toolbarUri = extras.getParcelable("outputtoolbar");
                leftHeadUri = extras.getParcelable("outputlefthead");
                scale = extras.getBoolean("scale", true);  //Scale
                scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true); // Scale up if Needed
            }
        }

        // Falls back to loading the Intent's data URI through an image source.
        if (sourceBitmap == null) {
            imageSource = ImageManager.makeImageSource(contentResolver, target, 1);
            bitmapLoader = imageSource.findByUri(target);

            if (bitmapLoader != null) {
                sourceBitmap = bitmapLoader.getBitmap(true);
            }
        }

        // If no bitmap could be loaded, an error toast is shown after one second and the flow ends
        // through notifyFinished.
        if (sourceBitmap == null) {
            postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    ChannelUtils.showToast(getContext(), R.string.image_error);
                    notifyFinished();
                }
            }, 1000);
        } else {
            loadSourceImage();
        }
    }

    /**
     * Drops the references to the view, bitmap and overlay so they can be collected.
     */
    public void release() {
        imageView.clear();
        imageView = null;
        sourceBitmap = null;
        cropHighlight = null;
        System.gc();
    }

    /**
     * Reports completion through onConfirm, the same callback used after a crop is saved.
     */
    protected void notifyFinished() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        cropImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageSource != null) {
            imageSource.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        ViewUtils.layoutAt(titleBar, 0, top);
        top += titleBar.getMeasuredHeight();

        ViewUtils.layoutAt(imageView, 0, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        titleBar.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);

        int top = titleBar.getMeasuredHeight();
        int imageHeight = viewHeight - top;
        ViewUtils.measureView(imageView, viewWidth, imageHeight);

        setMeasuredDimension(viewWidth, viewHeight);

        // For wallpapers the output size becomes the real display size, minus the status bar
        // before KitKat. Example: a 1080x2340 display gives aspectY = 2340/1080 ≈ 2.17.
        if (!circleCrop) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            outputX = dm.widthPixels;
            outputY = dm.heightPixels;

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                display.getRealMetrics(dm);
                outputX = dm.widthPixels;
                outputY = dm.heightPixels;
            }

            if (!StatusBarHelper.isKitKatOrLater()) {
                outputY -= ViewUtils.getStatusBarHeight(getContext());
            }

            // crop with the screen's aspect ratio
            aspectX = 1F;
            aspectY = outputY * 1F / outputX;
        }
    }

    /**
     * Sends onDismiss to the listener whenever the theme changes.
     */
    @Override
    public void onThemeChanged() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Because this calls onThemeChanged, the new listener receives onDismiss straight away.
     */
    public void setListener(PickImageCallback listener) {
        this.listener = listener;
        onThemeChanged();
    }
}
