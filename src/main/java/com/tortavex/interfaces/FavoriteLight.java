/*
 * Declares paired Add and Remove methods, each of which takes one Lamp.
 */
package com.tortavex.interfaces;

import com.example.wallapp.bean.Lamp;

public interface FavoriteLight {
    public void Add(Lamp lamp);

    public void Remove(Lamp lamp);
}
