/*
 * Declares one callback that passes a message type, device type and id, channel number, funId,
 * parameter bytes and sender address.
 */
package com.tortavex.interfaces;

import java.net.InetAddress;

public interface ReceiveData {
    /*
     * 接收到的消息, MessageType 为消息类型
     */
    public void receiveData(int MessageType, int deviceType, int deviceId,
            int channelNo, int funId, byte[] bFormalParam, InetAddress from);
}
