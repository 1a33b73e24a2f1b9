/*
 * Holds lists of favourite scenes, curtains and lamps in one shared instance, which getInstance
 * creates empty on first use. setInstance swaps in another instance, and later getInstance calls
 * return it.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;
import java.util.List;

public class Favorite {
    public List<Scene>   mSceneList   = new ArrayList<Scene>();
    public List<Curtain> mCurtainList = new ArrayList<Curtain>();
    public List<Lamp>    mLampList    = new ArrayList<Lamp>();

    private static Favorite mFavorite;

    public static Favorite getInstance() {
        if (null == mFavorite) {
            mFavorite = new Favorite();
        }
        return mFavorite;
    }
    
    public static void setInstance(Favorite Instance) {
        mFavorite =Instance;
    }
}
