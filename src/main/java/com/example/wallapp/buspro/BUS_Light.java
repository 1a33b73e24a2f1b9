/*
 * Holds one dimming lighting loop's brightness, delays, level range, capability flags, RGB status
 * and addressing as public fields, with no methods. SubnetID, DeviceID and LoopID default to 0,
 * but CommonLoopID and SavePath hold 1, 30 and 3 as text. These fields are independent, so setting
 * the IDs does not rewrite those strings.
 */
package com.example.wallapp.buspro;

/**
 * 调光回路
 * @类名 BUS_Light
 *
 */
public class BUS_Light {
//1.当前亮度
    public  int CurrentBrightness = 0;
//2.最后打开亮度
    public int LastOpenBrightness = 0;
//3.延时时间h
    public int DelayTimeHeight = 0;
//4.低延时时间
    public int  DelayTimeLow = 0;
//5.最小值
    public int Minimum = 0;
//6.最大值
    public int MaxLevel = 0;
//7.是否是混合模式
    public boolean isMixBox = false;
//8.是否支持DALI 模式
    public boolean DALIModule = false;
//9.是否支持调光模式
    public boolean DimmingFunction = false;
//10.自定义开灯延时时间
    public int  CustomDelayTimeOpen = 0;
//11.自定义关灯延时时间
    public int CustomDelayTimeClose = 0;

//12.联动灯状态
    public int LinkLightStatus = 0;
    /**
     * This field has no initializer, so it starts null, unlike the other String fields in this
     * class.
     */
    public String LastUpdateTime;
/////////////////////基础属性//////////////////////////////////////////////////////////////////////////////////////////////////////
    public int SubnetID = 0;
    public int DeviceID = 0;
    public int LoopID = 0;
    public int sceneID = 0;
    public int LoopCount = 1;
    public int obj1 = 1;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public String CommonLoopID = "1_30_3";
    public String SavePath = "Equipment_LightDimming_1_30_03";
    public int Type = 256;
    public int DeviceTextID = 3;
    public String Name = "调光回路";
    public Object Tag = null;
    public int MinClass = 0;
    public int BigClass = 1;
    public int ID = 0;
    /**
     * RStatus, GStatus and BStatus each start at 254, not 0, so a fresh object reports 254 on all
     * three channels until they are written.
     */
    public int RStatus = 254;
    public int GStatus = 254;
    public int BStatus = 254;
    public boolean Favorite = false;
    public int LightType = 0;
    public int ImageIndex = 0;
}
