/*
 * Shows a title bar above a scrollable thumbnail grid of images from the media store and lets the
 * user pick one. Setup runs in order: initViews builds the views, preferences and loader, then
 * registerMediaReceiver reads the sort preference, listens for storage and media-scanner
 * broadcasts, and builds the image list through reloadImages. For the grid, the class acts both as
 * the tile drawer, scaling or lightly cropping each thumbnail, and as the listener that receives
 * clicks, scroll ratios and layout completion. On a pick or get-content intent, a click either
 * builds crop arguments and passes a CropImageView to Listener, or reports the image path to
 * SelectListener. When the list is empty, onDraw paints an empty-state icon and text.
 */
package com.lenovo.browser.pickimage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.io.File;
import java.io.IOException;

import unnamed.ImageItem;
import unnamed.ImageSource;

public class PickImageView extends BaseContainer implements HomeGridItem.TileDrawer, HomeGridItem.Listener {

    private Dialog loadingDialog;
    /**
     * A media-type bit set, limited to the low two bits by readIntentArgs.
     */
    private int mediaType;
    private ImageSource imageList;
    private SettingValue loader;
    private Intent intent;
    private SharedPreferences prefs;
    private HomeGridItem gridView;
    private CropTitleBar allPhotoView;
    private String emptyText;
    private Bitmap emptyBitmap;
    private Bitmap placeholderBitmap;

    private int selectedIndex = -1;
    /**
     * -1 means no scroll position has been reported yet, which onLayoutComplete treats as the
     * first layout.
     */
    private float scrollRatio = -1;
    /**
     * Set by onConfigurationChanged and consumed in onLayoutComplete to restore the scroll
     * position and selection.
     */
    private boolean needsRelayout = false;
    /**
     * Chooses the query sort order and whether the first layout scrolls to the bottom. It is read
     * from the "pref_gallery_sort_key" preference.
     */
    private boolean ascending = false;
    private ImageManager.ImageListParam queryParam;
    private Uri pendingUri;
    private boolean ready;
    private boolean released = true;
    /**
     * Drives the empty-state drawing in onDraw. It is recomputed on every reloadImages.
     */
    private boolean isEmpty = false;

    private Listener listener;
    private SelectListener selectListener;
    /**
     * Bound to the thread that constructs the view. The loader receives it in initViews.
     */
    private final Handler mainHandler = new Handler();
    /**
     * The two rects are reused by drawImage on every tile to avoid allocating during drawing. The
     * paint enables bitmap filtering for smoother scaling.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BroadcastReceiver mediaReceiver = null;

    /**
     * onCrop receives a ready CropImageView for the picked image. onCancel is called when the
     * theme changes.
     */
    public interface Listener {
        public void onCancel();
        public void onCrop(View cropView);
    }

    public interface SelectListener {
        public void onThemeChanged();
        public void onSelected(String data);
        public void onConfirm();
    }

    /**
     * initViews must run first, because registerMediaReceiver uses prefs, gridView and loader,
     * which it creates.
     */
    public PickImageView(Context context, Intent intent) {
        super(context);
        this.intent = intent;
        initViews();
        registerMediaReceiver();
    }

    /**
     * Joins the given name onto the app-private "theme" directory, which Context.getDir creates if
     * it is absent.
     */
    public static String themeFilePath(Context context, String filename) {
        File baseDir = context.getDir("theme", Context.MODE_PRIVATE);
        String sysSkinPath = baseDir.getAbsolutePath();
        return sysSkinPath + File.separator + filename;
    }

