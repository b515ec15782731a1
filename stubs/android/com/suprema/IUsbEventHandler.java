// Stand-in for com.suprema.IUsbEventHandler (Suprema BioMini SDK, a device library no registry
// serves). The USB events BioMiniFactory.onDeviceChange reports.
package com.suprema;

public interface IUsbEventHandler {

    enum DeviceChangeEvent {
        DEVICE_ATTACHED,
        DEVICE_DETACHED
    }
}
