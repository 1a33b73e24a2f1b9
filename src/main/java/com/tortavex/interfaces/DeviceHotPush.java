/*
 * Declares a parameterless UpdateUI callback, so the notification itself carries no state.
 */
package com.tortavex.interfaces;

public interface DeviceHotPush {

    /**
     * 地暖界面更新
     */
    public void UpdateUI();
}
