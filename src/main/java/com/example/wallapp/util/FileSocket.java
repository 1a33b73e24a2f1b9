package com.example.wallapp.util;

import android.util.Log;

import com.example.wallapp.global.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receives configuration files on a TCP port, one file per connection: the file name on the first
 * line, then the file's bytes until the peer closes. Files land in Global.MY_FILE_PATH + "DB/".
 */
public class FileSocket extends Thread {
    private static final String TAG = "FileSocket";
    private final int mPort;

    public FileSocket(int port) {
        mPort = port;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (ServerSocket server = new ServerSocket(mPort)) {
            while (true) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    String name = new File(ReadLine(in)).getName();
                    if (!name.isEmpty()) {
                        new FileUtils().writeToFileFromInputStream(Global.MY_FILE_PATH + "DB/" + name, in);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private static String ReadLine(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            line.write(b);
        }
        return line.toString("UTF-8").trim();
    }
}
