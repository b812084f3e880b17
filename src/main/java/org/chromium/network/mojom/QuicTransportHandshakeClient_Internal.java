/*
 * Mojo bindings for the QuicTransportHandshakeClient interface, in which calls travel as
 * serialized messages. The proxy turns each call into a parameter struct, serializes it with the
 * method's ordinal in the header and passes it to a message receiver. The stub reads incoming
 * messages, checks the header, decodes the matching parameter struct and calls the same method on
 * the local implementation. Both interface methods are one-way, so only interface control messages
 * use the responder path. MANAGER ties the proxy and stub together under one interface name and
 * version.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesConstants;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.InterfaceRequest;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.Core;
import org.chromium.mojo.system.Handle;

/* package */ class QuicTransportHandshakeClient_Internal {
    /**
     * Shared factory for this interface, used by the stub when it handles control messages; the
     * name string and version 0 identify the interface to both ends.
     */
    public static final Interface.Manager<QuicTransportHandshakeClient, QuicTransportHandshakeClient.Proxy> MANAGER =
            new Interface.Manager<QuicTransportHandshakeClient, QuicTransportHandshakeClient.Proxy>() {

            @Override
            public String getName() {
                return "network.mojom.QuicTransportHandshakeClient";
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
            public Stub buildStub(Core core, QuicTransportHandshakeClient impl) {
                return new Stub(core, impl);
            }

            @Override
            public QuicTransportHandshakeClient[] buildArray(int size) {
                return new QuicTransportHandshakeClient[size];
            }
    };

    /**
     * Ordinals are written into the message header by the proxy and switched on by the stub, so
     * both sides must use the same values.
     */
    private static final int ON_CONNECTION_ESTABLISHED_ORDINAL = 0;

    private static final int ON_HANDSHAKE_FAILED_ORDINAL = 1;

    /**
     * Receives messages for a local implementation, decodes them and calls the matching method; it
     * returns false to reject anything malformed or unknown.
     */
    static final class Stub
            extends Interface.Stub<QuicTransportHandshakeClient> {

        Stub(Core core, QuicTransportHandshakeClient impl) {
            super(core, impl);
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader =
                        message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Flags must equal 0, so a message that asks for a response is rejected here even
                // if its ordinal is known.
                if (!header.validateHeader(0)) {
                    return false;
                }
                switch(header.getType()) {
                case ON_CONNECTION_ESTABLISHED_ORDINAL: {
                        QuicTransportHandshakeClientOnConnectionEstablishedParams data =
                                QuicTransportHandshakeClientOnConnectionEstablishedParams.deserialize(messageWithHeader.getPayload());
                        // Both fields were decoded as non-nullable, so they reach the
                        // implementation only if the message carried them.
                        getImpl().onConnectionEstablished(data.transport, data.client);
                    return true;
                }
                case ON_HANDSHAKE_FAILED_ORDINAL: {
                        // The decoded struct is discarded because it has no fields; decoding still
                        // runs so that a malformed payload raises DeserializationException and is
                        // rejected.
                        QuicTransportHandshakeClientOnHandshakeFailedParams.deserialize(messageWithHeader.getPayload());
                        getImpl().onHandshakeFailed();
                    return true;
                }
                // Control messages that need no reply are handed to the shared helper, which uses
                // MANAGER to identify the interface.
                case InterfaceControlMessagesConstants.RUN_OR_CLOSE_PIPE_MESSAGE_ORDINAL:
                    return InterfaceControlMessagesHelper.handleRunOrClosePipe(
                            QuicTransportHandshakeClient_Internal.MANAGER, messageWithHeader);
                default:
                    return false;
                }
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }

        /**
         * Neither interface method sends a reply, so the only request accepted with a responder is
         * the control RUN message; every other ordinal returns false.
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
                            QuicTransportHandshakeClient_Internal.MANAGER, messageWithHeader,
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
     * Sending side: each method builds its parameter struct and sends it without waiting for a
     * reply.
     */
    static final class Proxy extends Interface.AbstractProxy implements QuicTransportHandshakeClient.Proxy {

        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }

        @Override
        public void onConnectionEstablished(
                QuicTransport transport, InterfaceRequest<QuicTransportClient> client) {

            QuicTransportHandshakeClientOnConnectionEstablishedParams _message =
                    new QuicTransportHandshakeClientOnConnectionEstablishedParams();

            _message.transport = transport;

            _message.client = client;

            // The plain accept is used because there is no response to route back; the header
            // holds only the ordinal and no expect-response flag.
            getProxyHandler().getMessageReceiver().accept(
                    _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_CONNECTION_ESTABLISHED_ORDINAL)));
        }

        @Override
        public void onHandshakeFailed() {

            QuicTransportHandshakeClientOnHandshakeFailedParams _message =
                    new QuicTransportHandshakeClientOnHandshakeFailedParams();

            getProxyHandler().getMessageReceiver().accept(
                    _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_HANDSHAKE_FAILED_ORDINAL)));
        }
    }

    /**
     * Wire layout for onConnectionEstablished: an 8-byte data header, the transport interface at
     * offset 8 and the client request at offset 16.
     */
    static final class QuicTransportHandshakeClientOnConnectionEstablishedParams extends Struct {

        /**
         * Total byte size of version 0, including the 8-byte header; it must cover the field at
         * offset 16.
         */
        private static final int STRUCT_SIZE = 24;
        /**
         * Version 0 is the only known layout, so readAndValidateDataHeader checks incoming headers
         * against this entry.
         */
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public QuicTransport transport;

        public InterfaceRequest<QuicTransportClient> client;

        public QuicTransportHandshakeClientOnConnectionEstablishedParams() {
            this(0);
        }

        private QuicTransportHandshakeClientOnConnectionEstablishedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        /**
         * Returns null for a null decoder. The stack depth is raised before reading and lowered in
         * finally, so it is restored even when validation throws.
         */
        public static QuicTransportHandshakeClientOnConnectionEstablishedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            QuicTransportHandshakeClientOnConnectionEstablishedParams result;
            try {
                DataHeader mainDataHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new QuicTransportHandshakeClientOnConnectionEstablishedParams(mainDataHeader.elementsOrVersion);

                // The false argument marks the field non-nullable, so an invalid handle makes
                // decoding fail instead of yielding null.
                result.transport = decoder0.readServiceInterface(8, false, QuicTransport.MANAGER);

                result.client = decoder0.readInterfaceRequest(16, false);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static QuicTransportHandshakeClientOnConnectionEstablishedParams deserialize(ByteBuffer data) {
            // Wraps raw bytes in a message with an empty handle list, so no handles are attached
            // to it.
            return deserialize(new Message(data, new ArrayList<Handle>()));
        }


        @SuppressWarnings("unchecked")
        public static QuicTransportHandshakeClientOnConnectionEstablishedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            // Writes the version 0 data header and returns an encoder positioned at this struct's
            // data, where fields go at the same offsets decode reads.
            Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            
            encoder0.encode(transport, 8, false, QuicTransport.MANAGER);

            encoder0.encode(client, 16, false);

        }

    }

    /**
     * Wire layout for onHandshakeFailed: a header with no fields.
     */
    static final class QuicTransportHandshakeClientOnHandshakeFailedParams extends Struct {

        /**
         * 8 bytes holds only the data header.
         */
        private static final int STRUCT_SIZE = 8;
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];


        public QuicTransportHandshakeClientOnHandshakeFailedParams() {
            this(0);
        }

        private QuicTransportHandshakeClientOnHandshakeFailedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static QuicTransportHandshakeClientOnHandshakeFailedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            QuicTransportHandshakeClientOnHandshakeFailedParams result;
            try {
                DataHeader mainDataHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
                result = new QuicTransportHandshakeClientOnHandshakeFailedParams(mainDataHeader.elementsOrVersion);

            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static QuicTransportHandshakeClientOnHandshakeFailedParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<Handle>()));
        }


        @SuppressWarnings("unchecked")
        public static QuicTransportHandshakeClientOnHandshakeFailedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder) {
            // Called only to write the data header; there are no fields to encode.
            encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        }

    }
}
