package com.lenovo.browser.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    @Test
    public void withoutAProcessorEveryHookGivesTheDefaultBuildAnswer() {
        LeCustomManager manager = LeCustomManager.getInstance();
        assertFalse(manager.shouldHandleHomeClick());
        assertFalse(manager.isZukCustom());
        assertNull(manager.createDefalutPageItem(null));
        // The customisation is off in this build, so init does not detect the operator.
        assertFalse(manager.init());
    }
}
