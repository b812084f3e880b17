/*
 * Shows a QR code bitmap with a caption, under a title bar whose back action leaves full screen
 * and whose save button writes the image to storage. The constructor order matters: initData
 * stores the bitmap, caption and file name before initViews builds the views from them, and
 * applyTheme styles the text view that initViews created. Saving first passes a storage permission
 * check on API 23 and later; saveQrCode then writes a PNG and broadcasts a media scan. Layout puts
 * the title bar on top and centers the image and caption.
 */
package com.lenovo.browser.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ControlCenterPanel;

public class QrCodeShareView extends ViewGroup implements View.OnClickListener {
    private ImageView imageView;
    private TextView textView;
    private Bitmap bitmap;
    private QrCodeTitleBar titleBar;
    private String title;
    /**
     * Set by the constructor or setTextTitle and read only by saveQrCode to build the PNG name.
     */
    private String fileName;

    public QrCodeShareView(Context context, Bitmap bitmap, String fileName, String title) {
        super(context);
        initData(bitmap, fileName, title);
        initViews();
        applyTheme();
    }

    private void initData(Bitmap bitmap, String fileName, String title) {
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.title = title;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Sends a broadcast with the file URI asking the media scanner to index the saved image.
     */
    private void scanMediaFile(String path) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        scan.setData(uri);
        getContext().sendBroadcast(scan);
    }

    private void initViews(){
        initTitleBar();
        imageView = new ImageView(getContext());
        // The image keeps its aspect ratio within 123dp by 123dp; setAdjustViewBounds(true) is
        // what lets the max sizes apply.
        imageView.setMaxHeight(ViewUtils.dpToPx(getContext(),123));
        imageView.setMaxWidth(ViewUtils.dpToPx(getContext(),123));
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        this.addView(imageView);

        textView = new TextView(getContext());
        textView.setWidth(ViewUtils.dpToPx(getContext(),300));
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        this.addView(textView);
    }

