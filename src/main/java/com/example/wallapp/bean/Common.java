/*
 * Base record for a controllable device: its room, storey, name, type and the ControlData entries
 * that address it. GetControlData scans that list in order and returns the first entry whose
 * Remark equals the given code, or null.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;

public class Common {
    public int ID;
    public Room MyRoom;
    public Storey MyStorey;
    public String Name;
    public DeviceTypes Types;
    public String mPath;
    public ArrayList<ControlData> ControlDataList;

    public Common() {
        ControlDataList = new ArrayList<ControlData>();
    }

    /**
     * 获取对应的控制数据
     *
     * @param remark 数据代码 A B
     * @return 对应的控制数据，找不到时为null
     */
    public ControlData GetControlData(String remark) {
        for (int i = 0; i < ControlDataList.size(); i++) {
            ControlData data = ControlDataList.get(i);
            if (data.Remark.equals(remark)) {
                return data;
            }
        }
        return null;
    }
}