    /**
     * Runs only when a Listener is set. A "crop" extra of "circle" edits the incoming extras in
     * place and sends them on. A value of "true" instead adds five output file URIs and a JPEG
     * format to fresh extras. Any other non-null value sends empty extras. In every crop case, the
     * chosen image's URI becomes the data of a new intent, which is handed to a CropImageView.
     */
    private void handleCropIntent(ImageItem item, Intent intent) {
        Bundle myExtras = intent.getExtras();
        String cropValue = (myExtras != null)
                ? myExtras.getString("crop")
                : null;
        if (cropValue != null) {
            Bundle newExtras = new Bundle();
            if (cropValue.equals("circle")) {
                myExtras.putBoolean("circleCrop", true);
                myExtras.putBoolean("return-data", true);
                newExtras = myExtras;
            }
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            if (cropValue.equals("true")) {
                newExtras.putBoolean("return-data", true);
                newExtras.putParcelable("output", Uri.fromFile(getWallpaperSaveFile()));
                newExtras.putParcelable("outputblur", Uri.fromFile(getWallpaperBlurSaveFile()));
                newExtras.putParcelable("outputtitlebar", Uri.fromFile(getTitlebarBgSaveFile()));
                newExtras.putParcelable("outputtoolbar", Uri.fromFile(getToolbarBgSaveFile()));
                newExtras.putParcelable("outputlefthead", Uri.fromFile(getLeftHeadBgSaveFile()));
                newExtras.putString("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            }

            Intent cropIntent = new Intent();
            Uri uri = item.getUri();
            cropIntent.setData(uri);
            cropIntent.putExtras(newExtras);
            CropImageView view = new CropImageView(getContext(), cropIntent);

            listener.onCrop(view);
        } else {
            Intent result = new Intent(null, item.getUri());
            if (myExtras != null && myExtras.getBoolean("return-data")) {
                Bitmap bmp = item.getScaledBitmap(-1, 102400);
                if (bmp != null) result.putExtra("data", bmp);
            }
        }
    }

    // Reload all the images.
    private void reloadImages(boolean unmounted, boolean scanning) {
        gridView.stop();
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        // An unmounted card or a running scan queries an empty list, so the grid shows nothing
        // until the scan-finished broadcast reloads everything.
        boolean allImages = !unmounted && !scanning;
        queryParam = createQuery(allImages);
        imageList = ImageManager.makeImageList(getContext().getContentResolver(), queryParam);
        // After the list is replaced, the grid is reconnected to its source, drawer and loader and
        // restarted.
        gridView.setImageSource(imageList);
        gridView.setDrawer((HomeGridItem.TileDrawer) this);
        gridView.setLoader(loader);
        gridView.start();
        isEmpty = (imageList.getCount()) <= 0;
    }

    private boolean isImageType(String type) {
        // The type must not be null. readIntentArgs checks for null before calling.
        return type.equals("vnd.android.cursor.dir/image") ||
                type.equals("image/*");
    }

    /**
     * Without exclusive, returns the empty query. Otherwise it queries external storage for
     * mediaType, with sort code 1 when ascending and 2 otherwise, and narrows to the "bucketId"
     * query parameter of the intent's data URI when there is one.
     */
    private ImageManager.ImageListParam createQuery(boolean exclusive) {
        if (!exclusive) return ImageManager.getEmptyImageListParam();
        Uri data = intent.getData();
        String bucketId = (data == null)
                ? null
                : data.getQueryParameter("bucketId");
        return ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL, mediaType, ascending
                ? 1 : 2, bucketId);
    }

    private void addGridView() {
        // Creates the title bar. readIntentArgs later sets its title, so this has to run before
        // it.
        allPhotoView = new CropTitleBar(getContext(), getResources().getString(R.string.all_photo), false, null);
        addView(allPhotoView);
    }

    private boolean isLandscape() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A square display counts as landscape.
        return dm.heightPixels <= dm.widthPixels;
    }

    private boolean isPickAction() {
        String action = intent.getAction();
        return Intent.ACTION_PICK.equals(action)
                || Intent.ACTION_GET_CONTENT.equals(action);
    }


    private void readIntentArgs() {
        mediaType = 1;
        if (intent != null) {
            String type = intent.resolveType(getContext());
            if (type != null && isImageType(type))
                mediaType = 1;
            Bundle extras = intent.getExtras();
            String title = (extras == null) ? null : extras.getString("windowTitle");
            // Applied even when absent, so a missing "windowTitle" passes null to the title bar.
            allPhotoView.setTitle(title);
            if (extras != null) {
                // Only the low two bits are kept; for example, a value of 7 becomes 3.
                mediaType = extras.getInt("mediaTypes", mediaType)
                        & 3;
            }
        }
    }

    // ---------------TileDrawer---------------

    @Override
    public void drawDecoration(Canvas canvas, ImageItem item, int xPos, int yPos, int width, int height) {

    }

