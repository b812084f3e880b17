/*
 * Declares a Mojo interface with no methods of its own; its manager and proxy type come from
 * generated internals.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface QuicTransport extends Interface {

    Interface.Manager<QuicTransport, QuicTransport.Proxy> MANAGER = QuicTransport_Internal.MANAGER;


    interface Proxy extends QuicTransport, Interface.Proxy {}

}