    private void initTitleBar() {
        titleBar = new QrCodeTitleBar(getContext(), getResources().getString(R.string.scanner_encode), this);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        titleBar.setSaveListener(new OnSaveListener() {
            @Override
            public void onSaveClick() {
                // On API 23 and later the permission is checked at runtime. If
                // WRITE_EXTERNAL_STORAGE is missing, an explanation dialog comes first; only on
                // confirm is the permission requested, and saveQrCode runs once it is granted.
                // Cancelling does nothing, while a granted permission or an older version saves at
                // once.
                if (Build.VERSION.SDK_INT >= 23) {
                    LeMainActivity context = LeMainActivity.currentActivity;
                    String title = LeMainActivity.currentActivity.getString(R.string.permission_storage_title);
                    String des = LeMainActivity.currentActivity.getString(R.string.permission_storage_des);
                    if (ContextCompat.checkSelfPermission(LeMainActivity.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        LePermissionManager.getInstance().showPermissionDialog(context, title, des, new LePermissionManager.PermissionCallback() {
                            @Override
                            public void doAction() {
                                LePermissionManager.getInstance().processPermission(3, new LePermissionManager.PermissionCallback() {
                                    @Override
                                    public void doOnGrantedPermission() {
                                        saveQrCode();
                                    }
                                });
                            }
                            @Override
                            public void doCancel() {

                            }
                        });
                    } else {
                        saveQrCode();
                    }
                } else {
                    saveQrCode();
                }
            }
        });

        this.addView(titleBar);
    }

    /**
     * Needs textView to exist, so it must run after initViews; it sets the wallpaper background
     * and the theme's caption size and color.
     */
    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ThemeDimens.getTextSize());
        textView.setTextColor(LeThemeOldApi.getTextColor());
    }

    public ControlCenterPanel.FeatureEntryCallback createCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        };
    }

    /**
     * Builds the name from the first five characters of fileName plus .png, e.g. "Example Page"
     * gives "Examp.png" and "abc" gives "abc.png". An empty name falls back to the share_qrcode
     * string. Any existing file of that name in the storage directory is deleted first.
     */
    private void saveQrCode() {
        String qrCodeFileName;
        if (!fileName.isEmpty()) {
            if (fileName.length() > 5)
                qrCodeFileName = fileName.substring(0, 5) + ".png";
            else
                qrCodeFileName = fileName + ".png";
        } else {
            qrCodeFileName = ChannelUtils.getString(this.getContext(),R.string.share_qrcode)+".png";
        }
        File file = new File(ApkUtils.getStorageDir(getContext()), qrCodeFileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bytes come from the image view's current drawable, not the bitmap field. They
            // are written only for a BitmapDrawable with a bitmap, so in other cases the opened
            // file stays empty and no toast appears. PNG is lossless, so the quality value 90 does
            // not change the output.
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.flush();
                            ChannelUtils.showToast(getContext(),R.string.msg_encode_save_succeed);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("scanner encode save bitmap fail.");
        } finally {
            try {
                // The scan runs only if the stream was opened, and only after a successful close;
                // an exception on close skips it.
                if (fos != null) {
                    fos.close();
                    scanMediaFile(file.toString());
                }
            } catch (Exception ignored) {
            }
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        ViewUtils.layoutAt(titleBar, x, y);
        // Centers the image on the screen height from the display metrics, not on this view's
        // height. On a 2000px screen with a 369px image, y = 1000 - 184 = 816. The caption sits
        // 20dp below the image and is centered on its own measured width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int monitorHeight = dm.heightPixels;
        int center = monitorHeight / 2;
        y = center - imageView.getMeasuredHeight()/2;
        x += (getMeasuredWidth() - imageView.getMeasuredWidth()) / 2;
        ViewUtils.layoutAt(imageView,x,y);
        x = 0;
        x += (getMeasuredWidth() - textView.getMeasuredWidth()) / 2;
        y += (imageView.getMeasuredHeight() + ViewUtils.dpToPx(getContext(),20));
        ViewUtils.layoutAt(textView,x,y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size, which is then replaced by the full spec size. The
        // image and text are measured unconstrained, so the image's max sizes and the text's fixed
        // 300dp width bound them.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize,heightSize);

        ViewUtils.measureView(titleBar, widthSize, ThemeDimens.getTitlebarHeight());

        imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }
    @Override
    public void onClick(View v) {

    }

    public QrCodeTitleBar getTitleBar() {
        return titleBar;
    }

    public void setTextTitle(String fileName) {
        this.fileName = fileName;
    }

    public interface OnSaveListener {
        void onSaveClick();
    }

    /**
     * Adds a save button on the right of the StatusBarView bar; clicks go to the listener from
     * setSaveListener and are ignored while it is null.
     */
    class QrCodeTitleBar extends StatusBarView {
        private OnSaveListener saveListener;
        private TextButton saveButton;

        public QrCodeTitleBar(Context context, String title, View.OnClickListener onClickListener) {
            super(context, title);
            initSaveButton(onClickListener);
            // Applies the button's theme color and size once at creation; the null check in
            // onThemeChanged lets it run without error before saveButton exists.
            onThemeChanged();
        }

        private void initSaveButton(View.OnClickListener onClickListener) {
            saveButton = new TextButton(getContext(), R.string.common_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(saveListener != null){
                        saveListener.onSaveClick();
                    }
                }
            });
            this.addView(saveButton);
        }

        public void setSaveListener(OnSaveListener saveListener) {
            this.saveListener = saveListener;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Sets the button one theme padding from the right edge and centers it vertically. For
            // example, a 168px bar with no top padding and a 60px button gives y = (0 + 168 - 60)
            // / 2 = 54.
            int x = ThemeDimens.getPadding();
            x = getMeasuredWidth() - saveButton.getMeasuredWidth() - x;
            int y = getPaddingTop() + getMeasuredHeight();
            y -= saveButton.getMeasuredHeight();
            y /= 2;
            ViewUtils.layoutAt(saveButton,x,y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            saveButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // The title itself is drawn by the base TitleBar with its paint; it has no view to measure.
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            if (saveButton != null) {
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
                saveButton.setTextSize(ThemeDimens.getTextSize());
            }
        }
    }
}
