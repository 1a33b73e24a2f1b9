/*
 * Models a room as a Common typed as a room, holding its devices, lamps and last scene;
 * GetCommonByTypes scans deviceArrayList and returns a new list of the entries whose Types equals
 * the requested value.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;

public class Room extends Common {


    public Scene LastScene = null;
    public static ArrayList<Room> mLightRoomList = new ArrayList<Room>();
    public static Room CurrentRoom;

    public String StoreyName;
    public ArrayList<Common> deviceArrayList = new ArrayList<Common>();
    public ArrayList<Lamp> groupLightList = new ArrayList<Lamp>();

    public Room()
    {
        Types = DeviceTypes.房间;

    }

    public ArrayList<Common> GetCommonByTypes(DeviceTypes mtypes)
    {

        ArrayList<Common> mCommons = new ArrayList<Common>();
        Common mCommon;
        // A null type returns the empty list without scanning.
        if(mtypes == null)
        return mCommons;

        for(int i=0;i<deviceArrayList.size();i++)
        {
            mCommon = deviceArrayList.get(i);
            if(mCommon.Types.equals(mtypes))
            {
                mCommons.add(mCommon);
            }
        }
        return mCommons;
    }


}
