/*
 * Declares a parameterless UpdateUI callback, so the curtain notification carries no data.
 */
package com.tortavex.interfaces;

public interface DeviceCurtainPush {

    /**
     * 窗帘更新接口
     */
    public void UpdateUI();
}
