/*
 * A single enum constant, INIT, serves as the SDK's shared instance and holds device values
 * collected once by init. content merges those values with per-call data and the stored page for a
 * site into a form-encoded request to the bid URL. getFeedsChannel sends the cached channel
 * version, and the reset methods rewind or wipe the page and channel stores. The remaining methods
 * forward tracking URLs to CdnService. init must run first, because content and getFeedsChannel
 * read INIT.app and the cached fields directly.
 */
package com.lenovo.cdnsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.cdnsdk.config.SdkConstants;
import com.lenovo.cdnsdk.bean.ContenBean;
import com.lenovo.cdnsdk.bean.FeedChannelBean;
import com.lenovo.cdnsdk.listener.CdnListener;
import com.lenovo.cdnsdk.listener.ContentListener;
import com.lenovo.cdnsdk.listener.FeedsChannelListener;
import com.lenovo.cdnsdk.net.NetManager;
import com.lenovo.cdnsdk.net.CdnRequest;
import com.lenovo.cdnsdk.net.SdkLogger;
import com.lenovo.cdnsdk.tracking.CdnService;
import com.lenovo.cdnsdk.tracking.ChannelPrefs;
import com.lenovo.cdnsdk.tracking.ContentCallback;
import com.lenovo.cdnsdk.tracking.FeedsChannelCallback;
import com.lenovo.cdnsdk.tracking.PagePrefs;
import com.lenovo.cdnsdk.tracking.Urls;

import java.util.List;

public enum CdnSdk {

	INIT;
	
	/**
	 * The page written by reset(site), and the page returned by getSitePage before init has set
	 * app.
	 */
	public final static int DEFUALT_PAGE = 1;
	
    /**
     * Static and changed only through setDebug, which also switches Urls between test and normal
     * endpoints.
     */
    public static boolean IS_DEBUG = false;

    /**
      * 初始化CDNSDK
      * @param context
      * @param positionId
      * @param webType    类型
      */
    public final void init(Context context, String positionId, String deviceId, String oaid, String webType) {
        // TextUtils.isEmpty treats null and "" alike, so both throw here. oaid and webType are
        // stored without any check.
        if(TextUtils.isEmpty(deviceId)) throw new NullPointerException("mobileDeviceId is null");
        if(TextUtils.isEmpty(positionId)) throw new NullPointerException("positionId is null");

        this.app = context;
        this.positionId = positionId;
        this.mobileDeviceId = deviceId;
        // deviceIdEncrypt is derived once from deviceId and sent beside it as a separate field.
        this.deviceIdEncrypt = DeviceUtil.md5(deviceId);
        this.mobileType = webType;
        this.androidid = DeviceUtil.getAndroidId(context);
        this.brand = DeviceUtil.getBrand();
        this.imsi = DeviceUtil.getIMSI(context);
        this.mac = DeviceUtil.getMacAddress(context);
        this.sn = DeviceUtil.getDeviceSN();
        this.maker = DeviceUtil.getMaker();
        // mnc and mcc are derived from the imsi read a few lines above, so that read has to come
        // first.
        this.mnc = DeviceUtil.getMncByImsi(imsi);
        this.mcc = DeviceUtil.getMccByImsi(imsi);
        this.den = DeviceUtil.getDen(context);
        this.mobileWidth = DeviceUtil.getMobileWidth(context);
        this.mobileHight = DeviceUtil.getMobileHight(context);
        this.js = "1";
        this.oaid = oaid;

        // Sets up the network layer that content and getFeedsChannel later use through
        // NetManager.newRequest.
        NetManager.init(context);
        
        // getInstance runs before the static clear, the same pairing used before every static
        // PagePrefs or ChannelPrefs read in this class. The clear drops all stored site pages, so
        // every site starts again after init.
        PagePrefs.getInstance(context);
        PagePrefs.clear();
    }

