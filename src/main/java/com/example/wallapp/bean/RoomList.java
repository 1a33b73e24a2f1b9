/*
 * Holds a list of strings in DeviceList, which starts empty.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;
import java.util.List;

public class RoomList {
    public List<String> DeviceList = new ArrayList<String>();
}
