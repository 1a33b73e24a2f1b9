/*
 * Declares UpdateUI taking one SecurityZone, unlike the other Device…Push interfaces, which pass
 * nothing.
 */
package com.tortavex.interfaces;

import com.example.wallapp.bean.SecurityZone;

public interface DeviceSecurityPush {

    /**
     * 狀態更新
     * @param sz
     */
    public void UpdateUI(SecurityZone sz);
}
