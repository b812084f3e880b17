/*
 * Works out the device's carrier from system properties and stores it in a static field for other
 * code to read.
 */
package com.lenovo.browser.custom;

import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;

public class OperatorDetector {
    /**
     * Last detected carrier: null until detect() runs, and UNKNOWN when no property matches.
     */
    public static OperatorType operator;

    public enum OperatorType {
        UNKNOWN,
        CTCC,
        CUCC,
        CMCC
    }

    // Reads the carrier from vendor-specific system properties, first match wins
    public static void detect() {
        // Reset first, so a repeat call that matches nothing leaves UNKNOWN rather than an earlier
        // result.
        operator = OperatorType.UNKNOWN;
        String lenovoOpera = ApkUtils.getSystemProperty("ro.lenovo.operator");
        OperatorType type;
        // The first non-empty property decides alone: an unrecognized value returns with UNKNOWN
        // and skips the later properties. Example: any unmatched value here ends detection, even
        // if the next property holds "OP01".
        if (!ChannelUtils.isEmpty(lenovoOpera)) {
            // Only this value is matched as a case-insensitive substring; the other two must equal
            // the whole value, ignoring case. Example: "CMCC_LTE" gives CMCC, while "cu_lte"
            // matches nothing.
            if (lenovoOpera.toLowerCase().contains("cmcc")) {
                type = OperatorType.CMCC;
            } else if (lenovoOpera.equalsIgnoreCase("cu")) {
                type = OperatorType.CUCC;
            } else if (lenovoOpera.equalsIgnoreCase("ct")) {
                type = OperatorType.CTCC;
            } else {
                return;
            }
            operator = type;
            return;
        }
        String opera = ApkUtils.getSystemProperty("ro.operator.optr");
        if (!ChannelUtils.isEmpty(opera)) {
            if ("OP01".equalsIgnoreCase(opera)) {
                type = OperatorType.CMCC;
            } else if ("OP02".equalsIgnoreCase(opera)) {
                type = OperatorType.CUCC;
            } else if ("OP03".equalsIgnoreCase(opera)) {
                type = OperatorType.CTCC;
            } else {
                return;
            }
            operator = type;
            return;
        }
        // Last fallback; an empty or unmatched value leaves UNKNOWN.
        opera = ApkUtils.getSystemProperty("ro.productdef.operator");
        if (!ChannelUtils.isEmpty(opera)) {
            OperatorType productType;
            if ("chinamobile".equalsIgnoreCase(opera)) {
                productType = OperatorType.CMCC;
            } else if ("chinaunicom".equalsIgnoreCase(opera)) {
                productType = OperatorType.CUCC;
            } else if ("chinatelecom".equalsIgnoreCase(opera)) {
                productType = OperatorType.CTCC;
            } else {
                return;
            }
            operator = productType;
        }
    }
}
