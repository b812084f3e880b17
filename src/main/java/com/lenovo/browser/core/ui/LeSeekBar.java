/*
 * A horizontal seek bar with a generated round thumb that turns touches and D-pad keys into a
 * float progress measured against max. onMeasure scales the thumb to fit, then fills trackRect.
 * onDraw narrows trackRect to paint each bar and then restores it, and onTouchEvent uses it to map
 * x to progress. User changes reach the change listener; changes made through the setters only
 * repaint.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class LeSeekBar extends LeButton {
	
	protected float max;
	/**
	 * Kept as a float so touch positions keep their fractions; getProgress and the listener see it
	 * truncated, so 42.9 reads as 42.
	 */
	protected float progress;
	protected float secondaryProgress;
	private Paint paint;
	protected Bitmap thumbBitmap;
	protected Bitmap highlightBitmap;
	/**
	 * Padded track area filled by updateTrackRect; onTouchEvent maps x against its edges, and
	 * onDraw borrows it as scratch space.
	 */
	protected Rect trackRect;
	private int smallSpacing;
	private int lineHeight;
	private int minTrackLength;
	private LeSeekBar$LeSeekBarChangeListener changeListener;
	private int roundRectHeight;
	
	private LeSeekBar$LeSeekBarStyle style;
	
	public LeSeekBar(Context context) {
		this(context, LeSeekBar$LeSeekBarStyle.LINE);
	}
	
	public LeSeekBar(Context context, LeSeekBar$LeSeekBarStyle style) {
		super(context);
		setClickable(true);
		this.style = style;
		applyTheme();
	}
	
	/**
	 * Wants padding plus thumb width plus minTrackLength; under AT_MOST or EXACTLY, a thumb that
	 * alone overflows the padded space is first scaled down.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int result = getPaddingLeft() + getPaddingRight() + thumbBitmap.getWidth() + minTrackLength;
		if (mode == MeasureSpec.AT_MOST) {
			if (result - minTrackLength > size) {
				// Example: size 40, no padding and a 52px thumb give scale 40/52, so the thumb
				// shrinks to 40px and the result is 40.
				float scale = (float)(size - getPaddingLeft() - getPaddingRight()) / (float)thumbBitmap.getWidth();
				scaleThumb(scale);
				result = size;
			}
		}
		else if (mode == MeasureSpec.EXACTLY) {
			if (result - minTrackLength > size) {
				float scale = (float)(size - getPaddingLeft() - getPaddingRight()) / (float)thumbBitmap.getHeight();
				scaleThumb(scale);
			}
			result = size;
		}
		return result;
	}
	
	private void applyTheme() {
		paint = new Paint();
		paint.setAntiAlias(true);
		max = 100;
		progress = 0;
		secondaryProgress = 0;
		
		thumbBitmap = createThumbBitmap();
		trackRect = new Rect();
		
		smallSpacing = ViewUtils.dpToPx(getContext(), 2);
		lineHeight = ViewUtils.dpToPx(getContext(), 3);
		minTrackLength = ViewUtils.dpToPx(getContext(), 50);
		roundRectHeight = ViewUtils.dpToPx(getContext(), 3);
	}
	
	/**
	 * Replaces thumbBitmap with a scaled copy of the current one, so scales compound; a zero or
	 * negative scale, as when padding exceeds the size, is ignored.
	 */
	private void scaleThumb(float scale) {
		if (scale <= 0) {
			return;
		}
		Matrix matrix = new Matrix();  
        matrix.postScale(scale, scale);
        thumbBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth() ,thumbBitmap.getHeight(), matrix, true);
	}

	/**
	 * Example: AT_MOST 30 with 5px top and bottom padding and a 52px thumb wants 62, so the thumb
	 * scales by 20/52 to 20px and the result is 30.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		int result = getPaddingTop() + getPaddingBottom() + thumbBitmap.getHeight();
		if (mode == MeasureSpec.AT_MOST) {
			if (result > size) {
				float scale = (float)(size - getPaddingTop() - getPaddingBottom()) / (float)thumbBitmap.getHeight();
				scaleThumb(scale);
				result = size;
			}
		}
		else if (mode == MeasureSpec.EXACTLY) {
			if (result > size) {
				float scale = (float)(size - getPaddingTop() - getPaddingBottom()) / (float)thumbBitmap.getHeight();
				scaleThumb(scale);
			}
			result = size;
		}
		return result;
	}

	private Bitmap createThumbBitmap() {
		int diameter = ViewUtils.dpToPx(getContext(), 26);
		Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x9925A5F2);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(diameter/2f, diameter/2f, diameter/2.f, paint);
		
		int inCircleDiameter = ViewUtils.dpToPx(getContext(), 14);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(diameter/2f, diameter/2f, inCircleDiameter/2.f, paint);
		return result;
	}

	/**
	 * Centres a strip of the style's height between the vertical paddings. Example: height 60, top
	 * padding 10, bottom 0 and a 6px strip give top (60 - 6 + 10) >> 1 = 32 and bottom 38.
	 */
	private void updateTrackRect() {
		trackRect.left = getPaddingLeft();
		switch(style) {
		case LINE:
			trackRect.top = (getMeasuredHeight() - lineHeight + getPaddingTop() - getPaddingBottom()) >> 1;
			trackRect.bottom = trackRect.top + lineHeight;
			break;
		case ROUND_RECT:
			trackRect.top = (getMeasuredHeight() - roundRectHeight + getPaddingTop() - getPaddingBottom()) >> 1;
			trackRect.bottom = trackRect.top + roundRectHeight;
			break;
		}
		trackRect.right = getMeasuredWidth() - getPaddingRight();
	}

	/**
	 * Repaints but notifies no listener; callers driven by the user report the change themselves.
	 */
	private void setProgress(float p) {
		progress = p;
		invalidate();
	}
	
	/**
	 * D-pad left/right step by 10 and are clamped to 0..100 whatever max is. A non-DOWN action
	 * is reported as handled only for those two keys.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		
		boolean result = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				setProgress(Math.max(0, getProgress()-10));
				if (changeListener != null) {
					changeListener.onProgressChanged(this, (int)progress, true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				setProgress(Math.min(100, getProgress()+10));
				if (changeListener != null) {
					changeListener.onProgressChanged(this, (int)progress, true);
				}
				break;
			default:
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * The parent handles the key first; D-pad stepping runs only when the parent does not consume
	 * it.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (super.dispatchKeyEvent(event)) {
			return true;
		}
		else {
			return handleKeyEvent(event);
		}
	}
	
	public int getProgress() {
		return (int)progress;
	}

	protected void onDraw(Canvas canvas) {
		switch(style) {
		case LINE:
			paint.setColor(0x33FFFFFF);
			canvas.drawRect(trackRect, paint);
			// Bar widths scale with max: 50 of 100 over a 400px track gives 200px.
			int secondaryProgressRight = (int) (secondaryProgress*(trackRect.right - trackRect.left)/max);
			
			// trackRect is now narrowed for each bar; updateTrackRect at the end restores the full
			// track.
			trackRect.top += (lineHeight - roundRectHeight) >> 1;
			trackRect.bottom = trackRect.top + roundRectHeight;
			trackRect.right = trackRect.left + secondaryProgressRight;
			paint.setColor(0xFFA8AFB1);
			canvas.drawRect(trackRect, paint);
			
			trackRect.right = getMeasuredWidth() - getPaddingRight();
			int progressRight = (int)(progress*(trackRect.right - trackRect.left)/max);
			trackRect.right = trackRect.left + progressRight;
			paint.setColor(0xFF2CADF1);
			canvas.drawRect(trackRect, paint);
			
			// The thumb is centred on the bar's end, so at 0 it overhangs the track's left edge by
			// half its width.
			float top = trackRect.top + ((roundRectHeight - thumbBitmap.getHeight()) >> 1);
			canvas.drawBitmap(thumbBitmap, trackRect.right - (thumbBitmap.getWidth() >> 1), top, null);
			break;
		case ROUND_RECT:
			paint.setColor(0x33FFFFFF);
			canvas.drawRect(trackRect, paint);
			
			paint.setColor(0xFF2CADF1);
			progressRight = (int)(progress*(trackRect.right - trackRect.left)/max);
			trackRect.right = trackRect.left + progressRight;
			canvas.drawRect(trackRect, paint);
			
			top = trackRect.top + ((roundRectHeight - thumbBitmap.getHeight()) >> 1);
			canvas.drawBitmap(thumbBitmap, trackRect.right - (thumbBitmap.getWidth() >> 1), top, null);
			break;
		}
		
		// Required because onTouchEvent maps x against trackRect; skipping it would scale touches
		// to the narrowed bar.
		updateTrackRect();
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is measured first because it can scale the thumb, and measureWidth must see the
		// scaled thumb width.
		int measureHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight);
		updateTrackRect();
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Touches on or past the track edges leave progress unchanged, so dragging off the end
		// does not snap to 0 or max.
		if (x > trackRect.left && x < trackRect.right) {
			// Example: a track from 20 to 420, max 100 and x = 120 give 100 * 100 / 400 = 25.
			setProgress((x - trackRect.left)*max/(float)(trackRect.right - trackRect.left));
			if (changeListener != null) {
				changeListener.onProgressChanged(this, (int) progress, true);
			}
		}
		
		// Runs after the value update, so on ACTION_DOWN onProgressChanged reaches the listener
		// before onStartTrackingTouch; a cancel counts as a stop.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * No repaint here; the new max applies from the next draw or touch.
	 */
	public void setMax(float max) {
		this.max = max;
	}

	public void setOnSeekBarChangeListener(LeSeekBar$LeSeekBarChangeListener listener) {
		this.changeListener = listener;
	}

	public void setProgress(int progress) {
		setProgress((float)progress);
	}

	/**
	 * Only the LINE style paints this value; ROUND_RECT ignores it.
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		this.secondaryProgress = secondaryProgress*1.f;
		invalidate();
	}
}
