/*
 * Shows a countdown as a ring that shrinks from a full circle to nothing, with optional text in
 * the middle. Colors, stroke, text size and duration come from XML attributes, with defaults.
 * startCountDown runs a linear 0 to 100 animator over the set seconds; each frame turns the value
 * into an angle and redraws, and the end of the animation notifies the listener. Layout must run
 * before drawing, because it builds the arc bounds.
 */
package com.lenovo.browser.framework.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeCircleCountDown extends View {
    private Paint paint;
    ValueAnimator animator;
    private RectF arcBounds;//弧形范围，用于绘制弧形
    private int viewWidth;//控件width
    private int viewHeight;//控件height

    //弧形大小attr
    private float strokeWidth; //圆环宽度
    private int arcColor;//圆环颜色
    /**
     * Degrees already elapsed, from 0 to 360; the ring drawn is what remains.
     */
    private float sweepAngle;//sweep扫描角度

    //提示文字属性
    private int textSize;//字体大小
    private int textColor; //字体颜色;
    private String showText;
    /**
     * Duration in seconds, 60 unless the XML attribute or setCountdownTime changes it.
     */
    private int countdownSeconds = 60;
    private CountDownListener countDownListener;//倒计时监听

    public interface CountDownListener {
        public void onFinished();
    }

    public LeCircleCountDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeCircleCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeCircleCountDown);

        arcColor = a.getColor(R.styleable.LeCircleCountDown_arcColor, Color.parseColor("#AA0085BD"));

        // Read as a plain float, so the value is in pixels rather than a dimension; the default is
        // 40px.
        strokeWidth = a.getFloat(R.styleable.LeCircleCountDown_strokeWidth, 40);

        textSize = a.getDimensionPixelSize(R.styleable.LeCircleCountDown_textSize, ViewUtils.dpToPx(getContext(),12));
        textColor = a.getColor(R.styleable.LeCircleCountDown_textColor, context.getResources().getColor(R.color.white));
        countdownSeconds = a.getInteger(R.styleable.LeCircleCountDown_countDownTime, countdownSeconds);

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        setWillNotDraw(false);  //如果你继承的是ViewGroup,注释这行代码
    }

    private ValueAnimator createAnimator(long time) {
        ValueAnimator animator = ValueAnimator.ofFloat(0,100);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);//设置重复次数
        return animator;
    }

    public void startCountDown(){
        // Seconds become milliseconds, so 60 gives 60000.
        animator = createAnimator(countdownSeconds*1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: 15s into a 60s run the value is 25, which gives a sweepAngle of 90.
                float value = Float.valueOf(String.valueOf(animation.getAnimatedValue()));
                sweepAngle = (int)(value/ 100f * 360);
                invalidate();
            }
        });
        animator.start();
        // Animator.cancel also ends the animation, so stopCountDown reports onFinished as well.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(countDownListener != null){
                    countDownListener.onFinished();
                }
            }
        });
    }

    public void stopCountDown(){
        if(animator != null){
            try{
                animator.cancel();
            }catch(Exception e){
            }
        }
    }

    /**
     * The arc starts at the top (-90°) with a negative sweep of sweepAngle − 360, so it runs
     * counterclockwise over the part left; 90° elapsed leaves a 270° arc.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆弧
        paint.setColor(arcColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        //用于定义的圆弧的形状和大小的界限
        canvas.drawArc(arcBounds, -90, sweepAngle - 360, false, paint);
        //绘制字体

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);  //字体居中
        textPaint.setTextSize(textSize);  //字体大小
        textPaint.setColor(textColor);  //字体颜色



        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centers the text vertically: the midpoint of the bounds, minus half the sum of the
        // font's top and bottom, gives the baseline.
        int baseLineY = (int) ((arcBounds.bottom + arcBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2f);  //基线
        if(!TextUtils.isEmpty(showText)){
            canvas.drawText(showText, arcBounds.centerX(), baseLineY, textPaint);
        }
    }

    /**
     * Insets the bounds by half the stroke on every side so the full stroke width stays inside the
     * view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        //用于定义的圆弧的形状和大小的界限，如果不是正方形时候形成椭圆
        arcBounds = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
    }

    public void setAddCountDownListener(CountDownListener listener){
        countDownListener = listener;
    }

    /**
     * Read by the next startCountDown; a run already going keeps its duration.
     */
    public void setCountdownTime(int time){
        countdownSeconds = time;
    }

    /**
     * Read on each draw, so during a countdown new text shows on the next frame.
     */
    public void setShowtext(String showtext){
        showText = showtext;
    }

}
