/*
 * A full-area error panel: a black layout with a centred white message, where a tap anywhere is
 * passed to a registered RetryListener. The constructor builds the message view before the
 * listener and theme steps, because applyTheme colours that view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;

public class ErrorView extends RelativeLayout implements ThemeListener {

    public interface RetryListener {
        void onRetry();
    }

    private TextView messageView;
    private RetryListener retryListener;

    public ErrorView(Context context) {
        super(context);
        initViews();
        initListeners();
        applyTheme();
    }

    private void initViews() {
        messageView = new TextView(getContext());
        messageView.setTextSize(13);
        messageView.setText(getResources().getString(R.string.video_error));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(messageView, layoutParams);
    }

    private void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener is called, or after it is given null, do nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    private void applyTheme() {
        setBackgroundColor(0xff000000);
        messageView.setTextColor(0xffffffff);
    }

    /**
     * Raises the text from the 13 sp set in initViews to 15 sp. shrinkText restores the 13 sp
     * size.
     */
    public void enlargeText() {
        messageView.setTextSize(15);
    }

    public void shrinkText() {
        messageView.setTextSize(13);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setListener(RetryListener listener) {
        this.retryListener = listener;
    }

}
