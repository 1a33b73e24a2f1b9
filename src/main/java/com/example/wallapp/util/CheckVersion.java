package com.example.wallapp.util;

import android.app.Activity;
import android.widget.Toast;

import com.example.wallapp.R;
import com.example.wallapp.global.Global;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest version code and tells the user whether the installed
 * one (Global.getVersionCode()) is the newest. The server's address is the "UpdateServer" entry
 * of "WallConfig"; GET <address>/version answers the newest version code as plain text.
 */
public class CheckVersion {
    public static final String UPDATE_SERVER_KEY = "UpdateServer";
    public static final String DEFAULT_UPDATE_SERVER = "http://127.0.0.1:8090";

    /** Told the newest version code on the UI thread, or -1 when the server could not be asked. */
    public interface Callback {
        void onChecked(int newestVersion);
    }

    /**
     * Waits delay ms, then asks the server on a worker thread and shows the answer as a Toast.
     * callback may be null.
     */
    public static void checkUpdate(final Activity activity, final long delay, final Callback callback) {
        final String server = SPDataSet.ReadSPData_String("WallConfig", UPDATE_SERVER_KEY, DEFAULT_UPDATE_SERVER);
        final int current = Global.getVersionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newest = -1;
                try {
                    Thread.sleep(delay);
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "/version").openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    newest = Integer.parseInt(reader.readLine().trim());
                    reader.close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.getMessage();
                }
                final int result = newest;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        if (result < 0) {
                            text = activity.getString(R.string.update_lib_network_not_available);
                        } else if (result > current) {
                            text = activity.getString(R.string.update_lib_update_content)
                                    + activity.getString(R.string.update_lib_version_code) + result;
                        } else {
                            text = activity.getString(R.string.update_lib_default_toast);
                        }
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onChecked(result);
                        }
                    }
                });
            }
        }).start();
    }
}
