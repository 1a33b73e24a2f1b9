/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface DeviceFreshAirPush {

    /**
     * 更新界面状态
     */
    public void UpdateUI();
}
