/*
 * Adds pull-to-refresh to a list. A header sits above the rows, hidden by a negative top padding
 * equal to its height. Touch moves near the top drive a state machine (idle, pull, release,
 * refreshing) that grows the padding and swaps the arrow animation and tip text. Lifting in the
 * release state enters refreshing and notifies the listener, and finishRefresh returns to idle and
 * collapses the header. Pulling only reacts after setOnRefreshListener has run and while the
 * scroll offset is within the header height plus 5 dp.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.core.ui.LeListView;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;

public abstract class LeRefreshListView extends LeListView {

	/**
	 * Drag distance is divided by this, so the header reveals one pixel for every three pixels
	 * dragged.
	 */
	private static final int DISTANCE_FACTOR = 3;

	private static final int STATE_PULL_REFRESH_SHOWING = 4;
	private static final int STATE_PULL_REFRESH_PULL = 1;
	private static final int STATE_PULL_REFRESH_RELEASE = 0;
	private static final int STATE_PULL_REFRESH_IDLE = 3;
	private static final int STATE_PULL_REFRESH_REFRESHING = 2;

	private LeRefreshListView$LeRefreshHeader header;
	private int state;

	private int headerHeight;

	private int touchCount ;

	private boolean refreshEnabled;
	private int startY;
	/**
	 * Set on entering release so that a later drop back to pull plays the flip-down animation
	 * once; cleared on up and cancel.
	 */
	private boolean arrowFlipPending;
	private boolean touching;
	/**
	 * The last vertical offset reported by onScrollChanged; it is compared with the tolerance to
	 * decide whether pulling applies.
	 */
	private int scrollPosition;

	private LeRefreshListView$OnRefreshListener refreshListener;

	public LeRefreshListView(Context context, LeListViewModel model) {
		super(context, model);
		initViews(context);
	}

	private void initViews(Context context) {
		header = new LeRefreshListView$LeRefreshHeader(this, getContext());
		// Measured before any layout to read its themed height while the padding is still 0, so
		// the full content height is captured.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// A negative padding equal to its height collapses the header to zero height until a pull.
		header.setPadding(0, -1 * headerHeight, 0, 0);
		header.invalidate();
		setHeader(header);
		// Rotates the arrow to -180 degrees around its centre, and fillAfter keeps it there; the
		// flip back takes 200 ms instead of 250.
		flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		state = STATE_PULL_REFRESH_IDLE;
		// Pulling stays off until setOnRefreshListener enables it.
		refreshEnabled = false;
	}

	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;

	
	/**
	 * Applies the visuals for the current state, so callers assign state first and then call this.
	 * Refreshing pins the header fully open at padding 0 and hides the arrow; idle collapses it
	 * and reuses the pull tip string.
	 */
	private void updateHeaderState() {
		switch(state) {
		case STATE_PULL_REFRESH_PULL:
			header.getContentView().getArrowView().clearAnimation();
			header.getContentView().getArrowView().setVisibility(ImageView.VISIBLE);
			if (arrowFlipPending) {
				arrowFlipPending = false;
				header.getContentView().getArrowView().clearAnimation();
				header.getContentView().getArrowView().startAnimation(flipDownAnim);
			}
			header.getContentView().setTips(getContext().getString(2131165547));
			break;
		case STATE_PULL_REFRESH_RELEASE:
			header.getContentView().getArrowView().clearAnimation();
			header.getContentView().getArrowView().setVisibility(ImageView.VISIBLE);
			// Clearing first restarts the flip from 0 even if a flip-down was still running.
			header.getContentView().getArrowView().startAnimation(flipUpAnim);
			header.getContentView().setTips(getContext().getString(2131165550));
			break;
		case STATE_PULL_REFRESH_REFRESHING:
			header.setPadding(0,0,0,0);
			header.getContentView().getArrowView().clearAnimation();
			header.getContentView().getArrowView().setVisibility(ImageView.GONE);
			header.getContentView().setTips(getContext().getString(2131165549));
			break;
		case STATE_PULL_REFRESH_IDLE:
			header.setPadding(0, -1 * headerHeight, 0, 0);
			header.getContentView().getArrowView().clearAnimation();
			header.getContentView().setTips(getContext().getString(2131165547));
			break;
		case STATE_PULL_REFRESH_SHOWING:
			break;
		}
	}
	
	// Notifies the listener only while the list is scrolled close to the top.
	private void maybeTriggerRefresh() {
		// For example, 5 dp at density 2 is 10 px; with a 120 px header installed, the tolerance
		// becomes 130.
		int tolerance = ViewUtils.dpToPx(getContext(), 5);
		if (getHeader() != null) {
			
			tolerance += headerHeight;
		}
		if (refreshListener != null && scrollPosition < tolerance) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Returns to idle, which collapses the header. A non-null lastUpdate is shown after two prefix
	 * strings as the second header line; null leaves any earlier text in place.
	 */
	public void finishRefresh(String lastUpdate) {
		state = STATE_PULL_REFRESH_IDLE;
		if(lastUpdate !=null){
			header.getContentView().setLastUpdate(getContext().getString(2131165548)
					+getContext().getString(2131165325)+lastUpdate);
		}
		updateHeaderState();
	}

	
	/**
	 * Starts a refresh without a touch: it scrolls to the top, opens the header in the refreshing
	 * state with the arrow hidden, and notifies the listener under the same near-top condition as
	 * a release.
	 */
	public void stopRefreshing() {
		scrollTo(0, 0);
		state = STATE_PULL_REFRESH_REFRESHING;
		updateHeaderState();
		maybeTriggerRefresh();
	}

	  protected void onScrollChanged(int l, int t, int oldl, int oldt)
	    {
	        super.onScrollChanged(l, t, oldl, oldt);
	        // Keeps t for the tolerance checks in onTouchEvent and maybeTriggerRefresh.
	        scrollPosition = t;
	    }
	  
	  public boolean onTouchEvent(MotionEvent ev) {
		  // This is the same threshold as maybeTriggerRefresh; beyond it the list scrolls normally
		  // and the pull logic is skipped.
		  int tolerance = ViewUtils.dpToPx(getContext(), 5);
		  if (getHeader() != null) {
			  tolerance += headerHeight;
		  }
		  // The tolerance is already in pixels.
		  if (scrollPosition > tolerance) {
			  return super.onTouchEvent(ev);
		  }
		  // Until setOnRefreshListener has run, touches go straight to the list.
		  if (!refreshEnabled) {
			  return super.onTouchEvent(ev);
		  }
		  switch (ev.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  // Records the drag origin on first contact, and touching stops a later DOWN from
			  // resetting it in mid-gesture.
			  if (touchCount == 0 && !touching) {
				  touching = true;
				  startY = (int) ev.getY();
			  }
			  break;
		  case MotionEvent.ACTION_MOVE:
			  int curY = (int) ev.getY();
			  // If DOWN arrived while the list was scrolled past the tolerance, the origin is
			  // taken from the first qualifying MOVE.
			  if (!touching && touchCount == 0) {
				  touching = true;
				  startY = curY;
			  }
			  // Refreshing ignores drags, so the header stays open until finishRefresh.
			  if (state != STATE_PULL_REFRESH_REFRESHING && touching && state != STATE_PULL_REFRESH_SHOWING) {
				  if (state == STATE_PULL_REFRESH_PULL) {
					  
					  // With a 120 px header, 360 px of drag (360 / 3 = 120) switches to release;
					  // dragging back to or above the origin returns to idle.
					  if ((curY - startY) / DISTANCE_FACTOR >= headerHeight) {
						  state = STATE_PULL_REFRESH_RELEASE;
						  arrowFlipPending = true;
						  updateHeaderState();
					  }else if(curY - startY <= 0){
						  state = STATE_PULL_REFRESH_IDLE;
						  updateHeaderState();
					  }
				  }
				  // These are sequential ifs, so a single MOVE can go from idle to pull and set
				  // the padding in the same event.
				  if (state == STATE_PULL_REFRESH_IDLE && curY - startY>0) {
					  state = STATE_PULL_REFRESH_PULL;
					  updateHeaderState();
				  }
				  if(state == STATE_PULL_REFRESH_RELEASE){
					  // Dropping under the threshold while still below the origin returns to pull,
					  // and the arrow flips down because arrowFlipPending is set.
					  if ((curY - startY) / DISTANCE_FACTOR < headerHeight && curY - startY>0) {
						  state = STATE_PULL_REFRESH_PULL;
						  updateHeaderState();
					  }else if(curY - startY<=0){
						  state = STATE_PULL_REFRESH_IDLE;
						  updateHeaderState();
					  }
				  }
				  if (state == STATE_PULL_REFRESH_PULL) {
					  // For a 120 px header and a 150 px drag this gives -120 + 50 = -70, showing
					  // 50 px of header.
					  header.setPadding(0,-1*headerHeight + (curY - startY)/DISTANCE_FACTOR, 0, 0);
				  }
				  if (state == STATE_PULL_REFRESH_RELEASE) {
					  // The padding keeps growing past the threshold, so the header can stretch
					  // beyond its full height; for example, a 450 px drag gives 150 - 120 = 30.
					  header.setPadding(0,(curY - startY)/DISTANCE_FACTOR - headerHeight, 0, 0);
				  }
			  }
			  break;
		  case MotionEvent.ACTION_CANCEL:
			  // Cancel abandons a pull without refreshing and leaves a running refresh alone.
			  if (state == STATE_PULL_REFRESH_PULL || state == STATE_PULL_REFRESH_RELEASE) {
				  state = STATE_PULL_REFRESH_IDLE;
				  updateHeaderState();
			  }
			  touching = false;
			  arrowFlipPending = false;
			  break;
		  case MotionEvent.ACTION_UP:
			  // Only lifting in the release state starts a refresh; lifting in pull snaps back to
			  // idle.
			  if (state != STATE_PULL_REFRESH_REFRESHING && state != STATE_PULL_REFRESH_SHOWING) {
				  if (state == STATE_PULL_REFRESH_IDLE) {
					  
				  }
				  if (state == STATE_PULL_REFRESH_PULL) {
					  state = STATE_PULL_REFRESH_IDLE;
					  updateHeaderState();
				  }
				  if (state == STATE_PULL_REFRESH_RELEASE) {
					  state = STATE_PULL_REFRESH_REFRESHING;
					  updateHeaderState();
					  // The listener is notified only while still within the tolerance; otherwise
					  // the header stays in refreshing without a callback.
					  maybeTriggerRefresh();
				  }
			  }
			  touching = false;
			  arrowFlipPending = false;;
			  break;
		  default:
			  break;
		  }
		  // Every path ends in the list's own handling, so normal scrolling still happens during a
		  // pull.
		  return super.onTouchEvent(ev);
	  }


	/**
	 * Sets the listener notified when a pull-to-refresh is triggered and
	 * enables pulling the header.
	 * 
	 * @param listener
	 *            The listener that will be called.
	 */
	public void setOnRefreshListener(LeRefreshListView$OnRefreshListener listener) {
		// Pulling stays enabled even if null is passed; maybeTriggerRefresh then skips the
		// callback.
		this.refreshListener = listener;
		refreshEnabled = true;
	}

}
