/*
 * Drives appliances over the bus, either with a level command (Type 0) or an on/off command (any
 * other Type), and mirrors device replies into the in-memory device tree. Each instance sends
 * through the first entry of its ControlDataList: SubnetID and DeviceID address the module,
 * Object1 picks the channel and Object2 caches the last known level or state. Room-wide static
 * methods queue frames with SendDatas. The static ACK handlers walk every room in
 * Storey.mStoreyList, update Object2 on entries that match the reply and ask
 * Global.mDeviceElectricPush to redraw.
 */
package com.example.wallapp.bean;

import android.util.Log;

import com.example.wallapp.buspro.BUS_Electric;
import com.example.wallapp.fragment.DeviceElectricFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class Electric extends Common {

    private static final String TAG = "Electric";

    public int                  Type      = 0; // 调速0，继电1
    public int                  GearCount = 1; // 档位总数
    public int                  LastGear  = 1; // 上个档位，用于关闭时保存之前档位
    /**
     * Persisted settings for this device; SendControlData sets its LastGear to match the field
     * above before SaveState writes it out.
     */
    public BUS_Electric         mBUS_Electric;
    public transient DeviceElectricFragment.ViewHolder mViewHolder;

    public Electric() {
        // The room-wide methods and the ControlACK handlers find instances through
        // GetCommonByTypes with this type and cast each match to Electric, so an entry of another
        // class with this type would throw ClassCastException there.
        Types = DeviceTypes.电器;
    }

    /**
     * Value 0 turns the device off and leaves LastGear and the saved file untouched, so AllON can
     * restore the previous level. Any nonzero value becomes the new LastGear and is saved, even
     * for a relay device whose frame does not carry the value.
     */
    public void SendControlData(int Value) {
        if (0 != Value) {
            LastGear = Value;
            mBUS_Electric.LastGear = Value;
            SaveState();
        }
        // Throws IndexOutOfBoundsException if ControlDataList is empty; nothing here catches it.
        ControlData ControlData = ControlDataList.get(0);
        if (Type == 0) {
            // Level mode sends channel, level, Object3 and Object4, each cast to a byte so only
            // the low 8 bits go out; e.g. Value 3 on channel 2 sends {2, 3, Object3, Object4}.
            ControlData.Object2 = Value;
            SendDatas.AddSendData(Commands.调节控制.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                    new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2, (byte) ControlData.Object3,
                            (byte) ControlData.Object4 },
                    0, Global.BroadcastIP, 6000);
        } else {
            // Relay mode ignores Value and toggles the cached state: 0 becomes 0xFF and any other
            // value becomes 0, so the frame sent depends on Object2 matching the device, which the
            // ACK handlers update from replies.
            ControlData.Object2 = (ControlData.Object2 == 0) ? 0xFF : 0;
            SendDatas.AddSendData(Commands.通用开关.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                    new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2 }, 0, Global.BroadcastIP, 6000);
        }
    }

    /**
     * Writes mBUS_Electric as JSON to mPath on a new thread, so the caller is not blocked by file
     * I/O; each call starts its own thread, and the threads write one at a time, each the state
     * current when its turn comes.
     */
    private void SaveState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Electric.this) {
                    String json = MyJson.Serialization(mBUS_Electric, BUS_Electric.class);
                    new FileUtils().writeToFileFromInputStream(mPath, new ByteArrayInputStream(json.getBytes()));
                }
            }
        }).start();
    }

    /**
     * Queues one state query per appliance in the room: 调节读取 with an empty payload for Type 0,
     * otherwise 通用开关读取 naming the channel in Object1. Nothing is cached here; Object2 changes only
     * when a reply handler runs.
     */
    public static void ReadState(Room room) {
        ArrayList<Common> commons = room.GetCommonByTypes(DeviceTypes.电器);
        for (int i = 0; i < commons.size(); i++) {
            Electric Electric = (Electric) commons.get(i);
            ControlData ControlData = Electric.ControlDataList.get(0);
            if (Electric.Type == 0) {
                SendDatas.AddSendData(Commands.调节读取.getCommand(), ControlData.SubnetID, ControlData.DeviceID, new byte[] {}, 0, Global.BroadcastIP, 6000);
            } else {
                SendDatas.AddSendData(Commands.通用开关读取.getCommand(), ControlData.SubnetID, ControlData.DeviceID, new byte[] { (byte) ControlData.Object1 }, 0, Global.BroadcastIP, 6000);
            }
        }
    }

    public static void AllON(Room room) {
        ArrayList<Common> commons = room.GetCommonByTypes(DeviceTypes.电器);
        for (int i = 0; i < commons.size(); i++) {
            Electric Electric = (Electric) commons.get(i);
            ControlData ControlData = Electric.ControlDataList.get(0);
            if (Electric.Type == 0) {
                // Restores the saved level and uses 1 when LastGear is 0; e.g. LastGear 3 sends
                // level 3. Unlike SendControlData, payload bytes 3 and 4 are sent as 0, and
                // LastGear is neither changed nor saved.
                ControlData.Object2 = Electric.LastGear == 0 ? 1 : Electric.LastGear;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                        new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2, 0, 0 }, 0,
                        Global.BroadcastIP, 6000);
            } else {
                // Relay devices are set on with 0xFF whatever their cached state, instead of
                // toggling.
                ControlData.Object2 = 0xFF;
                SendDatas.AddSendData(Commands.通用开关.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                        new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2 }, 0, Global.BroadcastIP, 6000);
            }
        }
        // A single redraw after all frames are queued; the cached Object2 values were set above
        // before any device has replied.
        if (null != Global.mDeviceElectricPush) {
            Global.mDeviceElectricPush.UpdateUI();
        }
    }

    public static void AllOFF(Room room) {
        ArrayList<Common> commons = room.GetCommonByTypes(DeviceTypes.电器);
        for (int i = 0; i < commons.size(); i++) {
            Electric Electric = (Electric) commons.get(i);
            ControlData ControlData = Electric.ControlDataList.get(0);
            if (Electric.Type == 0) {
                // Level 0 turns the device off without touching LastGear, so a later AllON brings
                // back the level that was in use.
                ControlData.Object2 = 0;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                        new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2, 0, 0 }, 0,
                        Global.BroadcastIP, 6000);
            } else {
                ControlData.Object2 = 0;
                SendDatas.AddSendData(Commands.通用开关.getCommand(), ControlData.SubnetID, ControlData.DeviceID,
                        new byte[] { (byte) ControlData.Object1, (byte) ControlData.Object2 }, 0, Global.BroadcastIP, 6000);
            }
        }
        if (null != Global.mDeviceElectricPush) {
            Global.mDeviceElectricPush.UpdateUI();
        }
    }

    /**
     * Handles a level read reply that covers several channels. pData[0] is the highest channel
     * accepted, and each matching entry takes pData[Object1]; e.g. pData {3, 0, 2, 5} sets channel
     * 2 to 2 and channel 3 to 5 and skips channel 4. Unlike the ControlACK handlers, no storey is
     * skipped and entries are not cast.
     */
    public static void ReadACKForFan(int subnetID, int deviceID, byte[] pData) {
        try {
            int object1 = pData[0] & 0xFF;
            boolean isUpdate = false;
            for (int j = 0; j < Storey.mStoreyList.size(); j++) {
                for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                    ArrayList<Common> commons = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.电器);
                    for (int n = 0; n < commons.size(); n++) {
                        Common common = commons.get(n);
                        ControlData ControlData = common.ControlDataList.get(0);
                        if (ControlData.SubnetID == subnetID && ControlData.DeviceID == deviceID && ControlData.Object1 <= object1) {
                            int value = pData[ControlData.Object1] & 0xFF;
                            // Only a real change sets isUpdate, so the UI is redrawn at most once,
                            // and not at all when the reply matches the cache.
                            if (ControlData.Object2 != value) {
                                ControlData.Object2 = value;
                                isUpdate = true;
                            }
                        }
                    }
                }
            }
            if (null != Global.mDeviceElectricPush && isUpdate) {
                Global.mDeviceElectricPush.UpdateUI();
            }
        } catch (Exception e) {
            Log.e(TAG, "ReadACKForFan error = " + e.getMessage());
        }
    }

    /**
     * Single-channel reply: an entry matches only when Object1 equals pData[0], and its state is
     * taken from pData[1].
     */
    public static void ReadACKForUniversal(int subnetID, int deviceID, byte[] pData) {
        try {
            int object1 = pData[0] & 0xFF;
            boolean isUpdate = false;
            for (int j = 0; j < Storey.mStoreyList.size(); j++) {
                for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                    ArrayList<Common> commons = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.电器);
                    for (int n = 0; n < commons.size(); n++) {
                        Common common = commons.get(n);
                        ControlData ControlData = common.ControlDataList.get(0);
                        if (ControlData.SubnetID == subnetID && ControlData.DeviceID == deviceID && ControlData.Object1 == object1) {
                            int value = pData[1] & 0xFF;
                            if (ControlData.Object2 != value) {
                                ControlData.Object2 = value;
                                isUpdate = true;
                            }
                        }
                    }
                }
            }
            if (null != Global.mDeviceElectricPush && isUpdate) {
                Global.mDeviceElectricPush.UpdateUI();
            }
        } catch (Exception e) {
            Log.e(TAG, "ReadACKForUniversal error = " + e.getMessage());
        }
    }

    /**
     * Confirms a level command: pData[0] is the channel and pData[2] the new level, and pData[1]
     * is not read. Object2 is overwritten without a change check, and the UI is redrawn once for
     * each matching entry.
     */
    public static void ControlACKForFan(int subnetID, int deviceID, byte[] pData) {
        try {
            int object1 = pData[0] & 0xFF;
            int object2 = pData[2] & 0xFF;
            for (int j = 0; j < Storey.mStoreyList.size(); j++) {
                // Storeys whose Types equals DeviceTypes.所有房间 are not searched by either
                // ControlACK handler.
                if (Storey.mStoreyList.get(j).Types.equals(DeviceTypes.所有房间)) {
                    continue;
                }
                for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                    ArrayList<Common> commons = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.电器);
                    for (int n = 0; n < commons.size(); n++) {
                        Electric Electric = (Electric) commons.get(n);
                        ControlData ControlData = Electric.ControlDataList.get(0);
                        if (ControlData.SubnetID == subnetID && ControlData.DeviceID == deviceID && ControlData.Object1 == object1) {
                            ControlData.Object2 = object2;
                            if (null != Global.mDeviceElectricPush) {
                                Global.mDeviceElectricPush.UpdateUI();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ControlACKForFan error = " + e.getMessage());
        }
    }

    /**
     * Same walk as ControlACKForFan, except the new state comes from pData[1], the byte right
     * after the channel.
     */
    public static void ControlACKForUniversal(int subnetID, int deviceID, byte[] pData) {
        try {
            int object1 = pData[0] & 0xFF;
            int object2 = pData[1] & 0xFF;
            for (int j = 0; j < Storey.mStoreyList.size(); j++) {
                if (Storey.mStoreyList.get(j).Types.equals(DeviceTypes.所有房间)) {
                    continue;
                }
                for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                    ArrayList<Common> commons = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.电器);
                    for (int n = 0; n < commons.size(); n++) {
                        Electric Electric = (Electric) commons.get(n);
                        ControlData ControlData = Electric.ControlDataList.get(0);
                        if (ControlData.SubnetID == subnetID && ControlData.DeviceID == deviceID && ControlData.Object1 == object1) {
                            ControlData.Object2 = object2;
                            if (null != Global.mDeviceElectricPush) {
                                Global.mDeviceElectricPush.UpdateUI();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ControlACKForFan error = " + e.getMessage());
        }
    }

}
