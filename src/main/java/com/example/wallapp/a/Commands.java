package com.example.wallapp.a;

import java.util.Calendar;

/**
 * Builds get_list requests; each stamps the current epoch milliseconds and omits from_oid and
 * to_oid.
 */
public class Commands {


    // 获取设备列表
// {"time_stamp":"1476164460307","type":"device_sid","command":"get_list"}
    public static String getFunctionJson() {
        String timeStamp = "\"time_stamp\":\"" + Calendar.getInstance().getTimeInMillis() + "\"";
        return "{" + timeStamp + ",\"type\":\"device_sid\",\"command\":\"get_list\"}";
    }

    // 获取情景列表：
// {"time_stamp":"1476164460307","type":"scene","command":"get_list"}
    public static String getSceneJson() {
        String timeStamp = "\"time_stamp\":\"" + Calendar.getInstance().getTimeInMillis() + "\"";
        return "{" + timeStamp + ",\"type\":\"scene\",\"command\":\"get_list\"}";
    }
}
