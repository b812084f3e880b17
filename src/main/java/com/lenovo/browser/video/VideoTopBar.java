/*
 * Builds the top bar of the fullscreen video view: a back button on the left, then scale label,
 * share icon and feedback icon placed right to left, with the video title painted straight onto
 * the canvas. The constructor reads sizes and the title from the controller, creates the child
 * views, then attaches click handlers, which need those children to exist. Clicks either call the
 * controller (pause, set scale, hide controls) or open a popup anchored below the tapped view.
 * hide() slides the bar upward and dismisses any open popup, while show() only makes it visible
 * again.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.webkit.video.LeWebVideoPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoTopBar extends ViewGroup {
	private Paint titlePaint;
	private Paint smallPaint;

	/**
	 * Pixel sizes converted from dp in initValues; onMeasure, onLayout and onDraw all read them,
	 * so the title width in onDraw must subtract the same widths and gaps that onLayout places on
	 * the right.
	 */
	private int backButtonSize;
	private int startMargin;
	private int barHeight;
	private int titleGap;
	private int titleRightMargin;
	private int scaleTextWidth;
	private int iconSpacing;
	private int actionIconSize;
	private int actionSize;
	private IconButton backButton;
	private TextView scaleText;
	private ImageView shareButton;
	private ImageView feedbackButton;
	
	/**
	 * Video name after the optional URL decoding and 20-character cut in initValues; it is drawn
	 * in onDraw and passed to both the share and feedback popups.
	 */
	private String title;
	private FullscreenVideoView controller;
	private Animation hideAnimation;

	public VideoTopBar(Context context, FullscreenVideoView controller) {
		super(context);
		this.controller = controller;

		initValues();
		initViews();
		
		// Listeners go last because they reference backButton, scaleText, shareButton and
		// feedbackButton, which are null until initViews has run.
		setupListeners();
	}
    private void initValues() {
    	barHeight = ViewUtils.dpToPx(getContext(), 81);
        backButtonSize = ViewUtils.dpToPx(getContext(), 30);
        startMargin = ViewUtils.dpToPx(getContext(), 24);
        titleGap = ViewUtils.dpToPx(getContext(), 16);
        titleRightMargin = ViewUtils.dpToPx(getContext(), 25);
        scaleTextWidth = ViewUtils.dpToPx(getContext(), 80);
        iconSpacing = ViewUtils.dpToPx(getContext(), 27);
        actionIconSize = ViewUtils.dpToPx(getContext(), 16);
        actionSize = ViewUtils.dpToPx(getContext(), 30);
        
		titlePaint = new Paint();
        titlePaint.setTextSize(ViewUtils.dpToPx(getContext(), 21));
        titlePaint.setColor(0xffd1d1d1);
        titlePaint.setAntiAlias(true);
        
        smallPaint = new Paint();
        smallPaint.setTextSize(ViewUtils.dpToPx(getContext(), 14));
        smallPaint.setColor(0xffd1d1d1);
        smallPaint.setAntiAlias(true);
        
        title = controller.getVideoName();
        // An empty string stands in for a missing name so the decode, length and substring calls
        // below cannot hit null.
        if (title == null) {
           title = "";
        }
        // Only names of local files are percent-decoded, so "my%20clip" becomes "my clip"; a
        // malformed escape throws IllegalArgumentException, which is caught and leaves the name
        // undecoded.
        if (VideoUtils.isLocalFile(controller.getUrl())) {
            try {
            	title = URLDecoder.decode(title, "utf-8");
            }catch (UnsupportedEncodingException e) {

            }catch (IllegalArgumentException e) {

            }
        }
        
        // For a 25-character name, this keeps the first 20 characters and appends "...", giving
        // 23; onDraw may still shorten it further to fit the pixel width.
        if (!TextUtils.isEmpty(title) && title.length() > 20) {
        	title = title.substring(0, 20) + "...";
        }
        
        // Moves the bar vertically from 0 to -barHeight (81dp up) over 500 ms, with no horizontal
        // change, so it slides out of view.
        hideAnimation = new TranslateAnimation( 
        		 Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, 
        		 Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -barHeight); 
        hideAnimation.setDuration(500); 
    }
    
    private void initViews() {
        setBackgroundResource(R.drawable.pad_video_top_bg);
        setVisibility(VISIBLE);
        // A ViewGroup skips onDraw unless this is cleared, and the title is only painted there.
        setWillNotDraw(false);
        
        backButton = new IconButton(this.getContext());
        backButton.setIcon(R.drawable.video_back);
        addView(backButton);
        
        scaleText = new TextView(getContext());
        scaleText.setTextColor(getContext().getResources().getColor(R.color.white));
        scaleText.setTextSize(15);
        scaleText.setGravity(Gravity.CENTER);
        // The label starts from the scale the controller last used.
        LeWebVideoPopup.updateScaleText(scaleText, controller.getLastScale());
        addView(scaleText);
        
        shareButton = new ImageView(getContext());
        shareButton.setScaleType(ScaleType.CENTER_INSIDE);
        shareButton.setImageResource(R.drawable.video_ic_share);
        addView(shareButton);

        feedbackButton = new ImageView(getContext());
        feedbackButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        feedbackButton.setImageResource(R.drawable.video_feedback);
        addView(feedbackButton);
    }

    private void setupListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The back button only asks the controller to pause the video.
            	controller.pauseVideo();
            }
        });
        
        scaleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		// After a scale is picked, the label is refreshed from getLastScale, so it shows
        		// the value the controller stored rather than the raw choice; show(true) keeps the
        		// bar visible while the popup is open.
        		LeWebVideoPopup.with().bulidScreenScale(getContext(), controller.getLastScale(), 
        				new LeWebVideoPopup.ScaleSelectCallBack() {
							@Override
							public void onBackScale(float to) {
								controller.setScaleMode(to);
	                    		LeWebVideoPopup.updateScaleText(scaleText, controller.getLastScale());
							}
						}).layoutDown(v);
        		show(true);
            }
        });
        
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Controls are hidden before the URL check, so an empty URL still hides them but
            	// opens no share popup.
            	controller.hideControls();
            	
            	String url = controller.getUrl();
            	if (TextUtils.isEmpty(url)) return;
            	
            	// Shares the shortened bar title, not the raw video name.
            	String title = VideoTopBar.this.title;
        		LeWebVideoPopup.with().bulidShare(getContext(), title, url).layoutDown(v);
        		show(true);
        		LeStatisticsManager.trackEvent("share", 
        				 "VideoPlay_FullScreen", 
        				 "", 0);
            }
        });
        
        feedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike the other handlers, this one tolerates a null controller by sending an
            	// empty URL.
            	String url = controller != null ? controller.getUrl() : "";
            	LeWebVideoPopup.with().bulidFeedBack(getContext(), url, title, 
        				new LeWebVideoPopup.FeedbackSelectCallBack() {
							@Override
							public void onBackFeed() {
			                   controller.hideControls();
							}
						}).layoutDown(v);
            	show(true);
            }
        });
    }
    
    public void hide() {
        // The visibility check stops the slide animation from restarting on repeated calls, but
        // the popup is dismissed every time.
        if (getVisibility() == VISIBLE) {
            // The animation starts before the view turns INVISIBLE, so the slide-up plays as the
            // bar disappears.
            startAnimation(hideAnimation);
        	setVisibility(INVISIBLE);
        }
        LeWebVideoPopup.dismis();
    }
    
    public void show(boolean autohide) {
    	if (getVisibility() == INVISIBLE) {
    		setVisibility(VISIBLE);
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Space left for the title once the left block and the right-hand icons are removed; at
    	// density 1 on a 1000 px bar, 70 px on the left and 246 px on the right leave 684 px.
    	int maxWidth = getMeasuredWidth() 
    			- (startMargin + backButtonSize + titleGap) 
    			- titleRightMargin - actionSize - iconSpacing - actionSize 
    			- iconSpacing - scaleTextWidth - iconSpacing;
	  	String text = LeTextUtil.ellipsize(title, titlePaint, maxWidth);
	  	// The title starts just after the back button and its gap, with its baseline derived from
	  	// barHeight and the title paint.
	  	canvas.drawText(text, startMargin + backButtonSize + titleGap, 
		 			LeTextUtil.getTextBaseline(barHeight, titlePaint), titlePaint);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        // Height is always barHeight whatever heightMeasureSpec asks, while width takes the size
        // the parent offers.
        setMeasuredDimension(width, barHeight);

        // fixed size components
        ViewUtils.measureView(backButton, backButtonSize, backButtonSize);
        ViewUtils.measureView(scaleText, scaleTextWidth, actionSize);
        ViewUtils.measureView(shareButton, actionSize, actionSize);
        ViewUtils.measureView(feedbackButton, actionSize, actionSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // Centres the back button vertically: (81 - 30) / 2 dp from the top.
        int top = (barHeight - backButtonSize) / 2;
    	
        int startLeft = startMargin;
        ViewUtils.layoutAt(backButton, startLeft, top);
        
        // Items are placed right to left, starting 40dp from the edge; at density 1 with width
        // 1000, feedback lands at 930, share at 930 - 57 = 873, and the scale label at 873 - 107 =
        // 766.
        int endLeft = width -  ViewUtils.dpToPx(getContext(), 40) - actionSize;
        top = (barHeight - actionIconSize) / 2;
        ViewUtils.layoutAt(feedbackButton, endLeft, top);
        
        endLeft -= iconSpacing + actionSize;
        top = (barHeight - actionIconSize) / 2;
        ViewUtils.layoutAt(shareButton, endLeft, top);
        
        endLeft -= iconSpacing + scaleTextWidth;
        // The scale label sits 2 px higher than the two icons.
        top = (barHeight - actionIconSize)/2 - 2;
        ViewUtils.layoutAt(scaleText, endLeft, top);
	}
}
