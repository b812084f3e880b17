/*
 * Formats a byte count as a short human-readable string using 1024-based units.
 */
package com.cyvolio.download.utils;

public class UnitUtil {
	private final static long UNIT_KB = 1024;
	private final static long UNIT_MB = UNIT_KB * UNIT_KB;
	private final static long UNIT_GB = UNIT_MB * UNIT_KB;
	/**
	 * convert B to KB,MB or GB
	 */
	public static String convertStorage(long size) {
		String unit;
		float f;

		// Units switch at 1000 of the lower unit, before 1024 is reached; for example, 1000 bytes
		// becomes 1000/1024 ≈ 0.98 KB.
		if (size >= UNIT_MB * 1000) {
			unit = "GB";
			f = (float) size / UNIT_GB;
		} else if (size >= UNIT_KB * 1000) {
			unit = "MB";
			f = (float) size / UNIT_MB;
		} else if (size >= 1000) {
			unit = "KB";
			f = (float) size / UNIT_KB;
		} else {
			unit = "B";
			f = size;
		}
		// Precision shrinks as the value grows: two decimals below 1, one decimal from 1 to under
		// 10, none at 10 or more, and zero prints as "0 B".
		return f >= 10 ? String.format("%.0f %s", f, unit)
				: f >= 1 ? String.format("%.1f %s", f, unit)
				: f > 0 ? String.format("%.2f %s", f, unit)
				: String.format("%.0f %s", f, unit);
	}
}
