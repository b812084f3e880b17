/*
 * Declares callbacks that report socket read and write errors as integer codes; its manager comes
 * from SocketObserver_Internal.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface SocketObserver extends Interface {
    static final Interface.Manager<SocketObserver, SocketObserver.Proxy> MANAGER = SocketObserver_Internal.MANAGER;

    void onReadError(int error);

    void onWriteError(int error);

    public interface Proxy extends SocketObserver, Interface.Proxy {
    }
}
