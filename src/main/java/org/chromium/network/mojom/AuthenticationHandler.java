/*
 * Declares an interface that receives an auth challenge with response headers and the remote
 * endpoint, and answers through a callback carrying AuthCredentials, together with its proxy type
 * and manager.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;

public interface AuthenticationHandler extends Interface {


    interface Proxy extends Interface.Proxy, AuthenticationHandler {
    }

    Manager<AuthenticationHandler, AuthenticationHandler.Proxy> MANAGER = AuthenticationHandler_Internal.MANAGER;


    /**
     * This callback delivers the single AuthCredentials reply to onAuthRequired.
     */
    interface OnAuthRequiredResponse extends Callbacks.Callback1<AuthCredentials> { }


    void onAuthRequired(
            AuthChallengeInfo info,
            HttpResponseHeaders headers,
            IpEndPoint remote_endpoint,
            org.chromium.network.mojom.AuthenticationHandler.OnAuthRequiredResponse callback);

}
