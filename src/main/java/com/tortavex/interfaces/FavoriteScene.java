/*
 * Declares paired Add and Remove methods, each of which takes one Scene.
 */
package com.tortavex.interfaces;

import com.example.wallapp.bean.Scene;

public interface FavoriteScene {
    public void Add(Scene device);

    public void Remove(Scene device);
}
