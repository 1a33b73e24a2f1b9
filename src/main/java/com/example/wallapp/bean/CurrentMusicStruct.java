/*
 * Process-wide music playback state held in static fields: the target subnet, device, zone and
 * network endpoint, a reply counter, the next command (initially Stop), and MusicStruct holders
 * for type, list, song and the full tree.
 */
package com.example.wallapp.bean;

import java.net.InetAddress;

public class CurrentMusicStruct {

    public static String NextCommand = "Stop";
    public static int SubnetID;
    public static int DeviceID;
    public static int ZoneID;
    public static int ReceiveCount;
    public static InetAddress InetAddress;
    public static int Port;

    public static final MusicStruct TypeMusicStruct = new MusicStruct("", "", "", false);
    public static final MusicStruct ListMusicStruct = new MusicStruct("", "", "", false);
    public static final MusicStruct SongMusicStruct = new MusicStruct("", "", "", false);

    //全结构
    public static MusicStruct RootMusicStruct = new MusicStruct();


}
