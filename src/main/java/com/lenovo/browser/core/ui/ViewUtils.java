/*
 * Static helpers for view code: dp and sp conversion, centring and placing measured views,
 * recursive invalidate and relayout, screen-coordinate queries with a visibility test, system bar
 * heights, icon spans, and capturing a view as a scaled bitmap. The capture runs asynchronously
 * and hands its bitmap to a callback, using either a delayed screenshot file or a direct snapshot.
 * The placement helpers read measured sizes, so the view must be measured first.
 */
package com.lenovo.browser.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.utils.DisplayUtils;

import java.io.File;
import java.lang.reflect.Method;

import unnamed.Priority;
import unnamed.ThreadManager;

public class ViewUtils {
	private static int statusBarHeight = -1;

	public static int dpToPx(Context context, int dp){
		// Rounds to the nearest pixel: 46 dp at density 2.75 is 126.5, which gives 127.
		return Math.round(dp * getDensity(context));
	}


	public static float getDensity(Context context){
		return context.getResources().getDisplayMetrics().density;
	}
	public static int spToPx(Context context, int sp){
		return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public static int getScreenWidth(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	public static int getScreenHeight(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static final int getOffsetToCenter(int parent, int child){
		// The arithmetic shift halves and floors: (101 - 50) >> 1 is 25, and (50 - 101) >> 1 is
		// -26.
		return (parent - child) >> 1;
	}

	public static SpannableStringBuilder createIconSpan(Context context,
														String text, int iconId, int iconWidth, int iconHeight) {
		Drawable drawable = ContextCompat.getDrawable(context, iconId);
		drawable.setBounds(0, 0, iconWidth, iconHeight);

		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The appended character is a placeholder that the image span covers at the final index,
		// so the icon follows the text.
		SpannableStringBuilder builder = new SpannableStringBuilder(text + "@");
		builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static void drawDrawable(Canvas canvas, Drawable drawable, int left, int top) {
		drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
		drawable.draw(canvas);
	}

	public static void measureView(View view, int width, int height){
		// Both sizes are forced with EXACTLY, which overrides the view's own size preferences.
		view.measure(View.MeasureSpec.makeMeasureSpec(
				width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(
						height, View.MeasureSpec.EXACTLY));
	}
	
	public static void setDrawableBackground(View view, Drawable background){
		view.setBackgroundDrawable(background);
	}
	
	/**
	 * 获取view的内容bitmap，缩放到指定大小后回调
	 */
	public static void captureViewBitmap(final View view, final ValueCallback<Bitmap> callback,
										 final int reqWidth, final int reqHeight) {
		// Views holding an explore view are captured through a screenshot file after a 10 ms delay
		// on LeThreadCore; any other view is snapshotted in a high-priority ThreadManager task.
		if (ScreenshotHelper.hasExploreView(view)) {
			LeThreadCore.getInstance().postDelayed( new SafeRunnable() {
				@Override
				public void runSafely() {
					ScreenshotHelper.takeScreenshot(view, true, new ValueCallback<Uri>() {
						@Override
						public void onReceiveValue(Uri uri) {
							if (uri != null) {
								File file = new File(uri.getPath());
								if (file.exists()) {
									final BitmapFactory.Options options = new BitmapFactory.Options();
									// The first decode reads only the image bounds, which
									// calculateInSampleSize needs before the real decode.
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(uri.getPath(), options);
									options.inPreferredConfig = Bitmap.Config.RGB_565;
									options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
									options.inJustDecodeBounds = false;
									Bitmap bp = BitmapFactory.decodeFile(uri.getPath(), options);
									// The file is deleted after decoding; if decoding fails, this
									// path never calls the callback.
									file.delete();
									if(bp != null){
										callback.onReceiveValue(bp);
									}
								}
							}
						}
					});
				}
			}, 10);
		} else {
			ThreadManager.getInstance().execute(Priority.HIGH, new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = LeBitmapUtil.getSnapBitmap(view);
					// Unlike the file path, this one scales to the exact requested size and calls
					// back even when the snapshot is null.
					bitmap = scaleBitmap(bitmap, reqWidth, reqHeight);
					callback.onReceiveValue(bitmap);
				}
			});
		}
	}
	
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int heightRatio = 1;
		int widthRatio = 1;
		int inSampleSize = 1;

		if (options != null) {
			int height = options.outHeight;
			int width = options.outWidth;

			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);

			// Takes the smaller rounded ratio: a 1000 × 500 image for 300 × 300 gives round(3.33)
			// = 3 and round(1.67) = 2, so 2; a result of 0 or 1 decodes at full size.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	private static Bitmap scaleBitmap(Bitmap bm, int reqWidth, int reqHeight) {
		if (bm == null) {
			return null;
		}
		
		int height = bm.getHeight();
		int width = bm.getWidth();

		// 缩放到目标宽高
		Matrix matrix = new Matrix();
		// Separate x and y factors stretch the bitmap to exactly reqWidth × reqHeight without
		// keeping its aspect ratio.
		matrix.postScale((float) reqWidth / width, (float) reqHeight / height);

		Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		// The source bitmap is recycled, so callers must not use it after this.
		if (!bm.isRecycled()) {
			bm.recycle();
		}

		return scaledBitmap;
	}

	public static final void centerView(ViewGroup container, View child,
			int width, int height) {
		final int childWidth = child.getMeasuredWidth();
		final int childHeight = child.getMeasuredHeight();
		// Offsets are measured from the container's origin within the given width and height, and
		// the child must already be measured.
		int left = getOffsetToCenter(width, childWidth);
		int top = getOffsetToCenter(height, childHeight);
		child.layout(left, top, left + childWidth, top + childHeight);
	}

	public static void invalidateTree(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup currentViewGroup = (ViewGroup) view;
			final int childCount = currentViewGroup.getChildCount();
			// Children are handled before their parent, depth first; a null view is ignored.
			for (int i = 0; i < childCount; i++) {
				View v = currentViewGroup.getChildAt(i);
				invalidateTree(v);
			}
		}
		if (view != null) {
			view.invalidate();
		}
	}
	
	public static void requestLayoutTree(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup currentViewGroup = (ViewGroup) view;
			final int childCount = currentViewGroup.getChildCount();
			// Same depth-first walk as invalidateTree, but requesting layout instead.
			for (int i = 0; i < childCount; i++) {
				View v = currentViewGroup.getChildAt(i);
				requestLayoutTree(v);
			}
		}
		if (view != null) {
			view.requestLayout();
		}
	}

