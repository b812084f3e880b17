package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.evtatra.wifi.R;

/**
 * Shows on the connect page's "open wifi" button that wifi is being switched on: the button is
 * disabled and its text runs a row of dots until stop().
 */
public class StatusNotifier {

    private static final long TICK_MS = 500;

    private final TextView openWifiText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;
    private int dots;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            dots = (dots + 1) % 4;
            show();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public StatusNotifier(Activity activity) {
        openWifiText = (TextView) activity.findViewById(R.id.tv_open_wifi);
    }

    public void start() {
        handler.removeCallbacks(ticker);
        dots = 0;
        handler.postDelayed(ticker, TICK_MS);
    }

    /** enabled: wifi is off and may be switched on; else it is being switched on. */
    public void update(boolean enabled) {
        this.enabled = enabled;
        show();
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        dots = 0;
    }

    private void show() {
        openWifiText.setEnabled(enabled);
        if (enabled) {
            openWifiText.setText(R.string.wifi_enabled);
        } else {
            StringBuilder text = new StringBuilder(openWifiText.getContext().getString(R.string.wifi_enabling));
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            openWifiText.setText(text);
        }
    }
}
