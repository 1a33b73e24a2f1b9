/*
 * Declares one parameterless Close action that returns no value or result.
 */
package com.tortavex.interfaces;

public interface ElectricityAction {

    /**
     * 当前电气设备处于打开状态，该接口用于控制当前电气设备关闭
     */
    public void Close();
}
