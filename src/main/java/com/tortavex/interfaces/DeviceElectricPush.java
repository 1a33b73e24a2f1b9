/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface DeviceElectricPush {

    /**
     * 状态更新
     */
    public void UpdateUI();
}
