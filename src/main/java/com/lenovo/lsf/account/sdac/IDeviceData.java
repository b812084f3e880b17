/*
 * Declares one lookup: a device ID string for a context and SIM slot number.
 */
package com.lenovo.lsf.account.sdac;

import android.content.Context;

public interface IDeviceData {
	public String getIMEI(Context context, int cardId);
}
