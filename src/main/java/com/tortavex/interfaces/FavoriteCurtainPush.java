/*
 * Declares a parameterless UpdateUI callback, so curtain notifications carry no data.
 */
package com.tortavex.interfaces;

public interface FavoriteCurtainPush {

    /**
     * 更新窗帘界面
     */
    public void UpdateUI();
}
