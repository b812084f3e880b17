/*
 * Declares a Mojo interface with two calls. createLoaderAndStart takes a request endpoint for the
 * new loader along with ids, options, the URL request, a client and a traffic annotation. clone
 * takes an endpoint for another factory.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceRequest;

public interface UrlLoaderFactory extends Interface {

    public interface Proxy extends UrlLoaderFactory, Interface.Proxy {
    }

    Manager<UrlLoaderFactory, UrlLoaderFactory.Proxy> MANAGER = UrlLoaderFactory_Internal.MANAGER;


    void createLoaderAndStart(InterfaceRequest<UrlLoader> loader,int routeId,int requestId,int options,UrlRequest request,UrlLoaderClient client,MutableNetworkTrafficAnnotationTag trafficAnnotation);


    void clone(InterfaceRequest<UrlLoaderFactory> factory);

}
