/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface DeviceScenePush {

    /**
     * 场景操作界面更新
     */
    public void UpdateUI();
}
