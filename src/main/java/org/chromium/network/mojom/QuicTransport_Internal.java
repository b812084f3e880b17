/*
 * Mojo bindings for the QuicTransport interface, which declares no methods of its own. The stub
 * accepts only interface control messages: RUN_OR_CLOSE_PIPE without a responder and RUN with one.
 * The proxy adds nothing beyond the base proxy. MANAGER links the two under the interface name and
 * version 0.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesConstants;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.system.Core;

/* package */ class QuicTransport_Internal {
    /**
     * Factory shared by stub construction and control-message handling; it is also what other
     * structs pass when they read or write a QuicTransport handle.
     */
    public static final Interface.Manager<QuicTransport, QuicTransport.Proxy> MANAGER =
            new Interface.Manager<QuicTransport, QuicTransport.Proxy>() {

            @Override
            public String getName() {
                return "network.mojom.QuicTransport";
            }

            @Override
            public int getVersion() {
                return 0;
            }

            @Override
            public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiver) {
                return new Proxy(core, messageReceiver);
            }

            @Override
            public Stub buildStub(Core core, QuicTransport impl) {
                return new Stub(core, impl);
            }

            @Override
            public QuicTransport[] buildArray(int size) {
                return new QuicTransport[size];
            }
    };

    static final class Stub
            extends Interface.Stub<QuicTransport> {

        Stub(Core core, QuicTransport impl) {
            super(core, impl);
        }

        /**
         * With no interface methods, any message other than the control RUN_OR_CLOSE_PIPE message
         * returns false, as does one whose header has flags set.
         */
        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader =
                        message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(0)) {
                    return false;
                }
                switch(header.getType()) {
                case InterfaceControlMessagesConstants.RUN_OR_CLOSE_PIPE_MESSAGE_ORDINAL:
                    return InterfaceControlMessagesHelper.handleRunOrClosePipe(
                            QuicTransport_Internal.MANAGER, messageWithHeader);
                default:
                    return false;
                }
            } catch (DeserializationException e) {
                // Decoding errors are printed and reported as rejection by returning false.
                System.err.println(e.toString());
                return false;
            }
        }

        /**
         * Only control RUN requests that carry the expect-response flag get a reply, built by the
         * helper through the given responder.
         */
        @Override
        public boolean acceptWithResponder(Message message, MessageReceiver responder) {
            try {
                ServiceMessage messageWithHeader =
                        message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG)) {
                    return false;
                }
                switch(header.getType()) {
                case InterfaceControlMessagesConstants.RUN_MESSAGE_ORDINAL:
                    return InterfaceControlMessagesHelper.handleRun(getCore(),
                            QuicTransport_Internal.MANAGER, messageWithHeader,
                            responder);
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
     * No methods to forward; the base class supplies the handler and connection state.
     */
    static final class Proxy extends Interface.AbstractProxy implements QuicTransport.Proxy {

        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }

    }
}