	public static void layoutAt(View view, int left, int top) {
		// Needs a prior measure pass; an unmeasured view gets zero size.
		view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
	}

	/**
	 * 获取状态栏高度。
	 */
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;

		// A multi-display setup returns 0 without touching the stored value.
		if(DisplayUtils.isMultiDisplay(context)){
			return 0;
		}


		// Looks up the platform dimen by name; a zero id or zero size falls through to the 18 dp
		// default, which is 54 px at density 3.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0){
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		}

		if (statusHeight > 0) {
			return statusBarHeight = statusHeight;
		}

		// 状态栏高度为默认值：18dp。
		statusHeight = dpToPx(context, 18);
		statusBarHeight = statusHeight;

		return statusHeight;
	}

	/** A window's view, taken off the parent it had, ready to be inserted elsewhere. */
	public static View getWindowView(View window) {
		return detachFromParent(window);
	}

	public static View detachFromParent(View view){
		// Returns the same view whether or not it was detached; null comes back as null.
		if(view != null){
			View parent = (View) view.getParent();
			if(parent != null && parent instanceof ViewGroup){
				((ViewGroup) parent).removeView(view);
			}
		}
		return view;
	}

	/**
	 * 获取虚拟导航栏高度
	 * @return 导航栏高度（像素值）
	 */
	public static int getNavigationBarHeight(Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		int navigationBarHeight = 0;
		try {
			// getRealMetrics is found by reflection; any failure is printed and the height stays
			// 0.
			Class displayClass = Class.forName("android.view.Display");
			Method getRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
			getRealMetrics.invoke(display, realDisplayMetrics);
			// Full display height minus the height apps can use: 2340 real and 2214 usable give
			// 126 px.
			navigationBarHeight = realDisplayMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return navigationBarHeight;
	}

    /**
     * 屏幕坐标相关的方法。大小用getWidth/getHeight得到
	 */


	public static Point getScreenLocation(View view) {
		if (view == null) {
			return null;
		}
		int[] absoluteViewPosition = new int[2];
		view.getLocationOnScreen(absoluteViewPosition);
		return new Point(absoluteViewPosition[0], absoluteViewPosition[1]);
	}

	/**
	 * Left edge in screen coordinates; getScreenRight and getScreenBottom add the current width or
	 * height to the position.
	 */
	public static int getScreenX(View view) {
		int viewPosition[] = new int[2];
		view.getLocationOnScreen(viewPosition);


		return viewPosition[0];
	}

	public static int getScreenRight(View view) {
		int viewPosition[] = new int[2];
		view.getLocationOnScreen(viewPosition);

		return viewPosition[0] + view.getWidth();
	}

	public static int getScreenY(View view) {
		int viewPosition[] = new int[2];
		view.getLocationOnScreen(viewPosition);

		return viewPosition[1];
	}

	public static int getScreenBottom(View view) {
		int viewPosition[] = new int[2];
		view.getLocationOnScreen(viewPosition);

		return viewPosition[1] + view.getHeight();
	}

	@SuppressLint("NewApi")
	public static boolean isVisibleOnScreen(View v) {
		if (v == null) {
			return false;
		}
		// Each check is ANDed in, so any one that fails makes the view count as not visible.
		boolean isViewVisible = true;

		// 前提条件
		isViewVisible &= v.getWidth()!=0 && v.getHeight()!=0;
		isViewVisible &= v.isShown();

		// 绝对透明
		isViewVisible &= (v.getAlpha() != 0);

		// 完全不在屏幕上
		isViewVisible &= getScreenBottom(v) > 1 && getScreenRight(v) > 1;
		// A one-pixel margin applies at the screen edges: on a 1920 px tall screen, a top at 1919
		// or lower counts as off screen.
		isViewVisible &= getScreenY(v) < getScreenHeight(v.getContext()) - 1;
		isViewVisible &= getScreenX(v) < getScreenWidth(v.getContext()) - 1;

		// 没有父View时无法判断遮挡
		if (!(v.getParent() instanceof View)) {
			return isViewVisible;
		}

		// 被遮挡。父窗口不在屏幕上，子窗口不在父窗口屏幕上，同样不可见
		View parent = (View) v.getParent();
		// Only the direct parent's screen rectangle is compared, so clipping by higher ancestors
		// or overlap by siblings is not detected.
		isViewVisible &= (getScreenBottom(v) > (getScreenY(parent)));
		isViewVisible &= (getScreenRight(v) > (getScreenX(parent)));
		isViewVisible &= (getScreenY(v) < (getScreenBottom(parent)));
		isViewVisible &= (getScreenX(v) < (getScreenRight(parent)));

		return isViewVisible;
	}

}
