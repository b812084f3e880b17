/*
 * Draws a seek target time on a translucent box, with an arrow for the seek direction.
 * setTargetPosition picks the forward or backward arrow, formats the time and invalidates. onDraw
 * paints the text to the right of the arrow, and onLayout centres the arrow and text together.
 * Both arrows sit at the same spot, and setTargetPosition always leaves exactly one of them
 * visible.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.video.VideoUtils;
import com.lenovo.webkit.utils.MeUI;

public class MeVideoSeekTargetView extends ViewGroup {
	private static final int UI_VIEW_WIDTH = 112;
	private static final int UI_VIEW_HEIGHT = 40;
	private static final int UI_IMAGE_WIDTH = 32;
	private static final int UI_IMAGE_HEIGHT = 32;
	private static final int UI_IMAGE_TEXT_MARGIN = 12;
	private static final int UI_TEXT_SIZE = 16;
	private static final int UI_VIEW_BACKGROUND_COLOR = 0x99000000;
	private static final int UI_TEXT_COLOR = Color.WHITE;

	private int mViewWidth;
	private int mViewHeight;
	private int mImageWidth;
	private int mImageHeight;
	private int mImageTextMargin;

	private String mTargetTime;
	private Paint mTextPaint;

	private ImageView mBackwardView;
	private ImageView mForwardView;
	
	// used for detect forward or backward, to control forward view and backward view's visibility
	private int mPrevTargetPosition;

	public MeVideoSeekTargetView(Context context, ViewGroup mediaController) {
		super(context);
		initResources();
		initViews();
	}

	private void initResources() {
		mViewWidth = MeUI.getDensityDimen(getContext(), UI_VIEW_WIDTH);
		mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
		mImageWidth = MeUI.getDensityDimen(getContext(), UI_IMAGE_WIDTH);
		mImageHeight = MeUI.getDensityDimen(getContext(), UI_IMAGE_HEIGHT);
		mImageTextMargin = MeUI.getDensityDimen(getContext(), UI_IMAGE_TEXT_MARGIN);

		mTextPaint = new Paint();
		mTextPaint.setTextSize(MeUI.getDensityDimen(getContext(), UI_TEXT_SIZE));
		mTextPaint.setColor(UI_TEXT_COLOR);
		mTextPaint.setAntiAlias(true);
	}

	private void initViews() {
		setBackgroundColor(UI_VIEW_BACKGROUND_COLOR);
		setVisibility(View.INVISIBLE);
		// ViewGroups skip onDraw by default, and without this the time text would not be painted.
		setWillNotDraw(false);

		mBackwardView = new ImageView(getContext());
		mBackwardView.setImageResource(R.drawable.video_web_backward);
		addView(mBackwardView);

		mForwardView = new ImageView(getContext());
		mForwardView.setImageResource(R.drawable.video_web_forward);
		addView(mForwardView);

		mTargetTime = "00:00";
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// the middle of view 
		int x = mBackwardView.getRight() + mImageTextMargin;
		int y = MeUI.calcYWhenAlignCenter(mViewHeight, mTextPaint);
		canvas.drawText(mTargetTime, x, y, mTextPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres arrow, margin and time text as one block, using the text width at layout time.
		// setTargetPosition only invalidates, so a wider or narrower time keeps this x until the
		// next layout pass.
		int x = (mViewWidth - mImageWidth - mImageTextMargin - (int) mTextPaint.measureText(mTargetTime)) / 2;
		int y = (mViewHeight - mImageHeight) / 2;
		MeUI.layoutAtPos(mBackwardView, x, y);
		MeUI.layoutAtPos(mForwardView, x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mViewWidth, mViewHeight);
		MeUI.measureExactly(mBackwardView, mImageWidth, mImageHeight);
		MeUI.measureExactly(mForwardView, mImageWidth, mImageHeight);
	}

	public void setTargetPosition(int targetPosition) {
		// Direction is judged against a reference that moves only on jumps of more than 1000. From
		// a reference of 0, targets 500 and 300 both show forward; 1500 shows forward and becomes
		// the reference, and 1200 then shows backward. The reference starts at 0, so the first
		// nonnegative target shows forward.
		boolean backward = targetPosition < mPrevTargetPosition;
		boolean forward = targetPosition >= mPrevTargetPosition;
		if (Math.abs(targetPosition - mPrevTargetPosition) > 1000)
			mPrevTargetPosition = targetPosition;
		mBackwardView.setVisibility(backward ? View.VISIBLE : View.INVISIBLE);
		mForwardView.setVisibility(forward ? View.VISIBLE : View.INVISIBLE);

		mTargetTime = VideoUtils.formatTime(targetPosition);

		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
