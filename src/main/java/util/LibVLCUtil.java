/*
 * Lazily builds one shared LibVLC instance behind a synchronized static getter, so the options
 * apply only on the first call and are ignored afterwards.
 */
package util;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;

public class LibVLCUtil {
    private static LibVLC libVLC;

    public static synchronized LibVLC getLibVLC(ArrayList<String> options) throws IllegalStateException {
        if(libVLC == null){
            // Null options select the no-argument LibVLC constructor.
            if (options == null){
                libVLC = new LibVLC();
            }else{
                libVLC = new LibVLC(options);
            }
        }
        return libVLC;
    }

}
