package com.tortavex.interfaces;

import com.example.wallapp.bean.DeviceTypes;

/**
 * 某个设备被设置收藏后的事件
 */
public interface FavoritePush {
    /**
     * @param deviceType 收藏的设备类型
     */
    public void UpdateUI(DeviceTypes deviceType);
}
