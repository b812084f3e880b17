/*
 * Declares a client interface whose single method receives an array of network interfaces plus
 * IPv4 and IPv6 default addresses.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface P2pNetworkNotificationClient extends Interface {


    interface Proxy extends P2pNetworkNotificationClient, Interface.Proxy {
    }

    /**
     * Binding manager taken from the internal companion class.
     */
    public static final Interface.Manager<P2pNetworkNotificationClient, P2pNetworkNotificationClient.Proxy> MANAGER = P2pNetworkNotificationClient_Internal.MANAGER;


    void networkListChanged(
            NetworkInterface[] networks, IpAddress ipv4_default, IpAddress ipv6_default);

}
