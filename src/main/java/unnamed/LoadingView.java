/*
 * A loading indicator: a centred spinner image with a text line below it that reads a loading
 * label, optionally followed by a network speed. initSpinner must run before initViews because the
 * text row's height is spinnerSize. Both must run before applyTheme, which colours the text view.
 * showLoading starts the spinner and stopSpinner stops it. showText and hideText toggle the text
 * separately. The text starts INVISIBLE rather than GONE, so it keeps its space in the layout.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.Locale;

public class LoadingView extends RelativeLayout implements ThemeListener {

    private Animation rotateAnimation;

    private ImageView spinner;
    private TextView loadingText;

    private int spinnerSize;

    public LoadingView(Context context) {
        super(context);
        initSpinner();
        initViews();
        applyTheme();
    }

    /**
     * Speed is read as kilobytes per second. 512 gives "512KB/s". 1536 gives 1536 / 1024.0 = 1.5,
     * printed as "1.50MB/s" with the default locale's decimal separator. A negative value gives an
     * empty suffix, leaving just the label.
     */
    private String formatSpeed(int speed) {
        if (speed < 0) {
            return "";
        } else if (speed < 1024) {
            return speed + "KB/s";
        } else {
            return String.format(Locale.getDefault(), "%.2fMB/s", speed / 1024.0);
        }
    }

    private void initSpinner() {
        // 28 dp converted to pixels. It sets the text row's fixed height; the spinner itself stays
        // WRAP_CONTENT.
        spinnerSize = ViewUtils.dpToPx(getContext(), 28);
        // A full turn about the view's own centre, once per second at constant speed, repeating
        // until clearAnimation is called.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
    }

    private void initViews() {
        spinner = new ImageView(getContext());
        spinner.setImageResource(R.drawable.video_loading);
        // The spinner needs an id so the text can be placed BELOW it by a RelativeLayout rule.
        spinner.setId(1);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(spinner, layoutParams);

        loadingText = new TextView(getContext());
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextSize(16);
        loadingText.setText(getResources().getString(R.string.video_loading));
        loadingText.setVisibility(View.INVISIBLE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, spinnerSize);
        layoutParams.addRule(RelativeLayout.BELOW, spinner.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingText, layoutParams);
    }

    private void applyTheme() {
        loadingText.setTextColor(0xffffffff);
    }

    public void showLoading() {
        spinner.startAnimation(rotateAnimation);
        loadingText.setText(getResources().getString(R.string.video_loading));
    }

    /**
     * The label is rebuilt on each call, so a new speed replaces the previous one instead of being
     * appended. Visibility is left unchanged.
     */
    public void showSpeed(int speed) {
        String text = getResources().getString(R.string.video_loading) + formatSpeed(speed);
        loadingText.setText(text);
    }

    public void stopSpinner() {
        spinner.clearAnimation();
    }

    public void showText() {
        loadingText.setVisibility(View.VISIBLE);
    }

    public void hideText() {
        loadingText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

}
