// Plain stand-in for the class Easing of the chart library MPAndroidChart (which can't be fetched here): it keeps
// what it is given and draws plainly. It is not the real library; only the members the app calls are here.
package com.github.mikephil.charting.animation;

/** Easing curves accepted by the charts' animateY; the stand-in charts ignore the curve. */
public enum Easing {
    EaseInOutQuad
}
