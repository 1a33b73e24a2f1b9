/*
 * A floor node: static lists of all floors and rooms plus the current floor, while each instance
 * keeps its own rooms.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;

public class Storey extends Common {

	public static ArrayList<Storey> mStoreyList = new ArrayList<Storey>();// 楼层列表
	public static Storey CurrentStorey;
	public static ArrayList<Room> AllRoom = new ArrayList<Room>();

	public ArrayList<Room> RoomList = new ArrayList<Room>();

	public Storey() {
		Types = DeviceTypes.楼层;
	}
}
