/*
 * Declares one UpdateUI callback that takes no arguments and returns nothing.
 */
package com.tortavex.interfaces;

public interface FavoriteLightPush {
    public void UpdateUI();
}
