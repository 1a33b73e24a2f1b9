package com.example.wallapp.util;

import android.content.Context;

import java.net.InetAddress;

public class Net {
    public static Net CurrentNet;

    public Net(Context context) {
    }

    public InetAddress GetBroadcastIP() {
        return null;
    }

    public String getPsdnIp() {
        return null;
    }
}
