/*
 * Hosts a crop screen: a titlebar above a CropImageView showing a bitmap taken from the intent's
 * "data" extra or loaded from the intent's content URI. After the image is shown, a background job
 * swaps in a full-size bitmap and builds a centered HighlightView whose rectangle keeps the
 * aspectX:aspectY ratio. The titlebar button runs cropAndSave, which copies the highlighted area
 * (optionally masked to a circle or scaled) and then writes it on a background job to the output
 * URIs given in the extras. Progress is reported through CropImageListener: onCropStart, then
 * onCropProgress with the crop's average color, then onCropCancel.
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
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.pickimage.gallery.IImage;
import com.lenovo.browser.pickimage.gallery.IImageList;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class CropImageMainView extends LeView implements View.OnClickListener {
	private Intent intent;
	/**
	 * Set from the "circleCrop" extra; when true the crop is 1:1, the output is PNG and only
	 * outputUri is written.
	 */
	boolean circleCrop;
	private ContentResolver contentResolver;
	CropImageView imageView;
	/**
	 * JPEG unless the "outputFormat" extra names another constant; circle crop forces PNG so the
	 * transparent corners survive.
	 */
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
	private Uri outputUri = null;
	/**
	 * These four extra outputs are read only for non-circle crops, and saveOutput writes them only
	 * in that mode.
	 */
	private Uri blurOutputUri=null;
	private Uri titlebarOutputUri=null;
	private Uri toolbarOutputUri=null;
	private Uri leftHeadOutputUri=null;
	Bitmap sourceBitmap;
	final Handler handler = new Handler();
	/**
	 * Come from the "outputX"/"outputY" extras, but onMeasure overwrites them with the display
	 * size for non-circle crops.
	 */
	private int outputWidth;
	private int outputHeight;
	float aspectX, aspectY;
	private boolean scaleUpIfNeeded = true;
	private int outputQuality = 100;
	/**
	 * Set when a crop starts so further clicks on the titlebar button return early from
	 * cropAndSave.
	 */
	boolean isSaving;
	private int viewWidth;
	private int viewHeight;
	CropImageListener listener;
	private PickImageTitlebar titlebar;
	private int brightness;

	public CropImageMainView(Context context, Intent intent) {
		super(context);
		this.intent = intent;

		setupViews();
		onThemeChanged();
	}

	/**
	 * Keeps only the top strip of the image, titlebar height tall plus the status bar height on
	 * KitKat and later, e.g. 48 + 24 = 72 px. When the strip's average brightness exceeds 160, it
	 * adds a gradient from 0x33000000 to transparent, darkening the top.
	 */
	private Bitmap padWithStatusBar(Bitmap bmp) {
		int bw = bmp.getWidth();
		int bh;
		if (StatusBarHelper.isKitKatOrLater()) {
			bh = ThemeDimens.getTitlebarHeight() + ViewUtils.getStatusBarHeight(getContext());
		} else {
			bh = ThemeDimens.getTitlebarHeight();
		}
		Bitmap bh2 = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bh2);

		c.drawBitmap(bmp, 0, 0, null);

		if (StatusBarHelper.isKitKatOrLater()) {
			if (ColorFilters.getBrightness(LeBitmapUtil.getAvgColor(bh2)) > 160) {
				LinearGradient gradient = new LinearGradient(0, 0, 0, bh, 0x33000000, 0, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(gradient);
				c.drawRect(0, 0, bw, bh, paint);
			}
		}
		return bh2;
	}

	/**
	 * Runs on the background job started by cropAndSave. Does nothing, not even the listener call,
	 * when outputUri is null.
	 */
	final void saveOutput(Bitmap croppedImage, int aAvgColor) {

		if (outputUri != null) {
			// Circle mode writes a single file at outputQuality and returns; the finally block
			// still reports onCropProgress.
			if (circleCrop) {
				OutputStream outputStream = null;
				try {
					outputStream = contentResolver.openOutputStream(outputUri);
					if (outputStream != null) {
						croppedImage.compress(outputFormat, outputQuality, outputStream);
					}
				} catch (IOException ex) {
					Log.e("CropImage", "Cannot open file: " + outputUri, ex);
				} finally {
					Util.closeSilently(outputStream);
					if (listener != null) {
						listener.onCropProgress(aAvgColor);
					}
				}
				return;
			}

			OutputStream outputStream = null;
			OutputStream outputStream1 = null;
			OutputStream outputStream2 = null;
			OutputStream outputStream3 = null;
			OutputStream outputStream4 = null;
			try {
				// The non-circle path writes five files at fixed quality 100, ignoring
				// outputQuality: full crop, titlebar strip, toolbar strip, left-head strip and
				// blurred copy.
				outputStream = contentResolver.openOutputStream(outputUri);
				if (outputStream != null) {
					croppedImage.compress(outputFormat, 100, outputStream);
				}

				Bitmap cropimagewithStatusbar = padWithStatusBar(croppedImage);
				outputStream2 = contentResolver.openOutputStream(titlebarOutputUri);
				if (outputStream2 != null) {
					cropimagewithStatusbar.compress(outputFormat, 100, outputStream2);

				}
				Bitmap cropimagewithToolbar = alignToBottom(croppedImage);
				outputStream3 = contentResolver.openOutputStream(toolbarOutputUri);
				if (outputStream3 != null) {
					cropimagewithToolbar.compress(outputFormat, 100, outputStream3);
				}

				Bitmap leftHeadbar = alignToTop(croppedImage);
				outputStream4 = contentResolver.openOutputStream(leftHeadOutputUri);
				if (outputStream4 != null) {
					leftHeadbar.compress(outputFormat, 100, outputStream4);
				}

				// The strips are recycled once written, before the blur allocates another bitmap.
				LeBitmapUtil.recycleBitmap(cropimagewithStatusbar);
				LeBitmapUtil.recycleBitmap(cropimagewithToolbar);
				LeBitmapUtil.recycleBitmap(leftHeadbar);

				// 模糊处理后的图片
				Bitmap cropimageblur = Util.blur(croppedImage, 40, false);
				outputStream1 = contentResolver.openOutputStream(blurOutputUri);
				if (outputStream1 != null) {
					cropimageblur.compress(outputFormat, 100, outputStream1);
				}

			} catch (IOException ex) {
				Log.e("CropImage", "Cannot open file: " + outputUri, ex);
			} catch (Exception e) {
				Logger.error(e);

			} catch (Error e) {
				Logger.error(e);
			} finally {
				Util.closeSilently(outputStream);
				Util.closeSilently(outputStream1);
				Util.closeSilently(outputStream2);
				Util.closeSilently(outputStream3);
				Util.closeSilently(outputStream4);
				if (listener != null) {
					listener.onCropProgress(aAvgColor);
				}
			}
		}
	}

	// 底部按钮栏高度固定，宽度不定
	private Bitmap alignToBottom(Bitmap bmp) {
		// Draws the source shifted up by its height minus the strip height, so the source's bottom
		// rows fill the strip. For a 1920 px source and a 144 px toolbar it is drawn at y = -1776,
		// keeping the last 144 rows.
		int bw = bmp.getWidth();
		int bh = ThemeDimens.getToolbarHeight();
		Bitmap bmp1 = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp1);
		canvas.drawBitmap(bmp, 0, bh - bmp.getHeight(), null);
		return bmp1;
	}

	// 截取偏移后高52dp的一条，用于左侧头部
	private Bitmap alignToTop(Bitmap bmp) {
		int bc = bmp.getWidth();
		int heigth = ViewUtils.dpToPx(getContext(), 52);
		Bitmap bmp1 = Bitmap.createBitmap(bc, heigth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp1);
		// The negative offset skips the toolbar and status bar heights from the top. With 144 and
		// 72 px, the strip shows rows 216 onward, 52dp tall.
		canvas.drawBitmap(bmp, 0, -ThemeDimens.getToolbarHeight() - ViewUtils.getStatusBarHeight(getContext()), null);
		return bmp1;
	}

	/**
	 * run captures the image matrix on the calling thread, which is the background job from
	 * showBitmap, then builds the highlight on the handler's thread.
	 */
	Runnable updateHighlightTask = new Runnable() {
		Matrix imageMatrix;
		int count = 0;
		float scale = 1F;

		final void applyHighlight() {
			HighlightView hv = new HighlightView(imageView, LeTheme.getColor("common_theme"));
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			Rect imageRect = new Rect(0, 0, width, height);

			// Fits the largest rectangle of the requested ratio and centers it. For a 1000x800
			// source with aspectY/aspectX = 1.5, height 1500 exceeds 800, so it becomes 533x800 at
			// x = 233, y = 0.
			int cropWidth = width;
			int cropHeight = (int) (cropWidth * aspectY / aspectX);
			if (cropHeight > height) {
				cropHeight = height;
				cropWidth = (int) (cropHeight * aspectX / aspectY);
			}
			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;

			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			// The last argument fixes the ratio during dragging only when both aspect values are
			// nonzero.
			hv.setup(imageMatrix, imageRect, cropRect, circleCrop, aspectX != 0 && aspectY != 0);
			imageView.setHighlight(hv);
		}

		@Override
		public void run() {
			imageMatrix = imageView.getImageMatrix();

			handler.post(new Runnable() {
				@Override
				public void run() {
					highlightPending = count > 1;
					applyHighlight();
					imageView.invalidate();
					// Until this is set, cropAndSave returns early, so the button does nothing
					// before the highlight exists.
					highlightView = imageView.highlight;

				}

			});
		}
	};
	private IImageList imageList;
	IImage image;

	/**
	 * Shows the current bitmap at once, then loads the full-size image in the background when an
	 * IImage exists.
	 */
	private void showBitmap() {
		imageView.setImageBitmapResetBase(sourceBitmap, true);
		Util.startBackgroundJob(null, "null", new Runnable() {
			@Override
			public void run() {
				CountDownLatch latch = new CountDownLatch(1);
				// The latch keeps this background thread waiting until the UI thread has swapped
				// in the new bitmap. That way updateHighlightTask reads the matrix and size of the
				// bitmap that is actually displayed.
				final Bitmap b = (image != null) ? image.fullSizeBitmap(-1, 1024 * 1024) : sourceBitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (b != sourceBitmap && b != null) {
							imageView.setImageBitmapResetBase(b, true);
							// The old bitmap is recycled only after the view holds the new one.
							sourceBitmap.recycle();
							sourceBitmap = b;
						}
						// Recenters only when the user has not zoomed.
						if (imageView.getScale() == 1F) {
							imageView.center(true, true);
						}
						latch.countDown();
					}
				});

				try {
					latch.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				updateHighlightTask.run();
			}
		}, handler);

	}

	HighlightView highlightView;
	boolean highlightPending;

	/**
	 * Has two paths. When no output size is known or scaling is on, it copies the crop rectangle
	 * at its native size and later scales to outputWidth x outputHeight if both are set. Otherwise
	 * it fits the crop into a fixed-size bitmap without scaling.
	 */
	final void cropAndSave() {
		if (highlightView == null || isSaving) {
			return;
		}
		isSaving = true;
		if (listener != null) {
			listener.onCropStart();
		}

		Bitmap croppedImage;
		if (outputWidth == 0 || outputHeight == 0 || shouldScale) {
			Rect r = highlightView.getCropRect();
			int width = r.width();
			int height = r.height();

			// If we are circle cropping, we want alpha channel, which is the
			// third param here.
			croppedImage = Bitmap.createBitmap(width, height, circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			{
				Canvas canvas = new Canvas(croppedImage);
				Rect dstRect = new Rect(0, 0, width, height);
				canvas.drawBitmap(sourceBitmap, r, dstRect, null);
				imageView.clear();
				// The source is recycled here, so the view must be reset to the cropped bitmap
				// below before it draws again.
				sourceBitmap.recycle();
			}

			if (circleCrop) {
				// Clear everything outside the circle
				Canvas c = new Canvas(croppedImage);
				Path p = new Path();
				// The radius is half the width; circle mode forces a 1:1 aspect, so the circle
				// fills the square.
				p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
				// DIFFERENCE limits the clear to the area outside the circle, leaving transparent
				// corners; this needs the ARGB_8888 config chosen above.
				c.clipPath(p, Region.Op.DIFFERENCE);
				c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			}

			if (outputWidth != 0 && outputHeight != 0 && shouldScale) {

				Matrix m = new Matrix();
				croppedImage = Util.transform(m, croppedImage, outputWidth, outputHeight, scaleUpIfNeeded, true);
			}

		} else {

			croppedImage = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(croppedImage);
			Rect srcRect = highlightView.getCropRect();
			Rect dstRect = new Rect(0, 0, outputWidth, outputHeight);

			// Crops or pads around the center. A 1200x2000 source into 1080x1920 gives dx = 60, dy
			// = 40, so the source is inset. A 900x1600 source gives dx = -90, dy = -160, so the
			// destination is inset instead and the image is drawn centered at its own size.
			int dx = (srcRect.width() - dstRect.width()) / 2;
			int dy = (srcRect.height() - dstRect.height()) / 2;

			// If the srcRect is too big, use the center part of it.
			srcRect.inset(Math.max(0, dx), Math.max(0, dy));

			// If the dstRect is too big, use the center part of it.
			dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

			// Draw the cropped bitmap in the center
			canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);

			imageView.clear();
			sourceBitmap.recycle();
		}
		imageView.setImageBitmapResetBase(croppedImage, true);
		imageView.center(true, true);
		imageView.highlight = null;

		final Bitmap b;
		// The average color is taken before any darkening and is what the listener later receives.
		final int avgColor3 = LeBitmapUtil.getAvgColor(croppedImage);
		if (!circleCrop) {
			brightness = ColorFilters.getBrightness(avgColor3);
			// Darker images get a translucent black mask with alpha 50*brightness/180. Brightness
			// 90 gives alpha 25; images at 180 or brighter are left unchanged.
			if (brightness < 180) {
				int mask = Color.argb((int) (50.0 * brightness / 180.0), 0, 0, 0);
				Canvas canvas = new Canvas(croppedImage);
				canvas.drawColor(mask);
			}
		}
		b = croppedImage;
		// After saving, the job also calls onCropCancel, so the listener sees onCropProgress and
		// then onCropCancel.
		Util.startBackgroundJob(null, getResources().getString(R.string.waiting_processing), new Runnable() {
			@Override
			public void run() {
				saveOutput(b, avgColor3);

				if (listener != null) {
					listener.onCropCancel();
				}
			}
		}, handler);

	}

	private boolean shouldScale;

	/**
	 * Reads the intent extras, picks the source bitmap and starts showBitmap, or schedules a
	 * cancel when no bitmap is found.
	 */
	public void setupViews() {
		// titlebar部分，关联标题栏按钮部分的ui和功能
		titlebar = new PickImageTitlebar(getContext(), getResources().getString(R.string.drawer_bookmarks), true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				cropAndSave();
			}
		});
		addView(titlebar);

		imageView = new CropImageView(getContext(), null);
		imageView.setMainView(this);
		imageView.setBackgroundColor(0xFF000000);
		addView(imageView);

		contentResolver = getContext().getContentResolver();

		final Intent intent = this.intent;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);

			if (outputUri != null) {
				// The format and quality extras are read only when an output URI exists; valueOf
				// throws IllegalArgumentException for a name that is not a CompressFormat
				// constant.
				String outputFormatString = extras.getString("outputFormat");
				if (outputFormatString != null) {
					// 将输出格式为String转换为枚举
					outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);

				}
				outputQuality = extras.getInt("outputQuality", 100);
			}
			sourceBitmap = extras.getParcelable("data");
			outputWidth = extras.getInt("outputX");
			outputHeight = extras.getInt("outputY");

			circleCrop = extras.getBoolean("circleCrop", false);
			if (circleCrop) {
				titlebar.setTitle(getResources().getString(R.string.setup_skins_myskins));
				aspectX = 1f;
				aspectY = 1f;
				shouldScale = true;
				outputFormat = Bitmap.CompressFormat.PNG;
			} else {
				blurOutputUri = extras.getParcelable("outputblur");

				titlebarOutputUri= extras.getParcelable("outputtitlebar");
				toolbarOutputUri = extras.getParcelable("outputtoolbar");
				leftHeadOutputUri=extras.getParcelable("outputlefthead");
						
				shouldScale = extras.getBoolean("scale", true);
				scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);

			}
		}

		// Without a "data" bitmap, the thumbnail for the intent's URI is shown first, and
		// showBitmap later replaces it with the full-size image.
		if (sourceBitmap == null) {
			Uri target = intent.getData();

			imageList = ImageManager.makeImageList(contentResolver, target, 1);

			image = imageList.getImageForUri(target);
			if (image != null) {
				sourceBitmap = image.thumbBitmap(true);
			}
		}
		// After a one-second delay it shows a toast and reports cancellation through the listener.
		if (sourceBitmap == null) {
			postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					ChannelUtils.showToast(getContext(), R.string.crop_cannot);
					notifyCancelled();
				}
			}, 1000);
		} else {
			showBitmap();
		}

	}

	/**
	 * Clears the view and drops the bitmap references; imageView is null afterwards, so nothing
	 * that uses it may run after this.
	 */
	public void release() {
		imageView.clear();
		imageView = null;
		sourceBitmap = null;
		highlightView = null;
		System.gc();
	}

	protected void notifyCancelled() {
		if (listener != null) {
			listener.onCropCancel();
		}
	}

	@Override
	public void onClick(View v) {
		cropAndSave();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// imageList exists only when the source was loaded from a URI.
		if (imageList != null) {
			imageList.close();
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Stacks the titlebar at the top and the image view directly beneath it.
		int pos = 0;
		ViewUtils.layoutAt(titlebar, pos, pos);
		pos += titlebar.getMeasuredHeight();
		ViewUtils.layoutAt(imageView, 0, pos);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// A height spec of 0 is UNSPECIFIED, so the titlebar takes its own preferred height.
		titlebar.measure(widthMeasureSpec, 0);
		int imageViewHeight = viewHeight - titlebar.getMeasuredHeight();
		ViewUtils.measureView(imageView, viewWidth, imageViewHeight);
		setMeasuredDimension(viewWidth, viewHeight);
		// Non-circle crops take the display size as output size and ratio on every measure. For
		// 1080x1920 before KitKat with a 50 px status bar, the output is 1080x1870 and aspectY is
		// about 1.73.
		if (!circleCrop) {
			final DisplayMetrics dm = getResources().getDisplayMetrics();

			outputWidth = dm.widthPixels;
			outputHeight = dm.heightPixels;
			if (!StatusBarHelper.isKitKatOrLater()) {
				outputHeight -= ViewUtils.getStatusBarHeight(getContext());
			}

			aspectX = 1F;
			aspectY = 1f * outputHeight / outputWidth;
		}
	}

	@Override
	public void onThemeChanged() {
		if (listener != null) {
			listener.onCropDone();
		}

	}

	public void setListener(CropImageListener mListener) {
		this.listener = mListener;
		onThemeChanged();
	}
}
