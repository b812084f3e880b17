/*
 * Holds one boolean preference, keyed for the first click on the scanner item and defaulting to
 * true; the private constructor blocks instantiation.
 */
package com.lenovo.browser.scanner;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;

public class LeScannerConfigs {
    
    //first click on the scanner item
    public static final PrefValue firstClickScannerItem = new PrefValue(LePrimitiveType.BOOLEAN, 
            "first_click_scanner_item", true);
            
    private LeScannerConfigs(){
        
    }
}
