// Plain stand-in for the class Description of the chart library MPAndroidChart (which can't be fetched here): it keeps
// what it is given and draws plainly. It is not the real library; only the members the app calls are here.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