    /**
     * A bitmap that is 0 to 9 pixels larger than the slot in both dimensions is centre-cropped by
     * half the excess on each side and drawn without the shared paint, so without the night
     * filter. Any other size is scaled whole into the slot through the filtering paint. Example:
     * 105×100 into 100×100 gives deltaX 5 → 2 and source rect (2, 0, 103, 100). A 200×200 bitmap
     * is scaled down instead.
     */
    @Override
    public void drawImage(Canvas canvas, ImageItem item, Bitmap bitmap, int xPos, int yPos, int width, int height) {
        if (bitmap != null) {
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            int deltaX = srcWidth - width;
            int deltaY = srcHeight - height;
            // The shared paint's color filter is reset on every call, so a theme switch takes
            // effect on the next tile drawn.
            if (isDarkTheme2())
                paint.setColorFilter(ColorFilters.getNightColorFilter());
            else
                paint.setColorFilter(null);
            if (deltaX < 0 || deltaX >= 10 || deltaY < 0 || deltaY >= 10) {
                srcRect.set(0, 0, srcWidth, srcHeight);
                dstRect.set(xPos, yPos, xPos + width, yPos + height);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            } else {
                deltaX /= 2;
                deltaY /= 2;
                srcRect.set(0 + deltaX, 0 + deltaY, srcWidth - deltaX,
                        srcHeight - deltaY);
                dstRect.set(xPos, yPos, xPos + width, yPos + height);
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        } else {
            // With no decoded bitmap, an unscaled placeholder is centred in the slot. Non-image
            // items get null and nothing is drawn.
            bitmap = getPlaceholder(item);
            if (bitmap == null) return;
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            srcRect.set(0, 0, bw, bh);
            int x = xPos + (width - bw) / 2;
            int y = yPos + (width - bh) / 2;
            dstRect.set(x, y, x + bw, y + bh);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
    }

    /**
     * Decodes the missing-thumbnail drawable once, on first use, and returns the same bitmap
     * afterwards.
     */
    public Bitmap getPlaceholder(ImageItem item) {
        boolean isImage = ImageManager.isImage(item);
        if (isImage) {
            if (placeholderBitmap == null) {
                Resources res = getResources();
                placeholderBitmap = BitmapFactory.decodeResource(res,
                        R.drawable.ic_missing_thumbnail_picture);
            }
            return placeholderBitmap;
        } else {
            return null;
        }
    }
    // ---------------Listener---------------
    @Override
    public void onImageClicked(int index) {
        // Out-of-range indices are ignored, so a click arriving after the list shrank does
        // nothing.
        if (index < 0 || index >= imageList.getCount()) return;
        selectedIndex = index;
        gridView.setSelectedIndex(index);
        ImageItem image = imageList.getItem(index);
        // Only pick and get-content actions select an image. A Listener takes precedence over
        // a SelectListener.
        if (isPickAction()) {
            if (listener != null){
                handleCropIntent(image, intent);
            } else if (selectListener != null){
                selectListener.onSelected(image.getPath());
                selectListener.onConfirm();
            }
        }
    }

    @Override
    public void onImageTapped(int index) {
        // A tap is handled exactly like a click.
        onImageClicked(index);
    }

    @Override
    public void onScrollPositionChanged(float total) {
        // The last reported ratio, which onLayoutComplete reapplies after a relayout.
        scrollRatio = total;
    }

    @Override
    public boolean onLongPress() {
        return false;
    }

    /**
     * On the first layout (scrollRatio still -1), an ascending list scrolls to the bottom and a
     * descending one to image 0. After a configuration change, the saved ratio is restored and the
     * selected image is scrolled into view if the grid still has a selection. Otherwise only the
     * ratio is restored. Before any of this, a pending URI is resolved to an index once and then
     * cleared.
     */
    @Override
    public void onLayoutComplete(boolean paused) {
        ready = true;
        if (pendingUri != null) {
            ImageItem item = imageList.findByUri(pendingUri);
            pendingUri = null;
            if (item != null) selectedIndex = imageList.indexOf(item);
        }
        gridView.setSelectedIndex(selectedIndex);
        if (scrollRatio == -1) {
            if (ascending) {
                gridView.scrollTo(0, gridView.getHeight());
            } else {
                gridView.scrollToImage(0);
            }
        } else if (needsRelayout) {
            needsRelayout = false;
            gridView.setScrollPosition(scrollRatio);
            if (gridView.getCurrentSelection() != -1) {
                gridView.makeVisible(selectedIndex);
            }
        } else {
            gridView.setScrollPosition(scrollRatio);
        }
    }

    /**
     * The title bar is added before the grid. readIntentArgs needs that title bar, and the loader,
     * built last, uses mainHandler to post results.
     */
    public void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        emptyBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.ic_gallery_empty);
        emptyText = getResources().getString(R.string.image_gallery_NoImageView_text);
        addGridView();
        gridView = new HomeGridItem(getContext(), null);
        gridView.setFocusable(true);
        gridView.setListener((HomeGridItem.Listener) this);
        addView(gridView);
        readIntentArgs();
        loader = new SettingValue(getContext().getContentResolver(), mainHandler);
    }

