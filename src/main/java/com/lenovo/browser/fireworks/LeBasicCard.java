/*
 * Base list card view that sizes itself to the screen width by half that height, draws a themed
 * divider, tints its background while pressed, and loads its model's preview images. setModel
 * releases the previous data, picks how many images to fetch (0, 1 or 3) and calls
 * updateImageState, which acts on the shared model.state: idle starts loading, loaded replays the
 * fade-in, and failed releases and retries. Image callbacks in other classes add bitmaps and call
 * fadeInImage, whose ValueAnimator ramps paint alpha from 100 to 255 over 500 ms. onThemeChanged
 * has to run before onDraw, because only it sets the divider.
 */
package com.lenovo.browser.fireworks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.fireworks.imageloader.LeFireworksImageRequest;
import com.lenovo.browser.fireworks.imageloader.LeImageLoader;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeBasicCard extends LeFrameViewGroup {

    /**
     * Computed once at class load from LeFireworksManager.sContext, so that context has to be set
     * before this class is first used; every image request uses these bounds.
     */
    private static final int previewMaxWidth = getPreviewMaxWidth();
    private static final int previewMaxHeight = getPreviewMaxHeight();

    protected LeBasicCardData model;
    protected Paint paint;
    protected ValueAnimator animator;

    protected int cardWidth;
    protected int cardHeight;

    protected int sideMargin;

    private int pressedColor;
    
    protected int topMargin;
    protected int bottomMargin;
    
    /**
     * True when the bound model reports at least three images; set only in setModel.
     */
    protected boolean multiImage = false;

    private Drawable divider;
    /**
     * Set by the first fadeInImage after a model is bound, so later images of the same model don't
     * restart the animation; setModel clears it.
     */
    protected boolean animationStarted = false;
    
    private LeBasicCard$ItemOperationListener listener;
    
    /**
     * Number of images this card fetches and waits for, set by setModel to 0, 1 or 3.
     */
    int imageCount;

    public LeBasicCard(Context context) {
        super(context);

        setWillNotDraw(false);
        initViews();
    }

    public void setItemOperationListener(LeBasicCard$ItemOperationListener listener) {
        this.listener = listener;
    }

    /**
     * The model is passed as the request token; the load listeners compare it with the card's
     * current model and drop results for data that has since been replaced.
     */
    private void loadImage(String imageUrl) {
        LeFireworksImageRequest request = new LeFireworksImageRequest(
                imageUrl, new LeCardImageLoadListener(this), previewMaxWidth, previewMaxHeight, model);
        LeImageLoader.getInstance().load(request);
    }

    /**
     * Does nothing without a model; a model already in the loading state falls to the default
     * branch, so no duplicate requests are issued.
     */
    private void updateImageState() {
        if (model == null) {
            return;
        }

        // state: 0 idle, 1 loading, 2 loaded, 3 failed
        switch (model.state) {
        case 0:
            model.state = 1;
            loadImages();
            break;
        // Already loaded: the cached bitmaps get the fade-in again instead of a new fetch; the
        // loop reads imageCount entries, matching the count at which the listeners marked the
        // model loaded.
        case 2:
	            for (int i = 0; i != imageCount; i++) {
	                fadeInImage(model.bitmaps.get(i));
	            }
            break;
        // Failed: partial bitmaps are dropped before retrying; release resets state to 0, so it is
        // set to loading again afterwards.
        case 3:
            model.release();
            model.state = 1;
            loadImages();
            break;
        default:
            break;
        }
    }

    /**
     * Requests image indexes 0 to imageCount-1; with imageCount 1 and a model of two images, only
     * the first URL is fetched.
     */
    private void loadImages() {
            for (int i = 0; i != imageCount; i++) {
            	loadImage(model.getImageUrl(i));
            }
    }

    public static int getPreviewMaxHeight() {
        return ViewUtils.dpToPx(LeFireworksManager.sContext, 200);
    }

    public static int getPreviewMaxWidth() {
        return ViewUtils.getScreenWidth(LeFireworksManager.sContext);
    }

    protected void initViews() {
        paint = new Paint();
        sideMargin = ViewUtils.dpToPx(getContext(), 14);
        topMargin = ViewUtils.dpToPx(getContext(), 15);
        bottomMargin = ViewUtils.dpToPx(getContext(), 16);
        
        // ValueAnimator exists only from API level 11; on older levels animator stays null and
        // fadeInImage skips the fade.
        if (Build.VERSION.SDK_INT >= 11) {
            animator = new ValueAnimator();
            // LeCardFadeInListener writes each value from 100 to 255 into paint as the animation
            // runs.
            animator.setIntValues(100, 255);
            animator.setDuration(500);
            animator.addUpdateListener(new LeCardFadeInListener(this));
        }
    }

    /**
     * Starts the fade once per bound model; a running animation is ended first so that start()
     * begins again at alpha 100.
     */
    protected void fadeInImage(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 11 && !animationStarted) {
            animationStarted = true;
            if (animator.isRunning()) {
                animator.end();
            }
            animator.start();
        }
    }

    /**
     * LeCardGroup calls this for cards beyond its current data size, and then hides their
     * wrappers.
     */
    public void clearModel() {
        if (model != null) {
            model.release();
            model = null;
        }
    }

    public void reset() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!model.isPlaceholder()) {
            divider.setBounds(sideMargin, 0, getMeasuredWidth() - sideMargin,
                    divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: a 1080 px wide screen gives a 1080 x 540 card.
        cardWidth = ViewUtils.getScreenWidth(getContext());
        cardHeight = (cardWidth / 2);

        setMeasuredDimension(cardWidth, cardHeight);
    }

    @Override
    public void onThemeChanged() {
        // Also picks the pressed background for the current theme, which onTouchEvent applies on
        // ACTION_DOWN.
        divider = LeTheme.getDrawable("divide_line");
        
        if (!LeThemeManager.getInstance().isDarkTheme()) {
            pressedColor = 0xFFF5F3ED;
        } else {
            pressedColor = 0xFF1B1E24;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the background changes here; returning super.onTouchEvent leaves click detection to
        // View, which delivers clicks to the listener LeCardGroup sets.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setBackgroundColor(pressedColor);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            setBackgroundColor(Color.TRANSPARENT);
            break;
        }

        return super.onTouchEvent(event);
    }
    
    public void setModel(LeBasicCardData model) {
        // Binding the same instance again does nothing, so its bitmaps and animation state are
        // kept.
        if (model != this.model) {
            if (this.model != null) {
                // The old model loses its bitmaps and returns to state 0 before it is replaced.
                this.model.release();
            }

            this.model = model;
            animationStarted = false;
            if (this.model != null) {
            	// Examples: 1 or 2 images give imageCount 1, 3 or more give 3, and 0 images or a
            	// null model give 0.
            	if (this.model.getImageCount() > 0 && this.model.getImageCount() < 3){
            		imageCount = 1;
            	} else {
            		if (this.model.getImageCount() >= 3) {
            			imageCount = 3;
            		} else{
            			imageCount = 0;
            		}
            	}
            } else {
                imageCount = 0;
            }
            // Runs after imageCount is set, because both loading and the loaded-state fade loop
            // over it.
            updateImageState();
            // A null argument leaves the card in single-image mode.
            multiImage = model == null || model.getImageCount() < 3 ? false : true;
            invalidate();
        }
    }
}
