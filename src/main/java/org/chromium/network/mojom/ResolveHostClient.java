/*
 * Callback interface for host-resolution results: text records, host/port pairs and a final
 * completion call with an error code, error details and resolved addresses.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface ResolveHostClient extends Interface {



    /**
     * Delegates to the generated manager, which builds the proxy and stub for this interface.
     */
    static final Interface.Manager<ResolveHostClient, ResolveHostClient.Proxy> MANAGER = ResolveHostClient_Internal.MANAGER;



    void onTextResults(String[] textResults);

    void onHostnameResults(HostPortPair[] hostnameResults);

    /**
     * Receives the final status as an int together with error details and an address list.
     */
    void onComplete(int result, ResolveErrorInfo resolveError, AddressList resolvedAddresses);

    interface Proxy extends ResolveHostClient, Interface.Proxy {
    }
}
