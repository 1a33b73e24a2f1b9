/*
 * Declares a parameterless UpdateUI callback, so energy notifications carry no data.
 */
package com.tortavex.interfaces;

public interface DeviceEnergyPush {

    /**
     * 能耗更新接口
     */
    public void UpdateUI();
}
