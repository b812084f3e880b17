package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;

/**
 * SslPrivateKey performs private key operations.
 */
public interface SslPrivateKey extends Interface {
    
    
    interface Proxy extends SslPrivateKey, Interface.Proxy {}
    
    /**
     * Binds and creates proxies for this interface through the generated internal manager.
     */
    Manager<SslPrivateKey, SslPrivateKey.Proxy> MANAGER = SslPrivateKey_Internal.MANAGER;
    
    /**
     * Signs the digest of the message to be signed using |algorithm|.
     */
    void sign(
        short algorithm, 
        byte[] inputData, 
        SignResponse callback);
    
    /**
     * Receives an Integer result code and the signature bytes.
     */
    interface SignResponse extends Callbacks.Callback2<Integer, byte[]> {
    
    }
    
}
