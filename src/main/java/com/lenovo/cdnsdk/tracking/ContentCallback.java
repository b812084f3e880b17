/*
 * Turns a content response into listener calls and advances a stored page counter for the named
 * page. A non-empty ContenBean is passed on and the page number plus one is saved; an empty bean
 * gives error 1001. The raw message text is then passed on, or 1004 if it is blank. Failures map
 * to 1003 for socket timeouts and 1002 otherwise.
 */
package com.lenovo.cdnsdk.tracking;

import android.text.TextUtils;

import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.cdnsdk.bean.ContenBean;
import com.lenovo.cdnsdk.listener.ContentListener;
import com.lenovo.cdnsdk.net.CdnResponse;
import com.lenovo.cdnsdk.net.ResponseHandler;
import com.lenovo.cdnsdk.net.SdkLogger;

import java.net.SocketTimeoutException;

public final class ContentCallback extends ResponseHandler<ContenBean> {

    final int index;
    final String pageName;
    final ContentListener listener;

    public ContentCallback(int index, Class clazz, String pageName, ContentListener listener) {
        super(clazz);
        this.index = index;
        this.pageName = pageName;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(CdnResponse response) {
        super.onSuccess(response);
        // The stored page reads as 1 when nothing is saved, so the first full page saves 2.
        int pageNum = PagePrefs.getInstance(CdnSdk.INIT.app).getPage(Urls.PageKeys.pageKey(pageName));//页码
        SdkLogger.debug("pageNum:" + pageNum);
        if (response.data instanceof ContenBean) {
            final ContenBean contenBean = (ContenBean) response.data;
            if(contenBean == null || contenBean.data == null || contenBean.data.size() <= 0){
                listener.onError(1001);
            }else{
                pageNum += 1;
                listener.onSuccess(contenBean);
                PagePrefs.getInstance(CdnSdk.INIT.app).savePage(Urls.PageKeys.pageKey(pageName), pageNum);
            }
        }
        // Runs after the bean handling, so a good response reaches the listener twice: once as a
        // bean and once as raw text.
        if (listener != null) {
            if(!TextUtils.isEmpty(response.message)){
                listener.onSuccess(response.message);//返回原始数据
            } else{
                listener.onError(1004);
            }
        }
        SdkLogger.debug(response.message);
    }

    @Override
    public final void onError(CdnResponse error) {
        super.onError(error);
        if (listener != null) {
            SdkLogger.error("-------onError-------" + error.error);
            if(error.error instanceof SocketTimeoutException){
                listener.onError(1003);
            } else {
                listener.onError(1002);
            }
        }
    }
}
