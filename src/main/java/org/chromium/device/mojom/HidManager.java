/*
 * Declares the HID manager service: connecting to a device by its id, listing devices, and listing
 * them while registering a client. Each call returns nothing directly and instead passes its
 * result to a one-argument response callback. MANAGER forwards to the generated internal bindings.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.AssociatedInterfaceNotSupported;
import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;

public interface HidManager extends Interface {
    public static final Manager<HidManager, Proxy> MANAGER = HidManager_Internal.MANAGER;

    public interface ConnectResponse extends Callbacks.Callback1<HidConnection> {
    }

    public interface GetDevicesAndSetClientResponse extends Callbacks.Callback1<HidDeviceInfo[]> {
    }

    public interface GetDevicesResponse extends Callbacks.Callback1<HidDeviceInfo[]> {
    }

    /**
     * The client and watcher are passed along with the device id, and the opened HidConnection
     * arrives through connectResponse.
     */
    void connect(String deviceId, HidConnectionClient hidConnectionClient, HidConnectionWatcher hidConnectionWatcher, ConnectResponse connectResponse);

    void getDevices(GetDevicesResponse getDevicesResponse);

    void getDevicesAndSetClient(AssociatedInterfaceNotSupported associatedInterfaceNotSupported, GetDevicesAndSetClientResponse getDevicesAndSetClientResponse);

    public interface Proxy extends HidManager, Interface.Proxy {
    }
}
