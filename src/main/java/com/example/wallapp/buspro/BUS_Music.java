/*
 * Holds a background-music device's network settings, source and volume, zone and source lists,
 * current track and play mode, and addressing as public fields, with no methods. Several countable
 * values (CurVol, SoundGenerator, list, track and song numbers, play time) are Strings. ZoneID,
 * SourceID, PlayStatus and IPMAC are each a single String, even though each is commented as a
 * list, so any list content has to be packed into one string.
 */
package com.example.wallapp.buspro;

/**
 * 背景音乐
 * @类名 BUS_Music
 *
 */
public class BUS_Music {
    public int MusicType;
    /**
     * IPAddress is the only field in this class with an initializer. Every other String starts
     * null, and every int starts at 0.
     */
    public String IPAddress = "172.16.2.154"; // 地址  4
    public String SubnetMask;
    public int DHCP;
    public String MAC; //6
    public String RouteIPAddress; //路由器地址  4
    public String SoundGenerator;   //  1  音源个数
    public int ChNumber;  // 通道数  1
    public String dlnaName;

    public int CurrentSource;  //当前音源
    public String CurVol;   //当前音量

    public int ChNumberCount;   //通道数
    public String ZoneID;   //List
    public String SourceID; //List
    public String PlayStatus;   //List
    public String IPMAC;  //List,4+6


    public String curListNumber;
    public String curMusicListName;
    public String musicTime;
    public String curTypeNumber;
    public String curSongNumber;
    public String musicCurPalyStatus;
    public String musicPalyTime;

    public String curPlayMusicName;

    public int playMode;  //播放模式 顺序列表 单曲列表等

    /**
     * LastDateTime and LastUpdateTime below are two separate fields, so writing one leaves the
     * other unchanged.
     */
    public String LastDateTime;
    ///////////////////////以下是基础参数/////////////////////////////////////////////////////////////////////////////////////
    public int SubnetID;
    public int DeviceID;
    public int LoopID;
    public int sceneID;
    public int LoopCount;
    public int obj1;
    public int obj2;
    public int obj3;
    public int obj4;
    public int obj5;
    public boolean isMixBox;
    public String SavePath;
    public int Type;
    public int DeviceTextID;
    public String Name;
    public Object Tag;
    public String LastUpdateTime;
    public String CommonLoopID;
    public int BigClass;
    public int MinClass;
    public int ID;
}
