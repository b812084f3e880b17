/*
 * Hosts one video page inside a frame, chosen by which constructor is used: a details page for a
 * news item, or a small-video pager for a list and a start position. The page's layout and
 * fragment are created lazily when the view is attached to a window. createControlListener returns
 * the object through which back presses arrive, and these either leave fullscreen or close the
 * page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.videohome.bean.VideoListBean;
import com.lenovo.browser.videohome.fragment.LeDetailsInfoFrg;
import com.lenovo.browser.videohome.fragment.LeSmallVideosFrg;

public class VideoDetailLayout extends FrameLayout {

    private LeDetailsInfoFrg  detailsFragment ;

    private LeSmallVideosFrg smallVideosFragment ;
    private NewsItem newsItem;
    private VideoListBean videoList;
    private int videoPosition;

    /**
     * Builds the details-page variant; videoList stays null, so only LeDetailsInfoFrg is created
     * on attach.
     */
    public VideoDetailLayout(Context context,NewsItem newsItem) {
        super(context);
        this.newsItem = newsItem;
        addOnAttachStateChangeListener(attachListener);
    }

    /**
     * Builds the small-video variant; newsItem stays null, so only LeSmallVideosFrg is created on
     * attach, starting at videoPosition.
     */
    public VideoDetailLayout(Context context , VideoListBean videoList,int videoPosition) {
        super(context);
        this.videoList = videoList ;
        this.videoPosition = videoPosition ;
        addOnAttachStateChangeListener(attachListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Held in a field so that both constructors register the same listener.
     */
    private View.OnAttachStateChangeListener attachListener = new OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Runs on every attach. The layout is inflated and added only on the first attach, while the
            // null checks keep each fragment from being created twice.
            if (getChildCount() == 0) {
                View   actionBar = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_details, null);
                addView(actionBar);
            }
            // Each fragment is given the fl_video_details id from the layout inflated just above.
            if (newsItem != null && detailsFragment == null )
                detailsFragment = LeDetailsInfoFrg.newInstance(getContext(),R.id.fl_video_details, newsItem);
            if(videoList != null && smallVideosFragment == null){
                smallVideosFragment = LeSmallVideosFrg.newInstance(getContext(),R.id.fl_video_details, videoList,videoPosition);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    /**
     * Returns a fresh adapter on each call. Its onBack reads the fragment fields at call time, so
     * before the first attach both are null and a back press does nothing.
     */
    public ControlCenterPanel.FeatureEntryCallback createControlListener(){
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            // The panel asks no such question of its pages (nor the next one); kept as the page's own answer.
            public boolean shouldIntercept() {
                return false;
            }
            @Override
            public void onShow(View view) {}
            public boolean onFullscreenChanged(boolean fullscreen) {
                return false;
            }
            @Override
            public void onBack() {
                 // Back press on the details fragment: if it is fullscreen, it handles back and
                 // returns. Otherwise the page leaves and the control-center screen is cleared.
                 if(detailsFragment != null) {
                     if(detailsFragment.isFullscreen()) {
                         detailsFragment.handleBackPress();
                         return;
                     }
                     detailsFragment.detach(getContext());

                     LeControlCenter.getInstance().clearScreen();
                 }
                 // Runs even after the details fragment has detached; only the fullscreen return
                 // above skips it.
                 if(smallVideosFragment != null){
                     smallVideosFragment.onBackPressed();
                 }
            }

            @Override
            public boolean handlesBack() {
                return true;
            }
        };
    }
}
