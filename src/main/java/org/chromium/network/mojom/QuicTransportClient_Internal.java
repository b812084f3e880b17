/*
 * Binds the method-less client interface to Mojo message pipes. The manager names the interface,
 * builds proxies for the calling side and stubs that route incoming messages to an implementation.
 * The stub handles only interface control messages, and the proxy adds nothing to the base proxy.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.system.Core;

class QuicTransportClient_Internal {
    /**
     * Version 0 and the fully qualified name identify this interface during control message
     * handling.
     */
    public static final Interface.Manager<QuicTransportClient, QuicTransportClient.Proxy> MANAGER = new Interface.Manager<QuicTransportClient, QuicTransportClient.Proxy>() {
        public String getName() {
            return "network.mojom.QuicTransportClient";
        }
        public int getVersion() {
            return 0;
        }
        public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiver) {
            return new Proxy(core, messageReceiver);
        }
        public Stub buildStub(Core core, QuicTransportClient impl) {
            return new Stub(core, impl);
        }
        public QuicTransportClient[] buildArray(int size) {
            return new QuicTransportClient[size];
        }
    };
    
    static final class Stub extends Interface.Stub<QuicTransportClient> {
        Stub(Core core, QuicTransportClient impl) {
            super(core, impl);
        }
    
        /**
         * Handles one-way messages: a header that carries any flag fails validation and is
         * refused.
         */
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(MessageHeader.NO_FLAG)) {
                    return false;
                }
                // The interface declares no methods, so only the control type is recognised and
                // every other type returns false, meaning not handled.
                switch(header.getType()) {
                    // Interface control "run or close pipe" message.
                    case -2:
                        return InterfaceControlMessagesHelper.handleRunOrClosePipe(
                                QuicTransportClient_Internal.MANAGER, messageWithHeader);
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                // A malformed message is logged and reported as not handled rather than thrown to
                // the caller.
                System.err.println(e.toString());
                return false;
            }
        }
    
        /**
         * Handles messages that expect a reply; the header must carry the expects-response flag,
         * or the message is refused.
         */
        public boolean acceptWithResponder(Message message, MessageReceiver responder) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG)) {
                    return false;
                }
                switch(header.getType()) {
                    // Interface control "run" message.
                    case -1:
                        // The control helper answers through the responder, using the core and
                        // this manager's version data.
                        return InterfaceControlMessagesHelper.handleRun(getCore(),
                                QuicTransportClient_Internal.MANAGER, messageWithHeader, responder);
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }
    
    /**
     * It adds no methods because the interface has none; control calls come from the abstract
     * proxy.
     */
    static final class Proxy extends Interface.AbstractProxy implements QuicTransportClient.Proxy {
        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }
    }
    
    
    
}
