package com.example.wallapp.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads and writes the panel's data files (the JSON files under MY_FILE_PATH + "DB/").
 */
public class FileUtils {

    /**
     * The whole file as text in the default charset, or null when it can't be read.
     */
    public static String ReadTxtFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the stream to path, replacing the file and creating its folders; false on failure.
     */
    public boolean writeToFileFromInputStream(String path, InputStream in) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(readAll(in));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean delDataFile(String path) {
        return new File(path).delete();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
