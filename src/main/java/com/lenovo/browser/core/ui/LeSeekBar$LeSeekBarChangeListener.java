/*
 * Callbacks a LeSeekBar fires: progress changes from touch or D-pad, and touch start and stop.
 */
package com.lenovo.browser.core.ui;

public interface LeSeekBar$LeSeekBarChangeListener {

	public abstract void onProgressChanged(LeSeekBar seekBar, int progress, boolean fromUser);

	public abstract void onStartTrackingTouch(LeSeekBar seekBar);

	public abstract void onStopTrackingTouch(LeSeekBar seekBar);

}
