/*
 * Declares a socket interface with two calls: set an integer option, and send bytes with packet
 * info and a traffic annotation.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface P2pSocket extends Interface {


    interface Proxy extends P2pSocket, Interface.Proxy {
    }

    Interface.Manager<P2pSocket, P2pSocket.Proxy>
            MANAGER = P2pSocket_Internal.MANAGER;


    void setOption(int option, int value);

    void send(byte[] data, P2pPacketInfo info, MutableNetworkTrafficAnnotationTag traffic_annotation);

}