    /**
     * Called on detach. It stops the loader and the grid before the list is cleared. Nulling the
     * receiver after unregistering keeps a second call from unregistering it again, which Android
     * would reject with an exception.
     */
    public void releaseResources() {
        released = true;
        loader.stop();
        gridView.stop();
        if (mediaReceiver != null) {
            getContext().unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        System.gc();
    }

    public void registerMediaReceiver() {
        gridView.setLayout(1);
        gridView.requestFocus();
        // Only the exact value "ascending" selects ascending order. A missing preference leaves
        // the default, descending.
        String lastSortPref = prefs.getString("pref_gallery_sort_key", null);
        if (lastSortPref != null)
            ascending = lastSortPref.equals("ascending");
        released = false;
            // 监听 SD 卡状态的变化
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and scanner broadcasts carry file URIs, so the filter needs the "file"
        // scheme or it would receive none of them.
        filter.addDataScheme("file");
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    // 挂载时不刷新
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                        || action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    // Unmount and eject both rebuild the list as an empty query.
                    reloadImages(true, false);
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                    reloadImages(false, true);
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                    reloadImages(false, false);
                }
            }
        };
        getContext().registerReceiver(mediaReceiver, filter);
        // If the media scanner is already running at registration, the first load is empty. The
        // scan-finished broadcast then reloads the full list.
        boolean unmouted = ImageManager.isMediaScannerScanning(getContext().getContentResolver());
        reloadImages(false, unmouted);
    }

    public boolean isDarkTheme2() {
        return LeThemeManager.getInstance().isDarkTheme();
    }

    public File getLeftHeadBgSaveFile() {
        // createNewFile creates an empty file only when none exists. On an IOException, the error
        // is logged and the File is still returned. The four save-file getters below follow the
        // same pattern.
        File sysDir = new File(themeFilePath(getContext(), "lefthead.jpg"));
        try {
            sysDir.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return sysDir;
    }

    public Paint getNoImageBitmapPaint() {
        return LeThemeOldApi.getIconPaint();
    }

    public Paint getNoImageTextPaint() {
        // The text paint from LeThemeOldApi is recoloured with the theme's sub-text colour on each
        // call.
        Paint paint = LeThemeOldApi.getTextPaint();
        int color = LeThemeOldApi.getSubTextColor();
        paint.setColor(color);
        return paint;
    }

    public File getTitlebarBgSaveFile() {
        File sysDir = new File(themeFilePath(getContext(), "titlebarbg.jpg"));
        try {
            sysDir.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return sysDir;
    }

    public File getToolbarBgSaveFile() {
        File sysDir = new File(themeFilePath(getContext(), "toolbarbg.jpg"));
        try {
            sysDir.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return sysDir;
    }

    public File getWallpaperBlurSaveFile() {
        File sysDir = new File(themeFilePath(getContext(), "wallpaperblur.jpg"));
        try {
            sysDir.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return sysDir;
    }

    public File getWallpaperSaveFile() {
        File sysDir = new File(themeFilePath(getContext(), "wallpaper.jpg"));
        try {
            sysDir.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return sysDir;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only sets the flag. The scroll restore happens in the next onLayoutComplete.
        needsRelayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint textPaint = getNoImageTextPaint();
        // 如果集合中没有数据，则显示图片
        if (isEmpty) {
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // The icon's bottom edge sits at the vertical middle of the display, shifted up by
            // ViewUtils.getScreenY for this view. Example: height 1920, icon 200, screen Y 100
            // gives 960 - 200 - 100 = 660.
            int bitmapYPos = displayMetrics.heightPixels / 2 - emptyBitmap.getHeight() - ViewUtils.getScreenY(this);
            int bitmapXPos = (canvas.getWidth() - emptyBitmap.getWidth()) / 2;
            // The text baseline is placed one text size below the icon.
            int textYPos = bitmapYPos + emptyBitmap.getHeight()
                    + (int) textPaint.getTextSize();
            int textXPos = (canvas.getWidth() - (int) textPaint.
                    measureText(emptyText)) / 2;
            // 横屏的时候适配
            if (isLandscape()) {
                // In landscape, both the icon and the text move down by half the icon's height.
                bitmapYPos += emptyBitmap.getHeight() / 2;
                textYPos += emptyBitmap.getHeight() / 2;
            }
            canvas.drawBitmap(emptyBitmap, bitmapXPos, bitmapYPos, getNoImageBitmapPaint());
            canvas.drawText(emptyText, textXPos, textYPos, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title bar is placed at the top and the grid directly below it at the title bar's
        // measured height. The l, t, r and b arguments are not used.
        int top = 0;
        ViewUtils.layoutAt(allPhotoView, 0, top);
        top += allPhotoView.getMeasuredHeight();
        ViewUtils.layoutAt(gridView, 0, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // A height spec of 0 is UNSPECIFIED, so the title bar takes its natural height. The grid
        // gets the rest; for example, 1920 - 144 = 1776.
        allPhotoView.measure(widthMeasureSpec, 0);
        h -= allPhotoView.getMeasuredHeight();
        ViewUtils.measureView(gridView, w, h);
    }

    @Override
    public void onThemeChanged() {
        // Both listeners are notified. A crop-style Listener treats a theme change as a cancel.
        if (listener != null) listener.onCancel();
        if (selectListener != null) selectListener.onThemeChanged();
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void setSelectListener(final SelectListener listener){
        this.selectListener = listener;
    }
}
