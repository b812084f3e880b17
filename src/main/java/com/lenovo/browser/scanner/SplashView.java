/*
 * Builds a splash screen from two stacked halves. Each half fills with a theme background colour
 * and draws a bitmap against their shared middle edge. startAnimation makes the top half slide up
 * and the bottom half slide down by their own heights while both fade out over 500 ms.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.intro.LayoutUtils;
import com.lenovo.browser.theme.LeTheme;

/**
 * 闪屏，上下两部分以动画分开退出
 */
public class SplashView extends LeViewGroup {

	private SplashUpView upView; //上面的图片（向上移出）
	private SplashDownView downView; //下面的图片(向下移出)
	/**
	 * Shared by both inner views, which paint their whole area with this theme colour before
	 * drawing the bitmap.
	 */
	Paint paint;
	
	public SplashView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		upView = new SplashUpView(getContext());
		downView = new SplashDownView(getContext());
		paint = new Paint();
		paint.setColor(LeTheme.getColor("open_frame_bg"));
		addView(upView);
		addView(downView);
	}

	public void startAnimation() {
		// One fade instance is added to both sets, so both halves fade in step.
		Animation alphaAnimation = new AlphaAnimation(1F, 0F);
		alphaAnimation.setDuration(500);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		
		AnimationSet upAnimation = new AnimationSet(false);
		// A Y end of -1 relative to self moves the view up by its full height, taking it off the
		// top edge.
		TranslateAnimation upSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 
				0, 
				Animation.RELATIVE_TO_SELF,
				0, 
				Animation.RELATIVE_TO_SELF, 
				0, 
				Animation.RELATIVE_TO_SELF,
				-1);
		upSlide.setDuration(500);
		upSlide.setInterpolator(new AccelerateDecelerateInterpolator());
		upAnimation.addAnimation(upSlide);
		upAnimation.addAnimation(alphaAnimation);
		// Keeps the final, moved-out and transparent state after the animation ends instead of
		// snapping back.
		upAnimation.setFillAfter(true);
		
		AnimationSet downAnimation = new AnimationSet(false);
		TranslateAnimation downSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 
				0, 
				Animation.RELATIVE_TO_SELF,
				0, 
				Animation.RELATIVE_TO_SELF, 
				0, 
				Animation.RELATIVE_TO_SELF,
				1);
		downSlide.setDuration(500);
		downSlide.setInterpolator(new AccelerateDecelerateInterpolator());
		downAnimation.addAnimation(downSlide);
		downAnimation.addAnimation(alphaAnimation);
		downAnimation.setFillAfter(true);
		
		// setAnimation only attaches the animation, which runs from the next frame the views are
		// drawn; the invalidate below requests that frame.
		upView.setAnimation(upAnimation);
		downView.setAnimation(downAnimation);
		
		invalidate();
	}

	protected void onLayout(boolean changed, int left,
			int top, int right, int bottom) {
		int i = 0;
        int j = 0;
        LayoutUtils.layoutAt(this.upView, i, j);
        // The lower half starts exactly where the upper half ends.
        j += this.upView.getMeasuredHeight();
        LayoutUtils.layoutAt(this.downView, i, j);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        ViewUtils.measureView(this.upView, width, height / 2);
        // The lower half takes the remainder, so an odd height such as 1001 px splits into 500 and
        // 501.
        ViewUtils.measureView(this.downView, width, height - upView.getMeasuredHeight());
	}

	class SplashUpView extends View {
		private Bitmap bitmap ;
		
		public SplashUpView(Context context) {
			this(context, null);
		}

		public SplashUpView(Context context,
				AttributeSet attrs) {
			super(context, attrs);
			bitmap = LeBitmapUtil.getBitmap(getContext(), 2130838046);
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
			// The bitmap is centred horizontally and aligned to the bottom edge, where this half
			// meets the lower one; e.g. width 720 and bitmap width 300 give x = 210.
			canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2, getMeasuredHeight() - bitmap.getHeight(), null);
		}

	}

	class SplashDownView extends View {
		private Bitmap bitmap ;

		public SplashDownView(Context context) {
			this(context, null);
		}

		public SplashDownView(Context context,
				AttributeSet attrs) {
			super(context, attrs);
			bitmap = LeBitmapUtil.getBitmap(getContext(), 2130838044);
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
			// Aligned to the top edge, where this half meets the upper one.
			canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2, 0, null);
		}
	}
}
