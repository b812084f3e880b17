/*
 * Stacks a centred TextureView for video frames under a full-size control view on a black
 * background, and exposes both through the container contract. Once the video's size is known,
 * adjustVideoSize shrinks or grows the texture view so the frame fits the container and keeps its
 * aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lenovo.browser.core.ui.ThemeListener;

public class VideoPlayerContainer extends RelativeLayout
        implements VideoContract.VideoContainer, ThemeListener {

    private TextureView textureView;    // 视频播放控件
    private VideoControlView controlView; // 控件容器控件

    /**
     * 构造方法
     * @param context
     */
    public VideoPlayerContainer(final Context context) {
        super(context);
        // 初始化UI
        initViews();
        // 初始化背景
        applyBackground();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 视频播放控件
        textureView = new TextureView(getContext());
        RelativeLayout.LayoutParams textureViewLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts as wrap-content in the centre; adjustVideoSize later replaces its width and
        // height with the scaled video size.
        textureViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textureView, textureViewLayout);
        // 控件容器
        controlView = new VideoControlView(getContext());
        controlView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Added after the texture view, so it is drawn above it and gets touches first; it fills
        // the whole container.
        addView(controlView);
    }

    /**
     * 初始化背景
     */
    private void applyBackground() {
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void adjustVideoSize(int videoWidth, int videoHeight) {
        // 根据控件宽高和视频宽高，来计算缩放比例
        // 并用缩放比例来缩放视频播放控件，以显示当前能够显示的最大的视频播放画面
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Uses measured sizes, so it must be called after layout. The values are swapped without a
        // temporary so that width holds the longer side: 1080×1920 becomes width 1920, height
        // 1080.
        if (height > width) { // 交换宽高，使宽度为较长的一边
            height = width + height;
            width = height - width;
            height = height - width;
        }
        double widthRatio = width * 1.0f / videoWidth;
        double heightRatio = height * 1.0f / videoHeight;
        // The smaller ratio keeps both sides inside the area: a 1280×720 video in 1920×1080 gives
        // 1.5 on each axis and becomes 1920×1080, while a 1280×1024 video gives min(1.5, about
        // 1.055) and becomes about 1350×1080.
        double ratio = Math.min(widthRatio, heightRatio);
        RelativeLayout.LayoutParams textureViewLayout =
                (RelativeLayout.LayoutParams)textureView.getLayoutParams();
        textureViewLayout.width = (int)(videoWidth * ratio);
        textureViewLayout.height = (int)(videoHeight * ratio);
        textureView.setLayoutParams(textureViewLayout);
    }

    @Override
    public VideoContract.ControlView getControlView() {
        return controlView;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }

    /**
     * 设置控件监听
     */
    public void setControlViewListener(VideoControlView.ControlListener listener) {
        controlView.setListener(listener);
    }
}
