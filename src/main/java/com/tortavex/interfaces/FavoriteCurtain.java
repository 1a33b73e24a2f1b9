/*
 * Declares paired Add and Remove methods, each of which takes one Curtain.
 */
package com.tortavex.interfaces;

import com.example.wallapp.bean.Curtain;

public interface FavoriteCurtain {
    public void Add(Curtain device);

    public void Remove(Curtain device);
}
