/*
 * Declares OnUpdate, which delivers a device type, network id, device id and raw received bytes.
 */
package com.tortavex.interfaces;

import com.example.wallapp.bean.DeviceTypes;

public interface DeviceUpdateState {

    public void OnUpdate(DeviceTypes deviceType, int netId, int deviceId,
            byte[] recByte);
}
