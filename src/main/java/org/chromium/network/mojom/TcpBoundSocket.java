package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceRequest;
import org.chromium.mojo.system.DataPipe;

/**
 * This interface allows for 2 operations:
 * (1) Outbound TCP connections bound to a local address
 * (2) Opening a listen socket
 *
 */
public interface TcpBoundSocket extends Interface {
    
    
    interface Proxy extends TcpBoundSocket, Interface.Proxy {}
    
    Manager<TcpBoundSocket, TcpBoundSocket.Proxy> MANAGER = TcpBoundSocket_Internal.MANAGER;
    
    /**
     * Initiates an outbound TCP connection to the given |remote_addr_list|
     * for the socket bound to a local address.
     */
    void connect(
        AddressList remoteAddrList, 
        TcpConnectedSocketOptions tcpConnectedSocketOptions, 
        InterfaceRequest<TcpConnectedSocket> socket, 
        SocketObserver observer, 
        ConnectResponse callback);
    
    /**
     * Receives a result code, two endpoints, and the receive and send pipe handles for the new
     * connection.
     */
    interface ConnectResponse extends Callbacks.Callback5<Integer, IpEndPoint, IpEndPoint, DataPipe.ConsumerHandle, DataPipe.ProducerHandle> {
    
    }
    
    /**
     * Initiates a listen socket bound to a local address.
     */
    void listen(
        int backlog, 
        InterfaceRequest<TcpServerSocket> socket, 
        ListenResponse callback);
    
    /**
     * Receives only an Integer result code; the server socket is bound through the request passed
     * in.
     */
    interface ListenResponse extends Callbacks.Callback1<Integer> {
    
    }
    
}
