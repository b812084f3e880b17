/*
 * Passes a cursor through processors in constructor order, each receiving the previous one's
 * output.
 */
package com.cyvolio.download.utils;

import android.database.Cursor;

public class ChainProcesser implements IBackgroudProcesser {
	
	private IBackgroudProcesser [] mBackgroudProcessers;

	public ChainProcesser(IBackgroudProcesser... processers) {
		mBackgroudProcessers = processers;
	}
	
	@Override
	public Cursor processInBackground(Cursor c) {
		// With no processors, or a null array, the input cursor is returned unchanged.
		if (mBackgroudProcessers != null) {
			for (IBackgroudProcesser p : mBackgroudProcessers) {
				c = p.processInBackground(c);
			}
		}
		return c;
	}

}
