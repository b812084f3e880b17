package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down timer on the main thread: onTick every interval until millisInFuture have passed,
 * then onFinish. currentState is 1 while it runs. With tickAtStart the first tick comes at once,
 * otherwise after one interval.
 */
public abstract class ProgressTimer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final boolean mTickAtStart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    public int currentState = STATE_IDLE;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (currentState != STATE_RUNNING) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                currentState = STATE_IDLE;
                onFinish();
                return;
            }
            onTick(millisLeft);
            if (currentState == STATE_RUNNING) {
                mHandler.postDelayed(this, Math.min(mCountdownInterval, millisLeft));
            }
        }
    };

    public ProgressTimer(long millisInFuture, long countDownInterval, boolean tickAtStart) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mTickAtStart = tickAtStart;
    }

    public synchronized void start() {
        mHandler.removeCallbacks(mTick);
        currentState = STATE_RUNNING;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.postDelayed(mTick, mTickAtStart ? 0 : mCountdownInterval);
    }

    public synchronized void cancel() {
        currentState = STATE_IDLE;
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
