/*
 * Bottom pop-up bar that shows a two-line restore prompt with a restore button and a close button,
 * and slides up into view. The outer view owns a fixed-height slot and places the inner
 * PromptContentView at a vertical offset, currentHeight. An Animation rewrites that offset frame
 * by frame and requests layout, which moves the content in or out. Once the view is attached,
 * getPopupCallback positions it in its FloatContainer and schedules an automatic slide-out after
 * ten seconds. Slide-out hides the float view, and detachment reports onDismissed to the listener;
 * the restore button reports onRestoreRequested.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class RestorePromptView extends BaseContainerView implements View.OnClickListener
{
    /**
     * Assigned only by the inner view's onThemeChanged, which the inner constructor calls, so it
     * is set before any draw.
     */
    private Drawable background;

    /**
     * Both the slot height and the animation range: an offset of promptHeight puts the content
     * fully below the visible slot, and 0 shows it fully.
     */
    private int promptHeight = ViewUtils.dpToPx(getContext(), 76);
    /**
     * Starts at promptHeight, so the content is off-view until slideIn animates it up.
     */
    private int currentHeight = promptHeight;
    private PromptContentView promptView;

    public RestorePromptView(Context context) 
    {
        super(context);
        promptView = new PromptContentView(getContext());
        addView(promptView);
        setOnClickListener(this);
    }

    /**
     * startHeight is captured when the animation is created, not per frame. Callers must therefore
     * set currentHeight before calling this: slideOut resets it to promptHeight first.
     */
    private Animation createSlideAnimation(final View view, final boolean slideIn, int durationMs) {
        final int startHeight = currentHeight;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                // the content view is laid out at this vertical offset
                float height;
                if (slideIn) {
                    // Slide-in shrinks the offset from startHeight to 0. For example, with
                    // startHeight 76, an interpolated time of 0.5 gives 38. The time passes
                    // through the decelerate interpolator, so this is not half the duration.
                    height = startHeight * (1.0F - interpolatedTime);
                } else {
                    // Slide-out grows the offset from 0 up to startHeight. Because slideOut made
                    // startHeight equal promptHeight, the check below fires at the final frame.
                    height = startHeight * interpolatedTime;
                }
                currentHeight = (int) height;

                // The float view is removed only when a slide-out reaches full height, that is,
                // when the content is fully hidden.
                if (!slideIn && currentHeight == promptHeight) {
                    LeControlCenter.getInstance().hideFloatView(RestorePromptView.this);
                }

                view.requestLayout();
            }
        };
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(durationMs);

        return animation;
     }

    public void slideIn()
    {
        // An offset of 0 means the content is already fully shown, so a second slide-in is
        // skipped.
        if (currentHeight == 0L) {
            return;
        }

        startAnimation(createSlideAnimation(this, true, 200));
    }

    public void slideOut()
    {
        // Jumps to the hidden offset first so that the animation captures promptHeight as its
        // start height. The content is then placed back at 0 on the first frame and slides down.
        currentHeight = promptHeight;
        startAnimation(createSlideAnimation(this, false, 200));
    }

    public void closeFloatView(){
        LeControlCenter.getInstance().hideFloatView(this);
    }

    /**
     * Supplies the FloatContainer hooks that position this view and manage its timed and
     * touch-based dismissal.
     */
    public FloatContainer.FloatViewListener getPopupCallback()
    {
        return new FloatContainer.FloatViewListener() {
            @Override
            public int computeX(FloatContainer view) {
                // Centres the bar horizontally within the container.
                return (view.getMeasuredWidth() - getMeasuredWidth()) / 2;
            }

            @Override
            public int computeY(FloatContainer view) {
                // Pins the bar to the container's bottom edge, lifted by the toolbar height in
                // portrait. In landscape the offset is 0, so it sits flush at the bottom.
                int offset = 0;
                int o;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    o = ThemeDimens.getToolbarHeight();
                } else {
                    o = 0;
                }

                offset += o;
                return view.getMeasuredHeight() - getMeasuredHeight() - offset;
            }

            @Override
            public void onViewAttached(final FloatContainer view)
            {
                Logger.log("LeRestorePrompt onShow");
                super.onViewAttached(view);

                Logger.debug("dbg show time : " + System.currentTimeMillis());
                final long startTime = System.currentTimeMillis();

                // The first touch-down anywhere on the container closes the pop-up and removes
                // this listener. Returning false lets the touch continue to the touched views.
                if(view != null){
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                                RestorePromptView.this.closeFloatView();
                                view.setOnTouchListener(null);
                            }
                            return false;
                        }
                    });
                }

                // Auto-dismisses with a slide-out after 10000 ms on the main thread. The posted
                // task is not cancelled on detach, so it can still run after the bar has been
                // closed another way.
                new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        final long endTime = System.currentTimeMillis();
                        long showDuration = endTime - startTime;
                        Logger.debug("dbg hide time : ---------------" + showDuration);
                        slideOut();
                    }
                }, 10000);
            }

            @Override
            public void onViewDetached(FloatContainer view)
            {
                super.onViewDetached(view);

                // The listener is told about every detach, whatever caused the dismissal.
                if (listener != null)
                {
                    listener.onDismissed();
                }

                // Clears the click handling on the container when the view is detached.
                if(view != null){
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Attachment triggers the slide-in from the initial hidden offset.
        slideIn();
    }

    @Override
    public void onClick(View v)
    {
        // A tap anywhere on the bar that no child consumes dismisses it.
        slideOut();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Moves the content down by the current animated offset; the animation's requestLayout
        // calls drive this every frame.
        ViewUtils.layoutAt( promptView, 0, currentHeight );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int screenWidth = MeasureSpec.getSize( widthMeasureSpec );
        int heightSize = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView( promptView, screenWidth, promptHeight );
        // The height is always promptHeight, whatever height spec the parent passes.
        setMeasuredDimension( screenWidth, promptHeight );
    }

    /**
     * Set via setListener and may stay null; every use checks for null.
     */
    private RestorePromptListener listener;

    public void setListener( RestorePromptListener listener )
    {
        this.listener = listener;
    }

    public interface RestorePromptListener
    {
        void onDismissed();

        void onRestoreRequested();
    }

    /**
     * Draws the divider, background and split prompt text itself, and lays out the close and
     * restore buttons right-aligned. Its onThemeChanged supplies the paint and the drawables that
     * onDraw needs.
     */
    private class PromptContentView extends BaseContainerView implements View.OnClickListener
    {
        private Paint textPaint;
        private String promptText;
        private int textMargin;
        private IconButton closeButton;
        private TextButton restoreButton;
        private int closeButtonHeight;
        private int closeButtonWidth;
        private int buttonWidth;
        private int buttonHeight;
        private int rightPadding;
        private int buttonGap;
        private int contentWidth;
        private String promptLine1;
        private String promptLine2;
        private int lineSpacing;
        private Drawable dividerDrawable;

        public PromptContentView(Context context)
        {
            super( context );
            setWillNotDraw( false );
            // Order matters: sizes and text come first, the buttons must exist before
            // onThemeChanged styles restoreButton, and onThemeChanged must run before the first
            // draw uses dividerDrawable and background.
            initTextAndSize();
            createChildViews();
            onThemeChanged();
        }

        private void initTextAndSize()
        {
            promptText = getResources().getString( R.string.multwin_restore_prompt );

            textMargin = ViewUtils.dpToPx( getContext() , 16 );
            lineSpacing = ViewUtils.dpToPx( getContext(), 6 );
            buttonWidth = ViewUtils.dpToPx( getContext(), 80 );
            buttonHeight = ViewUtils.dpToPx( getContext(), 36 );
            closeButtonWidth = closeButtonHeight = ViewUtils.dpToPx( getContext(), 14);
            rightPadding = ViewUtils.dpToPx( getContext(), 16 );
            buttonGap = ViewUtils.dpToPx( getContext(), 20 );

            // This paint is replaced by the new Paint that onThemeChanged creates right after.
            textPaint = LeThemeOldApi.getTextPaint();

            if( promptText != null )
            {
                // The prompt is split by character count, not at a word boundary. For example, an
                // 11-character string gives a 5-character first line and a 6-character second
                // line.
                int halfLength = promptText.length()/2;
                promptLine1 = promptText.substring( 0, halfLength );
                promptLine2 = promptText.substring( halfLength, promptText.length() );
            }
        }

        private void createChildViews()
        {
            closeButton = new IconButton( getContext() );
            closeButton.setIcon( getResources().getDrawable( R.drawable.restore_prompt_closed ) );
            closeButton.setOnClickListener(this);
            addView( closeButton );

            restoreButton = new TextButton( getContext(), R.string.multwin_restore_prompt_restore );
            restoreButton.setOnClickListener(this);
            addView( restoreButton );
        }

        @Override
        public void onClick(View v)
        {
            // The close button needs no extra action beyond the slide-out below. The restore
            // button notifies the listener first. Clicks from any other view are ignored without
            // sliding out.
            if( v == closeButton )
            {

            }else if( v == restoreButton )
            {
                if( listener != null )
                {
                    listener.onRestoreRequested();
                }
            }else
            {
                return;
            }
            RestorePromptView.this.slideOut();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // A 2-pixel divider across the top; the background fills everything below it.
            dividerDrawable.setBounds( 0, 0, getMeasuredWidth(), 2 );
            dividerDrawable.draw( canvas );

            background.setBounds( 0, 2, getMeasuredWidth(), getMeasuredHeight() );
            background.draw( canvas );

            int line1x = textMargin;
            // The first baseline is computed so that both lines, with lineSpacing between them,
            // are centred in promptHeight. The second baseline is one text height plus lineSpacing
            // lower.
            int line1y = LeTextUtil.getTwoLineBaseline( promptHeight, textPaint, textPaint, lineSpacing );
            canvas.drawText( promptLine1, line1x, line1y, textPaint );

            int line2x = line1x;
            int line2y = line1y + lineSpacing + LeTextUtil.getTextHeight( textPaint );
            canvas.drawText( promptLine2, line2x, line2y, textPaint );
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            // The close button sits rightPadding in from the right edge, and the restore button
            // sits buttonGap to its left; both are vertically centred. For example, with width
            // 400, padding 16, close width 14, gap 20 and restore width 80, the close button's x
            // is 370 and the restore button's x is 270.
            int closeButtonX = getMeasuredWidth() - rightPadding - closeButton.getMeasuredWidth();
            int closeButtonY = Math.round((getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2);
            ViewUtils.layoutAt( closeButton, closeButtonX, closeButtonY );

            int restoreButtonX = closeButtonX - buttonGap - restoreButton.getMeasuredWidth();
            int restoreButtonY = Math.round( (getMeasuredHeight() - restoreButton.getMeasuredHeight())/2 );
            ViewUtils.layoutAt( restoreButton, restoreButtonX, restoreButtonY );
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int screenWidth = MeasureSpec.getSize( widthMeasureSpec );

            // Children get fixed pixel sizes derived from dp in initTextAndSize, independent of
            // the incoming specs.
            ViewUtils.measureView( closeButton, closeButtonWidth, closeButtonHeight );

            contentWidth = screenWidth - promptHeight - textMargin;
            ViewUtils.measureView( restoreButton, buttonWidth, buttonHeight );

            setMeasuredDimension( screenWidth, promptHeight );
        }

        /**
         * Rebuilds the text paint and all themed drawables, so a theme switch updates the colours,
         * text sizes, divider and the outer view's background.
         */
        @Override
        public void onThemeChanged()
        {
            super.onThemeChanged();
            textPaint = new Paint();
            textPaint.setColor( LeThemeOldApi.getDialogContentTextColor() );
            textPaint.setTextSize( ThemeDimens.getTextSize( 3 ) );

            ViewUtils.setDrawableBackground( restoreButton, LeTheme.getDrawable( "special_button_bg" ) );
            restoreButton.setTextSize( ThemeDimens.getTextSize( 4 ) );
            restoreButton.setTextColor( LeThemeOldApi.getSpecialButtonTextColor() );
            restoreButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());

            dividerDrawable = LeTheme.getDrawable( "navi_divide_line" );

            background = LeTheme.getMultiWindowBackground();
        }
    }
}
