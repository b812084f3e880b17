/*
 * Declares a Mojo client interface with no methods; it exposes only its manager and a proxy type
 * for remote calls.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface QuicTransportClient extends Interface {

    Interface.Manager<QuicTransportClient, QuicTransportClient.Proxy> MANAGER = QuicTransportClient_Internal.MANAGER;


    interface Proxy extends QuicTransportClient, Interface.Proxy {}

}
