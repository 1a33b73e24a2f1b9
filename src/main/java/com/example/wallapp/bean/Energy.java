/*
 * Models one energy module with three switch channels and three live readings, and exchanges
 * frames with it by subnet and device ID. Instance methods queue control and read frames. The
 * static handlers write only to Global.CurrentEnergy; the two ACK handlers act only when the
 * reply's subnet and device match it, while UpdateElectricValue checks no address. Each handler
 * that reaches its update step asks Global.mDeviceEnergyPush to redraw.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;

public class Energy extends Common {
    // 第一路开关状态
    public int   SwitchState_1 = 0;                 // 开关状态，0：关闭
    public int   SwitchState_2 = 0;                 // 开关状态，0：关闭
    public int   SwitchState_3 = 0;                 // 开关状态，0：关闭
    public int[] RealTimeValue = new int[3];        // 实时数据
    public int   TotalValue    = 0;                 // 总的用电量
    public int   SubNetID      = 0;                 // 子网id
    public int   DeviceID      = 0;                 // 设备id

    public Energy() {
        Types = DeviceTypes.能源管理;
    }

    /**
     * For channels 1 to 3, returns whether that channel's state is nonzero. Index 0 returns
     * whether any channel is on; e.g. states {0, 0xFF, 0} give true. Any other index gives false.
     */
    public boolean getSwitchState(int i) {
        switch (i) {
            case 1:
                if (0 == SwitchState_1)
                    return false;
                else
                    return true;
            case 2:
                if (0 == SwitchState_2)
                    return false;
                else
                    return true;
            case 3:
                if (0 == SwitchState_3)
                    return false;
                else
                    return true;
            case 0:
                if (0 == SwitchState_1 && 0 == SwitchState_2 && 0 == SwitchState_3)
                    return false;
                else
                    return true;
        }
        return false;
    }

    // i=0表示全部控制
    public void SendData(int i, int IsOn) {
        // The cached state is set before sending, so getSwitchState reports the request before any
        // reply arrives. Case 0 queues three frames for channels 1, 2 and 3 in that order; an
        // index outside 0 to 3 stores and sends nothing.
        switch (i) {
            case 1:
                SwitchState_1 = IsOn;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x01, (byte) SwitchState_1, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                break;
            case 2:
                SwitchState_2 = IsOn;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x02, (byte) SwitchState_2, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                break;
            case 3:
                SwitchState_3 = IsOn;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x03, (byte) SwitchState_3, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                break;
            case 0:
                SwitchState_1 = IsOn;
                SwitchState_2 = IsOn;
                SwitchState_3 = IsOn;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x01, (byte) SwitchState_1, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x02, (byte) SwitchState_2, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                SendDatas.AddSendData(Commands.调节控制.getCommand(), SubNetID, DeviceID, new byte[] { 0x03, (byte) SwitchState_3, 0x00, 0x00 }, 0, Global.BroadcastIP, 6000);
                break;
        }
    }

    /**
     * Requests values for channels 1 to 3 as three separate 能源模块值获取 frames.
     */
    public void SendReadData() {
        SendDatas.AddSendData(Commands.能源模块值获取.getCommand(), SubNetID, DeviceID, new byte[] { 0x01 }, 0, Global.BroadcastIP, 6000);
        SendDatas.AddSendData(Commands.能源模块值获取.getCommand(), SubNetID, DeviceID, new byte[] { 0x02 }, 0, Global.BroadcastIP, 6000);
        SendDatas.AddSendData(Commands.能源模块值获取.getCommand(), SubNetID, DeviceID, new byte[] { 0x03 }, 0, Global.BroadcastIP, 6000);
    }


    /**
     * Reply to a control frame: pData[0] names the channel and pData[2] its state. A channel other
     * than 1 to 3 changes nothing but still triggers a redraw. Any exception, such as a short
     * pData or a null Global.CurrentEnergy, is swallowed without logging.
     */
    public static void ControlACK(int SubnetID, int DeviceID, byte[] pData) {
        try {
            if (SubnetID == Global.CurrentEnergy.SubNetID && DeviceID == Global.CurrentEnergy.DeviceID) {
                int ControlIndex = pData[0] & 0xff;
                switch (ControlIndex) {
                    case 0x01:
                        Global.CurrentEnergy.SwitchState_1 = pData[2] & 0xff;
                        break;
                    case 0x02:
                        Global.CurrentEnergy.SwitchState_2 = pData[2] & 0xff;
                        break;
                    case 0x03:
                        Global.CurrentEnergy.SwitchState_3 = pData[2] & 0xff;
                        break;
                    default:
                        break;
                }

                if (null != Global.mDeviceEnergyPush) {
                    Global.mDeviceEnergyPush.UpdateUI();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same as ControlACK, except the state byte is pData[1].
     */
    public static void ReadSwitchStateACK(int SubnetID, int DeviceID, byte[] pData) {
        try {
            if (SubnetID == Global.CurrentEnergy.SubNetID && DeviceID == Global.CurrentEnergy.DeviceID) {
                int ControlIndex = pData[0] & 0xff;
                switch (ControlIndex) {
                    case 0x01:
                        Global.CurrentEnergy.SwitchState_1 = pData[1] & 0xff;
                        break;
                    case 0x02:
                        Global.CurrentEnergy.SwitchState_2 = pData[1] & 0xff;
                        break;
                    case 0x03:
                        Global.CurrentEnergy.SwitchState_3 = pData[1] & 0xff;
                        break;
                    default:
                        break;
                }
                if (null != Global.mDeviceEnergyPush) {
                    Global.mDeviceEnergyPush.UpdateUI();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Reads the request index from pData[1], the channel from pData[2] and a 32-bit big-endian
     * value from pData[11..14]. The local TotalValue hides the field of the same name, which this
     * method leaves unchanged.
     */
    public static void UpdateElectricValue(byte[] pData) {
        try {
            int RequestIndex = pData[1] & 0xff;
            int SubID = pData[2] & 0xff;
            int TotalValue_a = pData[11] & 0xff;
            int TotalValue_b = pData[12] & 0xff;
            int TotalValue_c = pData[13] & 0xff;
            int TotalValue_d = pData[14] & 0xff;
            // E.g. bytes 00 01 00 10 give 65536 + 16 = 65552; a first byte of 0x80 or more
            // overflows the int into a negative value.
            int TotalValue = (TotalValue_a * 256 * 256 * 256 + TotalValue_b * 256 * 256 + TotalValue_c * 256 + TotalValue_d) & 0xffffffff;

            // Channels above 3 are dropped; channel n is stored in RealTimeValue[n - 1].
            if (SubID > Global.CurrentEnergy.RealTimeValue.length) {
                return;
            }

            // Only request index 1 is stored; any other index returns without a redraw.
            switch (RequestIndex) {
                case 0x01:
                    Global.CurrentEnergy.RealTimeValue[SubID - 1] = TotalValue;
                    break;
                default:
                    return;
            }
            if (null != Global.mDeviceEnergyPush) {
                Global.mDeviceEnergyPush.UpdateUI();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
