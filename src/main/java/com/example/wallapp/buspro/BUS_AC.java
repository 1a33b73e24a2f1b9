/*
 * Holds one air-conditioning loop's state and addressing as public fields, with no methods, so
 * other code reads and writes them directly. Live values and settings (power, modes, fan speed,
 * temperatures, picture paths) come first, then the addressing block that the other device classes
 * here repeat. CommonLoopID and SavePath hold 1, 40 and 1 as text, and they are separate fields,
 * so changing SubnetID, DeviceID or LoopID leaves those strings unchanged.
 */
package com.example.wallapp.buspro;

/**
 * 空调
 * @类名 BUS_AC
 *
 */
public class BUS_AC {
    public int TemperatureMode = 0;
//2.获取室内温度
    public int IndoorTemperature = 0;
//3.当前运行的制冷温度
    public int CoolTemperature = 0;
//4.当前运行的制热温度
    public int HeatTemperature = 0;
//5.当前运行的自动温度
    public int AutoTemperature = 0;

    public int ChuShiTemperature = 0;
//7.实际模式0x05（自动） 0x01（制冷）0x04（制热） 0x08（除湿） 0x00（风扇)
//实际的风速(分为两个半字节高半字节表示风速(有效值 0 - 3)低半字节有效值 0 - 3,1 - 4)见上面的风速对应
    public int RealModeAndFanSpeed = 0;
//8.是否开空调1是开 0是关
    public int Power = 0;
//设置的模式0x00为自动；0x01为制冷；0x02 为除湿；0x04为制热；0x06为通风；0x08为地暖；
    public int SetMode = 0;
//风速0x00为自动 0x01为一档 0x02为二档 0x03为三档

    public int SetFanSpeed = 0;
//11.设置温度
    public int SetTemperature = 0;
//12.是否是睡眠模式 0非1是
    public int ShaoFanMode = 0;
//13.显示的图片
    public String Windpicture = "AC/ACAuto.png";
//14.模式显示的图片
    public String Modepicture = "AC/ACRefrigeration.png";
////////////////  基础属性////////////////////////////////////////////////////////////////////
    public int SubnetID = 0;
    public int DeviceID = 40;
    public int LoopID = 1;
    public int sceneID = 0;
    public int LoopCount = 1;
    public int obj1 = 1;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public boolean isMixBox = false;
    public String SavePath = "Equipment_HVAC_1_40_01";
    public int Type = 1792;
    public int DeviceTextID = 42;
    public String Name = "HVAC";
    public Object Tag = null;
    public String LastUpdateTime = "/Date(1541999818616+0800)/";
    public String CommonLoopID = "1_40_1";
    public int BigClass = 7;
    public int MinClass = 0;
    public int ID = 0;
    public boolean Favorite = false;

}
