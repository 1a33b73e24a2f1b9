/*
 * Describes one scene: its icon and background image paths, the device file paths it covers, a
 * list of SceneDevice entries, and the scene's own addressing fields. Each SceneDevice carries its
 * own addressing block, so a device inside a scene is identified apart from the scene's SubnetID,
 * DeviceID and LoopID. SceneDevice is a static nested class, so entries can be created without a
 * BUS_Scene instance.
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景
 * @类名 BUS_Scene
 *
 */
public class BUS_Scene {
//1.场景图标地址
    public String SceneIconPath = "";
//2.背景图片路径
    public String BackgroundImagePath = "Scene/s1.png";
//3.设备文件保存地址
    public List<String> DeviceFilePathList = new ArrayList<String>();
//4.场景设备列表数据类
    public List<SceneDevice> GlobalSceneDeviceList =  new ArrayList<>();

    /**
     * Defaults to true, and nothing in this class changes it.
     */
    public boolean busScene= true;
//5.子网ID
    public int SubnetID = 0;
//6.设备ID
    public int DeviceID = 0;
//7.回路ID
    public int LoopID = 0;
//8.场景ID
    public int sceneID = 0;

    public int LoopCount = 1;
    public int obj1 = 0;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public boolean isMixBox = false;
    public String SavePath = "";
    public int Type = 2;
    public int DeviceTextID = 82;
    public String Name = "Scene2";

    ////////////其他属性/////////////////////

    public int SceneImageIndex = 0;
    public Object Tag = null;

    /**
     * Holds a literal in a /Date(...)/ wrapper, the same shape as in the air-conditioning class.
     * It is kept as a String and is not parsed here.
     */
    public String LastUpdateTime = "/Date(1541999820178+0800)/";
    public String CommonLoopID = "0_0_0";
    public int BigClas = 0;
    public int MinClass = 2;
    public int ID = 40;
public boolean Favorite = false;
    public int DelayedIndex = 0;

//场景中的设备
    public static class SceneDevice{
        /**
         * Only isMixBox, SavePath, Tag, LastUpdateTime and CommonLoopID have initializers. The int
         * fields below start at 0, and Name and dlnaName start at null.
         */
        public boolean isMixBox = false;
        public String SavePath = "";


        public Object Tag = null;
        public String LastUpdateTime = "";
        public String CommonLoopID = "";

        public int DeviceID;
        public String dlnaName;
        public int SubnetID;
        public int LoopID;
        public int sceneID;
        public int LoopCount;
        public int obj1;
        public int obj2;
        public int obj3;
        public int obj4;
        public int obj5;
        public int Type;
        public int DeviceTextID;
        public String Name;
        public int ID;



        public int BigClass;
        public int MinClass;
    }

}
