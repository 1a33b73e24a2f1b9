/*
 * Holds a sensor loop's addressing block plus CurrentTemperature and SensorTypeTestID as public
 * fields, none of them initialized. CurrentTemperature starts at 0, so a reading of 0 looks the
 * same as no reading at all.
 */
package com.example.wallapp.buspro;

/**
 * 传感器
 * @类名 BUS_Sensor
 *
 */
public class BUS_Sensor {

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
    public int CurrentTemperature;
    public int SensorTypeTestID;
    public boolean isMixBox;
    public String SavePath;
    public Object Tag;
    public Object dlnaName;

}
