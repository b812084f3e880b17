/*
 * Moves the NetworkContextClient calls across a message pipe in both directions. On the calling
 * side, Proxy copies each call's arguments into a per-method params struct and serializes it
 * behind a MessageHeader whose type is the method's ordinal. It then either sends the message
 * one-way or hands it over with a ForwardToCallback receiver that decodes the reply and runs the
 * caller's callback. On the receiving side, Stub checks the header flags, picks the params struct
 * by ordinal, decodes it and calls the implementation. For reply-expecting calls the Stub passes a
 * ProxyToResponder, which serializes the answer under the same ordinal and request id. Encode and
 * decode in each struct share byte offsets, and all roles share the ordinals, so changing either
 * on one side alone breaks the wire format.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.bindings.SideEffectFreeCloseable;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.Core;
import org.chromium.mojo_base.mojom.File;
import org.chromium.mojo_base.mojom.FilePath;
import org.chromium.mojo_base.mojom.UnguessableToken;
import org.chromium.url.internal.mojom.Origin;
import org.chromium.url.mojom.Url;

/**
 * Groups the manager, the ordinals and the wire structs; every member is static, so the outer
 * class itself carries no state between calls.
 */
class NetworkContextClient_Internal {
    /**
     * Single factory object for this interface: it reports the name and version and builds
     * proxies, stubs and arrays. The stub passes this same object to both interface-control
     * handlers, so the name and version it reports are what those handlers see.
     */
    public static final Interface.Manager<
            org.chromium.network.mojom.NetworkContextClient,
            org.chromium.network.mojom.NetworkContextClient.Proxy> MANAGER =
            new Interface.Manager<
                    org.chromium.network.mojom.NetworkContextClient,
                    org.chromium.network.mojom.NetworkContextClient.Proxy>() {

        @Override
        public String getName() {
            // Mojom module name followed by the interface name, dot separated; it identifies the
            // interface to code that only holds the manager.
            return "network.mojom.NetworkContextClient";
        }

        @Override
        public int getVersion() {
            // Interface version 0; every params and response struct below likewise lists only
            // version 0 in its VERSION_ARRAY.
            return 0;
        }

        @Override
        public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiver) {
            // The proxy needs a receiver that can also take responders, because six of its methods
            // call acceptWithResponder rather than plain accept.
            return new Proxy(core, messageReceiver);
        }

        @Override
        public Stub buildStub(Core core, org.chromium.network.mojom.NetworkContextClient impl) {
            // The stub keeps impl and reaches it through getImpl() after each message has been
            // decoded.
            return new Stub(core, impl);
        }

