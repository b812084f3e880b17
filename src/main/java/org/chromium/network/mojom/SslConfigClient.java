/*
 * Declares a callback interface that receives an updated SslConfig; its manager comes from
 * SslConfigClient_Internal.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface SslConfigClient extends Interface {
    static final Interface.Manager<SslConfigClient, SslConfigClient.Proxy> MANAGER = SslConfigClient_Internal.MANAGER;

    void onSslConfigUpdated(SslConfig config);

    public interface Proxy extends SslConfigClient, Interface.Proxy {
    }
}
