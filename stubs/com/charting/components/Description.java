// Plain stand-in for the absent chart library's class Description: it keeps what it is given and draws
// plainly. It is not the real library; only the members the app calls are here.
package com.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
