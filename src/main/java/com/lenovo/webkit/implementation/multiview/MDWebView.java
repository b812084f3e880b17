/*
 * Multi-view implementation of the web view interface. One instance owns a container, a pool of
 * views and four facade objects; each facade keeps a back-reference and reaches the pool through
 * it. Script interfaces are kept in a shared map so the navigation facade can replay them onto
 * every view. Actions requested before a current view exists are collected in delayAction as
 * hooks.
 */
package com.lenovo.webkit.implementation.multiview;

import android.content.Context;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.basic.IUIComponent;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.WVLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDWebView implements IWebView
{
    /**
     * Counter shared across instances. It is incremented under the class lock, so each instance
     * gets a distinct token starting at 1.
     */
    private static int sToken = 0;
    int mToken;
    ViewPool mMultiViewPool;
    NaviControlImpl mNaviControlImpl;
    HashMap mJsInterfaces;
    private LifeImpl mLifeCImpl;
    private FeatureControlImpl mFeatureControlImpl;
    private UIComponentImpl mUIComponentImpl;
    Gallery mContainer;
    /**
     * addDelayAction appends hooks here in call order.
     */
    List delayAction = new ArrayList();
    final static public String Version = "mul-1.0";
    
    @Override
    public IFeatureControl asFeatureControl()
    {
        return mFeatureControlImpl;
    }

    @Override
    public ILifeControl asLifeControl()
    {
        return mLifeCImpl;
    }

    @Override
    public INaviControl asNaviControl()
    {
        return mNaviControlImpl;
    }

    @Override
    public IUIComponent asUIComponent()
    {
        return mUIComponentImpl;
    }

    @Override
    public void setEventClient(IEventClient client)
    {
        // Throws instead of silently dropping the client when no pool is set.
        if(mMultiViewPool == null){
            throw new RuntimeException("no webimplment, call getView before");
        }
        mMultiViewPool.setEventClient(client);
    }

    public MDWebView(Context context,IEventClient client)
    {
        synchronized (MDWebView.class) {
            mToken = ++sToken;
        }
        WVLog.d(4, "MDWebView-"+mToken+" create");
       
        mContainer = new Gallery(context);
        mMultiViewPool = new ViewPool(context,this,client,mContainer);
        mNaviControlImpl = new NaviControlImpl(this);
        mUIComponentImpl = new UIComponentImpl(this);
        mFeatureControlImpl= new FeatureControlImpl(this);
        mLifeCImpl = new LifeImpl(this);
        mJsInterfaces = new HashMap();
    }

    final void addDelayAction(IHook action) {
        delayAction.add(action);
    }

    @Override
    public String version()
    {
        return Version;
    }

	// Hands out the pending window created by the event client once, then clears it.
	@Override
	public Object shitcast() {
		Object ret = null;
		if(MultiViewEventClient.sCnew_createWindow != null)
		{
			ret = MultiViewEventClient.sCnew_createWindow;
			// Clearing the static slot means a second call returns null until the event client
			// stores another window.
			MultiViewEventClient.sCnew_createWindow = null;
		}
		return ret;
	}

}
