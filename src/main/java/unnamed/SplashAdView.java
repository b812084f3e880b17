/*
 * Shows a full-screen splash ad and ends it through one "finish" message (10011), which releases
 * the manager and broadcasts event 4001. The host calls startRequestTimer; if setShowModel arrives
 * before requestTimeoutMs, the timer then calls loadAdImage, which loads the first image through
 * Glide and starts an image timeout. When the image arrives, a per-second countdown over skipTime
 * starts and impressions are reported. A click reports click URLs, then opens a deeplink, web
 * page, download or intent depending on the manager's show type. Timer tasks reach the views
 * through handler messages, guarded by the adLoaded, requestTimedOut, imageReady and imageTimedOut
 * flags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.framework.ui.LeCircleCountDown;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdView extends BaseContainer implements LeEventCenter.EventListener{
    private View adLayout;
    private ImageView adImage;
    private LeCircleCountDown skipCircle;
    private View adText;
    private TextView logoText;
    private Spannable logoSpannable;

    /**
     * Seconds the countdown Timer counts down before finishing. setSkipTime can change it, and a
     * GIF image replaces it with a value derived from its frame count.
     */
    private int skipTime = 3;
    private Timer countdownTimer;
    private Timer requestTimer;
    private Timer imageTimer;

    private WebPageView webView;
    private SplashAdManager manager;

    private LinearLayout clickLayout;
    /**
     * Delays in milliseconds: 1000 to wait for a model, 850 for startFinishTimer's unconditional
     * finish, and 1800 for the image once the Glide request is issued.
     */
    private int requestTimeoutMs = 1000;
    private int fallbackDelayMs = 850;
    private int imageTimeoutMs = 1800;

    /**
     * adLoaded is set by setShowModel and read by the request timer. requestTimedOut, set by
     * either request-timer task, turns later setShowModel calls into no-ops. imageReady gates
     * clicks and the image timeout. imageTimedOut stops a late image from starting the countdown.
     */
    private boolean adLoaded = false;
    private boolean requestTimedOut = false;
    private boolean imageTimedOut = false;
    private boolean imageReady = false;

    private SplashAdModel showModel;
    private RequestListener<Drawable> glideListener;
    /**
     * Last ACTION_UP position inside clickLayout. It is sent as arg1/arg2 of the click messages
     * for offset reporting and URL macro replacement.
     */
    private int touchX;
    private int touchY;

    /**
     * The handler field is initialized before this body runs, so the listeners built here can use
     * it. setupTitle must run before initViews, which reads logoSpannable. initViews must run
     * before setupClickListeners, which attaches listeners only to views found non-null.
     * setWillNotDraw(false) lets this container's onDraw be called.
     */
    public SplashAdView(Context context) {
        super(context);
        setWillNotDraw(false);

        imageReady = false;
        imageTimedOut = false;

        hideStatusBar();

        setupTitle();

        initViews();

        setupClickListeners();
    }

    private void setupTitle() {
        ForegroundColorSpan fontSpan = new ForegroundColorSpan(Color.parseColor("#ffededed"));
        String appName = getResources().getString(com.lenovo.cdnsdk.R.string.app_name);
        String titleEnd = getResources().getString(R.string.welcome_logo_text_end);
        String title = appName + " | " + titleEnd;
        SpannableStringBuilder textSpan = new SpannableStringBuilder(title);
        int indexTitle = appName.length();
        // The span runs from appName.length() to +2, which covers the space and the bar. For
        // example, a 6-character appName colors characters 6 and 7.
        textSpan.setSpan(fontSpan,indexTitle,indexTitle+3-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.logoSpannable = textSpan;
    }

    /**
     * Uses the static current activity; if none is set, the fullscreen flag is not applied.
     * onThemeChanged calls this again.
     */
    private void hideStatusBar() {
        if (LeMainActivity.currentActivity != null) {
            LeMainActivity.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Parses an intent: URI, adds the browsable category and clears any explicit component and
     * selector, so the target is resolved from action, data and categories. Throws
     * URISyntaxException on an unparsable string, and every caller catches it.
     */
    private Intent parseAdIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private void setupClickListeners() {
        setFocusableInTouchMode(true);
        setFocusable(true);

        if (skipCircle != null) {
            skipCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skipCircle != null) {
                        skipCircle.stopCountDown();
                    }
                    // Skipping stops the circle's animation and finishes at once. The countdown
                    // Timer itself is cancelled by the finish case in handler.
                    handler.sendEmptyMessage(10011);
                }
            });
        }

        if (clickLayout != null) {
            clickLayout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires and uses the coordinates stored here.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                    }
                    return false;
                }
            });
            clickLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showModel == null) {
                        return;
                    }

                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    // Taps are ignored until Glide has delivered the image, since imageReady is
                    // set only in onResourceReady.
                    if (!imageReady) {
                        return;
                    }
                    skipCircle.setVisibility(View.GONE);

                    adLayout.setVisibility(View.GONE);

                    // With no manager set, a tap only hides the skip circle and ad layout: no
                    // tracking, no navigation, no finish. Click tracking (10013) is sent before
                    // any branch.
                    if (manager != null) {
                        Message msg = new Message();
                        msg.what = 10013;
                        msg.arg1 = touchX;
                        msg.arg2 = touchY;
                        handler.sendMessage(msg);

                        int tagType = manager.getShowType();

                        String curl = showModel.getCurl();
                        // Show type 2 tries the deeplink first. 10020 triggers the shared
                        // deeplink-click tracking, and 10021 is sent only if startActivity returns
                        // without throwing; then the splash finishes. If parsing or launching
                        // throws, control falls through to curl.
                        if (tagType == 2) {
                            String dlink = showModel.getDeepLink();
                            if (!TextUtils.isEmpty(dlink)) {
                                try {
                                    Message m = new Message();
                                    m.what = 10020;
                                    m.arg1 = touchX;
                                    m.arg2 = touchY;
                                    handler.sendMessage(m);
                                    Intent intent = parseAdIntent(dlink);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);

                                    Message successMessage = new Message();
                                    successMessage.what = 10021;
                                    handler.sendMessage(successMessage);

                                    handler.sendEmptyMessage(10011);
                                    LeStatisticsManager.trackEvent("splash_click_deeplink", "splash", null, 0, new ParamMap());
                                    return;
                                } catch (Exception e) {
                                    Log.i("NewTest", "dlink failed");
                                }
                            }

                            // An http or https curl opens in the embedded web page via 10014 and
                            // returns without finishing, so the splash stays until that page is
                            // closed or backed out of. Any other non-null curl is launched as an
                            // intent URI. The "http" prefix test already matches "https".
                            if (curl != null && (curl.startsWith("http") || curl.startsWith("https"))) {
                                Message message = new Message();
                                message.what = 10014;
                                message.arg1 = touchX;
                                message.arg2 = touchY;
                                handler.sendMessage(message);

                                LeStatisticsManager.trackEvent("splash_click_web", "splash", null, 0, new ParamMap());
                                return;
                            } else if (curl != null){
                                try {
                                    Intent intent = parseAdIntent(curl);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                    LeStatisticsManager.trackEvent("splash_click_curldeeplink", "splash", null, 0, new ParamMap());
                                } catch (Exception e) {
                                }
                            }
                        } else if (tagType == 1) {
                            String url = showModel.getCurl();
                            if (!TextUtils.isEmpty(url)) {
                                if (showModel.getGdt() == 1) {
                                    AdManager.getInstance().reportClick(url, showModel, touchX, touchY);
                                } else {
                                    if (url.startsWith("http") || url.startsWith("https")) {
                                        AdManager.getInstance().startDownload(url, showModel);
                                    } else {
                                        try {
                                            Intent intent = parseAdIntent(curl);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                LeStatisticsManager.trackEvent("splash_click_down", "splash", null, 0, new ParamMap());
                            }
                        }

                        // Every path that did not return above ends the splash, including failed
                        // intent launches.
                        handler.sendEmptyMessage(10011);
                    }
                }
            });
        }

        // Event 112 drives updateScaleType; onDetachedFromWindow removes this observer.
        LeEventCenter.getInstance().registerObserver(this, 112);
    }

    private void initViews(){
        LayoutInflater inflater  = LayoutInflater.from(getContext());
        // Inflated without a parent, then added as this container's child at the end of the
        // method.
        View contentView = inflater.inflate(R.layout.welcome_ad_view, null);

        adLayout = contentView.findViewById(R.id.welcome_ad_layout);
        adImage = contentView.findViewById(R.id.welcome_ad_image);

        skipCircle = contentView.findViewById(R.id.welcome_ad_skipcircle);
        // The circle gets skipTime's value at construction; later changes to skipTime reach only
        // the countdown Timer.
        skipCircle.setCountdownTime(skipTime);
        skipCircle.setClickable(true);

        adText = contentView.findViewById(R.id.welcome_ad_text);
        logoText = contentView.findViewById(R.id.welcome_logo);
        if (logoText != null && !TextUtils.isEmpty(logoSpannable)) {
            logoText.setText(logoSpannable);
        }

        clickLayout = contentView.findViewById(R.id.welcome_ad_click);

        glideListener = new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource,
                             Object model, Target<Drawable> target, DataSource dataSource,
                             boolean isFirstResource) {

                // imageReady is set before the timeout check, so taps work even for a late image.
                // A late image otherwise does nothing, because the finish was already sent.
                imageReady = true;

                if (imageTimedOut) {
                    return false;
                }

                if (resource != null && resource instanceof GifDrawable) {
                    GifDrawable gif = (GifDrawable)resource;
                    int count = gif.getFrameCount();
                    // Integer arithmetic on the frame count: 25 frames give 25*100/1000 = 2, plus
                    // 1, so 3 seconds. The GIF is then set to play once.
                    skipTime = count*100/1000+1;
                    gif.setLoopCount(1);
                } else if (resource != null && resource instanceof Drawable) {

                }

                // The countdown starts only here, so the display time is counted from the moment
                // the image is ready.
                clickLayout.setVisibility(View.VISIBLE);
                startCountdown();

                handler.sendEmptyMessage(10012);

                LeStatisticsManager.trackEvent("splash_display", "splash", null, 0, new ParamMap());

                if (imageTimer != null) {
                    imageTimer.cancel();
                    imageTimer = null;
                }

                WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    int width = manager.getDefaultDisplay().getWidth();
                    int height = manager.getDefaultDisplay().getHeight();
                    Log.i("AdTest", width+" "+height);
                    // Landscape is judged from the display's current width and height; in portrait
                    // the layout's scale type is left unchanged.
                    if (width > height) {
                        // landscape: keep the whole image visible
                        adImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }

                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                       Target<Drawable> target, boolean isFirstResource) {
                // A failed image ends the splash unless the web page is showing.
                if (webView == null || webView.getVisibility() != View.VISIBLE) {
                    handler.sendEmptyMessage(10011);
                }
                LeStatisticsManager.trackEvent("splash_image_failed", "splash", null, 0, new ParamMap());

                return false;
            }
        };

        this.addView(contentView);
    }

    private void startCountdown() {
        if (skipCircle != null) {
            skipCircle.setVisibility(View.VISIBLE);
            skipCircle.setShowtext(getContext().getResources().getString(R.string.welcome_ad_skip));
            skipCircle.startCountDown();
        }
        if (adText != null) {
            adText.setVisibility(View.VISIBLE);
        }

        countdownTimer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                // With skipTime 3, the task runs after 1 ms and then every 1000 ms: it decrements
                // to 2, 1 and 0, and on the fourth run, about three seconds in, sends finish.
                if (skipTime <= 0){
                    handler.sendEmptyMessage(10011);
                    return;
                }
                skipTime--;
            }
        };
        countdownTimer.schedule(task, 1, 1000);
    }

    /**
     * Cancels any earlier request or finish timer, since both share requestTimer. After
     * requestTimeoutMs the task marks the request timed out and stops its own Timer. It then
     * finishes if no model has arrived, or loads the image if one has.
     */
    public void startRequestTimer() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        requestTimer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                Log.i("NewTest", " requestTime isGetAD:"+adLoaded);
                requestTimedOut = true;
                if (requestTimer != null) {
                    requestTimer.cancel();
                }
                if (!adLoaded) {
                    handler.sendEmptyMessage(10011);
                    LeStatisticsManager.trackEvent("splash_request_timeout", "splash", null, 0, new ParamMap());
                } else {
                    // The image load starts here, at the timeout mark, even when the model arrived
                    // earlier. loadAdImage posts its work to the UI thread because this runs on
                    // the Timer's thread.
                    loadAdImage();
                }
            }
        };
        requestTimer.schedule(task, requestTimeoutMs);
    }

    /**
     * Restarted on each loadAdImage. If imageReady is still false after imageTimeoutMs, it marks
     * the image timed out and finishes.
     */
    private void startImageTimeout() {
        if (imageTimer != null) {
            imageTimer.cancel();
            imageTimer = null;
        }
        imageTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (imageReady) {
                    return;
                }

                imageTimedOut = true;

                handler.sendEmptyMessage(10011);
                LeStatisticsManager.trackEvent("splash_image_timeout", "splash", null, 0, new ParamMap());
            }
        };

        imageTimer.schedule(task, imageTimeoutMs);
    }

    /**
     * Uses the same slot as startRequestTimer and replaces it with a task that finishes after
     * fallbackDelayMs regardless of adLoaded. It also sets requestTimedOut, so a later model is
     * ignored.
     */
    public void startFinishTimer() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        requestTimer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                requestTimedOut = true;
                if (requestTimer != null) {
                    requestTimer.cancel();
                }
                handler.sendEmptyMessage(10011);
            }
        };
        requestTimer.schedule(task, fallbackDelayMs);
    }

    /**
     * Touches only a visible image: landscape uses CENTER_INSIDE and portrait FIT_XY. Any other
     * orientation value leaves the image as it is.
     */
    private void updateScaleType() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (adImage != null && adImage.getVisibility() == View.VISIBLE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Nothing loads unless the image view and model exist, the content type is "4" or "20", and
     * there is at least one image URL. Only the first URL is used, with Glide's full disk caching.
     */
    public void loadAdImage() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable(){
            @Override
            public void runSafely() {
                if (adImage != null && showModel != null) {
                    String type = showModel.getContentType();
                    if (!TextUtils.isEmpty(type) &&
                            (type.equals("4") || type.equals("20"))) {
                        ArrayList<String> urls = showModel.getImageUrls();
                        if (urls != null && urls.size() > 0) {
                            String path = urls.get(0);
                            Glide.with(SplashAdView.this.getContext()).load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(glideListener).into(adImage);
                            // The image timeout starts only when a Glide request was actually
                            // issued.
                            startImageTimeout();
                        }
                    }
                }
            }
        });
    }

    /**
     * Back steps through the web page's history; with no history left, it hides the page and
     * finishes. It does nothing when no web page is visible.
     */
    public void handleBack() {
        if (webView != null) {
            if (webView.getVisibility() == View.VISIBLE) {
                if (webView.getWebView() != null) {
                    if (webView.getWebView().canGoBack())
                        webView.getWebView().goBack();
                    else {
                        webView.hideWebView();
                        handler.sendEmptyMessage(10011);
                    }
                }
            }
        }
    }

    /**
     * Cancels all three timers and drops the model and web page; with showModel null, the tap
     * listener and the tracking cases do nothing. Glide.clear cancels any pending load into
     * adImage.
     */
    public void release() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }

        if (imageTimer != null) {
            imageTimer.cancel();
            imageTimer = null;
        }

        showModel = null;

        webView = null;
        if (adImage != null) {
            Glide.with(getContext()).clear(adImage);
        }
    }

    /**
     * Drops queued messages so no finish or tracking runs after detach, and removes the event-112
     * observer registered in setupClickListeners.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LeEventCenter.getInstance().unregisterObserver(this, 112);
    }

    @Override
    public void onEventRecieved(int event, Object bundle) {
        if (event == 112) {
            updateScaleType();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view; timer tasks send messages here to get back to that thread. Cases that
     * return end processing, while 10014 and 10020 break out to the shared tracking below the
     * switch.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10011:  // finish
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    if (manager != null) {
                        manager.release();
                    }

                    // Finishing cancels only the countdown, releases the manager and broadcasts
                    // 4001. The other timers and the Glide request are left for release.
                    LeEventCenter.getInstance().broadcastEvent(4001);
                    return;
                case 10012:
                    if (showModel != null) {
                        // Each non-empty impression URL is reported once per 10012, which
                        // onResourceReady sends when the image is shown.
                        ArrayList<String> trackUrls = showModel.getImpressionUrls();  // show
                        if (trackUrls != null) {
                            int size = trackUrls.size();
                            for (int i=0; i<size;i++) {
                                String url = trackUrls.get(i);
                                if (!TextUtils.isEmpty(url) && manager != null) {
                                    manager.reportUrl(url);
                                }
                            }
                        }
                    }
                    return;
                case 10014: { // click to webview
                    // The web page view is created once and reused; its close button finishes the
                    // splash.
                    if (webView == null) {
                        webView = new WebPageView(getContext());
                        webView.setOnCloseClickListener(new WebPageView.CloseListener() {
                            @Override
                            public void onCloseClicked() {
                                handler.sendEmptyMessage(10011);
                            }
                        });
                    }
                    if (webView != null) {
                        // arg1 and arg2 carry the touch coordinates of the click, not a size. With
                        // rehandle 1, they are passed to the manager's macro replacement for the
                        // URL.
                        int width = msg.arg1;
                        int height = msg.arg2;

                        String url = showModel.getCurl();

                        if (showModel.getRehandle() == 1) {
                            url = manager.replaceMacrosWithStringOffsets(url, String.valueOf(width), String.valueOf(height));
                        }

                        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        addView(webView);
                        webView.setVisibility(View.VISIBLE);

                        webView.loadUrl(url);
                    }
                    break;
                }
                case 10013:  // click
                    if (showModel != null) {
                        ArrayList<String> trackUrls = showModel.getClickUrls();
                        if (trackUrls != null) {
                            int size = trackUrls.size();
                            int width = msg.arg1;
                            int height = msg.arg2;

                            for (int i = 0; i < size; i++) {
                                String url = trackUrls.get(i);
                                if (!TextUtils.isEmpty(url) && manager != null) {
                                    manager.reportUrlWithOffset(url, width, height);
                                }
                            }

                            // Each click URL is reported with the touch offsets, then
                            // clearClkMonUrls is called on the model.
                            showModel.clearClkMonUrls();
                        }
                    }
                    return;
                case 10020: // dlink
                    break;
                case 10021: // deeplink opened
                    if (showModel != null) {
                        // Deeplink-success URLs are always reported with offsets 0, 0.
                        ArrayList<String> trackUrls = showModel.getDpUpTracks();
                        if (trackUrls != null) {
                            int size = trackUrls.size();
                            for (int i = 0; i < size; i++) {
                                String url = trackUrls.get(i);
                                if (!TextUtils.isEmpty(url) && manager != null) {
                                    manager.reportUrlWithOffset(url, 0, 0);
                                }
                            }

                            showModel.clearDpUpTracks();
                        }
                    }
                    return;
                default:
                    return;
            }

            // web page and deeplink openings share the same tracking
            if (showModel != null) {
                ArrayList<String> trackUrls = showModel.getDpClickTracks();
                if (trackUrls != null) {
                    int size = trackUrls.size();
                    int width = msg.arg1;
                    int height = msg.arg2;
                    for (int i = 0; i < size; i++) {
                        String url = trackUrls.get(i);
                        if (!TextUtils.isEmpty(url) && manager != null) {
                            manager.reportUrlWithOffset(url, width, height);
                        }
                    }

                    showModel.clearDpClickTracks();
                }
            }
        }
    };

    @Override
    public void onThemeChanged() {
        hideStatusBar();
    }

    public void setManager(SplashAdManager manager) {
        this.manager = manager;
    }

    public void setShowModel(SplashAdModel model) {
        // A model that arrives after a request timer fired is dropped, so adLoaded stays false and
        // the image is never loaded by the timer.
        if (requestTimedOut) {
            return;
        }

        this.adLoaded = true;
        showModel = model;
    }

    /**
     * Read by the countdown Timer on each tick; a GIF image overwrites it when loaded.
     */
    public void setSkipTime(int t) {
        this.skipTime = t;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
