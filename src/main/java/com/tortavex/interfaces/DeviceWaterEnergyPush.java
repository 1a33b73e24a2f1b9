/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface DeviceWaterEnergyPush {

    /**
     * 界面更新
     */
    public void UpdateUI();
}
