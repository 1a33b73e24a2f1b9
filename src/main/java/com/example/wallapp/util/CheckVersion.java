package com.example.wallapp.util;

import android.app.Activity;

public class CheckVersion {
    public static void checkUpdate(Activity activity, long delay, Object callback) {
    }
}
