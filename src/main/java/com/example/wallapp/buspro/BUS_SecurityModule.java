/*
 * Holds a security module's area count and type, its addressing block, a list of Sensor entries
 * and a list of Records history entries. Sensor and Records are inner (non-static) classes, so
 * each instance needs an enclosing module and is created as module.new Sensor() or module.new
 * Records(). Both lists start empty rather than null, so callers can add to them right away.
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;

/**
 * 安防模块
 * @类名 BUS_SecurityModule
 *
 */
public class BUS_SecurityModule {

    public int AreaNumber;   //区域数
    public int AreaType;

    public String Tag;
    public String dlnaName;

/////////////////基础属性//////////////////////////////////////////
    public String SavePath;
    public boolean isMixBox;
    public String LastUpdateTime;
    public String CommonLoopID;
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
    public int BigClass;
    public int MinClass;

    public ArrayList<Sensor> SensorList = new ArrayList<Sensor>();

    /**
     * Each sensor repeats the addressing block and adds zone fields. Its AreaNumber is separate
     * from the module's AreaNumber, and nothing here checks that it stays within the module's
     * count.
     */
    public class Sensor{
        public int ID;
        public String Name;
        public int DeviceTextID;
        public int SensorType;
        public int ByPass;
        public int AreaNumber;
        public int IndexOfScurity;
        public int Enable;

        public int Status;
        ///////////////////基础属性//////////////////////////
        public String SavePath;
        public boolean isMixBox;
        public String LastUpdateTime;
        public String CommonLoopID;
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


        public int BigClass;
        public int MinClass;


        public String Tag;
        public String dlnaName;
    }

    public ArrayList<Records> HistoricalRecords = new ArrayList<Records>();

    /**
     * History entries are stored as display text: every field is a String except AlarmType.
     */
    public class Records{
        public String Zone;
        public String Name;
        /**
         * Type is a String here, unlike the int Type of the module and of Sensor.
         */
        public String Type;
        public String Time;
        public String State;

        public int AlarmType;
    }

}
