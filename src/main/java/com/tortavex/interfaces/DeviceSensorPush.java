/*
 * Declares a parameterless UpdateUI callback, so sensor notifications carry no data.
 */
package com.tortavex.interfaces;

public interface DeviceSensorPush {

    /**
     * 状态返回
     */
    public void UpdateUI();
}
