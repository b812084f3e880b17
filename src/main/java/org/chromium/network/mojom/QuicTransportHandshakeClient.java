/*
 * Declares the callbacks that report how a transport handshake ended: success or failure.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceRequest;

/**
 * QuicTransportHandshakeClient is told the result of the QuicTransport handshake.
 */
public interface QuicTransportHandshakeClient extends Interface {

    Interface.Manager<QuicTransportHandshakeClient, QuicTransportHandshakeClient.Proxy> MANAGER = QuicTransportHandshakeClient_Internal.MANAGER;


    interface Proxy extends QuicTransportHandshakeClient, Interface.Proxy {}


    /**
     * Passes the established transport and a request through which the caller binds its client
     * implementation.
     */
    void onConnectionEstablished(QuicTransport network, InterfaceRequest<QuicTransportClient> clientRequest);


    void onHandshakeFailed();

}
