package com.example.wallapp.buspro;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间
 * @类名 BUS_Room
 *
 */
public class BUS_Room {
/////////////////////区域房间参数//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//1.背景图
    public String BackGroundImage;
//2.选中背景图
    public String SelectedBackgroundImage;
//3.未选中背景图
    public String UnSelectedBackgroundImage;
//4.选中后，左边列表中的背景
    public String SelectedListBackgroundImage;
//5.未选中后，左边列表中的背景
    public String UnSelectedListBackgroundImage;
//6.所属楼层
    public String Floor;
//7.在left列表中对应的图标
    public String IconPath;
//8.对应的名称
    public String Name;
//9.对应的设备的路径
    public List<String> DeviceList =  new ArrayList<>();

//10.对应设备文件的保存地址
    public ArrayList<String> DeviceFilePathList = new ArrayList<String>();
//11.对应的场景文件的保存地址
    public ArrayList<String> SceneFilePathList = new ArrayList<String>();
//12.对应的灯光场景
    public ArrayList<String> LightScenePathList = new ArrayList<String>();
}
