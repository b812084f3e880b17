/*
 * Builds a video seek bar with a custom-drawn track showing buffered and played parts and a thumb,
 * labels for played and total time, and a fullscreen button, in either a collapsed layout or a
 * larger expanded one. Player code pushes duration, position and buffer in through the setters;
 * null fields mean unknown and leave the track without progress. Dragging maps the touch x onto
 * the track to pick a time, updates the label live, and reports start, seek and end to the
 * listener. The inner track view reads the outer fields directly when it paints, so the two share
 * the expanded flag, the time values and the label widths.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.Locale;

public class VideoProgressView extends RelativeLayout implements ThemeListener {

    private int collapsedHeight;        // 收起时的高度，单位：像素
    private int expandedHeight;         // 展开时的高度，单位：像素
    private int thumbRadius;            // 收起时的小圆点半径，单位：像素
    private int expandedThumbRadius;    // 展开时的小圆点半径，单位：像素
    private int trackRadius;            // 收起时的进度条轨道圆角半径，单位：像素
    private int expandedTrackRadius;    // 展开时的进度条轨道圆角半径，单位：像素
    private int smallGap;               // 进度条与其他UI的间隔，单位：像素
    private int expandedGap;            // 展开时进度条与时间数字的间隔，单位：像素
    private int timeLeftMargin;         // 收起时时间数字左边距，单位：像素
    private int timeRightMargin;        // 收起时时间数字右边距，单位：像素
    private int expandedMargin;         // 展开时时间数字左右边距，单位：像素
    private int trackHeight;            // 收起时进度条轨道高度，单位：像素
    private int expandedTrackHeight;    // 展开时进度条轨道高度，单位：像素
    private int fullscreenWidth;        // 全屏图标宽度，单位：像素
    private int fullscreenHeight;       // 全屏图标高度，单位：像素
    private int clickAreaWidth;         // 全屏图标点击区域宽度，单位：像素
    private Paint thumbPaint;           // 小圆点的画笔
    private Paint progressPaint;        // 播放进度的画笔
    private Paint bufferPaint;          // 缓冲进度的画笔
    private Paint trackPaint;           // 进度条轨道的画笔
    private RectF trackRect;            // 整个进度条轨道区域
    /**
     * Optional; every callback checks it for null, so with no listener taps and drags only change
     * the display.
     */
    private VideoProgressView.ProgressListener listener;    // 进度监听接口，当需要拖动时候调用
    private ProgressTrackView progressView;                 // 进度条UI
    private ImageView fullscreenIcon;                       // 全屏图标
    private View fullscreenClickArea;                       // 全屏图标的点击区域
    private TextView positionLabel;                         // 已播放的时间
    private TextView durationLabel;                         // 视频总时长
    private Integer positionMs;    // 当前播放时间，单位：毫秒，为null表示未知
    private Integer durationMs;    // 当前视频总时长，单位：毫秒，为null表示未知
    /**
     * Used as a percentage from 0 to 100: the track paints this share of its width as buffered.
     */
    private Integer bufferedMs;    // 当前缓冲进度百分比，为null表示未知
    private boolean expanded;      // 是否已展开
    /**
     * While true, setPosition ignores player updates, so the label and thumb follow the finger
     * instead.
     */
    private boolean touching = false; // 当前是否是拖动状态

    /**
     * 构造方法
     * @param context
     */
    public VideoProgressView(Context context) {
        // The order matters: the views use the sizes from initDimensions, and applyColors needs
        // the paints and labels created before it.
        super(context);
        // 初始化尺寸
        initDimensions();
        // 初始化UI
        initViews();
        // 初始化监听
        initListeners();
        // 初始化颜色
        applyColors();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with integer division. The long form is
     * used when the value itself reaches an hour or the known duration does, so both labels share
     * a format: 3725000 ms gives 1:02:05, and 65000 ms with a two-hour duration gives 0:01:05
     * rather than 01:05.
     */
    private String formatTime(int ms) {
        // 计算出秒、分、时
        // 如果视频时长小于1小时，显示分:秒；如果大于1小时，显示时:分:秒
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;

        if (hours > 0 || (durationMs != null && durationMs >= 60 * 60 * 1000)) { // 1小时即以上
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 初始化尺寸
     */
    private void initDimensions() {
        // 换算dp单位为像素单位
        collapsedHeight = ViewUtils.dpToPx(getContext(), 40);
        expandedHeight = ViewUtils.dpToPx(getContext(), 50);
        thumbRadius = ViewUtils.dpToPx(getContext(), 8);
        expandedThumbRadius = ViewUtils.dpToPx(getContext(), 8);
        trackRadius = ViewUtils.dpToPx(getContext(), 1);
        expandedTrackRadius = ViewUtils.dpToPx(getContext(), 3);
        smallGap = ViewUtils.dpToPx(getContext(), 10);
        expandedGap = ViewUtils.dpToPx(getContext(), 17);
        timeLeftMargin = ViewUtils.dpToPx(getContext(), 24);
        timeRightMargin = ViewUtils.dpToPx(getContext(), 17);
        expandedMargin = ViewUtils.dpToPx(getContext(), 20);
        trackHeight = ViewUtils.dpToPx(getContext(), 2);
        expandedTrackHeight = ViewUtils.dpToPx(getContext(), 2);
        fullscreenWidth = ViewUtils.dpToPx(getContext(), 28);
        fullscreenHeight = ViewUtils.dpToPx(getContext(), 28);
        clickAreaWidth = ViewUtils.dpToPx(getContext(), 50);

        // 创建画笔
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paints get no colours here; applyColors sets them.
        thumbPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);

        bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bufferPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);

        // 创建复用的矩形
        trackRect = new RectF();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 进度条UI
        progressView = new ProgressTrackView(getContext());
        RelativeLayout.LayoutParams progressViewLayout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, collapsedHeight);
        // The track view hugs the bottom edge; its height is switched between the collapsed and
        // expanded values.
        progressViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(progressView, progressViewLayout);

        // 已播放时长
        positionLabel = new TextView(getContext());
        positionLabel.setTextSize(12);
        positionLabel.setGravity(Gravity.CENTER);
        positionLabel.setText("--:--");
        RelativeLayout.LayoutParams positionLabelLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        positionLabelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        positionLabelLayout.leftMargin = timeLeftMargin;
        // The labels are children of the track view, fill its height and centre their text, so
        // they stay level with the track line.
        progressView.addView(positionLabel, positionLabelLayout);

        // 视频总时长
        durationLabel = new TextView(getContext());
        durationLabel.setTextSize(12);
        durationLabel.setGravity(Gravity.CENTER);
        durationLabel.setText("--:--");
        RelativeLayout.LayoutParams durationLabelLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        durationLabelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Leaves room on the right for the fullscreen icon plus a gap; onTouchEvent and onDraw
        // assume this same layout when they compute the track's right end.
        durationLabelLayout.rightMargin = timeRightMargin + fullscreenWidth + smallGap;
        progressView.addView(durationLabel, durationLabelLayout);

        // 全屏图标
        fullscreenIcon = new ImageView(getContext());
        fullscreenIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullscreenIcon.setImageResource(R.drawable.video_fullscreen);
        RelativeLayout.LayoutParams fullscreenIconLayout = new RelativeLayout.LayoutParams(
                fullscreenWidth, fullscreenHeight);
        fullscreenIconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fullscreenIconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        fullscreenIconLayout.rightMargin = timeRightMargin;
        progressView.addView(fullscreenIcon, fullscreenIconLayout);

        // 全屏图标的点击区域，主要为了点击方便，使点击区域更大
        fullscreenClickArea = new View(getContext());
        RelativeLayout.LayoutParams fullscreenClickAreaLayout = new RelativeLayout.LayoutParams(
                clickAreaWidth, LayoutParams.MATCH_PARENT);
        fullscreenClickAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added to this view rather than to the track, and after it, so the 50dp full-height strip
        // lies over the icon and its margin and takes the taps there; because it is clickable, it
        // consumes those touches before onTouchEvent sees them.
        addView(fullscreenClickArea, fullscreenClickAreaLayout);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // 全屏图标的点击区域监听
        fullscreenClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFullscreenClick();
                }
            }
        });
    }

    /**
     * 初始化颜色
     */
    private void applyColors() {
        // Each call reapplies the same fixed background and colours, which is what onThemeChanged
        // relies on.
        progressView.setBackgroundResource(R.drawable.videocard_flur_bg);
        positionLabel.setTextColor(Color.parseColor("#ffffffff"));
        durationLabel.setTextColor(Color.parseColor("#ffffffff"));
        thumbPaint.setColor(Color.parseColor("#ffffffff"));
        progressPaint.setColor(Color.parseColor("#ff579DFF"));
        bufferPaint.setColor(Color.parseColor("#ccffffff"));
        trackPaint.setColor(Color.parseColor("#66000000"));
    }

    /**
     * 展开拖动栏
     */
    public void expand() {
        // The guard makes repeated calls do nothing, so the layout edits below run only on a real
        // change.
        if (!expanded) {
            // 标志成展开
            expanded = true;
            // 隐藏全屏图标
            fullscreenIcon.setVisibility(View.INVISIBLE);
            fullscreenClickArea.setVisibility(View.INVISIBLE);
            // 修改字体尺寸
            positionLabel.setTextSize(14);
            durationLabel.setTextSize(14);
            // 修改高度
            RelativeLayout.LayoutParams progressViewLayout =
                    (RelativeLayout.LayoutParams)progressView.getLayoutParams();
            progressViewLayout.height = expandedHeight;
            progressView.setLayoutParams(progressViewLayout);
            // 调整时间字段边距
            RelativeLayout.LayoutParams positionLabelLayout =
                    (RelativeLayout.LayoutParams)positionLabel.getLayoutParams();
            positionLabelLayout.leftMargin = expandedMargin;
            positionLabel.setLayoutParams(positionLabelLayout);
            RelativeLayout.LayoutParams durationLabelLayout =
                    (RelativeLayout.LayoutParams)durationLabel.getLayoutParams();
            // With the fullscreen icon hidden, the duration label no longer reserves space for it,
            // so the track reaches further right.
            durationLabelLayout.rightMargin = expandedMargin;
            durationLabel.setLayoutParams(durationLabelLayout);
            // 刷新
            invalidate();
        }
    }

    /**
     * 收起拖动栏
     */
    public void collapse() {
        if (expanded) {
            // 标志成收起
            expanded = false;
            // 显示全屏图标
            fullscreenIcon.setVisibility(View.VISIBLE);
            fullscreenClickArea.setVisibility(View.VISIBLE);
            // 修改字体尺寸
            positionLabel.setTextSize(12);
            durationLabel.setTextSize(12);
            // 修改高度
            RelativeLayout.LayoutParams progressViewLayout =
                    (RelativeLayout.LayoutParams)progressView.getLayoutParams();
            progressViewLayout.height = collapsedHeight;
            progressView.setLayoutParams(progressViewLayout);
            // 调整时间字段边距
            RelativeLayout.LayoutParams positionLabelLayout =
                    (RelativeLayout.LayoutParams)positionLabel.getLayoutParams();
            positionLabelLayout.leftMargin = timeLeftMargin;
            positionLabel.setLayoutParams(positionLabelLayout);
            RelativeLayout.LayoutParams durationLabelLayout =
                    (RelativeLayout.LayoutParams)durationLabel.getLayoutParams();
            // Same value as in initViews; keep the two in step, or the collapsed label and the
            // computed track end will disagree.
            durationLabelLayout.rightMargin = timeRightMargin + fullscreenWidth + smallGap;
            durationLabel.setLayoutParams(durationLabelLayout);
            // 刷新
            invalidate();
        }
    }


    /**
     * 设置总时长，单位：毫秒
     */

    public void setDuration(int durationMs) {
        // Stored before formatting because formatTime reads durationMs to decide whether to show
        // hours; the position label is not reformatted here.
        this.durationMs = durationMs;
        durationLabel.setText(formatTime(durationMs));
        invalidate();
    }

    /**
     * 设置播放位置，单位：毫秒
     */

    public void setPosition(int positionMs) {
        // Updates from the player are dropped during a drag; the finger's position wins until
        // release.
        if (!touching) {
            this.positionMs = positionMs;
            positionLabel.setText(formatTime(positionMs));
            invalidate();
        }
    }

    /**
     * 设置缓冲进度百分比
     */
    public void setBuffered(int bufferedMs) {
        this.bufferedMs = bufferedMs;
        // Only the track view paints the buffer, so only it is invalidated.
        progressView.invalidate();
    }

    /**
     * 重置参数（使得进度条没有进度，总时长和播放时间及缓冲进度都设置为UNKNOWN）
     */
    public void reset() {
        // With these null the track shows no buffered or played part, the thumb sits at the left
        // end, and onTouchEvent stops taking new drags.
        this.positionMs = null;
        this.durationMs = null;
        this.bufferedMs = null;
        positionLabel.setText("--:--");
        durationLabel.setText("--:--");
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    /**
     * 触摸监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without both values no time can be computed. Returning false declines the gesture, but a
        // drag already under way when the values were cleared still ends on up or cancel, so the
        // listener gets its onSeekEnd.
        if (durationMs == null || positionMs == null) { // 没有视频，或者未加载出来
            int action = event.getActionMasked();
            if (touching && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                requestDisallowInterceptTouchEvent(false);
                touching = false;
                if (listener != null) {
                    listener.onSeekEnd();
                }
            }
            return false;
        }

        // 是否触控事件是足够终止拖动操作
        boolean seekEnd = false;
        // 是否触控事件是影响当前位置
        boolean positionChange = false;
        // 判断触控事件是什么事件
        switch (event.getActionMasked()) {
            // Asking ancestors not to intercept keeps a scrolling parent from taking over the
            // drag. Actions other than these four change nothing but still reach the listener
            // calls below.
            case MotionEvent.ACTION_DOWN: // 触控按下
                // 父View不能中断当前触控时间，保证滑动操作完整性
                requestDisallowInterceptTouchEvent(true);
                touching = true;
                positionChange = true;
                break;
            case MotionEvent.ACTION_UP: // 触控放开
            case MotionEvent.ACTION_CANCEL: // 触控取消
                // 父View可以中断当前触控时间，用于终止拖动滑动
                requestDisallowInterceptTouchEvent(false);
                touching = false;
                // Up and cancel both commit the seek; the position is recomputed from this last
                // event's x before it is reported.
                seekEnd = true;
                positionChange = true;
                break;
            case MotionEvent.ACTION_MOVE: // 拖动
                positionChange = true;
                break;
        }
        if (positionChange) { // 如果需要改变进度
            int progressLeft = 0;
            int progressRight = 0;
            if (!expanded) {    // 如果没有展开
                // Must match the collapsed track edges in ProgressTrackView.onDraw, which uses the
                // same formula, or the thumb would not land under the finger; the track view fills
                // this view's width, so the two widths agree.
                progressLeft = timeLeftMargin + positionLabel.getMeasuredWidth() + smallGap;
                progressRight = getMeasuredWidth() - timeRightMargin
                        - fullscreenWidth - smallGap * 2 - durationLabel.getMeasuredWidth();
            } else {            // 如果已经展开
                progressLeft = expandedMargin + positionLabel.getMeasuredWidth() + expandedGap;
                progressRight = getMeasuredWidth() - expandedMargin
                        - expandedGap - durationLabel.getMeasuredWidth();
            }
            // Maps x linearly onto the track: with the track from 100 to 500 px, x = 300 gives
            // 0.5, so a 60000 ms video seeks to 30000 ms, shown as 00:30. Touches left of the
            // track give a negative value and touches right of it more than 1, which the clamp
            // turns into 0 and 1.
            float position =  (event.getX() - progressLeft) / (progressRight - progressLeft);
            position = Math.min(1, Math.max(0, position)); // 保证不超过0~1的范围
            positionMs = (int)(durationMs * position); // 计算得出当前播放时间
            positionLabel.setText(formatTime(positionMs));
            invalidate();
        }
        if (seekEnd) { // 如果终止拖动
            if (listener != null) {
                // Only the drag's final position is reported as a seek; moves just update the
                // label and the track.
                listener.onSeek(positionMs);
            }
        }
        // 判断当前状态，发出拖动操作监听事件
        if (touching) {
            if (listener != null) {
                listener.onSeekStart();
            }
        } else {
            if (listener != null) {
                listener.onSeekEnd();
            }
        }
        // Consuming the down event is what makes the move and up events that follow come to this
        // view.
        return true;
    }

    /**
     * 设置进度监听
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 进度监听接口
     */
    public interface ProgressListener {

        /** 拖动到某个视频时间
         * @param ms 播放时间，单位：毫秒 */
        void onSeek(int ms);

        /** 全屏图标点击监听 */
        void onFullscreenClick();

        /** 拖动操作开始 */
        void onSeekStart();

        /** 拖动操作结束*/
        void onSeekEnd();
    }

    /**
     * 进度条UI
     */
    private class ProgressTrackView extends RelativeLayout {

        public ProgressTrackView(Context context) {
            super(context);
            // Layout groups skip onDraw by default; this turns drawing on so the track gets
            // painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int progressLeft = 0;
            int progressRight = 0;
            int progressTop = 0;
            int progressBottom = 0;
            // The track sits between the two labels, and when collapsed it also stops short of the
            // icon. It is centred vertically: at 1 px per dp, a 40 px height and a 2 px track give
            // a top of 19 and a bottom of 21.
            if (!expanded) {
                progressLeft = timeLeftMargin + positionLabel.getMeasuredWidth() + smallGap;
                progressRight = getMeasuredWidth() - timeRightMargin
                        - fullscreenWidth - smallGap * 2 - durationLabel.getMeasuredWidth();
                progressTop = (getMeasuredHeight() - trackHeight) / 2;
                progressBottom = (getMeasuredHeight() + trackHeight) / 2;
            } else {
                progressLeft = expandedMargin + positionLabel.getMeasuredWidth() + expandedGap;
                progressRight = getMeasuredWidth() - expandedMargin
                        - expandedGap - durationLabel.getMeasuredWidth();
                progressTop = (getMeasuredHeight() - expandedTrackHeight) / 2;
                progressBottom = (getMeasuredHeight() + expandedTrackHeight) / 2;
            }

            // 绘制背景轨道
            trackRect.set(progressLeft, progressTop, progressRight,
                    progressBottom);
            // Layers are drawn back to front into the reused trackRect: the full track, then the
            // buffered share, then the played share, then the thumb on top.
            canvas.drawRoundRect(trackRect,
                    expanded ? expandedTrackRadius : trackRadius,
                    expanded ? expandedTrackRadius : trackRadius,
                    trackPaint);


            // 绘制缓存进度轨道
            if (bufferedMs != null) {
                // Integer maths: a 400 px track with bufferedMs at 25 ends 100 px right of the
                // left edge.
                trackRect.set(progressLeft, progressTop,
                        (progressRight - progressLeft) * bufferedMs / 100 + progressLeft,
                        progressBottom);

                canvas.drawRoundRect(trackRect,
                        expanded ? expandedTrackRadius : trackRadius,
                        expanded ? expandedTrackRadius : trackRadius,
                        bufferPaint);
            }

            // 绘制播放进度
            if (positionMs != null && durationMs != null) {
                // The played share is the position over the duration in float, so 30000 of 60000
                // fills half the track.
                float position =  1.0f * positionMs / durationMs;
                trackRect.set(progressLeft, progressTop,
                        (progressRight - progressLeft) * position + progressLeft,
                        progressBottom);

                canvas.drawRoundRect(trackRect,
                        expanded ? expandedTrackRadius : trackRadius,
                        expanded ? expandedTrackRadius : trackRadius,
                        progressPaint);
            }

            // 绘制播放进度上的小圆点
            if (positionMs != null && durationMs != null) {
                // The thumb's centre uses the same fraction as the played part, truncated to a
                // whole pixel, and sits on the view's vertical middle.
                int thumbX = (int) (progressLeft
                        + (progressRight - progressLeft) * (1.0f * positionMs / durationMs));
                canvas.drawCircle(thumbX, getMeasuredHeight() / 2,
                        expanded ? expandedThumbRadius : thumbRadius, thumbPaint);
            } else { // 当进度无效时，该点显示在最左边
                canvas.drawCircle(progressLeft, getMeasuredHeight() / 2,
                        expanded ? expandedThumbRadius : thumbRadius, thumbPaint);
            }
        }
    }
}
