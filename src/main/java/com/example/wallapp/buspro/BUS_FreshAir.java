/*
 * Holds a fresh-air unit's readings, switch, speed, pattern and addressing as public fields, none
 * of them initialized. OutTemp, InTemp, CO2, PM25, TVOC and Humidity are Strings, so they start
 * null and must be parsed before any arithmetic. The int fields start at 0.
 */
package com.example.wallapp.buspro;

/**
 * 新风
 * @类名 BUS_FreshAir
 *
 */
public class BUS_FreshAir {

    public int Type;
    public String OutTemp;
    public String InTemp;
    public String CO2;
    public String PM25;
    public String TVOC;
    public String Humidity;
    public int WindSpeed;
    public int EnableValue1;
    public int EnableValue2;
    public int SetPattern;
    public int SwitchStatus;
    public String Name;
    public int DeviceTextID;
    public String CommonLoopID;
    public boolean isMixBox;
    public String SavePath;
    public String Tag;
    public int ImageIndex;

    public String dlnaName;

    public int LoopID;
    public int sceneID;
    public int LoopCount;
    public int obj1;
    public int obj2;
    public int obj3;
    public int obj4;
    public int obj5;

    public int BigClass;
    public int MinClass;
    public int SubnetID;
    public int DeviceID;
    public int ID;
    public String LastUpdateTime;
}
