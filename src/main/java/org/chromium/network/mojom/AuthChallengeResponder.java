/*
 * Declares an interface that accepts authentication credentials, with its proxy type and manager
 * from AuthChallengeResponder_Internal.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface AuthChallengeResponder extends Interface {


    interface Proxy extends Interface.Proxy, AuthChallengeResponder {
    }

    Manager<AuthChallengeResponder, AuthChallengeResponder.Proxy> MANAGER = AuthChallengeResponder_Internal.MANAGER;


    /**
     * It has no reply callback, so the caller gets no answer.
     */
    void onAuthCredentials(
            AuthCredentials credential);

}
