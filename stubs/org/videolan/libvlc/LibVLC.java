// Plain stand-in for the absent video player library's class LibVLC (a renderer): it only keeps the
// options it is given and plays nothing. It is not the real player; only the constructors the app
// calls are here.
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {
    private final ArrayList<String> options;

    public LibVLC() {
        this.options = null;
    }

    public LibVLC(ArrayList<String> options) {
        this.options = options;
    }
}
