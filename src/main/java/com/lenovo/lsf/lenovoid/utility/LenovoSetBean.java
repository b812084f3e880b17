/*
 * Holds configuration switches in one eagerly created shared instance. The private constructor
 * only starts serialNumber as an empty list, and getLenovoSetBean returns that same object on
 * every call. Utility reads half_contact_apk and is_contect_apk from the bean that
 * LenovoSetLoader.loadConfig returns.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.ArrayList;
import java.util.List;

public class LenovoSetBean
{

    protected boolean debugEnabled;   
    protected String serverName;
    protected boolean sandboxEnabled;
    protected String serverUrl;
    protected String clientId;
    protected String appId;
    protected String appSecret;
    public boolean half_contact_apk;
    public boolean is_contect_apk;
    /**
     * Built during class initialization, so every caller shares one mutable object with no
     * synchronization.
     */
    private static LenovoSetBean lenovoSetBean = new LenovoSetBean();
    public List serialNumber;
    public boolean show_oversea_style;
    public boolean show_uki;
    public boolean close_mail_regist;
    public boolean login_coo_mail;
    public boolean login_coo_phone;
    public boolean login_coo_qq;
    public boolean login_coo_wechat;
    public boolean login_coo_sina;
    public boolean login_coo_facebook;
    public boolean login_coo_google;
    public boolean hide_firstpage_backimg;
    public boolean savetoken_intoDB;
    protected String appKey;

    private LenovoSetBean()
    {
        serialNumber = new ArrayList();
    }

    public static LenovoSetBean getLenovoSetBean()
    {
        return lenovoSetBean;
    }

}
