/*
 * Declares one parameterless UpdataState callback that has no return value.
 */
package com.tortavex.interfaces;

public interface FavoriteCurtainUpdata {
    public void UpdataState();
}
