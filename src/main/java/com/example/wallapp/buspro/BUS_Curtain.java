/*
 * Holds one curtain loop's run time, icon, open or closed status, progress, speed and addressing
 * as public fields, with no methods. A new object runs for 15 seconds, shows no icon (-1), and
 * starts closed at progress 0. Name, SavePath, CommonLoopID and LastUpdateTime start as empty
 * strings rather than null.
 */
package com.example.wallapp.buspro;

/**
 * 窗帘
 * @类名 BUS_Curtain
 *
 */
public class BUS_Curtain {
//1.窗帘运行时间 单位秒
    public int CurtainRunTime = 15;
//2.窗帘图标 -1：没有 0：打开 1：关闭
    public int CurtainIcon = -1;
//3.窗帘的状态 0：关闭 1：打开  打开状态的时候，开启按钮高亮
    public int Status = 0;
//4.窗帘长度
    public int CurtainLength = 0;
//5.窗帘进度 单位细分百分比
    public int CurtainProress = 0;
//6.马达转一圈 窗帘开启或关闭2%
    public int MotorRotation = 0;
//7.窗帘速度
    public int Speed = 0;
    /**
     * BigClass2 has no initializer, so it starts at 0.
     */
    public int BigClass2;
////////////////  基础属性////////////////////////////////////////////////////////////////////
public int ID = 0;
public int Type = 512;
public int MinClass = 0;
public int DeviceTextID = 43;
public int SubnetID = 1;
public int DeviceID = 20;
public int LoopID = 1;
public int sceneID = 0;
public int LoopCount = 1;
public int obj1 = 1;
public int obj2 = 0;
public int obj3 = 0;
public int obj4 = 0;
public int obj5 = 0;
public String Name = "";
public String LastUpdateTime = "";
public String CommonLoopID = "";
public String SavePath = "";
public Object Tag = null;
public boolean isMixBox = false;
public boolean Favorite = false;
}
