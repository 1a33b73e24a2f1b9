/*
 * Holds only the shared addressing block, flags and ImageIndex for a thermostatic mixing loop,
 * with no readings and no initializers. The ints start at 0, isMixBox starts false, and Name,
 * SavePath, dlnaName and Tag start null.
 */
package com.example.wallapp.buspro;

/**
 * 恒温混水
 * @类名 BUS_ThermostaticMixer
 *
 */
public class BUS_ThermostaticMixer {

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
    public int  Type;
    public int DeviceTextID;
    public String Name;
    public int ID;
    public String LastUpdateTime;
    public String CommonLoopID;
    public int BigClass;
    public int MinClass;

    public boolean isMixBox;
    public String SavePath;
    public Object Tag;
    public String dlnaName;
    public int ImageIndex;


}