    /**
      * @param isDebug 是否调试
      */
    public final void setDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
        Urls.setTestMode(isDebug);
    }

    /**
     * 获取内容
     */
    public final void content(final String site, final String userAgent, final int loadAction,
    		final ContentListener contentListener) {
    	// Out-of-range values such as -1 or 3 throw, even though the exception type is
    	// NullPointerException.
    	if(loadAction < CdnApi.Operate.LOAD_REFRESH || loadAction > CdnApi.Operate.LOAD_MORE) {
            throw new NullPointerException("loadAction has to be the right value");
        }
    	// Example: content(site, ua, LOAD_FIRST, l) first saves page 1 for the site, then reads it
    	// back below and sends page=1. With LOAD_MORE the stored page is sent as is.
    	if(loadAction == CdnApi.Operate.LOAD_REFRESH || loadAction == CdnApi.Operate.LOAD_FIRST) {
    		CdnSdk.INIT.reset(site);
		}    	
    	// Fields read from CdnSdk.INIT stay null until init has run. Version, network type, model
    	// and orientation are read fresh on each call; the other device values come from the init
    	// snapshot.
    	SdkConstants.RequestHolder requestHolder = new SdkConstants.RequestHolder();
    	requestHolder.client.put("positionId", CdnSdk.INIT.positionId);
    	requestHolder.client.put("mobileDeviceId", CdnSdk.INIT.mobileDeviceId);
    	requestHolder.client.put("deviceIdEncrypt", CdnSdk.INIT.deviceIdEncrypt);
    	requestHolder.client.put("mobileType", CdnSdk.INIT.mobileType);
    	requestHolder.client.put("clientType", "api");
    	requestHolder.client.put("mobileOS", "1");
    	requestHolder.client.put("mobileVersion", DeviceUtil.getVersion());
    	requestHolder.client.put("networkType", DeviceUtil.getNetworkState(CdnSdk.INIT.app));
    	requestHolder.client.put("mobileModel", DeviceUtil.getModel());
    	requestHolder.client.put("androidid", CdnSdk.INIT.androidid);
    	requestHolder.client.put("brand", CdnSdk.INIT.brand);
    	requestHolder.client.put("imsi", CdnSdk.INIT.imsi);
    	requestHolder.client.put("ua", userAgent);
    	requestHolder.client.put("mac", CdnSdk.INIT.mac);
    	requestHolder.client.put("sn", CdnSdk.INIT.sn);
    	requestHolder.client.put("maker", CdnSdk.INIT.maker);
    	requestHolder.client.put("mnc", CdnSdk.INIT.mnc);
    	requestHolder.client.put("mcc", CdnSdk.INIT.mcc);
    	requestHolder.client.put("den", CdnSdk.INIT.den);
    	requestHolder.client.put("ori", DeviceUtil.getOri(CdnSdk.INIT.app));
    	requestHolder.client.put("mobileWidth", CdnSdk.INIT.mobileWidth);
    	requestHolder.client.put("mobileHight", CdnSdk.INIT.mobileHight);
    	requestHolder.client.put("js", "1");
    	requestHolder.client.put("operate", String.valueOf(loadAction));
    	requestHolder.client.put("site", site);
    	requestHolder.client.put("oaid", CdnSdk.INIT.oaid);
    	
    	PagePrefs.getInstance(CdnSdk.INIT.app);
    	// The page is kept per site under the key built by Urls.PageKeys.pageKey and is sent as a
    	// string.
    	int page = PagePrefs.getPage(Urls.PageKeys.pageKey(site));
    	requestHolder.client.put("page", "" + page);
    	
    	// The two store fields are added only when that package is installed on the device.
    	if(DeviceUtil.isInstalled(CdnSdk.INIT.app, "com.lenovo.leos.appstore")) {
    		int versionCode = DeviceUtil.getPackageVersionCode(CdnSdk.INIT.app, "com.lenovo.leos.appstore");
        	requestHolder.client.put("lestorepkg", "com.lenovo.leos.appstore");
        	requestHolder.client.put("lestorevcode", String.valueOf(versionCode));
    	}
    	// The bid URL depends on the test mode set through setDebug. ContentCallback receives the
    	// success code, the bean class, the site and the caller's listener to handle the reply.
    	CdnRequest request = NetManager.newRequest(Urls.getBidUrl());
    	request.contentType = "application/x-www-form-urlencoded;charset=utf-8";
    	request.params.putAll(requestHolder.client);
    	request.enqueue(new ContentCallback(CdnService.SUCCESS_CODE, ContenBean.class, site, contentListener));
    }
    
    /**
     * 获取频道
     */
    public final void getFeedsChannel(String adUnitId, FeedsChannelListener feedsChannelListener){
        // The last stored channel version is sent, defaulting to "1.0", so after reset() wipes
        // ChannelPrefs the next call sends "1.0".
        ChannelPrefs.getInstance(CdnSdk.INIT.app);
        SharedPreferences prefs = ChannelPrefs.prefs;
        String version = prefs.getString("CHANNEL_VERSION", "1.0");
        NetManager.newRequest(Urls.getFeedsChannelUrl())
                .param(SdkConstants.ParamKeys.adUnitIdKey, adUnitId)
                .param(SdkConstants.ParamKeys.versionKey, version)
                .enqueue(new FeedsChannelCallback(CdnService.SUCCESS_CODE, FeedChannelBean.class,feedsChannelListener));
    }

    /**
     * 重置站点索引
     */
    public final void reset(final String site) {
        // Does nothing before init, because app is still null.
        if(app != null) {
            PagePrefs.getInstance(app).savePage(Urls.PageKeys.pageKey(site),DEFUALT_PAGE);
        }
    }
    /**
     * 重置索引
     */
    public final void reset() {
        // Wipes every stored site page and all channel prefs, including CHANNEL_VERSION.
        if(app != null) {
            PagePrefs.getInstance(app).clear();
            ChannelPrefs.getInstance(app);
            SharedPreferences.Editor editor = ChannelPrefs.prefs.edit();
            editor.clear();
            ChannelPrefs.applyEditor(editor);
        }
    }
    
    /**
     * 获取站点索引
     */
    public final int getSitePage(String site) {
    	// Before init this returns DEFUALT_PAGE without touching preferences.
    	if(app != null) {
    		PagePrefs.getInstance(app);
    		int page = PagePrefs.getPage(Urls.PageKeys.pageKey(site));
        	return page;
    	}
    	return DEFUALT_PAGE;
    }

    /**
     * Public, mutable device values written by init and read by content on every request.
     */
    public String positionId;

    public String sn;

    public String mobileDeviceId;

    public String deviceIdEncrypt;

    public String mobileType;

    public String androidid;

    public String brand;

    public String imsi;

    public String mac;

    public String maker;

    public String mnc;

    public String mcc;

    public String den;

    public String ori;

    public String mobileWidth;

    public String mobileHight;

    public String js;

    public String oaid;

    /**
     * Null until init. reset and getSitePage check it, while content and getFeedsChannel use it
     * without a check.
     */
    public Context app;
    
    /**
     * Logs the URL and forwards it to CdnService, which reports the outcome to cdnListener.
     */
    public final void impression(final String url, final CdnListener cdnListener) {
    	SdkLogger.log("impression:" + url);
    	CdnService.request(url, cdnListener);
    }
    
    /**
     * A null list is ignored. Each URL is sent without a listener and without logging.
     */
    public final void impressions(final List<String> urls) {
    	if(urls == null) return;
    	for(int i=0; i<urls.size(); i++) {
    		final String url = urls.get(i);
    		CdnService.request(url, null);
    	}
    }
    
    public final void impression(final String url) {
    	SdkLogger.log("impression:" + url);
    	CdnService.request(url, null);
    }
    
    /**
     * Forwards the URL with the clicked area, for example one of the CdnApi.ClickType values.
     */
    public final void clickReport(final String url, final int clickArea, final CdnListener cdnListener) {
    	SdkLogger.log("clickReport:" + url);
    	CdnService.requestWithArea(url, clickArea, cdnListener);
    }
    
    public final void clickReport(final String url, final int clickArea) {
    	SdkLogger.log("clickReport:" + url);
    	CdnService.requestWithArea(url, clickArea, null);
    }
    
    /**
     * Every URL in the list is sent with the same click area and no listener; a null list does
     * nothing.
     */
    public final void clickReports(final List<String> urls, final int clickArea) {
    	if(urls == null) return;
    	for(int i=0; i<urls.size(); i++) {
    		final String url = urls.get(i);
    		CdnService.requestWithArea(url, clickArea, null);
    	}
    }
    
    /**
     * The reasons list is passed to CdnService as given, with no null check in this method.
     */
    public final void feedback(final String url, final List<String> reasons, final CdnListener cdnListener) {
    	SdkLogger.log("feedback:" + url);
    	CdnService.requestWithReasons(url, reasons, cdnListener);
    }
    
    public final void feedback(final String url, final List<String> reasons) {
    	SdkLogger.log("feedback:" + url);
    	CdnService.requestWithReasons(url, reasons, null);
    }
}
