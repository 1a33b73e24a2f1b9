// Plain stand-in for the class Entry of the chart library MPAndroidChart (which can't be fetched here): it keeps
// what it is given and draws plainly. It is not the real library; only the members the app calls are here.
package com.github.mikephil.charting.data;

/** One point of a line: x and y. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Read by the stand-in LineChart to place the point. */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