        @Override
        public org.chromium.network.mojom.NetworkContextClient[] buildArray(int size) {
            // Returns a new array of the requested length whose slots all start as null; it is
            // filled by whoever requested it.
            return new org.chromium.network.mojom.NetworkContextClient[size];
        }
    };

    /**
     * Each ordinal is written as the type field of a MessageHeader and matched by Proxy, Stub,
     * ForwardToCallback and ProxyToResponder alike. Renumbering one breaks compatibility with a
     * peer that still uses the old value. Ordinals 0, 1, 7 and 8 are one-way calls; the rest carry
     * a reply.
     */
    private static final int ON_AUTH_REQUIRED_ORDINAL = 0;

    private static final int ON_CERTIFICATE_REQUESTED_ORDINAL = 1;

    /**
     * Reply-expecting ordinal: the proxy sets MESSAGE_EXPECTS_RESPONSE_FLAG, and the reply must
     * come back with MESSAGE_IS_RESPONSE_FLAG and this same ordinal or the forwarder rejects it.
     */
    private static final int ON_SSL_CERTIFICATE_ERROR_ORDINAL = 2;

    private static final int ON_FILE_UPLOAD_REQUESTED_ORDINAL = 3;

    private static final int ON_CAN_SEND_REPORTING_REPORTS_ORDINAL = 4;

    private static final int ON_CAN_SEND_DOMAIN_RELIABILITY_UPLOAD_ORDINAL = 5;

    /**
     * The reply for this ordinal is an empty struct, so only its header carries meaning to the
     * receiver.
     */
    private static final int ON_CLEAR_SITE_DATA_ORDINAL = 6;

    /**
     * One-way ordinals 7 and 8 share an identical struct layout; only this header type tells the
     * stub which implementation method to call.
     */
    private static final int ON_COOKIES_CHANGED_ORDINAL = 7;

    private static final int ON_COOKIES_READ_ORDINAL = 8;

    /**
     * Highest ordinal in use; the stub's switches have no case above it, so larger type values
     * fall into their default branches.
     */
    private static final int ON_GENERATE_HTTP_NEGOTIATE_AUTH_TOKEN_ORDINAL = 9;

    /**
     * Calling-side implementation. Each method builds a fresh params struct, so nothing is kept
     * between calls except what the proxy handler holds, namely the core and the message receiver.
     */
    static final class Proxy extends Interface.AbstractProxy
            implements org.chromium.network.mojom.NetworkContextClient.Proxy {
        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }

        @Override
        public void onAuthRequired(
                org.chromium.mojo_base.mojom.UnguessableToken windowId,
                int processId,
                int routingId,
                int requestId,
                org.chromium.url.mojom.Url url,
                boolean firstAuthAttempt,
                org.chromium.network.mojom.AuthChallengeInfo authInfo,
                org.chromium.network.mojom.UrlResponseHead head,
                org.chromium.network.mojom.AuthChallengeResponder authChallengeResponder) {
            // One-way call with no callback; an answer can only travel back through
            // authChallengeResponder, which is itself an interface end encoded into the message at
            // offset 56.
            NetworkContextClientOnAuthRequiredParams _message =
                    new NetworkContextClientOnAuthRequiredParams();
            _message.windowId = windowId;
            _message.processId = processId;
            _message.routingId = routingId;
            _message.requestId = requestId;
            _message.url = url;
            _message.firstAuthAttempt = firstAuthAttempt;
            _message.authInfo = authInfo;
            _message.head = head;
            _message.authChallengeResponder = authChallengeResponder;
            // serializeWithHeader writes the header followed by the struct body via encode;
            // MessageHeader(ordinal) sets no flags, which is what the stub's NO_FLAG check in
            // accept expects.
            getProxyHandler()
                    .getMessageReceiver()
                    .accept(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(ON_AUTH_REQUIRED_ORDINAL)));
        }

        @Override
        public void onCertificateRequested(
                org.chromium.mojo_base.mojom.UnguessableToken windowId,
                int processId,
                int routingId,
                int requestId,
                org.chromium.network.mojom.SslCertRequestInfo certInfo,
                org.chromium.network.mojom.ClientCertificateResponder certResponder) {
            // Also one-way; certResponder is the interface through which a certificate choice can
            // come back, encoded at offset 40 of the struct.
            NetworkContextClientOnCertificateRequestedParams _message =
                    new NetworkContextClientOnCertificateRequestedParams();
            _message.windowId = windowId;
            _message.processId = processId;
            _message.routingId = routingId;
            _message.requestId = requestId;
            _message.certInfo = certInfo;
            _message.certResponder = certResponder;
            // Plain accept registers no reply receiver, matching the stub handling this ordinal in
            // accept instead of acceptWithResponder.
            getProxyHandler()
                    .getMessageReceiver()
                    .accept(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(ON_CERTIFICATE_REQUESTED_ORDINAL)));
        }

        @Override
        public void onSslCertificateError(
                int processId,
                int routingId,
                org.chromium.url.mojom.Url url,
                int netError,
                org.chromium.network.mojom.SslInfo sslInfo,
                boolean fatal,
                org.chromium.network.mojom.NetworkContextClient.OnSslCertificateErrorResponse
                        callback) {
            // The callback is not serialized; it stays on this side inside the ForwardToCallback
            // object that is handed to acceptWithResponder with the outgoing message.
            NetworkContextClientOnSslCertificateErrorParams _message =
                    new NetworkContextClientOnSslCertificateErrorParams();
            _message.processId = processId;
            _message.routingId = routingId;
            _message.url = url;
            _message.netError = netError;
            _message.sslInfo = sslInfo;
            _message.fatal = fatal;
            // The header carries MESSAGE_EXPECTS_RESPONSE_FLAG and request id 0, and the forwarder
            // object given alongside is what receives the matching reply and invokes callback with
            // the netError it decodes.
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_SSL_CERTIFICATE_ERROR_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnSslCertificateErrorResponseParamsForwardToCallback(
                                    callback));
        }

        @Override
        public void onFileUploadRequested(
                int processId,
                boolean async,
                org.chromium.mojo_base.mojom.FilePath[] filePaths,
                org.chromium.network.mojom.NetworkContextClient.OnFileUploadRequestedResponse
                        callback) {
            // filePaths is encoded as a non-nullable pointer array whose elements are non-nullable
            // too, so the peer's decoder accepts neither a null array nor null entries.
            NetworkContextClientOnFileUploadRequestedParams _message =
                    new NetworkContextClientOnFileUploadRequestedParams();
            _message.processId = processId;
            _message.async = async;
            _message.filePaths = filePaths;
            // Same reply pattern as onSslCertificateError: the expects-response flag, request id 0
            // in the header, and a forwarder bound to this method's callback.
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_FILE_UPLOAD_REQUESTED_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnFileUploadRequestedResponseParamsForwardToCallback(
                                    callback));
        }

        @Override
        public void onCanSendReportingReports(
                org.chromium.url.internal.mojom.Origin[] origins,
                org.chromium.network.mojom.NetworkContextClient.OnCanSendReportingReportsResponse
                        callback) {
            // origins travels as a pointer array at offset 8; the reply returns an array of the
            // same element type through the callback.
            NetworkContextClientOnCanSendReportingReportsParams _message =
                    new NetworkContextClientOnCanSendReportingReportsParams();
            _message.origins = origins;
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_CAN_SEND_REPORTING_REPORTS_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnCanSendReportingReportsResponseParamsForwardToCallback(
                                    callback));
        }

        @Override
        public void onCanSendDomainReliabilityUpload(
                org.chromium.url.mojom.Url origin,
                org.chromium.network.mojom.NetworkContextClient
                        .OnCanSendDomainReliabilityUploadResponse
                        callback) {
            // The argument named origin is a Url, not an Origin, and is stored in the struct's
            // origin field as a non-nullable pointer at offset 8.
            NetworkContextClientOnCanSendDomainReliabilityUploadParams _message =
                    new NetworkContextClientOnCanSendDomainReliabilityUploadParams();
            _message.origin = origin;
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_CAN_SEND_DOMAIN_RELIABILITY_UPLOAD_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsForwardToCallback(
                                    callback));
        }

        @Override
        public void onClearSiteData(
                int processId,
                int routingId,
                org.chromium.url.mojom.Url url,
                String headerValue,
                int loadFlags,
                org.chromium.network.mojom.NetworkContextClient.OnClearSiteDataResponse callback) {
            // headerValue is written as a non-nullable string at offset 24; url and headerValue
            // are both required on the wire.
            NetworkContextClientOnClearSiteDataParams _message =
                    new NetworkContextClientOnClearSiteDataParams();
            _message.processId = processId;
            _message.routingId = routingId;
            _message.url = url;
            _message.headerValue = headerValue;
            _message.loadFlags = loadFlags;
            // The reply for this call has no fields, so the forwarder invokes callback with no
            // arguments once a valid response header arrives.
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_CLEAR_SITE_DATA_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnClearSiteDataResponseParamsForwardToCallback(
                                    callback));
        }

        @Override
        public void onCookiesChanged(
                boolean isServiceWorker,
                int processId,
                int routingId,
                org.chromium.url.mojom.Url url,
                org.chromium.url.mojom.Url siteForCookies,
                org.chromium.network.mojom.CookieWithStatus[] changedCookies) {
            // The changedCookies argument is stored in the struct's cookieList field; the stub
            // passes cookieList back in the same position when calling onCookiesChanged.
            NetworkContextClientOnCookiesChangedParams _message =
                    new NetworkContextClientOnCookiesChangedParams();
            _message.isServiceWorker = isServiceWorker;
            _message.processId = processId;
            _message.routingId = routingId;
            _message.url = url;
            _message.siteForCookies = siteForCookies;
            _message.cookieList = changedCookies;
            // One-way send; no acknowledgement is expected, so the caller cannot learn whether the
            // message was handled.
            getProxyHandler()
                    .getMessageReceiver()
                    .accept(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(ON_COOKIES_CHANGED_ORDINAL)));
        }

        @Override
        public void onCookiesRead(
                boolean isServiceWorker,
                int processId,
                int routingId,
                org.chromium.url.mojom.Url url,
                org.chromium.url.mojom.Url siteForCookies,
                org.chromium.network.mojom.CookieWithStatus[] cookies) {
            // Identical layout to onCookiesChanged with cookies stored in cookieList; only
            // ON_COOKIES_READ_ORDINAL in the header distinguishes the two.
            NetworkContextClientOnCookiesReadParams _message =
                    new NetworkContextClientOnCookiesReadParams();
            _message.isServiceWorker = isServiceWorker;
            _message.processId = processId;
            _message.routingId = routingId;
            _message.url = url;
            _message.siteForCookies = siteForCookies;
            _message.cookieList = cookies;
            getProxyHandler()
                    .getMessageReceiver()
                    .accept(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(ON_COOKIES_READ_ORDINAL)));
        }

        @Override
        public void onGenerateHttpNegotiateAuthToken(
                String serverAuthToken,
                boolean canDelegate,
                String authNegotiateAndroidAccountType,
                String spn,
                org.chromium.network.mojom.NetworkContextClient
                        .OnGenerateHttpNegotiateAuthTokenResponse
                        callback) {
            // All three strings are encoded as non-nullable, so each must be set before sending
            // even if empty.
            NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams _message =
                    new NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams();
            _message.serverAuthToken = serverAuthToken;
            _message.canDelegate = canDelegate;
            _message.authNegotiateAndroidAccountType = authNegotiateAndroidAccountType;
            _message.spn = spn;
            // The reply supplies an integer result and an auth token string, which the forwarder
            // passes to callback in that order.
            getProxyHandler()
                    .getMessageReceiver()
                    .acceptWithResponder(
                            _message.serializeWithHeader(
                                    getProxyHandler().getCore(),
                                    new MessageHeader(
                                            ON_GENERATE_HTTP_NEGOTIATE_AUTH_TOKEN_ORDINAL,
                                            MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG,
                                            0)),
                            new NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsForwardToCallback(
                                    callback));
        }
    }

    /**
     * Receiving side: decodes incoming messages and calls the implementation given at
     * construction. One-way ordinals arrive through accept and reply-expecting ordinals through
     * acceptWithResponder. An ordinal delivered to the other entry point reaches that switch's
     * default branch and is reported as unhandled.
     */
    static final class Stub extends Interface.Stub<org.chromium.network.mojom.NetworkContextClient> {
        Stub(Core core, org.chromium.network.mojom.NetworkContextClient impl) {
            super(core, impl);
        }

        @Override
        public boolean accept(Message message) {
            try {
                // Parses the message as header plus payload; the header supplies both the type
                // used by the switch and the flags checked next.
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // NO_FLAG means neither expects-response nor is-response may be set, so a
                // reply-expecting call can never run here without a responder to answer it.
                if (!header.validateHeader(MessageHeader.NO_FLAG)) {
                    return false;
                }
                switch(header.getType()) {
                    // Interface control message: run or close pipe.
                    case -2:
                        // Returns whatever the helper reports; this branch handles the control
                        // message without calling the implementation.
                        return InterfaceControlMessagesHelper.handleRunOrClosePipe(MANAGER, messageWithHeader);
                    // Each case decodes the whole params struct before calling the implementation,
                    // so a malformed payload throws DeserializationException and the
                    // implementation never sees partially decoded arguments.
                    case ON_AUTH_REQUIRED_ORDINAL:
                    {
                        NetworkContextClientOnAuthRequiredParams data =
                                NetworkContextClientOnAuthRequiredParams.deserialize(messageWithHeader.getPayload());
                        // Arguments are passed in the order the Proxy method declares them,
                        // including the responder interface decoded from offset 56.
                        getImpl().onAuthRequired(data.windowId, data.processId, data.routingId, data.requestId, data.url, data.firstAuthAttempt, data.authInfo, data.head, data.authChallengeResponder);
                        return true;
                    }
                    case ON_CERTIFICATE_REQUESTED_ORDINAL:
                    {
                        NetworkContextClientOnCertificateRequestedParams data =
                                NetworkContextClientOnCertificateRequestedParams.deserialize(messageWithHeader.getPayload());
                        // certResponder is passed through as decoded; any answer goes over that
                        // interface, since this message has no responder.
                        getImpl().onCertificateRequested(data.windowId, data.processId, data.routingId, data.requestId, data.certInfo, data.certResponder);
                        return true;
                    }
                    case ON_COOKIES_CHANGED_ORDINAL:
                    {
                        NetworkContextClientOnCookiesChangedParams data =
                                NetworkContextClientOnCookiesChangedParams.deserialize(messageWithHeader.getPayload());
                        // cookieList is handed over in the position of the proxy's changedCookies
                        // parameter.
                        getImpl().onCookiesChanged(data.isServiceWorker, data.processId, data.routingId, data.url, data.siteForCookies, data.cookieList);
                        return true;
                    }
                    case ON_COOKIES_READ_ORDINAL:
                    {
                        NetworkContextClientOnCookiesReadParams data =
                                NetworkContextClientOnCookiesReadParams.deserialize(messageWithHeader.getPayload());
                        // Same shape as the previous case; decoding through the Read params struct
                        // uses the same offsets as the Changed struct.
                        getImpl().onCookiesRead(data.isServiceWorker, data.processId, data.routingId, data.url, data.siteForCookies, data.cookieList);
                        return true;
                    }
                    // Reached for unknown types and for the six reply-expecting ordinals;
                    // returning false reports the message as not handled to the caller of accept.
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                // Decoding failures are printed to standard error and turned into an unhandled
                // result instead of propagating to the receiver that delivered the message.
                System.err.println(e.toString());
                return false;
            }
        }

        @Override
        public boolean acceptWithResponder(Message message, MessageReceiver responder) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Only messages that ask for a response get past this check; one-way messages and
                // responses are rejected before the switch.
                if (!header.validateHeader(MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG)) {
                    return false;
                }
                switch(header.getType()) {
                    // Interface control message: run.
                    case -1:
                        // Unlike the close-pipe case in accept, this helper also gets the core and
                        // the responder so it can send a reply.
                        return InterfaceControlMessagesHelper.handleRun(getCore(), MANAGER, messageWithHeader, responder);
                    case ON_SSL_CERTIFICATE_ERROR_ORDINAL:
                    {
                        NetworkContextClientOnSslCertificateErrorParams data =
                                NetworkContextClientOnSslCertificateErrorParams.deserialize(messageWithHeader.getPayload());
                        // The ProxyToResponder captures the core, the responder and this message's
                        // request id, so the reply is tagged for the original request. The
                        // implementation may invoke it after this method has already returned
                        // true.
                        getImpl().onSslCertificateError(data.processId, data.routingId, data.url, data.netError, data.sslInfo, data.fatal, new NetworkContextClientOnSslCertificateErrorResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    case ON_FILE_UPLOAD_REQUESTED_ORDINAL:
                    {
                        NetworkContextClientOnFileUploadRequestedParams data =
                                NetworkContextClientOnFileUploadRequestedParams.deserialize(messageWithHeader.getPayload());
                        // The file-upload responder sends back a net error and an array of File
                        // structs under the same ordinal and request id.
                        getImpl().onFileUploadRequested(data.processId, data.async, data.filePaths, new NetworkContextClientOnFileUploadRequestedResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    case ON_CAN_SEND_REPORTING_REPORTS_ORDINAL:
                    {
                        NetworkContextClientOnCanSendReportingReportsParams data =
                                NetworkContextClientOnCanSendReportingReportsParams.deserialize(messageWithHeader.getPayload());
                        // The returned origins array is sent back as the reply payload; its
                        // element encoding matches the request's origins array.
                        getImpl().onCanSendReportingReports(data.origins, new NetworkContextClientOnCanSendReportingReportsResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    case ON_CAN_SEND_DOMAIN_RELIABILITY_UPLOAD_ORDINAL:
                    {
                        NetworkContextClientOnCanSendDomainReliabilityUploadParams data =
                                NetworkContextClientOnCanSendDomainReliabilityUploadParams.deserialize(messageWithHeader.getPayload());
                        // The implementation answers with a boolean, which the responder encodes
                        // as bit 0 of byte 8 of the reply struct.
                        getImpl().onCanSendDomainReliabilityUpload(data.origin, new NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    case ON_CLEAR_SITE_DATA_ORDINAL:
                    {
                        NetworkContextClientOnClearSiteDataParams data =
                                NetworkContextClientOnClearSiteDataParams.deserialize(messageWithHeader.getPayload());
                        // The responder for this ordinal sends an empty reply struct, so calling
                        // it only acknowledges completion.
                        getImpl().onClearSiteData(data.processId, data.routingId, data.url, data.headerValue, data.loadFlags, new NetworkContextClientOnClearSiteDataResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    case ON_GENERATE_HTTP_NEGOTIATE_AUTH_TOKEN_ORDINAL:
                    {
                        NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams data =
                                NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams.deserialize(messageWithHeader.getPayload());
                        // The responder sends back an int result and an auth token string, in that
                        // order, under ordinal 9.
                        getImpl().onGenerateHttpNegotiateAuthToken(data.serverAuthToken, data.canDelegate, data.authNegotiateAndroidAccountType, data.spn, new NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsProxyToResponder(getCore(), responder, header.getRequestId()));
                        return true;
                    }
                    default:
                        // Unknown types and the four one-way ordinals end here and are reported as
                        // unhandled.
                        return false;
                }
            } catch (DeserializationException e) {
                // As in accept, a decoding failure is logged to standard error and no reply is
                // sent through the responder.
                System.err.println(e.toString());
                return false;
            }
        }
    }

    /**
     * Wire form of onAuthRequired: 64 bytes including the 8-byte data header. windowId is a
     * pointer at 8 and the three ints sit at 16, 20 and 24, with firstAuthAttempt as bit 0 of byte
     * 28. url, authInfo and head are pointers at 32, 40 and 48, and the responder interface takes
     * the 8 bytes from 56 to 64.
     */
    static final class NetworkContextClientOnAuthRequiredParams extends Struct {

        /**
         * Must equal the size in the version-0 DataHeader; the Struct base receives it so that
         * serialization writes a header of this size.
         */
        private static final int STRUCT_SIZE = 64;
        /**
         * Only version 0 of size 64 is listed, and readAndValidateDataHeader checks each incoming
         * header against this list before any field is read.
         */
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(64, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public org.chromium.mojo_base.mojom.UnguessableToken windowId;
        public int processId;
        public int routingId;
        public int requestId;
        public org.chromium.url.mojom.Url url;
        public boolean firstAuthAttempt;
        public org.chromium.network.mojom.AuthChallengeInfo authInfo;
        public org.chromium.network.mojom.UrlResponseHead head;
        public org.chromium.network.mojom.AuthChallengeResponder authChallengeResponder;

        public NetworkContextClientOnAuthRequiredParams() {
            this(0);
        }

        private NetworkContextClientOnAuthRequiredParams(int version) {
            super(STRUCT_SIZE, version);
        }

        /**
         * A null decoder yields a null result rather than an exception; the nested decode calls
         * below rely on the same pattern in the types they decode.
         */
        public static NetworkContextClientOnAuthRequiredParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            // Depth is raised before reading and lowered in the finally block, so nesting stays
            // balanced even when a read throws DeserializationException.
            decoder0.increaseStackDepth();
            NetworkContextClientOnAuthRequiredParams result;
            try {
                // The version taken from the validated header is stored on the new struct through
                // the private constructor.
                result = new NetworkContextClientOnAuthRequiredParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // windowId and head are the only nullable pointers in this struct (true as the
                // second argument); a null url or authInfo pointer fails decoding.
                result.windowId =
                        org.chromium.mojo_base.mojom.UnguessableToken.decode(decoder0.readPointer(8, true));
                result.processId = decoder0.readInt(16);
                result.routingId = decoder0.readInt(20);
                result.requestId = decoder0.readInt(24);
                // Reads follow byte offsets rather than declaration order: the boolean at 28 comes
                // before url at 32, and the argument 0 selects the bit within that byte.
                result.firstAuthAttempt = decoder0.readBoolean(28, 0);
                result.url = org.chromium.url.mojom.Url.decode(decoder0.readPointer(32, false));
                result.authInfo = org.chromium.network.mojom.AuthChallengeInfo.decode(decoder0.readPointer(40, false));
                result.head = org.chromium.network.mojom.UrlResponseHead.decode(decoder0.readPointer(48, true));
                // The interface end at offset 56 is turned into a usable object through the
                // responder type's own MANAGER; false makes a missing handle a decoding error.
                result.authChallengeResponder =
                        decoder0.readServiceInterface(56, false, org.chromium.network.mojom.AuthChallengeResponder.MANAGER);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        /**
         * Wraps the raw bytes in a Message with an empty handle list, then decodes them through
         * the Message overload.
         */
        public static NetworkContextClientOnAuthRequiredParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        /**
         * Decoding starts at the beginning of the message, so the data header is expected at
         * offset 0 of what is passed in.
         */
        public static NetworkContextClientOnAuthRequiredParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        /**
         * getEncoderAtDataOffset writes the DEFAULT_STRUCT_INFO header and returns an encoder for
         * the struct body. Each offset and nullability flag below must mirror decode exactly, or
         * the peer reads fields from the wrong bytes.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(windowId, 8, true);
            encoder1.encode(processId, 16);
            encoder1.encode(routingId, 20);
            encoder1.encode(requestId, 24);
            encoder1.encode(firstAuthAttempt, 28, 0);
            encoder1.encode(url, 32, false);
            encoder1.encode(authInfo, 40, false);
            encoder1.encode(head, 48, true);
            // The responder is written with its MANAGER and as non-nullable, matching
            // readServiceInterface(56, false, ...) on the decoding side.
            encoder1.encode(authChallengeResponder, 56, false, org.chromium.network.mojom.AuthChallengeResponder.MANAGER);
        }
    }

    /**
     * Wire form of onCertificateRequested: 48 bytes. windowId is a pointer at 8 and the ints sit
     * at 16, 20 and 24, with bytes 28 to 32 unused. certInfo is a pointer at 32 and certResponder
     * an interface from 40 to 48.
     */
    static final class NetworkContextClientOnCertificateRequestedParams extends Struct {

        private static final int STRUCT_SIZE = 48;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(48, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public org.chromium.mojo_base.mojom.UnguessableToken windowId;
        public int processId;
        public int routingId;
        public int requestId;
        public org.chromium.network.mojom.SslCertRequestInfo certInfo;
        public org.chromium.network.mojom.ClientCertificateResponder certResponder;

        public NetworkContextClientOnCertificateRequestedParams() {
            this(0);
        }

        private NetworkContextClientOnCertificateRequestedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCertificateRequestedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCertificateRequestedParams result;
            try {
                result = new NetworkContextClientOnCertificateRequestedParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // windowId is nullable here too; certInfo and certResponder are both required.
                result.windowId =
                        org.chromium.mojo_base.mojom.UnguessableToken.decode(decoder0.readPointer(8, true));
                result.processId = decoder0.readInt(16);
                result.routingId = decoder0.readInt(20);
                result.requestId = decoder0.readInt(24);
                result.certInfo = org.chromium.network.mojom.SslCertRequestInfo.decode(decoder0.readPointer(32, false));
                // Decoded with ClientCertificateResponder.MANAGER so the received end can be
                // called to answer the request.
                result.certResponder =
                        decoder0.readServiceInterface(40, false, org.chromium.network.mojom.ClientCertificateResponder.MANAGER);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCertificateRequestedParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCertificateRequestedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            // Offsets 8, 16, 20, 24, 32 and 40 match the reads in decode one for one.
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(windowId, 8, true);
            encoder1.encode(processId, 16);
            encoder1.encode(routingId, 20);
            encoder1.encode(requestId, 24);
            encoder1.encode(certInfo, 32, false);
            encoder1.encode(certResponder, 40, false, org.chromium.network.mojom.ClientCertificateResponder.MANAGER);
        }
    }

    /**
     * Wire form of onSslCertificateError: 40 bytes. processId and routingId sit at 8 and 12, url
     * is a pointer at 16, netError sits at 24 with fatal as bit 0 of byte 28, and sslInfo is a
     * pointer at 32, ending the struct at 40.
     */
    static final class NetworkContextClientOnSslCertificateErrorParams extends Struct {

        private static final int STRUCT_SIZE = 40;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(40, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int processId;
        public int routingId;
        public org.chromium.url.mojom.Url url;
        public int netError;
        public org.chromium.network.mojom.SslInfo sslInfo;
        public boolean fatal;

        public NetworkContextClientOnSslCertificateErrorParams() {
            this(0);
        }

        private NetworkContextClientOnSslCertificateErrorParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnSslCertificateErrorParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnSslCertificateErrorParams result;
            try {
                result = new NetworkContextClientOnSslCertificateErrorParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.processId = decoder0.readInt(8);
                result.routingId = decoder0.readInt(12);
                result.url = org.chromium.url.mojom.Url.decode(decoder0.readPointer(16, false));
                result.netError = decoder0.readInt(24);
                // fatal shares the 8-byte slot at 24 with netError, so it is read before the
                // sslInfo pointer at 32.
                result.fatal = decoder0.readBoolean(28, 0);
                // sslInfo is non-nullable; an absent pointer makes the whole call fail decoding
                // instead of reaching the implementation with null.
                result.sslInfo = org.chromium.network.mojom.SslInfo.decode(decoder0.readPointer(32, false));
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnSslCertificateErrorParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnSslCertificateErrorParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            // Field order here follows offsets, so fatal is written before sslInfo even though the
            // method signature lists sslInfo first.
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(processId, 8);
            encoder1.encode(routingId, 12);
            encoder1.encode(url, 16, false);
            encoder1.encode(netError, 24);
            encoder1.encode(fatal, 28, 0);
            encoder1.encode(sslInfo, 32, false);
        }
    }

    /**
     * Reply receiver for onSslCertificateError, held on the calling side until the response
     * arrives. It checks that the response header carries this ordinal and the is-response flag,
     * decodes the netError, and passes it to the stored callback.
     */
    static class NetworkContextClientOnSslCertificateErrorResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient.OnSslCertificateErrorResponse mCallback;

        NetworkContextClientOnSslCertificateErrorResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient.OnSslCertificateErrorResponse callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // Both the ordinal and MESSAGE_IS_RESPONSE_FLAG must match; a reply for a
                // different method returns false without touching the callback.
                if (!header.validateHeader(ON_SSL_CERTIFICATE_ERROR_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                NetworkContextClientOnSslCertificateErrorResponseParams response =
                        NetworkContextClientOnSslCertificateErrorResponseParams.deserialize(messageWithHeader.getPayload());
                // The decoded int is boxed to Integer for the callback, and the callback runs once
                // for each accepted response message.
                mCallback.call(response.netError);
                return true;
            } catch (DeserializationException e) {
                // Unlike the stub, a decoding failure here is reported only as a false return,
                // with nothing printed.
                return false;
            }
        }
    }

    /**
     * Given to the implementation in place of the caller's callback. Calling it builds the
     * response struct and sends it through the stub's responder, tagged with the request id from
     * the original message header.
     */
    static class NetworkContextClientOnSslCertificateErrorResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient.OnSslCertificateErrorResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        /**
         * Request id read from the incoming header, so the reply can be matched to its request.
         */
        private final long mRequestId;

        NetworkContextClientOnSslCertificateErrorResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call(Integer netError) {
            NetworkContextClientOnSslCertificateErrorResponseParams _response =
                    new NetworkContextClientOnSslCertificateErrorResponseParams();
            // Unboxing assigns the Integer to an int field, so a null netError throws
            // NullPointerException before anything is sent.
            _response.netError = netError;
            // The header carries the original ordinal, MESSAGE_IS_RESPONSE_FLAG and mRequestId,
            // which are the fields ForwardToCallback checks on the other side.
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_SSL_CERTIFICATE_ERROR_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            // Sends through the responder with plain accept; the responder takes no reply of its
            // own.
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form: 16 bytes, an 8-byte header plus netError at offset 8, with the last 4 bytes
     * unused.
     */
    static final class NetworkContextClientOnSslCertificateErrorResponseParams extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int netError;

        public NetworkContextClientOnSslCertificateErrorResponseParams() {
            this(0);
        }

        private NetworkContextClientOnSslCertificateErrorResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnSslCertificateErrorResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnSslCertificateErrorResponseParams result;
            try {
                result = new NetworkContextClientOnSslCertificateErrorResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // The one field lies at offset 8, directly after the data header.
                result.netError = decoder0.readInt(8);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnSslCertificateErrorResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnSslCertificateErrorResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(netError, 8);
        }
    }

    /**
     * Wire form of onFileUploadRequested: 24 bytes. processId sits at 8 and async is bit 0 of byte
     * 12, with a non-nullable pointer to the filePaths array at 16.
     */
    static final class NetworkContextClientOnFileUploadRequestedParams extends Struct {

        private static final int STRUCT_SIZE = 24;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(24, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int processId;
        public boolean async;
        public org.chromium.mojo_base.mojom.FilePath[] filePaths;

        public NetworkContextClientOnFileUploadRequestedParams() {
            this(0);
        }

        private NetworkContextClientOnFileUploadRequestedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnFileUploadRequestedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnFileUploadRequestedParams result;
            try {
                result = new NetworkContextClientOnFileUploadRequestedParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.processId = decoder0.readInt(8);
                result.async = decoder0.readBoolean(12, 0);
                {
                    // Opens a decoder at the array the pointer targets; false makes a null pointer
                    // a decoding error rather than producing a null array.
                    Decoder decoder1 = decoder0.readPointer(16, false);
                    {
                        // -1 passes no expected length, so the element count comes from the
                        // incoming array header and sizes the Java array.
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.filePaths = new org.chromium.mojo_base.mojom.FilePath[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                // Each element is an 8-byte pointer after the 8-byte array header:
                                // for two paths the pointers are read at 8 and 16, and every
                                // element must be present.
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.filePaths[i1] = org.chromium.mojo_base.mojom.FilePath.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnFileUploadRequestedParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnFileUploadRequestedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(processId, 8);
            encoder1.encode(async, 12, 0);
            // A null array goes to encodeNullPointer with the non-nullable flag, the same flag the
            // decoder checks, instead of being written as an empty array.
            if (filePaths == null) {
                encoder1.encodeNullPointer(16, false);
            } else {
                // Reserves the pointer array at offset 16 with one 8-byte slot per path; -1
                // matches the unconstrained length the decoder expects.
                Encoder encoder2 = encoder1.encodePointerArray(filePaths.length, 16, -1);
                for (int i0 = 0; i0 < filePaths.length; ++i0) {
                    // Slot i is written at 8 + 8 * i, the same formula decode uses: a third path
                    // goes to offset 24.
                    encoder2.encode(filePaths[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Reply receiver for onFileUploadRequested: validates ordinal 3 with the is-response flag,
     * decodes netError and the files array, and passes both to the callback in that order.
     */
    static class NetworkContextClientOnFileUploadRequestedResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient.OnFileUploadRequestedResponse mCallback;

        NetworkContextClientOnFileUploadRequestedResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient.OnFileUploadRequestedResponse callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(ON_FILE_UPLOAD_REQUESTED_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                NetworkContextClientOnFileUploadRequestedResponseParams response =
                        NetworkContextClientOnFileUploadRequestedResponseParams.deserialize(messageWithHeader.getPayload());
                // files arrives as decoded, so an empty reply array reaches the callback as a
                // zero-length array, never as null.
                mCallback.call(response.netError, response.files);
                return true;
            } catch (DeserializationException e) {
                return false;
            }
        }
    }

    /**
     * Answers onFileUploadRequested on the implementation side, using the captured responder and
     * request id.
     */
    static class NetworkContextClientOnFileUploadRequestedResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient.OnFileUploadRequestedResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        NetworkContextClientOnFileUploadRequestedResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call(Integer netError, org.chromium.mojo_base.mojom.File[] files) {
            NetworkContextClientOnFileUploadRequestedResponseParams _response =
                    new NetworkContextClientOnFileUploadRequestedResponseParams();
            // As in the other responders, a null netError fails at unboxing before the reply is
            // serialized.
            _response.netError = netError;
            _response.files = files;
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_FILE_UPLOAD_REQUESTED_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form: 24 bytes, netError at 8 with bytes 12 to 16 unused, then a non-nullable pointer
     * to the File array at 16.
     */
    static final class NetworkContextClientOnFileUploadRequestedResponseParams extends Struct {

        private static final int STRUCT_SIZE = 24;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(24, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int netError;
        public org.chromium.mojo_base.mojom.File[] files;

        public NetworkContextClientOnFileUploadRequestedResponseParams() {
            this(0);
        }

        private NetworkContextClientOnFileUploadRequestedResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnFileUploadRequestedResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnFileUploadRequestedResponseParams result;
            try {
                result = new NetworkContextClientOnFileUploadRequestedResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.netError = decoder0.readInt(8);
                {
                    Decoder decoder1 = decoder0.readPointer(16, false);
                    {
                        // The element count comes from the array's own header; for an empty array
                        // no element pointers are read.
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.files = new org.chromium.mojo_base.mojom.File[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                // Element pointers follow the 8-byte array header at 8 + 8 * i,
                                // and each File entry is required.
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.files[i1] = org.chromium.mojo_base.mojom.File.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnFileUploadRequestedResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnFileUploadRequestedResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(netError, 8);
            // Null files is passed to encodeNullPointer as non-nullable, mirroring readPointer(16,
            // false) in decode.
            if (files == null) {
                encoder1.encodeNullPointer(16, false);
            } else {
                Encoder encoder2 = encoder1.encodePointerArray(files.length, 16, -1);
                for (int i0 = 0; i0 < files.length; ++i0) {
                    encoder2.encode(files[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Wire form of onCanSendReportingReports: 16 bytes, only a non-nullable pointer at 8 to an
     * array of Origin structs.
     */
    static final class NetworkContextClientOnCanSendReportingReportsParams extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public org.chromium.url.internal.mojom.Origin[] origins;

        public NetworkContextClientOnCanSendReportingReportsParams() {
            this(0);
        }

        private NetworkContextClientOnCanSendReportingReportsParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCanSendReportingReportsParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCanSendReportingReportsParams result;
            try {
                result = new NetworkContextClientOnCanSendReportingReportsParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                {
                    // The array pointer sits at offset 8 because it is the struct's first and only
                    // field.
                    Decoder decoder1 = decoder0.readPointer(8, false);
                    {
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.origins = new org.chromium.url.internal.mojom.Origin[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                // Three origins, for example, are read from pointers at 8, 16 and
                                // 24 inside the array block.
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.origins[i1] = org.chromium.url.internal.mojom.Origin.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCanSendReportingReportsParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCanSendReportingReportsParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            // Null origins goes to encodeNullPointer as non-nullable rather than being written as
            // an array.
            if (origins == null) {
                encoder1.encodeNullPointer(8, false);
            } else {
                Encoder encoder2 = encoder1.encodePointerArray(origins.length, 8, -1);
                for (int i0 = 0; i0 < origins.length; ++i0) {
                    encoder2.encode(origins[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Reply receiver for onCanSendReportingReports: validates ordinal 4 as a response and hands
     * the decoded origins array to the callback.
     */
    static class NetworkContextClientOnCanSendReportingReportsResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient.OnCanSendReportingReportsResponse mCallback;

        NetworkContextClientOnCanSendReportingReportsResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient.OnCanSendReportingReportsResponse callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(ON_CAN_SEND_REPORTING_REPORTS_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                NetworkContextClientOnCanSendReportingReportsResponseParams response =
                        NetworkContextClientOnCanSendReportingReportsResponseParams.deserialize(messageWithHeader.getPayload());
                mCallback.call(response.origins);
                return true;
            } catch (DeserializationException e) {
                return false;
            }
        }
    }

    /**
     * Sends the implementation's chosen origins back under ordinal 4 with the original request id.
     */
    static class NetworkContextClientOnCanSendReportingReportsResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient.OnCanSendReportingReportsResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        NetworkContextClientOnCanSendReportingReportsResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call(org.chromium.url.internal.mojom.Origin[] origins) {
            NetworkContextClientOnCanSendReportingReportsResponseParams _response =
                    new NetworkContextClientOnCanSendReportingReportsResponseParams();
            _response.origins = origins;
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_CAN_SEND_REPORTING_REPORTS_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form mirroring the request: 16 bytes with a non-nullable Origin pointer array at
     * offset 8.
     */
    static final class NetworkContextClientOnCanSendReportingReportsResponseParams extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public org.chromium.url.internal.mojom.Origin[] origins;

        public NetworkContextClientOnCanSendReportingReportsResponseParams() {
            this(0);
        }

        private NetworkContextClientOnCanSendReportingReportsResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCanSendReportingReportsResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCanSendReportingReportsResponseParams result;
            try {
                result = new NetworkContextClientOnCanSendReportingReportsResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                {
                    Decoder decoder1 = decoder0.readPointer(8, false);
                    {
                        // Count from the incoming array header; each slot then becomes one decoded
                        // Origin.
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.origins = new org.chromium.url.internal.mojom.Origin[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.origins[i1] = org.chromium.url.internal.mojom.Origin.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCanSendReportingReportsResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCanSendReportingReportsResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            if (origins == null) {
                encoder1.encodeNullPointer(8, false);
            } else {
                Encoder encoder2 = encoder1.encodePointerArray(origins.length, 8, -1);
                for (int i0 = 0; i0 < origins.length; ++i0) {
                    encoder2.encode(origins[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Wire form of onCanSendDomainReliabilityUpload: 16 bytes holding one non-nullable Url pointer
     * at offset 8.
     */
    static final class NetworkContextClientOnCanSendDomainReliabilityUploadParams extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public org.chromium.url.mojom.Url origin;

        public NetworkContextClientOnCanSendDomainReliabilityUploadParams() {
            this(0);
        }

        private NetworkContextClientOnCanSendDomainReliabilityUploadParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCanSendDomainReliabilityUploadParams result;
            try {
                result = new NetworkContextClientOnCanSendDomainReliabilityUploadParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // A null pointer here is a decoding error, because the Url is required.
                result.origin = org.chromium.url.mojom.Url.decode(decoder0.readPointer(8, false));
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(origin, 8, false);
        }
    }

    /**
     * Reply receiver for onCanSendDomainReliabilityUpload: validates ordinal 5 as a response and
     * passes the decoded allowed flag to the callback.
     */
    static class NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient
                .OnCanSendDomainReliabilityUploadResponse mCallback;

        NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient
                        .OnCanSendDomainReliabilityUploadResponse
                        callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(ON_CAN_SEND_DOMAIN_RELIABILITY_UPLOAD_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams response =
                        NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams.deserialize(messageWithHeader.getPayload());
                // The boolean field is boxed to Boolean for the callback.
                mCallback.call(response.allowed);
                return true;
            } catch (DeserializationException e) {
                return false;
            }
        }
    }

    /**
     * Sends the implementation's yes-or-no answer under ordinal 5 with the captured request id.
     */
    static class NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient
                    .OnCanSendDomainReliabilityUploadResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        NetworkContextClientOnCanSendDomainReliabilityUploadResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call(Boolean allowed) {
            NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams _response =
                    new NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams();
            // A null Boolean throws NullPointerException at unboxing, so no reply is sent in that
            // case.
            _response.allowed = allowed;
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_CAN_SEND_DOMAIN_RELIABILITY_UPLOAD_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form: 16 bytes with allowed as bit 0 of byte 8; the rest of the body is unused.
     */
    static final class NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams
            extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public boolean allowed;

        public NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams() {
            this(0);
        }

        private NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams result;
            try {
                result = new NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.allowed = decoder0.readBoolean(8, 0);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCanSendDomainReliabilityUploadResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            // Bit index 0 at offset 8 matches readBoolean(8, 0) in decode.
            encoder1.encode(allowed, 8, 0);
        }
    }

    /**
     * Wire form of onClearSiteData: 40 bytes. processId and routingId sit at 8 and 12, url is a
     * pointer at 16, headerValue a string pointer at 24, and loadFlags an int at 32, with the last
     * 4 bytes unused.
     */
    static final class NetworkContextClientOnClearSiteDataParams extends Struct {

        private static final int STRUCT_SIZE = 40;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(40, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int processId;
        public int routingId;
        public org.chromium.url.mojom.Url url;
        public String headerValue;
        public int loadFlags;

        public NetworkContextClientOnClearSiteDataParams() {
            this(0);
        }

        private NetworkContextClientOnClearSiteDataParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnClearSiteDataParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnClearSiteDataParams result;
            try {
                result = new NetworkContextClientOnClearSiteDataParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.processId = decoder0.readInt(8);
                result.routingId = decoder0.readInt(12);
                result.url = org.chromium.url.mojom.Url.decode(decoder0.readPointer(16, false));
                // The string is read through its own pointer; false makes an absent headerValue a
                // decoding error.
                result.headerValue = decoder0.readString(24, false);
                result.loadFlags = decoder0.readInt(32);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnClearSiteDataParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnClearSiteDataParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(processId, 8);
            encoder1.encode(routingId, 12);
            encoder1.encode(url, 16, false);
            // headerValue is written as a non-nullable string at 24, matching readString(24,
            // false).
            encoder1.encode(headerValue, 24, false);
            encoder1.encode(loadFlags, 32);
        }
    }

    /**
     * Reply receiver for onClearSiteData. It only checks that the header carries ordinal 6 and the
     * is-response flag, then invokes the callback without decoding the payload.
     */
    static class NetworkContextClientOnClearSiteDataResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient.OnClearSiteDataResponse mCallback;

        NetworkContextClientOnClearSiteDataResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient.OnClearSiteDataResponse callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(ON_CLEAR_SITE_DATA_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                // No payload is read, so the reply's body, including its data header, is never
                // validated on this side.
                mCallback.call();
                return true;
            } catch (DeserializationException e) {
                // The catch covers asServiceMessage and header reading, the only steps here that
                // can throw DeserializationException.
                return false;
            }
        }
    }

    /**
     * Acknowledges onClearSiteData by sending an empty response struct tagged with the original
     * request id.
     */
    static class NetworkContextClientOnClearSiteDataResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient.OnClearSiteDataResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        NetworkContextClientOnClearSiteDataResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call() {
            NetworkContextClientOnClearSiteDataResponseParams _response =
                    new NetworkContextClientOnClearSiteDataResponseParams();
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_CLEAR_SITE_DATA_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form with no fields: 8 bytes, exactly the data header.
     */
    static final class NetworkContextClientOnClearSiteDataResponseParams extends Struct {

        private static final int STRUCT_SIZE = 8;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(8, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];


        public NetworkContextClientOnClearSiteDataResponseParams() {
            this(0);
        }

        private NetworkContextClientOnClearSiteDataResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        /**
         * Decodes only the header; the return sits inside the try block because there are no
         * fields to read afterwards.
         */
        public static NetworkContextClientOnClearSiteDataResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            try {
                NetworkContextClientOnClearSiteDataResponseParams result = new NetworkContextClientOnClearSiteDataResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                return result;
            } finally {
                decoder0.decreaseStackDepth();
            }
        }

        public static NetworkContextClientOnClearSiteDataResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnClearSiteDataResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            // The returned encoder is discarded; the call is kept because it writes the 8-byte
            // data header that forms the entire struct.
            encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        }
    }

    /**
     * Wire form of onCookiesChanged: 48 bytes. isServiceWorker is bit 0 of byte 8, processId and
     * routingId sit at 12 and 16, and url and siteForCookies are pointers at 24 and 32. A
     * non-nullable CookieWithStatus pointer array sits at 40.
     */
    static final class NetworkContextClientOnCookiesChangedParams extends Struct {

        private static final int STRUCT_SIZE = 48;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(48, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public boolean isServiceWorker;
        public int processId;
        public int routingId;
        public org.chromium.url.mojom.Url url;
        public org.chromium.url.mojom.Url siteForCookies;
        public org.chromium.network.mojom.CookieWithStatus[] cookieList;

        public NetworkContextClientOnCookiesChangedParams() {
            this(0);
        }

        private NetworkContextClientOnCookiesChangedParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCookiesChangedParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCookiesChangedParams result;
            try {
                result = new NetworkContextClientOnCookiesChangedParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // The flag and processId share the first 8-byte slot after the header, which is
                // why processId starts at 12 rather than 8.
                result.isServiceWorker = decoder0.readBoolean(8, 0);
                result.processId = decoder0.readInt(12);
                result.routingId = decoder0.readInt(16);
                result.url = org.chromium.url.mojom.Url.decode(decoder0.readPointer(24, false));
                // siteForCookies is required like url; either pointer being null fails the decode.
                result.siteForCookies = org.chromium.url.mojom.Url.decode(decoder0.readPointer(32, false));
                {
                    Decoder decoder1 = decoder0.readPointer(40, false);
                    {
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.cookieList = new org.chromium.network.mojom.CookieWithStatus[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                // Every cookie entry is a required pointer at 8 + 8 * i inside the
                                // array; one absent entry fails the whole message.
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.cookieList[i1] = org.chromium.network.mojom.CookieWithStatus.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCookiesChangedParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCookiesChangedParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(isServiceWorker, 8, 0);
            encoder1.encode(processId, 12);
            encoder1.encode(routingId, 16);
            encoder1.encode(url, 24, false);
            encoder1.encode(siteForCookies, 32, false);
            // Null cookieList is sent to encodeNullPointer as non-nullable, mirroring
            // readPointer(40, false).
            if (cookieList == null) {
                encoder1.encodeNullPointer(40, false);
            } else {
                Encoder encoder2 = encoder1.encodePointerArray(cookieList.length, 40, -1);
                for (int i0 = 0; i0 < cookieList.length; ++i0) {
                    encoder2.encode(cookieList[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Same 48-byte layout and offsets as the cookies-changed struct; the two stay separate
     * classes, so a change to one must be copied to the other to keep them matching.
     */
    static final class NetworkContextClientOnCookiesReadParams extends Struct {

        private static final int STRUCT_SIZE = 48;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(48, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public boolean isServiceWorker;
        public int processId;
        public int routingId;
        public org.chromium.url.mojom.Url url;
        public org.chromium.url.mojom.Url siteForCookies;
        public org.chromium.network.mojom.CookieWithStatus[] cookieList;

        public NetworkContextClientOnCookiesReadParams() {
            this(0);
        }

        private NetworkContextClientOnCookiesReadParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnCookiesReadParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnCookiesReadParams result;
            try {
                result = new NetworkContextClientOnCookiesReadParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.isServiceWorker = decoder0.readBoolean(8, 0);
                result.processId = decoder0.readInt(12);
                result.routingId = decoder0.readInt(16);
                result.url = org.chromium.url.mojom.Url.decode(decoder0.readPointer(24, false));
                result.siteForCookies = org.chromium.url.mojom.Url.decode(decoder0.readPointer(32, false));
                {
                    // cookieList is read from offset 40 exactly as in the changed-cookies struct.
                    Decoder decoder1 = decoder0.readPointer(40, false);
                    {
                        DataHeader si1 = decoder1.readDataHeaderForPointerArray(-1);
                        result.cookieList = new org.chromium.network.mojom.CookieWithStatus[si1.elementsOrVersion];
                        for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {

                            {
                                Decoder decoder2 = decoder1.readPointer(8 + i1 * 8, false);
                                result.cookieList[i1] = org.chromium.network.mojom.CookieWithStatus.decode(decoder2);
                            }
                        }
                    }
                }
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnCookiesReadParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnCookiesReadParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(isServiceWorker, 8, 0);
            encoder1.encode(processId, 12);
            encoder1.encode(routingId, 16);
            encoder1.encode(url, 24, false);
            encoder1.encode(siteForCookies, 32, false);
            // The null check and array encoding mirror the cookies-changed struct field for field.
            if (cookieList == null) {
                encoder1.encodeNullPointer(40, false);
            } else {
                Encoder encoder2 = encoder1.encodePointerArray(cookieList.length, 40, -1);
                for (int i0 = 0; i0 < cookieList.length; ++i0) {
                    encoder2.encode(cookieList[i0], 8 + 8 * i0, false);
                }
            }
        }
    }

    /**
     * Wire form of onGenerateHttpNegotiateAuthToken: 40 bytes. String pointers sit at 8, 24 and
     * 32, and canDelegate is bit 0 of byte 16, occupying an 8-byte slot of its own.
     */
    static final class NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams extends Struct {

        private static final int STRUCT_SIZE = 40;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(40, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public String serverAuthToken;
        public boolean canDelegate;
        public String authNegotiateAndroidAccountType;
        public String spn;

        public NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams() {
            this(0);
        }

        private NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams result;
            try {
                result = new NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                result.serverAuthToken = decoder0.readString(8, false);
                // The boolean sits between two string pointers, so it has the whole slot at 16 to
                // 24 to itself.
                result.canDelegate = decoder0.readBoolean(16, 0);
                result.authNegotiateAndroidAccountType = decoder0.readString(24, false);
                // All three strings are non-nullable; a missing one fails decoding before the
                // implementation is called.
                result.spn = decoder0.readString(32, false);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(serverAuthToken, 8, false);
            encoder1.encode(canDelegate, 16, 0);
            encoder1.encode(authNegotiateAndroidAccountType, 24, false);
            encoder1.encode(spn, 32, false);
        }
    }

    /**
     * Reply receiver for onGenerateHttpNegotiateAuthToken: validates ordinal 9 as a response and
     * passes the decoded result and authToken to the callback.
     */
    static class NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsForwardToCallback
            extends SideEffectFreeCloseable implements MessageReceiver {
        private final org.chromium.network.mojom.NetworkContextClient.OnGenerateHttpNegotiateAuthTokenResponse mCallback;

        NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsForwardToCallback(
                org.chromium.network.mojom.NetworkContextClient.OnGenerateHttpNegotiateAuthTokenResponse callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(ON_GENERATE_HTTP_NEGOTIATE_AUTH_TOKEN_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams response =
                        NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams.deserialize(messageWithHeader.getPayload());
                // result is boxed to Integer; authToken is passed as decoded and is never null,
                // since the field is read as non-nullable.
                mCallback.call(response.result, response.authToken);
                return true;
            } catch (DeserializationException e) {
                return false;
            }
        }
    }

    /**
     * Sends the implementation's result code and token back under ordinal 9 with the captured
     * request id.
     */
    static class NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsProxyToResponder
            implements org.chromium.network.mojom.NetworkContextClient
                    .OnGenerateHttpNegotiateAuthTokenResponse {
        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParamsProxyToResponder(
                Core core,
                MessageReceiver messageReceiver,
                long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }

        @Override
        public void call(Integer result, String authToken) {
            NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams _response =
                    new NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams();
            // A null result fails at unboxing; authToken is encoded as non-nullable, so it must
            // also be set.
            _response.result = result;
            _response.authToken = authToken;
            ServiceMessage _message =
                    _response.serializeWithHeader(
                            mCore,
                            new MessageHeader(
                                    ON_GENERATE_HTTP_NEGOTIATE_AUTH_TOKEN_ORDINAL,
                                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }

    /**
     * Reply form: 24 bytes, the int result at 8 with bytes 12 to 16 unused, and the authToken
     * string pointer at 16.
     */
    static final class NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams extends Struct {

        private static final int STRUCT_SIZE = 24;
        private static final DataHeader[] VERSION_ARRAY =
                new DataHeader[] {new DataHeader(24, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

        public int result;
        public String authToken;

        public NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams() {
            this(0);
        }

        private NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams decode(Decoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams result;
            try {
                result = new NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams(
                        decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
                // The local variable and the field are both named result; result.result is the int
                // read from offset 8.
                result.result = decoder0.readInt(8);
                result.authToken = decoder0.readString(16, false);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return result;
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams deserialize(ByteBuffer data) {
            return deserialize(new Message(data, new ArrayList<>()));
        }

        public static NetworkContextClientOnGenerateHttpNegotiateAuthTokenResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }


        @Override
        @SuppressWarnings("unchecked")
        protected final void encode(Encoder encoder0) {
            Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
            encoder1.encode(result, 8);
            // authToken is written as non-nullable at 16, matching readString(16, false) in
            // decode.
            encoder1.encode(authToken, 16, false);
        }
    }
}
