/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface DeviceLightPush {

    /**
     * 状态返回
     */
    public void UpdateUI();
}
