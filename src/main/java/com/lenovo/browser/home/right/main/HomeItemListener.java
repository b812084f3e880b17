/*
 * Receives tile statistics and click events, each with the HomeItem involved.
 */
package com.lenovo.browser.home.right.main;

public interface HomeItemListener {
	public void onTrackStatistics(HomeItem item);

    public void onGridItemClick(HomeItem item);
    
}
