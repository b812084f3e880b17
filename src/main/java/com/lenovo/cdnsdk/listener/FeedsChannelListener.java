/*
 * Same no-op adapter pattern, with an extra onSuccess overload for a FeedChannelBean.
 */
package com.lenovo.cdnsdk.listener;

import com.lenovo.cdnsdk.bean.FeedChannelBean;

public abstract class FeedsChannelListener implements CdnListener {

    @Override
    public void onSuccess(String result) {

    }



    public void onSuccess(FeedChannelBean bean){

    }
    @Override
    public void onError(int state) {
    }


}
