/*
 * Entry point to one web view: each as* method returns a facet, and setEventClient sets its
 * IEventClient.
 */
package com.lenovo.webkit.basic;

public interface IWebView {

    INaviControl asNaviControl();

    public ILifeControl asLifeControl();

    public IFeatureControl asFeatureControl();

    public IUIComponent asUIComponent();

    void setEventClient(IEventClient client);

    String version();

    Object shitcast();

}
