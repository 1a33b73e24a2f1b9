/*
 * Holds an appliance loop's switch, wind speed, gear and addressing values as public fields.
 * LastGear is the only field with an initializer (1). Every other int starts at 0, and every
 * String starts at null.
 */
package com.example.wallapp.buspro;

/**
 * 电器
 * @类名 BUS_Electric
 *
 */
public class BUS_Electric {

    public int Switch;
    public int WindSpeed;
    public String dlnaName;
    public int GearsCount;
    public int LastGear = 1;//当前档位
    public int ImageIndex;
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
    public int ID;
    public String LastUpdateTime;
    public String CommonLoopID;
    public int BigClass;
    public int MinClass;

}
