/*
 * Serves the binder interface's calls by forwarding each one to the UserAuthManager singleton,
 * always passing the context held by the owning service object. LenovoIdIpcStub unmarshals a
 * transaction and calls one of these methods, then parcels the return value. Results go back
 * unchanged, except in getAccountInfo, which flattens an AccountInfo into a map. Methods that take
 * a remote listener wrap it in an adapter so that UserAuthManager can report asynchronously
 * through its own listener types. startUserSettingActivity is the only method that builds and
 * launches an intent itself instead of delegating.
 */
package com.lenovo.lsf.lenovoid.aidl;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.HashMap;
import java.util.Map;

final class LenovoIdIpcServiceImpl extends LenovoIdIpcStub {

    /**
     * The owning service. Only its context field is read, and it is read again on every call
     * rather than cached.
     */
    final LenovoIDIpcService service;

    LenovoIdIpcServiceImpl(LenovoIDIpcService svc) {
        service = svc;
    }

    @Override
    public final int getLoginStatus() {
        return UserAuthManager.getInstance().getLoginStatus(service.context).value();
    }

    @Override
    public final String getAccountData(String accountName, String key) {
        return UserAuthManager.getInstance().getAccountData(service.context, accountName, key);
    }

    @Override
    public final String queryUserInfo(String visitID, String visitService, String st, String option) {
        return UserAuthManager.getInstance().queryUserInfo(service.context, visitID, visitService, st, option);
    }

    @Override
    public final String getStAsync(String accountName, boolean isWap, OnAuthenListenerIpc cb, Bundle extras) {
        // A null listener stays null here, so UserAuthManager receives no adapter at all.
        // fetchUkiInfo and getStDataByQuickLogin, by contrast, always build an adapter, even
        // around a null callback.
        AuthenListenerAdapter adapter = null;
        if (cb != null) {
            adapter = new AuthenListenerAdapter(this, cb);
        }
        return UserAuthManager.getInstance().getStAsync(service.context, accountName, isWap, adapter, extras);
    }

    @Override
    public final void fetchUkiInfo(OnUkiInfoListenerIpc cb, String extra) {
        UkiInfoListenerAdapter adapter = new UkiInfoListenerAdapter(this, cb);
        UserAuthManager.getInstance().fetchUkiInfo(service.context, adapter, extra);
    }

    @Override
    public final void getStDataByQuickLogin(String accountName, OnAuthenListenerIpc cb, boolean isWap, Bundle extras) {
        // StInfoListenerAdapter reports through the same authentication listener type that
        // getStAsync uses, and it checks for a null callback itself.
        StInfoListenerAdapter adapter = new StInfoListenerAdapter(this, cb);
        UserAuthManager.getInstance();
        UserAuthManager.getStDataByQuickLogin(service.context, accountName, isWap, adapter, extras);
    }

    @Override
    public final String getCurrentAccount() {
        return UserAuthManager.getInstance().getCurrentAccount(service.context);
    }

    @Override
    public final String getUserId(String key, String channel) {
        return UserAuthManager.getInstance().getUserId(service.context, key, channel);
    }

    @Override
    public final String getSdkChannel() {
        return UserAuthManager.getInstance().getSdkChannel();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final Map getAccountInfo(String key, String operateType) {
        AccountInfo info = UserAuthManager.getInstance().getAccountInfo(service.context, key, operateType);
        // These four keys are what remote callers see, because transaction 16 sends this map with
        // Parcel.writeMap. The isBinded value is autoboxed to a Boolean.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("userid", info.getUserId());
        result.put("error", info.getErrorMessage());
        result.put("isbinded", info.isBinded());
        result.put("phonenum", info.getPhoneNumber());
        return result;
    }

    @Override
    public final String getSdkVersion() {
        return UserAuthManager.getInstance().getSdkVersion();
    }

    @Override
    public final void startUserSettingActivity() {
        UserAuthManager mgr = UserAuthManager.getInstance();
        Context ctx = service.context;
        try {
            Intent intent = new Intent();
            // The same activity class is targeted in one of two packages, chosen by
            // Utility.isUserAppEnabled.
            boolean isUserApp = Utility.isUserAppEnabled(ctx);
            if (isUserApp) {
                intent.setClassName("com.lenovo.lsf.user", "com.lenovo.lsf.account.PsUserSettingActivity");
            } else {
                intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.account.PsUserSettingActivity");
            }
            String currentAccount = mgr.getCurrentAccount(ctx);
            // With no current account the intent carries no account extra, and the activity is
            // still started.
            if (!TextUtils.isEmpty(currentAccount)) {
                intent.putExtra("account", new Account(currentAccount, Utility.getAccountAuthority(ctx)));
            }
            // ctx is not known to be an Activity, and starting an activity from a non-activity
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void registerLogoutReceiver() {
        UserAuthManager.getInstance().registerLogoutReceiver(service.context);
    }

    @Override
    public final String getDeviceName() {
        return UserAuthManager.getInstance().getDeviceName(service.context);
    }

    @Override
    public final String startSafeMailSettingFallback() {
        return UserAuthManager.getInstance().startSafeMailSettingBySdk(service.context);
    }

    @Override
    public final String startActivationBySdk() {
        return UserAuthManager.getInstance().startActivationBySdk(service.context);
    }

    @Override
    public final String startPersonalInfoSdk() {
        return UserAuthManager.getInstance().startMyselfInformationBySdk(service.context);
    }

    @Override
    public final void release() {
        UserAuthManager.getInstance().release(service.context);
    }
}
