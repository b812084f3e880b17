package com.lenovo.browser.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.Result;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The QR scanner screen. The camera preview runs into the layout's surface; single frames go to
 * the decode thread until one holds a code. The photo button decodes a picture from the gallery
 * instead. A result holding a web address is handed back: to the caller as the result's data
 * when started for a result (the home grid, a lite app), else to the main activity as its
 * CAPTURE action. A lite app gets any text back; other text is shown on the result view with
 * Copy, and a tap restarts the scan.
 *
 * Decode replies (DecodeHandler): 1 frame failed, 2 frame decoded, 8 picture failed,
 * 9 picture decoded.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static CaptureActivity instance;

    private static final int REQUEST_PICK_IMAGE = 1;

    private CaptureLayout layout;
    private CameraManager cameraManager;
    private DecodeThread decodeThread;
    private Handler handler;
    private boolean hasSurface;
    private boolean fromLite;
    private boolean showingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        fromLite = getIntent().getBooleanExtra(LeControlCenter.KEY_IS_LITE, false);
        cameraManager = new CameraManager(this, this);
        layout = new CaptureLayout(this);
        layout.setCameraManager(cameraManager);
        layout.getViewfinderView().setCameraManager(cameraManager);
        layout.getResultView().setVisibility(View.GONE);
        showDecoding(false);
        layout.getPhotoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        setContentView(layout);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                onDecodeReply(message);
            }
        };
        decodeThread = new DecodeThread(this, null, null, null,
                point -> layout.getViewfinderView().addPossibleResultPoint(point));
        decodeThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = layout.getPreviewView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        if (!hasSurface) {
            layout.getPreviewView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Message.obtain(decodeThread.getHandler(), 4).sendToTarget();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Logger.debug("scanner: camera unavailable " + e);
            return;
        }
        layout.showTorchButtonIfSupported();
        layout.requestLayout();
        if (!showingResult) {
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 0);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public Handler getHandler() {
        return handler;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    /** Called for every preview frame the camera hands over. */
    void onPreviewFrameReceived() {
        layout.getProgressBar().setVisibility(View.GONE);
    }

    private void onDecodeReply(Message message) {
        switch (message.what) {
            case 1: // no code in this frame: ask for the next one
                if (!showingResult) {
                    cameraManager.requestPreviewFrame(decodeThread.getHandler(), 0);
                }
                break;
            case 2:
            case 9:
                showDecoding(false);
                handleDecode((Result) message.obj);
                break;
            case 8: // no code in the picture: go on scanning
                showDecoding(false);
                restartPreviewAfterDelay(0L);
                break;
        }
    }

    private void showDecoding(boolean decoding) {
        int visibility = decoding ? View.VISIBLE : View.GONE;
        layout.getProgressBar().setVisibility(visibility);
        layout.getDecodeTextView().setVisibility(visibility);
        layout.getContinueTextView().setVisibility(View.GONE);
    }

    void handleDecode(Result result) {
        String text = result.getText();
        String url = StringHelper.extractUrl(text);
        if (fromLite || (url != null && getCallingActivity() != null)) {
            Intent data = new Intent();
            data.setData(Uri.parse(fromLite ? Uri.encode(text) : url));
            setResult(RESULT_OK, data);
            finish();
        } else if (url != null) {
            Intent intent = new Intent(this, LeMainActivity.class);
            intent.setAction("com.lenovo.browser.CAPTURE");
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } else {
            showingResult = true;
            cameraManager.stopPreview();
            layout.stopScanning();
            layout.getResultView().setResultText(text);
            layout.getResultView().setVisibility(View.VISIBLE);
        }
    }

    /** Hides a shown result and scans again after the delay. */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showingResult = false;
                layout.getResultView().setVisibility(View.GONE);
                cameraManager.startPreview();
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 0);
            }
        }, delayMs);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Logger.debug("scanner: cannot read picture " + e);
        }
        if (bitmap == null) {
            return;
        }
        cameraManager.stopPreview();
        showDecoding(true);
        Message.obtain(decodeThread.getHandler(), 7, bitmap).sendToTarget();
    }
}
