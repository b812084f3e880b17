/*
 * Adapter with empty bodies, so subclasses override only what they need, including an added
 * onSuccess that takes a ContenBean.
 */
package com.lenovo.cdnsdk.listener;

import com.lenovo.cdnsdk.bean.ContenBean;

public abstract class ContentListener implements CdnListener {


    @Override
    public void onSuccess(String result) {

    }

    public void onSuccess(ContenBean result){

    }
    @Override
    public void onError(int state) {

    }


}
