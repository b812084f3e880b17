/*
 * Builds the full-screen barcode scanner screen in code: a camera preview surface, a dimming mask,
 * a viewfinder, result and progress views, status texts, a footer with photo and torch buttons,
 * and a title bar whose back action closes CaptureActivity. onMeasure sizes the children and
 * reports the view size to the shared CameraManager. onLayout then places each child by hand and
 * scales the preview surface to cover the layout without distorting the camera's preview size.
 * setCameraManager must be called before the first measure pass, because onMeasure uses the
 * manager without a null check. Torch state lives in torchOn and is kept in step with the button
 * icon and the camera.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.TitleBar;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.List;

public class CaptureLayout extends FrameLayout implements View.OnClickListener {

    private Context context;
    private CaptureTitleBar titlebar;
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private ProgressBar progressBar;
    private IconButton photoButton;
    private IconButton torchButton;
    /**
     * True while the torch should be lit; clicks flip it and setIsTorchOn sets it from outside,
     * and updateTorchIcon picks the icons from it.
     */
    private boolean torchOn;
    private PreviewManager previewManager;
    private ItemView maskView;
    /**
     * Copied from the camera manager once, in setCameraManager.
     */
    private Rect framingRect;
    private TextView statusView;
    private LeResultView resultView;
    private ItemView footerView;
    private CameraManager cameraManager;
    private TextView decodeTextView;
    private TextView continueTextView;

    public CaptureLayout(Context context) {
        super(context);
        this.context = context;

        initState();
        initViews();
        // Must run after initViews, since it colors views that initViews creates.
        updateThemeColors();
    }

    private void initState() {

    }

    private void initViews() {
        previewView = new SurfaceView(getContext());

        // Added first so it is drawn underneath; FrameLayout draws later children over it.
        addView(previewView);

        maskView = new ItemView(getContext());
        maskView.setBackgroundColor(0xB3000000);
        maskView.setClickable(false);
        // Setting a click listener makes the view clickable again, so a tap on the mask reaches
        // onClick and restarts the preview.
        maskView.setOnClickListener(this);
        addView(maskView);

        viewfinderView = new ViewfinderView(getContext());
        addView(viewfinderView);

        resultView = new LeResultView(getContext());
        addView(resultView);

        progressBar = new ProgressBar(context);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        // The bar's final position is set by hand in onLayout, after super.onLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

        addView(progressBar);

        decodeTextView = new TextView(getContext());
        decodeTextView.setText(R.string.scanner_decoding);
        decodeTextView.setTextSize(18.0f);
        decodeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(decodeTextView);

        continueTextView = new TextView(getContext());
        continueTextView.setText(R.string.scanner_continue);
        continueTextView.setTextSize(16.0f);
        continueTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(continueTextView);

        // Not added as a child; it is only colored in updateThemeColors and handed out by
        // getStatusView.
        statusView = new TextView(getContext());

        footerView = new ItemView(getContext());
        footerView.setClickable(false);
        footerView.setBackgroundColor(0x4C000000);
        addView(footerView);

        photoButton = new IconButton(getContext());
        photoButton.setIcon(R.drawable.picture);
        photoButton.setOnClickListener(this);
        addView(photoButton);
        // Starts unlit, so the updateTorchIcon call at the end of initViews shows the off icon.
        torchOn = false;

        // Added now, but showTorchButtonIfSupported may detach and re-add it later.
        torchButton = new IconButton(getContext());
        torchButton.setOnClickListener(this);
        addView(torchButton);

        previewManager = new PreviewManager(getContext());
        addView(previewManager);

        titlebar = new CaptureTitleBar(getContext(), getResources().getString(R.string.scanner_title));
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                // The back action does nothing when no CaptureActivity instance is registered.
                if (CaptureActivity.instance == null) {
                    return;
                }
                CaptureActivity.instance.finish();
                // 0 means no enter animation for the screen underneath; only the exit slide plays.
                CaptureActivity.instance.overridePendingTransition(0, R.anim.activity_translate_out);
            }
        });
        addView(titlebar);

        // Runs once here so the torch button has icons before the first draw.
        updateTorchIcon();
    }

    private void updateThemeColors() {
        // The dark theme uses semi-transparent white 0x88FFFFFF, and the light theme uses opaque
        // white.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            int color = 0x88FFFFFF;
            statusView.setBackgroundColor(color);
            continueTextView.setTextColor(color);
            decodeTextView.setTextColor(color);
        } else {
            int color = Color.WHITE;
            statusView.setBackgroundColor(color);
            decodeTextView.setTextColor(color);
            continueTextView.setTextColor(color);
        }
    }

    private void updateTorchIcon() {
        // The pressed icon always shows the opposite state, so pressing previews what the tap
        // switches to.
        if (torchOn) {
            torchButton.setIcon(R.drawable.torch_on_new);
            torchButton.setPressedIcon(getResources().getDrawable(R.drawable.torch_off_new));
        } else {
            torchButton.setIcon(R.drawable.torch_off_new);
            torchButton.setPressedIcon(getResources().getDrawable(R.drawable.torch_on_new));
        }
        // postInvalidate can be called from any thread, not only the UI thread.
        torchButton.postInvalidate();
    }

    public void showTorchButtonIfSupported() {
        // Needs cameraManager set first; returns quietly when there is no camera, no parameters or
        // no flash modes.
        Camera camera = cameraManager.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) return;
        if (flashModes.size() == 0) return;
        boolean support = false;
        // A mode of torch or on counts as support; for example, a list of only off and auto leaves
        // the button where it is.
        for (String m : flashModes)
            if (m.equals("torch") || m.equals("on")) support = true;
        if (support) {
            // Detaching and re-adding makes the torch button the last child, so it is drawn above
            // every other child, including the title bar.
            ViewUtils.detachFromParent(torchButton);
            addView(torchButton);
        }
    }

    public void stopScanning() {
        if (previewManager != null) previewManager.stop();
    }

    public TextView getContinueTextView() {
        return continueTextView;
    }

    public TextView getDecodeTextView() {
        return decodeTextView;
    }

    public ItemView getFooterView() {
        return footerView;
    }

    public ItemView getMaskView() {
        return maskView;
    }

    public IconButton getPhotoButton() {
        return photoButton;
    }

    public SurfaceView getPreviewView() {
        return previewView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LeResultView getResultView() {
        return resultView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public View getTitlebar() {
        return titlebar;
    }

    public View getTorchButton() {
        return torchButton;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(torchButton)) {
            // Flip the state, refresh the icon, then tell the camera; without a camera manager
            // only the icon changes.
            torchOn = !torchOn;
            updateTorchIcon();
            if (cameraManager != null) cameraManager.setTorch(torchOn);
        } else if (view.equals(maskView)) {
            // Tapping the dim mask restarts the preview at once; this needs
            // CaptureActivity.instance to be set.
            CaptureActivity.instance.restartPreviewAfterDelay(0L);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places every child first; the calls below then override the chosen ones, and
        // the rest keep FrameLayout's placement.
        super.onLayout(changed, left, top, right, bottom);

        ViewUtils.layoutAt(titlebar, 0, 0);

        int photoButtonTop = 34;
        int margin = ViewUtils.dpToPx(getContext(), photoButtonTop);

        int borderLeft = ViewUtils.dpToPx(getContext(), 27);
        int titlebarH = titlebar.getMeasuredHeight();
        int widthOffset = getMeasuredWidth();
        int buttonOffset = torchButton.getMeasuredWidth();

        int footerMargin = footerView.getMeasuredHeight();
        // Centers the buttons vertically in the footer: with a 52dp footer and a 40dp button,
        // there is 6dp above and below.
        int buttonMargin = (footerMargin - photoButton.getMeasuredHeight()) / 2;

        // The torch button sits 16dp from the left edge; the photo button sits 16dp from the right
        // edge, offset by the torch button's width.
        ViewUtils.layoutAt(torchButton, ViewUtils.dpToPx(getContext(), 16), getMeasuredHeight() - buttonMargin - torchButton.getMeasuredHeight());
        ViewUtils.layoutAt(photoButton, getMeasuredWidth()
                - ViewUtils.dpToPx(getContext(), 16) - torchButton.getMeasuredWidth(), getMeasuredHeight() - buttonMargin - photoButton.getMeasuredHeight());
        ViewUtils.layoutAt(maskView, 0, 0);

        // Centered horizontally, with its middle 59dp (34dp plus 25dp) above the screen's middle.
        ViewUtils.layoutAt(progressBar, (getMeasuredWidth() - progressBar.getMeasuredWidth()) / 2, getMeasuredHeight() / 2
                - margin - progressBar.getMeasuredHeight() / 2 - ViewUtils.dpToPx(getContext(), 25));

        // Both texts are full width from onMeasure; the continue text starts at the middle and the
        // decode text 25dp above it.
        ViewUtils.layoutAt(continueTextView, 0, getMeasuredHeight() / 2);
        ViewUtils.layoutAt(decodeTextView, 0, getMeasuredHeight()
                / 2 - ViewUtils.dpToPx(this.context, 25));

        // The footer sits flush with the bottom edge.
        ViewUtils.layoutAt(footerView, 0, getMeasuredHeight() - footerView.getMeasuredHeight());

        int limitRight = getMeasuredWidth();
        int limitBELowLeft = getMeasuredHeight();
        int previewSizeh;
        int previewSizew;
        // Without a camera manager the preview surface keeps FrameLayout's placement.
        if (cameraManager != null) {
            Point previewSize = cameraManager.getConfigManager().getPreviewSize();
            if (previewSize != null) {
                previewSizeh = previewSize.y;
                previewSizew = previewSize.x;
            } else {
                // With no preview size, the layout's own height and width stand in; the test below
                // is then equal, so the else branch fills the layout exactly.
                Logger.debug("rln: previewsize is null");
                previewSizeh = limitRight;
                previewSizew = limitBELowLeft;
            }

            // Scale the preview to fill the layout while keeping its aspect ratio
            if (previewSizew * limitRight > previewSizeh * limitBELowLeft) {
                // Preview x is weighed against the layout height: a 1920x1080 preview in a
                // 1080x1800 layout gives 1920*1080 > 1080*1800, height 1920*1080/1080 = 1920,
                // spanning -60 to 1860 and cropped equally top and bottom.
                int previewMyh = previewSizew * limitRight / previewSizeh;
                previewView.layout(0, (limitBELowLeft - previewMyh) / 2, limitRight, (limitBELowLeft + previewMyh) / 2);
            } else {
                // The same preview in a 1080x2160 layout gives width 1080*2160/1920 = 1215,
                // spanning -67 to 1147, so it is cropped on both sides.
                int previewMyW = previewSizeh * limitBELowLeft / previewSizew;
                previewView.layout((limitRight - previewMyW) / 2, 0, (limitRight + previewMyW) / 2, limitBELowLeft);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures every child first; some are re-measured below with their own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewUtils.measureView(titlebar, MeasureSpec.getSize(widthMeasureSpec), 0);

        // A spec of 0 is UNSPECIFIED, so each button takes its natural size.
        photoButton.measure(0, 0);

        torchButton.measure(0, 0);

        // The texts take exactly the full width, with their height left unspecified.
        decodeTextView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), 0);
        continueTextView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), 0);

        // The footer is fixed at 52dp tall, which also drives the button centering in onLayout.
        footerView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(getContext(), 52), MeasureSpec.EXACTLY));

        int padding = ViewUtils.dpToPx(getContext(), 27);
        padding = ViewUtils.dpToPx(getContext(), 34);

        ViewUtils.measureView(maskView, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Reports the new size, then clears both framing rects so that none set for an earlier
        // size stays in place.
        cameraManager.getConfigManager().setViewSize(getMeasuredWidth(), getMeasuredHeight());
        cameraManager.setFramingRect((Rect) null);
        cameraManager.setFramingRectInPreview(null);
    }

    public void setCameraManager(CameraManager manager) {
        cameraManager = manager;
        // A snapshot taken at this moment; later changes in the manager are not reflected.
        framingRect = cameraManager.getFramingRect();
    }

    public void setIsTorchOn(boolean on) {
        // Only the icon follows; the camera's torch is not touched here.
        torchOn = on;
        updateTorchIcon();
    }

    /**
     * A translucent black title bar with a near-white title and a white back icon; its height is
     * always the theme's title bar height, whatever the parent asks for.
     */
    public class CaptureTitleBar extends TitleBar {
        private int iconSize;

        public CaptureTitleBar(Context context, String barTitle) {
            super(context, R.drawable.feature_titlebar_back_white, barTitle);

            setBackgroundColor(0x4C000000);
            setTitleSize(ThemeDimens.getTitleTextSize());

            setTitleColor(0xFFFAFAFA);

            iconSize = ViewUtils.dpToPx(getContext(), 32);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ThemeDimens.getTitlebarHeight();

            if (iconButton != null) {
                // The inherited back button is measured 32dp wide and as tall as the bar.
                ViewUtils.measureView(iconButton, iconSize, height);
            }

            setMeasuredDimension(width, height);
        }
    }
}
