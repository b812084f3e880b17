/*
 * Maps an icon's short name to a bundled drawable id. The only recognised name is
 * homeoperationyouxi_0305; for any other name, or null, valueOf throws, the error is logged and 0
 * is returned.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;

public class LeMainPageLocalImageGetter {

    public static int getLocalImageId(String identifier){
        int resId = 0;
        try{
            HOME_IMAGE image = HOME_IMAGE.valueOf(identifier);
            switch(image){
                case homeoperationyouxi_0305:
                    resId = R.drawable.homeoperationyouxi_0305;
                    break;
            }
        } catch (Exception e){
            Logger.error("local image not found");
        }
        return resId;
    }

    enum HOME_IMAGE {
        homeoperationyouxi_0305;
    }
}
