/*
 * Connects the HidConnectionWatcher interface to the Mojo message pipe machinery. MANAGER builds a
 * Stub around a local implementation to receive messages, or a Proxy around a receiver to send
 * them. Neither class adds interface methods of its own, so the Stub routes only interface control
 * messages and hands each one to InterfaceControlMessagesHelper together with MANAGER. Any message
 * it does not recognise is rejected by returning false.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.system.Core;

class HidConnectionWatcher_Internal {
    /**
     * Shared factory that the bindings use to wrap an implementation or a pipe end; the version
     * and name it reports are what the control helpers see for this interface.
     */
    public static final Interface.Manager<HidConnectionWatcher, HidConnectionWatcher.Proxy> MANAGER = new Interface.Manager<HidConnectionWatcher, HidConnectionWatcher.Proxy>() {
        @Override
        public Stub buildStub(Core core, HidConnectionWatcher hidConnectionWatcher) {
            return new Stub(core, hidConnectionWatcher);
        }

        @Override
        public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiverWithResponder) {
            return new Proxy(core, messageReceiverWithResponder);
        }

        @Override
        public HidConnectionWatcher[] buildArray(int size) {
            return new HidConnectionWatcher[size];
        }

        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public String getName() {
            return "device.mojom.HidConnectionWatcher";
        }
    };

    /**
     * Declares nothing beyond its constructor, so sending relies entirely on the inherited
     * AbstractProxy behaviour.
     */
    static final class Proxy extends Interface.AbstractProxy implements HidConnectionWatcher.Proxy {
        Proxy(Core core, MessageReceiverWithResponder messageReceiverWithResponder) {
            super(core, messageReceiverWithResponder);
        }
    }

    static final class Stub extends Interface.Stub<HidConnectionWatcher> {
        Stub(Core core, HidConnectionWatcher hidConnectionWatcher) {
            super(core, hidConnectionWatcher);
        }

        @Override // org.chromium.mojo.bindings.MessageReceiver
        public boolean accept(Message message) {
            try {
                ServiceMessage asServiceMessage = message.asServiceMessage();
                MessageHeader header = asServiceMessage.getHeader();
                // The header must pass the check with 0, the form for messages that expect no
                // reply; otherwise the method falls through and rejects the message.
                if (header.validateHeader(0)) {
                    switch (header.getType()) {
                        // Type -2 is the run-or-close-pipe control message, which the helper
                        // handles using MANAGER's metadata.
                        case -2:
                            return InterfaceControlMessagesHelper.handleRunOrClosePipe(HidConnectionWatcher_Internal.MANAGER, asServiceMessage);
                    }
                }
                // Returning false tells the caller the message was not accepted, for example when
                // the header is invalid or the type is unknown.
                return false;
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }

        @Override // org.chromium.mojo.bindings.MessageReceiverWithResponder
        public boolean acceptWithResponder(Message message, MessageReceiver messageReceiver) {
            try {
                ServiceMessage asServiceMessage = message.asServiceMessage();
                MessageHeader header = asServiceMessage.getHeader();
                // Here the header is checked with 1, the form for requests that expect a reply.
                if (header.validateHeader(1)) {
                    switch (header.getType()) {
                        case -1:
                            // Type -1 is the run control request; the helper writes its reply
                            // through messageReceiver, using this stub's Core.
                            return InterfaceControlMessagesHelper.handleRun(getCore(), HidConnectionWatcher_Internal.MANAGER, asServiceMessage, messageReceiver);
                    }
                }
                return false;
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }
}
