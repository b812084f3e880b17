/*
 * Converts a channel list response into listener calls. A non-empty FeedChannelBean has its
 * version saved under CHANNEL_VERSION before the bean is passed on; an empty one gives error 1001.
 * The raw message then follows, or 1004 if it is blank, and a failed request gives 1003 for a
 * socket timeout or 1002 otherwise.
 */
package com.lenovo.cdnsdk.tracking;

import android.text.TextUtils;

import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.cdnsdk.bean.FeedChannelBean;
import com.lenovo.cdnsdk.listener.FeedsChannelListener;
import com.lenovo.cdnsdk.net.CdnResponse;
import com.lenovo.cdnsdk.net.ResponseHandler;
import com.lenovo.cdnsdk.net.SdkLogger;

import java.net.SocketTimeoutException;

public final class FeedsChannelCallback extends ResponseHandler<FeedChannelBean> {

    final int index;
    final FeedsChannelListener listener;

    public FeedsChannelCallback(int index, Class clazz, FeedsChannelListener listener) {
        super(clazz);
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(CdnResponse response) {
        super.onSuccess(response);
        SdkLogger.debug("----feedsChannel = " + response.message);
        if (response.data instanceof FeedChannelBean) {
            FeedChannelBean channelBean = (FeedChannelBean) response.data;
            if(channelBean == null || channelBean.data == null || channelBean.data.size() <= 0){
                listener.onError(1001);
            } else{
                // The version is saved before the listener runs, so a listener reading
                // ChannelPrefs already sees the new value.
                ChannelPrefs.getInstance(CdnSdk.INIT.app).saveString("CHANNEL_VERSION", channelBean.version);
                listener.onSuccess(channelBean);
            }

        }
        if (listener != null) {
            if(!TextUtils.isEmpty(response.message)){
                listener.onSuccess(response.message);//返回原始数据
            } else{
                listener.onError(1004);
            }
        }
    }

    @Override
    public final void onError(CdnResponse error) {
        super.onError(error);
        if (listener != null) {
            SdkLogger.error("-------onError-------" + error.error);


            // Only a socket timeout gets its own code; every other failure, including connect
            // errors, reports 1002.
            if(error.error instanceof SocketTimeoutException){
                listener.onError(1003);
            } else {
                listener.onError(1002);
            }
        }
    }
}
