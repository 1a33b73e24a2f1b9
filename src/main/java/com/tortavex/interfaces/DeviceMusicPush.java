/*
 * Declares a parameterless UpdateUI callback, so music notifications carry no data.
 */
package com.tortavex.interfaces;

public interface DeviceMusicPush {


    /**
     * 更新音乐
     */
    public void UpdateUI();
}
