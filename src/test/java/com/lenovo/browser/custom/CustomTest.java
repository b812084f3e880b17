package com.lenovo.browser.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    @Test
    public void withoutAProcessorEveryHookGivesTheDefaultBuildAnswer() {
        LeCustomManager manager = LeCustomManager.getInstance();
        assertFalse(manager.shouldHandleHomeClick());
        assertFalse(manager.isZukCustom());
        assertNull(manager.createDefalutPageItem(null));
        // The customisation is off in this build, so init does not detect the operator.
        assertFalse(manager.init());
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
