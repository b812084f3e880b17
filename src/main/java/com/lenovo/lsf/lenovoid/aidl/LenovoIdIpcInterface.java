package com.lenovo.lsf.lenovoid.aidl;

import android.os.Bundle;
import android.os.IInterface;

import java.util.Map;

/**
 * The calls that other processes make on the Lenovo ID service, through LenovoIDIpcService.
 */
public interface LenovoIdIpcInterface extends IInterface {
    int getLoginStatus();

    String getCurrentAccount();

    String getAccountData(String accountName, String key);

    String getSdkChannel();

    String getSdkVersion();

    void startUserSettingActivity();

    String getDeviceName();

    String queryUserInfo(String visitID, String visitService, String st, String option);

    String startSafeMailSettingFallback();

    String startActivationBySdk();

    String startPersonalInfoSdk();

    void release();

    void registerLogoutReceiver();

    String getUserId(String key, String channel);

    @SuppressWarnings("rawtypes")
    Map getAccountInfo(String key, String operateType);

    String getStAsync(String accountName, boolean isWap, OnAuthenListenerIpc cb, Bundle extras);

    void getStDataByQuickLogin(String accountName, OnAuthenListenerIpc cb, boolean isWap, Bundle extras);

    void fetchUkiInfo(OnUkiInfoListenerIpc cb, String extra);
}
