/*
 * Keeps one static list of light groups, each with a name, mode, brightness, colour temperature
 * and the lights it covers. add and remove match groups by ID, change the shared list and then
 * pass it to Global.UpdateGroupControl.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupControl {
    public static final String Path        = Global.MY_FILE_PATH + "DB/GroupControl";

    private static ArrayList<GroupControl> groupArrayList     = new ArrayList<GroupControl>();
    public ArrayList<BUS_Light>            LightList          = new ArrayList<BUS_Light>();
    public String                          Name               = "";
    public int                             Mode               = 0;
    public int                             Brightness         = 100;
    public int                             ColorTmp           = 38;
    /**
     * Milliseconds at creation time; two groups created in the same millisecond share an ID, and
     * add treats them as one group.
     */
    public long                            ID                 = Calendar.getInstance().getTimeInMillis();

    public ArrayList<BUS_Light> getLightList() {
        return LightList;
    }

    public void setLightList(ArrayList<BUS_Light> lightList) {
        this.LightList = lightList;
    }

    public static ArrayList<GroupControl> getGroupArrayList() {
        return groupArrayList;
    }

    /**
     * Clearing first also empties any list earlier returned by getGroupArrayList, unless that list
     * is the one passed back in.
     */
    public static void setGroupArrayList(ArrayList<GroupControl> groupArrayList) {
        if (GroupControl.groupArrayList != groupArrayList)
            GroupControl.groupArrayList.clear();
        GroupControl.groupArrayList = groupArrayList;
    }

    /**
     * Replacing a group removes the old entry and appends the new one, so an edited group moves to
     * the end of the list; only the first entry with that ID is removed.
     */
    public static void add(GroupControl groupControl) {
        for (int i = 0; i < groupArrayList.size(); i++) {
            GroupControl listed = groupArrayList.get(i);
            if (listed.ID == groupControl.ID) {
                groupArrayList.remove(listed);
                break;
            }
        }
        groupArrayList.add(groupControl);
        Global.UpdateGroupControl(groupArrayList);
    }

    /**
     * Global.UpdateGroupControl is still called when no group has that ID.
     */
    public static void remove(GroupControl groupControl) {
        for (int i = 0; i < groupArrayList.size(); i++) {
            GroupControl listed = groupArrayList.get(i);
            if (listed.ID == groupControl.ID) {
                groupArrayList.remove(listed);
                break;
            }
        }
        Global.UpdateGroupControl(groupArrayList);
    }
}
