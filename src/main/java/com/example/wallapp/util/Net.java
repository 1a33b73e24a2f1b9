package com.example.wallapp.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * The panel's own IPv4 address and its subnet's broadcast address, as Android's Wi-Fi service
 * reports them (DhcpInfo holds addresses with the first octet in the lowest byte).
 */
public class Net {
    public static Net CurrentNet;

    private final WifiManager mWifiManager;

    public Net(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public InetAddress GetBroadcastIP() {
        DhcpInfo dhcp = mWifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        try {
            return InetAddress.getByAddress(toBytes(broadcast));
        } catch (Exception e) {
            return null;
        }
    }

    /** The panel's address in dotted form, e.g. "192.168.1.20". */
    public String getPsdnIp() {
        byte[] b = toBytes(mWifiManager.getDhcpInfo().ipAddress);
        return (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
    }

    private static byte[] toBytes(int address) {
        return new byte[]{(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
    }
}
