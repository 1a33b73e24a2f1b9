/*
 * Holds one control channel's address (subnet, device, Object1 channel) and value slots; Curtain
 * reads Object1 above 16 as percentage mode and keeps a state code or target percent in Object2.
 */
package com.example.wallapp.bean;

public class ControlData {
    public int ID;
    public int DeviceID;
    public int SubnetID;
    public Commands Command;
    public int Commands_Index = 0;
    public int Object1 = 0;
    public int Object2;
    public int Object3;
    public int Object4;

    //特殊功能
    public int Mode;//模式
    public int Win;//风向
    public String Remark = "";//A B C D E
    public String Temperature = "";
    public String Windvelocity = "";

    public ControlData() {

    }

    public ControlData(String remark) {
        this.Remark = remark;
    }
}
