/*
 * Heating device entry that keeps one loop's state, sends that state to hardware and decodes
 * replies back into it. SetMode, SetPower, SendTemperature, AllON and AllOFF change fields, then
 * call SendData, which queues a frame through SendDatas.AddSendData using the first ControlData;
 * Read queues a read request the same way. Type picks the module (0) or panel (any other value)
 * frame layout. The static ACK handlers scan every room of every storey in Storey.mStoreyList for
 * matching Heat entries, copy reply bytes into their fields and recompute WorkTemperature from
 * Mode. After the scan they refresh Global.mDeviceHotPush when it is set.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Heat;
import com.example.wallapp.fragment.DeviceHeatFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

//地热
public class Heat extends Common {
    public BUS_Heat mBUS_Heat;

    public DeviceHeatFragment.ViewHolder mViewHolder;

    public int hotId;
    /**
     * ChongXiFlag and ChongXiTime are the last two bytes of the module control frame; module read
     * replies fill them from bytes 12 and 13.
     */
    public int ChongXiTime;
    public int ChongXiFlag;
    public int FaDaXiao;
    public int FaPower;

    /**
     * Only 0 selects the module frames and HotModeReadACK; every other value goes to the panel
     * frames and panel ACK handlers.
     */
    public int Type;//0:模块地暖，1：面板地暖
    /**
     * Sent first in module frames and last in panel frames; incoming replies are matched against
     * ControlData.Object1, not this field.
     */
    public int LoopID; //回路号
    //地热
    public int ModeAndPower;

    public int TemperatureMode;
    /**
     * Set only from replies, decoded as sign and magnitude, so it can be negative.
     */
    public int CurrentTemperature;//当前温度
    public int Power;
    public int Mode;
    /**
     * Tracks the set point of the current Mode; panel frames send it in four consecutive bytes.
     */
    public int WorkTemperature = 16;//设定温度

    public int MODIFY_SUCCESS;
    // 模式一
    public int NormalTemperature;
    // 模式二
    public int DayTemperature;
    // 模式三
    public int NightTemperature;
    // 模式四
    public int LeaveTemperature;
    // 模式五
    public int AutoTemperature;
    // 白天 夜晚模式标志
    public int DayAndNightFlag;

    /**
     * Mode values 1 to 5 select which temperature slot SendTemperature writes and which slot the
     * ACK handlers copy into WorkTemperature.
     */
    public final static int MODE_NORMAL = 1;
    public final static int MODE_DAY = 2;
    public final static int MODE_NIGHT = 3;
    public final static int MODE_LEAVE = 4;
    public final static int MODE_AUTO = 5;

    public Heat() {
        Types = DeviceTypes.地热;
        Mode = MODE_NORMAL;
    }

    //地热温度设置
    public void SendTemperature(int temp) {
        switch (Mode) {
            case MODE_NORMAL:
                NormalTemperature = temp;
                break;
            case MODE_DAY:
                DayTemperature = temp;
                break;
            case MODE_NIGHT:
                NightTemperature = temp;
                break;
            case MODE_LEAVE:
                LeaveTemperature = temp;
                break;
            case MODE_AUTO:
                AutoTemperature = temp;
                break;
        }
        WorkTemperature = temp;
        SendData();
    }

    //全部打开
    public static void AllON(Room room) {
        ArrayList<Common> hotList = room.GetCommonByTypes(DeviceTypes.地热);
        for (int i = 0; i < hotList.size(); i++) {
            Heat heat = (Heat) hotList.get(i);
            heat.Power = 1;
            // Sets only bit 0, as SetPower does, so the mode bits stay: 0x20 becomes 0x21.
            heat.ModeAndPower = heat.ModeAndPower | 0x01;
            heat.SendData();
        }

        if (Global.mDeviceHotPush != null) {
            Global.mDeviceHotPush.UpdateUI();
        }
    }

    //全部关闭
    public static void AllOFF(Room room) {
        ArrayList<Common> hotList = room.GetCommonByTypes(DeviceTypes.地热);
        for (int i = 0; i < hotList.size(); i++) {
            Heat heat = (Heat) hotList.get(i);
            heat.Power = 0;
            heat.ModeAndPower = heat.ModeAndPower & 0xf0;
            heat.SendData();
        }

        if (Global.mDeviceHotPush != null) {
            Global.mDeviceHotPush.UpdateUI();
        }
    }

    /**
     * An out-of-range mode such as 7 falls back to MODE_NORMAL (1); the result is whatever
     * SendData returns.
     */
    public boolean SetMode(int mode) {
        if (mode >= MODE_NORMAL && mode <= MODE_AUTO)
            Mode = mode;
        else
            Mode = MODE_NORMAL;
        return SendData();
    }

    /**
     * Power keeps the raw argument, while ModeAndPower only has bit 0 set for any nonzero value,
     * so SetPower(2) stores Power 2 and sets bit 0.
     */
    public boolean SetPower(int power) {
        Power = power;
        if (Power == 0)
            ModeAndPower &= 0xf0;
        else
            ModeAndPower |= 0x01;
        return SendData();
    }

    /**
     * Queues a read request carrying only LoopID; the module path passes 0 where the panel path
     * passes Object1. Returns false only if building or queuing the request throws.
     */
    public boolean Read() {
        boolean ret = true;

        try {
            // An empty ControlDataList makes get(0) throw, which the catch turns into a false
            // result.
            ControlData controlData = ControlDataList.get(0);
            if (Type == 0) {
                SendDatas.AddSendData(Commands.地热模块读取.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) LoopID}, 0, Global.BroadcastIP, 6000);
            } else {
                SendDatas.AddSendData(Commands.地热面板读取.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) LoopID}, controlData.Object1, Global.BroadcastIP, 6000);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ret = false;
        }
        return ret;
    }

    /**
     * Every setter funnels through here, so the frame always carries the full current state, not
     * just the changed field. The module frame has 10 bytes (LoopID, ModeAndPower,
     * TemperatureMode, Mode, four mode temperatures, ChongXiFlag, ChongXiTime); the panel frame
     * has 8. The (byte) casts keep only the low 8 bits, so 300 is sent as 44.
     */
    private boolean SendData() {
        boolean ret = true;

        try {
            ControlData controlData = ControlDataList.get(0);
            if (Type == 0) {
                SendDatas.AddSendData(Commands.地热模块控制.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) LoopID, (byte) ModeAndPower, (byte) TemperatureMode, (byte) Mode,
                                (byte) NormalTemperature, (byte) DayTemperature, (byte) NightTemperature,
                                (byte) LeaveTemperature, (byte) ChongXiFlag, (byte) ChongXiTime});
            } else {
                SendDatas.AddSendData(Commands.地热面板控制.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) TemperatureMode, (byte) ModeAndPower, (byte) Mode, (byte) WorkTemperature,
                                (byte) WorkTemperature, (byte) WorkTemperature, (byte) WorkTemperature, (byte) LoopID});
            }
        } catch (Exception ex) {
            ex.getMessage();
            ret = false;
        }
        return ret;
    }


    /**
     * Handles panel read replies for Type != 0 entries. An entry matches on subnet and device;
     * when the reply is longer than 10 bytes, byte 10 must also equal Object1, so a shorter reply
     * updates every panel at that address.
     */
    public static void HotPanelReadACK(int subnetID, int deviceID, byte[] data) {
        try {
            for (int i = 0; i < Storey.mStoreyList.size(); i++)
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> hotList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.地热);
                    for (int k = 0; k < hotList.size(); k++) {
                        try {
                            Heat heat = (Heat) hotList.get(k);
                            if (heat.Type != 0) {
                                ControlData controlData = heat.ControlDataList.get(0);
                                if ((controlData.SubnetID == subnetID
                                        && controlData.DeviceID == deviceID
                                        && (data.length > 10 ? (data[10] & 0xff) == controlData.Object1
                                        : true))) {

                                    // Bytes 0 to 8 are read unconditionally; a reply shorter than
                                    // 9 bytes throws partway through, leaving this entry partly
                                    // updated before the inner catch moves on.
                                    heat.TemperatureMode = data[0] & 0xff;
                                    // 最高位为符号位
                                    if (((data[1] & 0xff) >> 7) > 0)
                                        heat.CurrentTemperature = 0 - (data[1] & 0x7f);
                                    else
                                        heat.CurrentTemperature = data[1] & 0x7f;
                                    heat.Power = data[2] & 0xff;
                                    // This is the only handler that does not mask the byte, so a
                                    // value above 0x7F gives a negative Mode that matches no case
                                    // and leaves WorkTemperature unchanged.
                                    heat.Mode = data[3];
                                    heat.NormalTemperature = data[4] & 0xff;
                                    heat.DayTemperature = data[5] & 0xff;
                                    heat.NightTemperature = data[6] & 0xff;
                                    heat.LeaveTemperature = data[7] & 0xff;
                                    heat.AutoTemperature = data[8] & 0xff;
                                    // In auto mode AutoTemperature acts as a selector: 0 picks
                                    // DayTemperature, any other value picks NightTemperature.
                                    switch (heat.Mode) {
                                        case MODE_NORMAL:
                                            heat.WorkTemperature = heat.NormalTemperature;
                                            break;
                                        case MODE_DAY:
                                            heat.WorkTemperature = heat.DayTemperature;
                                            break;
                                        case MODE_NIGHT:
                                            heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                        case MODE_LEAVE:
                                            heat.WorkTemperature = heat.LeaveTemperature;
                                            break;
                                        case MODE_AUTO:
                                            if ((heat.AutoTemperature==0))
                                                heat.WorkTemperature = heat.DayTemperature;
                                            else
                                                heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                    }

                                    // Byte 9 is optional; without it ModeAndPower keeps its
                                    // previous value.
                                    if (data.length > 9)
                                        heat.ModeAndPower = data[9] & 0xff;
                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }

            // The refresh runs even when no entry matched.
            if (Global.mDeviceHotPush != null)
                Global.mDeviceHotPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handles panel control replies. A first byte of 0xF5 returns at once, with no field changes
     * and no UI refresh. Bytes 1 to 7 carry the state. AutoTemperature, ModeAndPower and
     * CurrentTemperature are not touched, so the auto branch uses the previously stored
     * AutoTemperature.
     */
    public static void HotPanelControlACK(int subnetID, int deviceID, byte[] data) {
        try {
            if ((data[0] & 0xff) == 0xF5)
                return;

            for (int i = 0; i < Storey.mStoreyList.size(); i++)
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> hotList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.地热);
                    for (int k = 0; k < hotList.size(); k++) {
                        try {
                            Heat heat = (Heat) hotList.get(k);
                            if (heat.Type != 0) {
                                ControlData controlData = heat.ControlDataList.get(0);
                                if ((controlData.SubnetID == subnetID
                                        && controlData.DeviceID == deviceID)) {
                                    // When the reply has byte 11, it must equal Object1, otherwise
                                    // this entry is skipped and the scan continues.
                                    if (data.length > 11)
                                        if ((data[11] & 0xff) != controlData.Object1)
                                            continue;

                                    heat.TemperatureMode = data[1] & 0xff;
                                    heat.Power = data[2] & 0xff;
                                    heat.Mode = data[3] & 0xff;
                                    heat.NormalTemperature = data[4] & 0xff;
                                    heat.DayTemperature = data[5] & 0xff;
                                    heat.NightTemperature = data[6] & 0xff;
                                    heat.LeaveTemperature = data[7] & 0xff;
                                    switch (heat.Mode) {
                                        case MODE_NORMAL:
                                            heat.WorkTemperature = heat.NormalTemperature;
                                            break;
                                        case MODE_DAY:
                                            heat.WorkTemperature = heat.DayTemperature;
                                            break;
                                        case MODE_NIGHT:
                                            heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                        case MODE_LEAVE:
                                            heat.WorkTemperature = heat.LeaveTemperature;
                                            break;
                                        case MODE_AUTO:
                                            if ((heat.AutoTemperature==0))
                                                heat.WorkTemperature = heat.DayTemperature;
                                            else
                                                heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }

            if (Global.mDeviceHotPush != null)
                Global.mDeviceHotPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handles module read replies for Type == 0 entries. Byte 0 is the loop number and is compared
     * against Object1. The code indexes up to byte 13, so a reply shorter than 14 bytes throws
     * after a partial update.
     */
    public static void HotModeReadACK(int subnetID, int deviceID, byte[] data) {
        try {
            for (int i = 0; i < Storey.mStoreyList.size(); i++)
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> hotList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.地热);
                    for (int k = 0; k < hotList.size(); k++) {
                        try {
                            Heat heat = (Heat) hotList.get(k);
                            if (heat.Type == 0) {
                                ControlData controlData = heat.ControlDataList.get(0);

                                int loopid = data[0] & 0xff;
                                if ((controlData.SubnetID == subnetID
                                        && controlData.DeviceID == deviceID
                                        && loopid == controlData.Object1)) {

                                    heat.ModeAndPower = data[1] & 0xff;
                                    // Power takes the low nibble, so byte 0x21 gives ModeAndPower
                                    // 0x21 and Power 1.
                                    heat.Power = data[1] & 0x0f;
                                    heat.TemperatureMode = data[2] & 0xff;
                                    heat.Mode = data[3] & 0xff;
                                    heat.NormalTemperature = data[4] & 0xff;
                                    heat.DayTemperature = data[5] & 0xff;
                                    heat.NightTemperature = data[6] & 0xff;
                                    heat.LeaveTemperature = data[7] & 0xff;
                                    heat.AutoTemperature = data[8] & 0xff;
                                    // 最高位为符号位
                                    if (((data[9] & 0xff) >> 7) > 0)
                                        heat.CurrentTemperature = 0 - (data[9] & 0x7f);
                                    else
                                        heat.CurrentTemperature = data[9] & 0x7f;

                                    heat.FaPower = data[10] & 0xff;
                                    heat.FaDaXiao = data[11] & 0xff;
                                    heat.ChongXiFlag = data[12] & 0xff;
                                    heat.ChongXiTime = data[13] & 0xff;

                                    // The same Mode-to-slot mapping as the panel handlers,
                                    // including auto picking Day or Night from AutoTemperature.
                                    switch (heat.Mode) {
                                        case MODE_NORMAL:
                                            heat.WorkTemperature = heat.NormalTemperature;
                                            break;
                                        case MODE_DAY:
                                            heat.WorkTemperature = heat.DayTemperature;
                                            break;
                                        case MODE_NIGHT:
                                            heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                        case MODE_LEAVE:
                                            heat.WorkTemperature = heat.LeaveTemperature;
                                            break;
                                        case MODE_AUTO:
                                            if ((heat.AutoTemperature==0))
                                                heat.WorkTemperature = heat.DayTemperature;
                                            else
                                                heat.WorkTemperature = heat.NightTemperature;
                                            break;
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }

            // One refresh after the full scan, not one per matched entry.
            if (Global.mDeviceHotPush != null)
                Global.mDeviceHotPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
