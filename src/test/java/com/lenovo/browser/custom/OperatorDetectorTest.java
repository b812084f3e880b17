package com.lenovo.browser.custom;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Operator detection: the rules LeCustomManager.init relies on; it needs none of the browser's other classes. */
@RunWith(RobolectricTestRunner.class)
public class OperatorDetectorTest {

    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    @Test
    public void operatorComesFromTheFirstPropertyThatIsSet() {
        ShadowSystemProperties.override("ro.lenovo.operator", "lenovo_CMCC_cn");
        ShadowSystemProperties.override("ro.operator.optr", "OP03");
        OperatorDetector.detect();
        assertEquals(OperatorDetector.OperatorType.CMCC, OperatorDetector.operator);

        ShadowSystemProperties.override("ro.lenovo.operator", "");
        OperatorDetector.detect();
        assertEquals(OperatorDetector.OperatorType.CTCC, OperatorDetector.operator);

        ShadowSystemProperties.override("ro.operator.optr", "");
        ShadowSystemProperties.override("ro.productdef.operator", "ChinaUnicom");
        OperatorDetector.detect();
        assertEquals(OperatorDetector.OperatorType.CUCC, OperatorDetector.operator);
    }

    @Test
    public void unknownValueStopsTheSearchAtUnknown() {
        ShadowSystemProperties.override("ro.lenovo.operator", "cu-plus");
        ShadowSystemProperties.override("ro.operator.optr", "OP01");
        OperatorDetector.detect();
        assertEquals(OperatorDetector.OperatorType.UNKNOWN, OperatorDetector.operator);
    }
}
