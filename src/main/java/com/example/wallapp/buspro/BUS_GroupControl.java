/*
 * Links a group control to its lights. lightList starts null, while groupControlList is a single
 * static list shared across the whole process.
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;
import java.util.List;

/**
 * 组控
 * @类名 BUS_GroupControl
 *
 */
public class BUS_GroupControl {

    //组控对应的灯
    public List<BUS_Light> lightList;

    public static ArrayList<BUS_GroupControl> groupControlList = new ArrayList<BUS_GroupControl>();
}
