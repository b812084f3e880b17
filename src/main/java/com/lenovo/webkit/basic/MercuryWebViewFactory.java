/*
 * Creates IWebView instances for whichever module ModuleJudger reports: the android ADWebView or
 * the mercury ADWebView, and null otherwise. It is also registered with ModuleLifeControl as an
 * IModuleLife, though its activity callbacks do nothing and initModule and releaseModule only
 * toggle a static flag.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.browser.core.utils.ReflectUtils;
import com.lenovo.webkit.implementation.android.ADWebView;
import com.lenovo.webkit.utils.WVLog;

public class MercuryWebViewFactory implements IModuleLife {
    private static MercuryWebViewFactory sInstance;
    private static boolean inited = false;

    /**
     * Creates the instance lazily if needed, while createInstance always replaces it; the static
     * inited flag is unaffected by either.
     */
    public static MercuryWebViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MercuryWebViewFactory();
        }
        return sInstance;
    }

    private MercuryWebViewFactory() {
    }

    public static synchronized void detectModule(Context context) {
    }

    public static MercuryWebViewFactory createInstance() {
        sInstance = new MercuryWebViewFactory();
        return sInstance;
    }

    @Override
    public IModuleLife initModule() {
        inited = true;
        return this;
    }

    /**
     * newWindow reaches only the mercury constructor. ModuleJudger must be initialized, since its
     * getInstance() is null before and useAndroid throws while undecided. Example: under
     * MODULE_MULTIVIEW both checks fail and null is returned.
     */
    public IWebView getWebView(Context context, IEventClient client, boolean newWindow) {
        if (ModuleJudger.getInstance().useAndroid()) {
            return new  ADWebView(context, client);
        } else if (ModuleJudger.getInstance().useMercury()) {
            return new com.lenovo.webkit.implementation.mercury.ADWebView(context, client, newWindow);
        }
        return null;
    }

    /**
     * Loads the mercury ADWebView by name and builds it through its (Context, IEventClient)
     * constructor with ReflectUtils; returns null if the class cannot be found.
     */
    private IWebView reflectGetMercuryWebView(Context context, IEventClient client) {
        Class<?>[] types = new Class[2];
        Object[] args = new Object[]{context, client};
        Class<?> adWebViewClass;
        try {
            types[0] = Context.class;
            types[1] = IEventClient.class;
            adWebViewClass = Class.forName("com.lenovo.webkit.implementation.mercury.ADWebView");
        } catch (ClassNotFoundException e) {
            adWebViewClass = null;
            WVLog.e("reflect reflectGetMercuryWebView exception: " + e.toString());
        }

        if (adWebViewClass == null) {
            return null;
        }

        IWebView webView = (IWebView)ReflectUtils.newInstance(adWebViewClass, types, args);
        return webView;
    }


    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void releaseModule() {
        inited = false;
    }
}
