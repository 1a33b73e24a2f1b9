/*
 * Declares a parameterless UpdateUI callback, so no state travels with the notification.
 */
package com.tortavex.interfaces;

public interface DeviceACPush {

    /**
     * 空调设备更新界面状态
     */
    public void UpdateUI();
}
