/*
 * A LoopingThread named "time" that, on each tick, reads the hour and minute in the default time
 * zone, passes them to the listener if one is set, then sleeps one second.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import com.lenovo.browser.core.Logger;

public class TickerThread extends LoopingThread {
	
	public TickerThread() {
		setName("time");
	}

	@Override
	protected void onStart() {
	}

	public interface TimeListener {
		void onTimeChanged(int hour, int min);
	}
	
	private TimeListener listener;

	public void setTimeListener(TimeListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onTick() {
		int hour = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE);
		// Reading the field once into a local means a concurrent setTimeListener(null) cannot
		// clear it between the check and the call.
		TimeListener listener = this.listener;
		if (listener != null) {
			listener.onTimeChanged(hour, min);
		}

		try {
			sleep(1000);
		} catch (InterruptedException e) {
			Logger.error(e);
		}
	}

	@Override
	protected void onStop() {
	}
}
