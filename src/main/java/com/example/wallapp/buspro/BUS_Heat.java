/*
 * Holds a floor-heating loop's mode, period temperatures, timer, PID and watering values, measured
 * temperatures and addressing as public fields, with no methods. The addressing block defaults to
 * zeros and empty strings, with Type 2048, BigClass 8 and ID 146 preset. Status packs two bytes:
 * for 0x3201, the status is 0x3201 & 0xFF = 0x01 and the progress is (0x3201 >> 8) & 0xFF = 0x32.
 */
package com.example.wallapp.buspro;

/**
 * 地热
 * @类名 BUS_Heat
 *
 */
public class BUS_Heat {
//1.工作模式
    public int WorkingMode = 0;

//2.温度类型
    public int TemperatureType = 0;

//3.正常温度
    public int NormalTemperature  = 0;
//4.日间温度
    public int DayTemperature = 0;
//5.夜间温度
    public int NightTemperature = 0;
//6.离家温度
    public int AwayTemperature = 0;
//7.时钟
    public int Timer = 0;
//8.低字节状态值，高字节进度值（PID模式）
    public int Status = 0;
//9.典型PWD值为 0x1D（空闲速度）和 0xF3（加速）。
    public int PWDValue = 0;
//10.浇水标志
    public int WateringFlag = 0;
//11.浇水时间
    public int WateringTime = 0;
//12.工作温度
    public int WorkingTemperature = 0;
//13.PID速度值
    public int PIDSpeed = 0;
////////////////  下面是关于温度的////////////////////////////////////////////////////////////
//14.室内温度
    public int IndoorTemperature = 0;
//15.地暖温度
    public int FloorTemperature = 0;
//16.FloorHeating温度传感器的字节 1 有 0 无
    public int FH_Bytes = 0;
////////////////  基础属性////////////////////////////////////////////////////////////////////
    public int SubnetID = 0;
    public int DeviceID = 0;
    public int LoopID = 0;
    public int sceneID = 0;
    public int LoopCount = 0;
    public int obj1 = 0;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public boolean isMixBox = false;
    public String SavePath = "";
    public int Type = 2048;
    public int DeviceTextID = 104;
    public String Name = "地热";
    /**
     * dlnaName and tag are typed Object and start null. Java field names are case-sensitive, so
     * tag here and Tag in the other classes count as different names.
     */
    public Object dlnaName = null;
    public Object tag = null;
    public String LastUpdateTime = "";
    public String CommonLoopID = "";
    public int BigClass = 8;
    public int MinClass = 0;
    public int ID = 146;
}
