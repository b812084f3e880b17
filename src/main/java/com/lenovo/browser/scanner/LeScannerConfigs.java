package com.lenovo.browser.scanner;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.data.LeSharedPrefUnit;

/**
 * Static holder of scanner preferences. The private constructor blocks instances.
 */
public class LeScannerConfigs {
    
    //first click on the scanner item
    public static final LeSharedPrefUnit firstClickScannerItem = new LeSharedPrefUnit(LePrimitiveType.BOOLEAN, 
            "first_click_scanner_item", true);
            
    private LeScannerConfigs(){
        
    }
}
