/*
 * Displays an image with a crop highlight drawn over it and lets touches move or resize that
 * highlight. The highlight's matrix is kept equal to the image matrix on every pan, zoom and
 * layout, so its display rectangle stays aligned with the bitmap. A touch hits the highlight on
 * down, applies incremental deltas on move, and on up zooms toward the crop region and pans it
 * back inside the view. The listener's isCropping and isZoomed flags switch how touches are
 * handled, so setListener must be called before any touch arrives.
 */
package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

class CropRegionImageView extends MainScrollView {
	
	/**
	 * Last touch position; each move applies only the delta since the previous event, then
	 * overwrites these.
	 */
	float lastX;
	float lastY;
	
    public CropRegionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Region being dragged between down and up; null when the down touch missed the highlight.
     */
    CropHighlightView activeRegion = null;
    CropImageView listener;

    /**
     * Hit code recorded on down and passed unchanged to handleMotion on every move.
     */
    int motionEdge;
    
    /**
     * In zoomed mode the helper rectangle is re-synced and hit-tested at the touch point, then the
     * view redraws.
     */
    private void dragCropRegion(MotionEvent event) {
        if (cropHelper != null) {
        	cropHelper.syncRect();
            cropHelper.hitEdge(event.getX(), event.getY());
        }
        invalidate();
    }
	
    /**
     * Pans the image so the highlight's display rectangle returns inside the view. For example,
     * with the view's left at 0 and the rectangle's left at -20, the x delta is +20. When both
     * sides overflow, the left or top correction wins.
     */
    private void clampToBounds(CropHighlightView activeRegion) {
    	Rect r = activeRegion.displayRect;
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        
        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }
    
    /**
     * The zoom factor aims for the rectangle to fill 60% of the view's tighter dimension. For a
     * 1000x800 view and a 200x400 rectangle at scale 1, this gives min(3.0, 1.2) = 1.2. The
     * relative change 0.2/1.2 ≈ 0.17 is above 0.1, so it animates.
     */
    private void zoomToFit(CropHighlightView activeRegion) {
        Rect r = activeRegion.displayRect;
        float width = r.width();
        float height = r.height();
        float metric = Math.min((float)getWidth()/width*0.60f,
        		                           (float)getHeight()/height*0.60f);
        float targetZoom = getScale() * metric;
        // Never zooms below scale 1.
        targetZoom = Math.max(1.f, targetZoom);
        if( Math.abs(targetZoom-getScale())/targetZoom > .1) {
        	// The crop rect is in image coordinates, so its centre is mapped through the image
        	// matrix to get the view point to zoom around.
        	float [] coordinates = new float[] {activeRegion.cropRect.centerX(),
        			activeRegion.cropRect.centerY()};
        	this.getImageMatrix().mapPoints(coordinates);
            animateZoomTo(targetZoom, 
            		coordinates[0], coordinates[1], 300.f);
        }
        // Runs even when no zoom was started, so a dragged region always ends inside the view.
        clampToBounds(activeRegion);
    }

    /**
     * The helper matrix gets the same translation; without this the highlight would drift from the
     * image while panning.
     */
    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        if( cropHelper != null ) {
            cropHelper.matrix.postTranslate(deltaX, deltaY);
            cropHelper.syncRect();
        }
    }

    /**
     * After a zoom the whole image matrix is copied rather than replayed, since scaling about a
     * centre also translates.
     */
    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        if ( cropHelper != null ) {
            cropHelper.matrix.set(getImageMatrix());
            cropHelper.syncRect();
        }
    }

    public void setListener(CropImageView listener) {
        this.listener = listener;
    }

    CropHighlightView cropHelper;
    public void setCropHelper(CropHighlightView helper) {
        cropHelper = helper;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if( cropHelper != null ) {
            cropHelper.draw(canvas);
        }
    }

    /**
     * Re-syncs the crop helper's matrix with the current image matrix
     * after layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(loadedImage.getBitmap() != null) {
            if( cropHelper != null ) {
                cropHelper.matrix.set(getImageMatrix());
                cropHelper.syncRect();
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed while a crop is in progress.
        if (listener.isCropping) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener.isZoomed) {
                    dragCropRegion(event);
                } else {
                	CropHighlightView highlight = cropHelper;
                	if (highlight != null) {
                        int edge = highlight.hitEdge(event.getX(), event.getY());
                        if (edge != 1) {
                            motionEdge = edge;
                            activeRegion = highlight;
                            lastX = event.getX();
                            lastY = event.getY();
                            // Hit code 32 selects Move mode; any other code except 1 selects Grow.
                            activeRegion.setMode((edge == 32)
                                ? CropHighlightView.Mode.Move
                                : CropHighlightView.Mode.Grow);
                        }
                	}
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener.isZoomed) {
                    // The helper is stored on the listener before zoomToFit, and the early return
                    // skips the recentering below.
                    zoomToFit(listener.cropHighlight = cropHelper);
                    listener.isZoomed = false;
                    return true;
                } 
                if (activeRegion != null) {
                	zoomToFit(activeRegion);
                	activeRegion.setMode(CropHighlightView.Mode.None);
                }
                activeRegion = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener.isZoomed) {
                    dragCropRegion(event);
                } else {
                	if (activeRegion != null) {
                    	 Log.e("LY", "handleMotion mMotionEdge=" + motionEdge + "getX=" + event.getX() + ";mLastX=" + lastX +";getY=" + event.getY() + ";mLastY=" + lastY);
                		activeRegion.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                        clampToBounds(activeRegion);
                    }
                }
                break;
            default:
                break;
        }
        
        // Up always recenters the image. Move recenters only at scale 1. Every other action
        // returns true here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            	center(true, true);
            	break;
            case MotionEvent.ACTION_MOVE: {
        	if (getScale() == 1f) {
        		center(true, true);
        	}
            	break;}
            default:
            	return true;
        }
        
        return true;
    }
}
