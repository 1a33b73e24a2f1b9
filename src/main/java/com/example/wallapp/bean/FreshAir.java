/*
 * Represents a fresh-air unit: its power, mode and fan speed, plus six sensor readings reported by
 * the device. Each of the three setters stores its field and then queues one control frame
 * carrying all three values. Update walks every room, fills matching units from a status reply and
 * redraws through Global.mDeviceFreshAirPush. AllON and AllOFF switch every unit in one room.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_FreshAir;
import com.example.wallapp.fragment.DeviceFreshAirFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

public class FreshAir extends Common {
    public static final int             MODE_SMART                   = 0;
    public static final int             MODE_FRESH_AIR               = 1;
    public static final int             MODE_RECYCLE                 = 2;
    public static final int             MODE_CONSTANT_TEMPERATURE    = 3;
    public static final int             FAN_AUTO                     = 0;
    public static final int             FAN_FIRST_GEAR               = 1;
    public static final int             FAN_SECOND_GEAR              = 2;
    public static final int             FAN_THIRD_GEAR               = 3;

    public int                          mPower                       = 0;              // 电源开关 0：关闭 1：打开
    public int                          mMode                        = MODE_SMART;     // 模式，0：智能 1：新风 2：内循环 3：定温
    public int                          mFanSpeed                    = FAN_AUTO;       // 风扇，0：自动 1：一档 2：二档 3：三档
    public float                        mIndoorTemperature           = 0f;             // 室内温度
    public float                        mIndoorHumidity              = 0f;             // 室内湿度
    public float                        mOutdoorTemperature          = 0f;             // 室外温度
    public float                        mPM2_5                       = 0f;             // 室内PM2.5
    public float                        mTVOC                        = 0f;             // 室内TVOC
    public float                        mCO2                         = 0f;             // 室内CO2

    public BUS_FreshAir                 mBUS_FreshAir;
    public DeviceFreshAirFragment.ViewHolder mViewHolder;

    public FreshAir() {
        Types = DeviceTypes.新风;
    }

    /**
     * Queues one frame per unit in the room and then redraws once; each frame carries that unit's
     * cached mode and fan speed.
     */
    public static void AllON(Room room) {
        ArrayList<Common> freshAirs = room.GetCommonByTypes(DeviceTypes.新风);
        for (int i = 0; i < freshAirs.size(); i++) {
            FreshAir freshAir = (FreshAir) freshAirs.get(i);
            freshAir.setPower(1);
        }
        if (null != Global.mDeviceFreshAirPush) {
            Global.mDeviceFreshAirPush.UpdateUI();
        }
    }

    public static void AllOFF(Room room) {
        ArrayList<Common> freshAirs = room.GetCommonByTypes(DeviceTypes.新风);
        for (int i = 0; i < freshAirs.size(); i++) {
            FreshAir freshAir = (FreshAir) freshAirs.get(i);
            freshAir.setPower(0);
        }
        if (null != Global.mDeviceFreshAirPush) {
            Global.mDeviceFreshAirPush.UpdateUI();
        }
    }

    /**
     * Asks for the status of this unit's channel; any exception, such as an empty ControlDataList,
     * is swallowed.
     */
    public void read() {
        try {
            ControlData controlData = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.新风读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[] { (byte) controlData.Object1 }, 0, Global.BroadcastIP, 6000);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void setPower(int value) {
        mPower = value;
        sendControlData();
    }

    public void setMode(int value) {
        mMode = value;
        sendControlData();
    }

    public void setFan(int value) {
        mFanSpeed = value;
        sendControlData();
    }

    /**
     * The payload is channel, power, fan speed, mode, in that order, which is the order Update
     * reads back. Returns false if building or queuing the frame throws; the setters above ignore
     * the result.
     */
    private boolean sendControlData() {
        try {
            ControlData controlData = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.新风控制.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[] { (byte) controlData.Object1, (byte) mPower, (byte) mFanSpeed, (byte) mMode },
                    0, Global.BroadcastIP, 6000);
            return true;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Matches units on subnet, device and pData[0] against Object1, then copies power, fan and
     * mode from pData[1..3]. The UI is redrawn once after the walk, even when no unit matched.
     */
    public static void Update(int subnetID, int deviceID, byte[] pData) {
        try {
            int object1 = pData[0] & 0xFF;
            for (int h = 0; h < Storey.mStoreyList.size(); h++) {
                for (int i = 0; i < Storey.mStoreyList.get(h).RoomList.size(); i++) {
                    ArrayList<Common> commons = Storey.mStoreyList.get(h).RoomList.get(i).GetCommonByTypes(DeviceTypes.新风);
                    for (int j = 0; j < commons.size(); j++) {
                        // This inner try means a failure skips only the current unit; fields
                        // assigned before the failure keep their new values.
                        try {
                            FreshAir freshAir = (FreshAir) commons.get(j);
                            ControlData controlData = freshAir.ControlDataList.get(0);
                            if (subnetID != controlData.SubnetID) {
                                continue;
                            }
                            if (deviceID != controlData.DeviceID) {
                                continue;
                            }
                            if (object1 != controlData.Object1) {
                                continue;
                            }
                            freshAir.mPower = pData[1] & 0xFF;
                            freshAir.mFanSpeed = pData[2] & 0xFF;
                            freshAir.mMode = pData[3] & 0xFF;

                            // pData[4] is a bitmask of valid readings: bit 7 indoor temperature, 6
                            // outdoor temperature, 5 humidity, 4 PM2.5, 3 TVOC, 2 CO2. The byte is
                            // sign-extended, so this flag is -1 rather than 1 when set; the code
                            // only tests it against 0.
                            int flagTempIn = pData[4] >> 7;
                            int flagTempOut = (pData[4] & 0x40) >> 6;
                            int flagWetIn = (pData[4] & 0x20) >> 5;
                            int flagPMIn = (pData[4] & 0x10) >> 4;
                            int flagTVOCIn = (pData[4] & 0x08) >> 3;
                            int flagCO2In = (pData[4] & 0x04) >> 2;

                            // A reading whose bit is clear is reset to 0 rather than kept. E.g.
                            // pData[4] = 0xA0 reads indoor temperature from pData[6..9] and
                            // humidity from pData[14..17] and zeroes the other four readings.
                            if (flagTempIn == 0) {
                                freshAir.mIndoorTemperature = 0;
                            }
                            else {
                                // Each reading occupies four bytes at its own fixed offset, from 6
                                // to 29, whether or not the readings before it are present.
                                freshAir.mIndoorTemperature = Global.byteArrayToFloat(new byte[] { pData[6], pData[7], pData[8], pData[9] });
                            }
                            if (flagTempOut == 0) {
                                freshAir.mOutdoorTemperature = 0;
                            }
                            else {
                                freshAir.mOutdoorTemperature = Global.byteArrayToFloat(new byte[] { pData[10], pData[11], pData[12], pData[13] });
                            }
                            if (flagWetIn == 0) {
                                freshAir.mIndoorHumidity = 0;
                            }
                            else {
                                freshAir.mIndoorHumidity = Global.byteArrayToFloat(new byte[] { pData[14], pData[15], pData[16], pData[17] });
                            }
                            if (flagPMIn == 0) {
                                freshAir.mPM2_5 = 0;
                            }
                            else {
                                freshAir.mPM2_5 = Global.byteArrayToFloat(new byte[] { pData[18], pData[19], pData[20], pData[21] });
                            }
                            if (flagTVOCIn == 0) {
                                freshAir.mTVOC = 0;
                            }
                            else {
                                freshAir.mTVOC = Global.byteArrayToFloat(new byte[] { pData[22], pData[23], pData[24], pData[25] });
                            }
                            if (flagCO2In == 0) {
                                freshAir.mCO2 = 0;
                            }
                            else {
                                freshAir.mCO2 = Global.byteArrayToFloat(new byte[] { pData[26], pData[27], pData[28], pData[29] });
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
            if (null != Global.mDeviceFreshAirPush) {
                Global.mDeviceFreshAirPush.UpdateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
