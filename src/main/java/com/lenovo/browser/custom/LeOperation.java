/*
 * Maps system properties to one of the four OperatorId values and stores the result in a shared
 * static field. detectOperator reads up to three properties in a fixed order and stops at the
 * first one that is non-empty. That property's value alone decides the result, and a value it does
 * not recognize leaves UNKNOWN.
 */
package com.lenovo.browser.custom;

import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;

public class LeOperation {
    /**
     * Null until detectOperator has run; every later run overwrites it.
     */
    public static OperatorId operatorId;

    public enum OperatorId {
        UNKNOWN,
        CTCC,
        CUCC,
        CMCC
    }

    private LeOperation() {
    }

    public static void detectOperator() {
        // Reset first so that any return which matches nothing leaves UNKNOWN rather than a stale
        // value.
        operatorId = OperatorId.UNKNOWN;
        // This property is matched loosely: any value containing cmcc in any case counts, so
        // "CMCC_OPEN" gives CMCC. The values cu and ct must match whole, ignoring case.
        String operator = ApkUtils.getSystemProperty("ro.lenovo.operator");
        if (ChannelUtils.isEmpty(operator)) {
            // Consulted only when the first property is empty; a non-empty but unknown first value
            // such as "xyz" ends with UNKNOWN without reaching here.
            operator = ApkUtils.getSystemProperty("ro.operator.optr");
            if (ChannelUtils.isEmpty(operator)) {
                // Last fallback, compared against full names ignoring case; an empty value here
                // ends detection with UNKNOWN.
                operator = ApkUtils.getSystemProperty("ro.productdef.operator");
                if (!ChannelUtils.isEmpty(operator)) {
                    if ("chinamobile".equalsIgnoreCase(operator)) {
                        operatorId = OperatorId.CMCC;
                        return;
                    } else if ("chinaunicom".equalsIgnoreCase(operator)) {
                        operatorId = OperatorId.CUCC;
                        return;
                    } else if ("chinatelecom".equalsIgnoreCase(operator)) {
                        operatorId = OperatorId.CTCC;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if ("OP01".equalsIgnoreCase(operator)) {
                operatorId = OperatorId.CMCC;
                return;
            } else if ("OP02".equalsIgnoreCase(operator)) {
                operatorId = OperatorId.CUCC;
                return;
            } else if ("OP03".equalsIgnoreCase(operator)) {
                operatorId = OperatorId.CTCC;
                return;
            } else {
                return;
            }
        } else if (operator.toLowerCase().contains("cmcc")) {
            operatorId = OperatorId.CMCC;
            return;
        } else if (operator.equalsIgnoreCase("cu")) {
            operatorId = OperatorId.CUCC;
            return;
        } else if (operator.equalsIgnoreCase("ct")) {
            operatorId = OperatorId.CTCC;
            return;
        } else {
            return;
        }
    }
}
