/*
 * Device and area categories, each carrying a one-byte code from 0x01 to 0x10 that getCommand
 * returns; Curtain filters rooms by 窗帘, and some of its handlers skip 所有房间 storeys.
 */
package com.example.wallapp.bean;

public enum DeviceTypes {

    楼层(0x01),
    房间(0x02),
    所有房间(0x03),
    场景(0x04),
    灯光(0x05),
    窗帘(0x06),
    空调(0x07),
    地热(0x08),
    特殊场景(0x09),
    新风(0x0A),
    能源管理(0x0B),
    传感器(0x0C),
    音乐(0x0D),
    安防(0x0E),
    电器(0x0F),
    恒温水龙头(0x10);


    private int command;

    DeviceTypes(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
