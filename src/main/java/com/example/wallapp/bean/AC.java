/*
 * Models one air conditioner and keeps its cached state: power, mode, fan speed, setpoint, room
 * temperature and per-mode setpoints. It also holds icon and label tables that are indexed by the
 * mode and fan codes. Each setter stores the new value on the object first, then builds a control
 * frame for the device named by the first ControlData entry, choosing the frame layout by ACType.
 * The static handlers take incoming replies, walk every room of every storey in
 * Storey.mStoreyList, match ACs by subnet, device and object number, and overwrite their cached
 * fields. After the walk they refresh the UI through Global.mDeviceACPush when it is set.
 */
package com.example.wallapp.bean;

import com.example.wallapp.R;
import com.example.wallapp.buspro.BUS_AC;
import com.example.wallapp.fragment.DeviceACFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

/**
 * Every send and reply match uses ControlDataList.get(0) only, so an AC needs at least one
 * ControlData entry; without one, each send returns false and each reply handler skips or aborts
 * on it.
 */
public class AC extends Common{
    /**
     * Power codes are written into frames by a plain byte cast and compared directly against reply
     * bytes, so they must stay equal to the device's wire values.
     */
    public static final int POWER_OFF = 0;
    public static final int POWER_ON = 1;

    /**
     * Mode codes are wire values and also indexes into Mode_Drawable, Mode_Drawable_def and
     * Mode_Name, so renumbering them means reordering those arrays too.
     */
    public static final int MODE_COOL = 0;
    public static final int MODE_HEAT = 1;
    public static final int MODE_VENTILATE = 2;
    public static final int MODE_AUTO = 3;
    public static final int MODE_DEHUMIDIFY = 4;

    /**
     * Fan codes are wire values and indexes into FanSpeed_Drawable, FanSpeed_Drawable_def and
     * FanSpeed_Name, in this order.
     */
    public static final int FAN_AUTO = 0;
    public static final int FAN_HIGH = 1;
    public static final int FAN_MIDDLE = 2;
    public static final int FAN_LOW = 3;

    public boolean IsFavorite = false;
    public int Power = POWER_OFF;
    public int Mode = MODE_COOL;
    public int FanSpeed = FAN_AUTO;
    /**
     * Temperature is the setpoint for the current Mode and goes into frames as (byte) Temperature,
     * so only its low 8 bits are sent: 0-255 arrive unchanged, while 300 is sent as 44.
     */
    public int Temperature = 16;
    /**
     * CurrentTemperature is the measured room value and is only written by the reply handlers,
     * never sent.
     */
    public int CurrentTemperature = 16;

    /**
     * Per-mode setpoints are filled only by Update_HVAC and NewPanelACReadACK; those handlers copy
     * the one matching Mode into Temperature, and ventilate has no slot.
     */
    public int CoolTemperature;
    public int HeatTemperature;
    public int AutoTemperature;
    public int DryTemperature;

    // 1：彩屏空调。4：模块空调
    public int ACType;
    public boolean Collect = false;

    /**
     * Parallel to Mode_Drawable_def and Mode_Name, this array is looked up by the Mode code (0
     * cool through 4 dehumidify).
     */
    public int[] Mode_Drawable = new int[]
            {
                    R.drawable.hdl_ac_cooling_sel,
                    R.drawable.hdl_ac_heating_sel,
                    R.drawable.hdl_ac_ventilation_sel,
                    R.drawable.hdl_ac_auto_sel,
                    R.drawable.hdl_ac_df_sel};

    public int[] Mode_Drawable_def = new int[]
            {
                    R.drawable.hdl_ac_cooling_def,
                    R.drawable.hdl_ac_heating_def,
                    R.drawable.hdl_ac_ventilation_def,
                    R.drawable.hdl_ac_auto_def,
                    R.drawable.hdl_ac_df_def
            };

    /**
     * Labels are resolved from Global.CurrentActivity when each field is initialised, so an AC can
     * only be constructed while CurrentActivity is non-null, and the text keeps the locale in
     * force at that moment.
     */
    public String[] Mode_Name = new String[]
            {
                    Global.CurrentActivity.getResources().getString(R.string.cooling),
                    "制热",
                    Global.CurrentActivity.getResources().getString(R.string.ventilation),
                    Global.CurrentActivity.getResources().getString(R.string.auto),
                    Global.CurrentActivity.getResources().getString(R.string.dehumidification)
            };


    /**
     * Indexed by FanSpeed: 0 auto, 1 high, 2 middle, 3 low, matching the FAN_ constants.
     */
    public int[] FanSpeed_Drawable = new int[]
            {
                    R.drawable.hdl_ac_auto_sel,
                    R.drawable.hdl_ac_high_speed_sel,
                    R.drawable.hdl_ac_mid_speed_sel,
                    R.drawable.hdl_ac_low_speed_sel
            };

    public int[] FanSpeed_Drawable_def = new int[]
            {
                    R.drawable.hdl_ac_auto_def,
                    R.drawable.hdl_ac_high_speed_def,
                    R.drawable.hdl_ac_mid_speed_def,
                    R.drawable.hdl_ac_low_speed_def
            };

    public String[] FanSpeed_Name = new String[]
            {
                    Global.CurrentActivity.getResources().getString(R.string.auto),
                    Global.CurrentActivity.getResources().getString(R.string.high_speed),
                    Global.CurrentActivity.getResources().getString(R.string.medium_speed),
                    Global.CurrentActivity.getResources().getString(R.string.low_speed)
            };

    /**
     * Tagging the instance with DeviceTypes.空调 is what lets the static handlers find it through
     * GetCommonByTypes and cast it to AC.
     */
    public AC() {
        Types = DeviceTypes.空调;
    }

    public DeviceACFragment.ViewHolder mViewHolder;

    public BUS_AC mBUS_AC;

    /**
     * The value is stored before sending, so the cached state changes even when the send fails or
     * ACType is neither 1 nor 4 (then the result is false). Type 1 sends only the power field;
     * type 4 resends the whole state through SendHVAC.
     */
    public boolean SetACPower(int Power) {
        this.Power = Power;
        boolean res = false;
        switch (ACType) {
            case 1:
                res = SendACPanelPower();
                break;
            case 4:
                res = SendHVAC();
                break;
        }
        return res;
    }

    /**
     * For a type 1 unit only the mode code is sent, so the unit keeps its own setpoint for the new
     * mode; type 4 resends Temperature along with the new mode.
     */
    public boolean SetACMode(int Mode) {
        this.Mode = Mode;
        boolean res = false;
        switch (ACType) {
            case 1:
                res = SendACPanelMode();
                break;
            case 4:
                res = SendHVAC();
                break;
        }
        return res;
    }

    /**
     * Same pattern as SetACPower: the value is stored first, then a type 1 fan frame (code 5) or a
     * full type 4 frame is sent.
     */
    public boolean SetACFan(int FanSpeed) {
        this.FanSpeed = FanSpeed;
        boolean res = false;
        switch (ACType) {
            case 1:
                res = SendACPanelFanSpeed();
                break;
            case 4:
                res = SendHVAC();
                break;
        }
        return res;
    }

    /**
     * Type 1 setpoints are per mode, so the frame code follows the current Mode: cool 4, heat 7,
     * auto 8, dehumidify 19. Ventilate has no setpoint and returns false after storing the value.
     * For example, Mode=MODE_HEAT and Temperature=24 sends {7, 24, Object1}.
     */
    public boolean SetACTemperature(int Temperature) {
        this.Temperature = Temperature;
        switch (ACType) {
            case 1:
                if (Mode == MODE_COOL)
                    return SendACPanelCoolTemperature();
                else if (Mode == MODE_HEAT)
                    return SendACPanelHeatTemperature();
                else if (Mode == MODE_VENTILATE)
                    return false;
                else if (Mode == MODE_AUTO)
                    return SendACPanelAutoTemperature();
                else if (Mode == MODE_DEHUMIDIFY)
                    return SendACPanelDehumidificationTemperature();
                // Reached only when Mode holds none of the five codes; the method then falls
                // through to return false.
                break;
            case 4:
                return SendHVAC();
        }
        return false;
    }

    /**
     * Only queues requests and returns true once they are handed over; the answers arrive later
     * through the static handlers, which update the fields. False means building a frame threw,
     * for example when ControlDataList is empty. Any ACType other than 1 or 4 sends nothing and
     * still returns true.
     */
    public boolean Read() {
        boolean res = true;
        try {
            if (ACType == 1) {
                ControlData cd = ControlDataList.get(0);
                // The total read addresses the channel as Object1 - 1, zero-based, while every
                // other frame uses Object1. NewPanelACReadACK undoes this by matching Object1
                // against Datas[0] + 1.
                SendDatas.AddSendData(Commands.彩屏空调总读取.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{(byte) (cd.Object1 - 1)},
                        0,
                        Global.BroadcastIP,
                        6000
                );
                // The three panel reads ask for codes 3 (power), 6 (mode) and 5 (fan), the same
                // codes PanelACReadACK branches on when the replies come back.
                SendDatas.AddSendData(Commands.面板读取.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{3, (byte) cd.Object1},
                        0,
                        Global.BroadcastIP,
                        6000
                );
                SendDatas.AddSendData(Commands.面板读取.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{6, (byte) cd.Object1},
                        0,
                        Global.BroadcastIP,
                        6000
                );
                SendDatas.AddSendData(Commands.面板读取.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{5, (byte) cd.Object1},
                        0,
                        Global.BroadcastIP,
                        6000
                );
                // Addresses the temperature sensor by the same Object1 channel used for the panel
                // reads.
                SendDatas.AddSendData(Commands.读取温度传感器.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{(byte) cd.Object1},
                        0,
                        Global.BroadcastIP,
                        6000
                );
            } else if (ACType == 4) {
                ControlData cd = ControlDataList.get(0);
                // A type 4 unit needs a single read, because its reply carries the whole state
                // that Update_HVAC unpacks.
                SendDatas.AddSendData(Commands.模块空调读取.getCommand(),
                        cd.SubnetID,
                        cd.DeviceID,
                        new byte[]{(byte) cd.Object1},
                        0,
                        Global.BroadcastIP,
                        6000
                );
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
            // The result only says whether the frames were built and handed to SendDatas; it says
            // nothing about whether the device answered.
            res = false;
        }
        return res;
    }

    /**
     * Sends the whole state in one 13-byte frame laid out like the reply Update_HVAC parses:
     * object, 0, a temperature slot, four setpoint slots (cool, heat, auto, dry), 0, power, mode,
     * fan, temperature, 0. Every temperature slot gets the same Temperature. For example,
     * Object1=2, Temperature=22, Power=1, Mode=1, FanSpeed=3 gives
     * {2,0,22,22,22,22,22,0,1,1,3,22,0}.
     */
    boolean SendHVAC() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.模块空调控制状态.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{(byte) cd.Object1,
                            0,
                            (byte) Temperature,
                            (byte) Temperature,
                            (byte) Temperature,
                            (byte) Temperature,
                            (byte) Temperature,
                            0,
                            (byte) Power,
                            (byte) Mode,
                            (byte) FanSpeed,
                            (byte) Temperature,
                            0
                    },
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * Panel control frames share one layout: code, value, channel. Code 3 carries the power value.
     */
    boolean SendACPanelPower() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{3, (byte) Power, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }


    /**
     * Called from PanelACReadACK after a cool-mode reply. The read frame reuses the control layout
     * with code 4, and its answer comes back as a code 4 reply that sets Temperature.
     */
    boolean ReadACPanelCoolTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板读取.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{4, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * The cool setpoint is sent with code 4, the same code the reply handlers map back to
     * MODE_COOL.
     */
    boolean SendACPanelCoolTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{4, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * Same as the cool read but with code 7, requested after a heat-mode reply.
     */
    boolean ReadACPanelHeatTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板读取.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{7, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * The heat setpoint uses code 7; Update_Panel turns a code 7 report back into MODE_HEAT.
     */
    boolean SendACPanelHeatTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{7, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * Same as the cool read but with code 8, requested after an auto-mode reply.
     */
    boolean ReadACPanelAutoTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板读取.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{8, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * The auto setpoint uses code 8, mapped back to MODE_AUTO by Update_Panel.
     */
    boolean SendACPanelAutoTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{8, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * The dehumidify setpoint uses code 19. No read counterpart exists, so a dehumidify mode reply
     * triggers no setpoint query.
     */
    boolean SendACPanelDehumidificationTemperature() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{19, (byte) Temperature, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }


    /**
     * Code 6 carries the mode value; the setpoint is not resent with it.
     */
    boolean SendACPanelMode() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{6, (byte) Mode, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * Code 5 carries the fan value as one of the FAN_ codes.
     */
    boolean SendACPanelFanSpeed() {
        boolean res = true;
        try {
            ControlData cd = ControlDataList.get(0);
            SendDatas.AddSendData(Commands.面板控制.getCommand(),
                    cd.SubnetID,
                    cd.DeviceID,
                    new byte[]{5, (byte) FanSpeed, (byte) cd.Object1},
                    0,
                    Global.BroadcastIP,
                    6000
            );
        } catch (Exception ex) {
            String msg = ex.getMessage();
            res = false;
        }
        return res;
    }

    /**
     * Every entry returned for DeviceTypes.空调 is cast to AC. Each unit's send result is ignored,
     * so cached power turns on even for units whose send failed. The UI is refreshed once after
     * the loop rather than per unit.
     */
    public static void AllON(Room room) {
        ArrayList<Common> cs = room.GetCommonByTypes(DeviceTypes.空调);
        for (int index = 0; index < cs.size(); index++) {
            AC d = ((AC) cs.get(index));
            d.SetACPower(AC.POWER_ON);
        }
        if (Global.mDeviceACPush != null)
            Global.mDeviceACPush.UpdateUI();
    }

    /**
     * Mirror of AllON with POWER_OFF, with the same cast, ignored results and single UI refresh.
     */
    public static void AllOFF(Room room) {
        ArrayList<Common> cs = room.GetCommonByTypes(DeviceTypes.空调);
        for (int index = 0; index < cs.size(); index++) {
            AC d = ((AC) cs.get(index));
            d.SetACPower(AC.POWER_OFF);
        }
        if (Global.mDeviceACPush != null)
            Global.mDeviceACPush.UpdateUI();
    }

    /**
     * Handles a room-temperature reply in which Datas[0] is the channel and Datas[1] the reading.
     * Only type 1 units on the given subnet and device whose Object1 equals the channel are
     * updated. The per-unit try/catch lets one broken entry or a short Datas skip that unit
     * without stopping the walk, and the UI refresh runs whether or not anything matched.
     */
    public static void UpdateE3E8ACK(int SubnetID, int DeviceID, byte[] Datas) {
        try {
            for (int index = 0; index < Storey.mStoreyList.size(); index++) {
                for (int index1 = 0; index1 < Storey.mStoreyList.get(index).RoomList.size(); index1++) {
                    ArrayList<Common> cs = Storey.mStoreyList.get(index).RoomList.get(index1).GetCommonByTypes(DeviceTypes.空调);
                    for (int index2 = 0; index2 < cs.size(); index2++) {
                        try {
                            AC d = (AC) cs.get(index2);
                            // The channel is read as unsigned, so 0x81 compares as 129 rather than
                            // -127.
                            int Object1 = Datas[0] & 0xff;
                            ControlData cd = d.ControlDataList.get(0);
                            if (d.ACType == 1 &&
                                    cd.SubnetID == SubnetID &&
                                    cd.DeviceID == DeviceID &&
                                    cd.Object1 == Object1) {
                                // 温度：最高位为符号位
                                int tmp = 0;
                                // The room reading is sign-magnitude: bit 7 is the sign and bits
                                // 0-6 the degrees. Shifting the signed byte by 7 gives 0 for
                                // bytes 0x00-0x7F and -1 for 0x80-0xFF. For example, 0x19 gives 25
                                // and 0x85 gives -5, not the two's-complement -123.
                                if (Datas[1] >> 7 == 0)
                                    tmp = Datas[1] & 0x7f;
                                else
                                    tmp = -(Datas[1] & 0x7f);
                                d.CurrentTemperature = tmp;
                            }
                        } catch (Exception ex) {
                            String msg = ex.getMessage();

                        }
                    }
                }
            }
            if (Global.mDeviceACPush != null)
                Global.mDeviceACPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same matching as UpdateE3E8ACK, but here the reading is a 4-byte float in Datas[1..4]. Datas
     * must hold at least 5 bytes, or arraycopy throws and the per-unit catch skips the unit.
     */
    public static void UpdateE3E5ACK(int SubnetID, int DeviceID, byte[] Datas) {
        try {
            for (int index = 0; index < Storey.mStoreyList.size(); index++) {
                for (int index1 = 0; index1 < Storey.mStoreyList.get(index).RoomList.size(); index1++) {
                    ArrayList<Common> cs = Storey.mStoreyList.get(index).RoomList.get(index1).GetCommonByTypes(DeviceTypes.空调);
                    for (int index2 = 0; index2 < cs.size(); index2++) {
                        try {
                            AC d = (AC) cs.get(index2);
                            int Object1 = Datas[0] & 0xff;
                            ControlData cd = d.ControlDataList.get(0);
                            if (d.ACType == 1 &&
                                    cd.SubnetID == SubnetID &&
                                    cd.DeviceID == DeviceID &&
                                    cd.Object1 == Object1) {
                                // 温度：4 字节浮点数
                                byte[] temp = new byte[4];
                                System.arraycopy(Datas, 1, temp, 0, 4);
                                // The int cast truncates toward zero: 23.7 becomes 23 and -0.5
                                // becomes 0, so the fraction is dropped rather than rounded.
                                int tmp = (int) Global.byteArrayToFloat(temp);
                                d.CurrentTemperature = tmp;
                            }
                        } catch (Exception ex) {
                            String msg = ex.getMessage();

                        }
                    }
                }
            }
            if (Global.mDeviceACPush != null)
                Global.mDeviceACPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles replies to the panel reads queued by Read and the setpoint reads. It updates one
     * field per reply and, for a mode reply, chains a further read so that the setpoint for that
     * mode arrives in a later reply.
     */
    public static void PanelACReadACK(int SubnetID, int DeviceID, byte[] Datas) {
        try {
            for (int index = 0; index < Storey.mStoreyList.size(); index++) {
                for (int index1 = 0; index1 < Storey.mStoreyList.get(index).RoomList.size(); index1++) {
                    ArrayList<Common> cs = Storey.mStoreyList.get(index).RoomList.get(index1).GetCommonByTypes(DeviceTypes.空调);
                    for (int index2 = 0; index2 < cs.size(); index2++) {
                        try {
                            AC d = (AC) cs.get(index2);
                            ControlData cd = d.ControlDataList.get(0);
                            if (d.ACType == 1 &&
                                    cd.SubnetID == SubnetID &&
                                    cd.DeviceID == DeviceID &&
                                    (Datas.length == 2 || cd.Object1 == (Datas[2] & 0xff))) {

                                // Replies are [code, value, object], so only the panel AC whose
                                // Object1 is named takes the value; a 2-byte reply, like in Update,
                                // names none. Byte 0 is the same code used in control frames: 3
                                // power, 6 mode, 5 fan, 4/7/8/19 setpoints.
                                if ((Datas[0] & 0xff) == 3) {
                                    d.Power = (Datas[1] & 0xff);
                                } else if ((Datas[0] & 0xff) == 6) {
                                    // Cool, heat and auto each trigger a setpoint read whose code
                                    // 4/7/8 reply lands in the branches below. Ventilate and
                                    // dehumidify trigger none, so Temperature keeps its previous
                                    // value for them.
                                    d.Mode = (Datas[1] & 0xff);
                                    switch (d.Mode) {
                                        case MODE_COOL:
                                            d.ReadACPanelCoolTemperature();
                                            break;
                                        case MODE_HEAT:
                                            d.ReadACPanelHeatTemperature();
                                            break;
                                        case MODE_AUTO:
                                            d.ReadACPanelAutoTemperature();
                                            break;
                                    }
                                } else if ((Datas[0] & 0xff) == 5) {
                                    d.FanSpeed = (Datas[1] & 0xff);
                                } else if ((Datas[0] & 0xff) == 4) {
                                    // Codes 4, 7, 8 and 19 all overwrite the single Temperature
                                    // field without checking or changing Mode, and they leave the
                                    // per-mode setpoint fields as they were.
                                    d.Temperature = (Datas[1] & 0xff);
                                    // 与模式对应
                                } else if ((Datas[0] & 0xff) == 7) {
                                    d.Temperature = (Datas[1] & 0xff);
                                    // 与模式对应
                                } else if ((Datas[0] & 0xff) == 8) {
                                    d.Temperature = (Datas[1] & 0xff);
                                    // 与模式对应
                                } else if ((Datas[0] & 0xff) == 19) {
                                    d.Temperature = (Datas[1] & 0xff);
                                    // 与模式对应
                                } else if ((Datas[0] & 0xff) == 11) {

                                } else {
                                    Datas[0] = Datas[0];
                                }
                            }
                        } catch (Exception ex) {
                            String msg = ex.getMessage();

                        }
                    }
                }
            }
            if (Global.mDeviceACPush != null)
                Global.mDeviceACPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unpacks a full status reply for type 1 units. Datas[0] is the zero-based channel, so
     * Datas[0]=0 matches Object1=1. Used offsets: 1 power, 2-5 cool/heat/auto/dry setpoints, 10
     * mode, 11 fan, 13 room temperature. There is no per-unit try/catch, so an exception on any
     * unit ends the whole walk in the outer catch, and the UI refresh is skipped.
     */
    public static void NewPanelACReadACK(int SubnetID, int DeviceID, byte[] Datas) {
        try {
            for (int index = 0; index < Storey.mStoreyList.size(); index++) {
                for (int index1 = 0; index1 < Storey.mStoreyList.get(index).RoomList.size(); index1++) {
                    ArrayList<Common> cs = Storey.mStoreyList.get(index).RoomList.get(index1).GetCommonByTypes(DeviceTypes.空调);
                    for (int index2 = 0; index2 < cs.size(); index2++) {
                        AC d = (AC) cs.get(index2);
                        ControlData cd = d.ControlDataList.get(0);
                        if (d.ACType == 1 &&
                                SubnetID == cd.SubnetID &&
                                DeviceID == cd.DeviceID &&
                                cd.Object1 == Datas[0] + 1) {
                            d.Power = Datas[1] & 0xff;
                            // The mode is taken as a signed byte without & 0xff, so it equals a
                            // MODE_ code only for byte values 0-127.
                            d.Mode = Datas[10];
                            d.CoolTemperature = Datas[2] & 0xff;
                            d.HeatTemperature = Datas[3] & 0xff;
                            d.AutoTemperature = Datas[4] & 0xff;
                            d.DryTemperature = Datas[5] & 0xff;
                            // Temperature is copied from the per-mode field matching the new Mode;
                            // ventilate matches no case and keeps the old Temperature.
                            switch (d.Mode) {
                                case AC.MODE_COOL:
                                    d.Temperature = d.CoolTemperature;
                                    break;
                                case AC.MODE_HEAT:
                                    d.Temperature = d.HeatTemperature;
                                    break;
                                case AC.MODE_AUTO:
                                    d.Temperature = d.AutoTemperature;
                                    break;
                                case AC.MODE_DEHUMIDIFY:
                                    d.Temperature = d.DryTemperature;
                                    break;
                            }

                            // Read as unsigned here, so this frame gives 0-255 and cannot express
                            // the negative readings UpdateE3E8ACK decodes.
                            d.CurrentTemperature = Datas[13] & 0xff;
                            d.FanSpeed = Datas[11] & 0xff;
                        }
                    }
                }
            }
            if (Global.mDeviceACPush != null)
                Global.mDeviceACPush.UpdateUI();
        } catch (Exception ex) {

        }
    }

    /**
     * Dispatches a status report to every AC on the given subnet and device. A 2-byte panel report
     * names no channel and applies to every type 1 unit at that address. Longer panel reports
     * apply only where Datas[2] equals Object1. Type 4 units are handed to Update_HVAC, which
     * checks the channel itself.
     */
    public static void Update(int SubnetID, int DeviceID, byte[] Datas) {
        try {
            for (int index = 0; index < Storey.mStoreyList.size(); index++) {
                for (int index1 = 0; index1 < Storey.mStoreyList.get(index).RoomList.size(); index1++) {
                    ArrayList<Common> cs = Storey.mStoreyList.get(index).RoomList.get(index1).GetCommonByTypes(DeviceTypes.空调);
                    for (int index2 = 0; index2 < cs.size(); index2++) {
                        try {
                            AC d = (AC) cs.get(index2);
                            ControlData cd = d.ControlDataList.get(0);
                            if (SubnetID == cd.SubnetID &&
                                    DeviceID == cd.DeviceID) {
                                if (d.ACType == 1) {
                                    if (Datas.length == 2) {
                                        // For example, {3, 1} from subnet 1, device 20 marks every
                                        // panel AC at 1/20 as on, and each of them then queues a
                                        // full Read.
                                        Update_Panel(SubnetID, DeviceID, d, Datas);
                                    } else {
                                        // The channel is taken unsigned from byte 2, matching the
                                        // [code, value, channel] layout of the panel frames.
                                        int ob = (Datas[2] & 0xff);
                                        if (cd.Object1 == ob)
                                            Update_Panel(SubnetID, DeviceID, d, Datas);
                                    }
                                } else if (d.ACType == 4) {
                                    Update_HVAC(SubnetID, DeviceID, d, Datas);
                                }
                            }
                        } catch (Exception ex) {
                            String msg = ex.getMessage();

                        }
                    }
                }
            }
            if (Global.mDeviceACPush != null)
                Global.mDeviceACPush.UpdateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 模块空调
     */
    private static void Update_HVAC(int SubnetID, int DeviceID, AC d, byte[] Datas) {
        // The subnet and device are checked again here. The channel is taken from Datas[0], the
        // same position SendHVAC writes Object1 to. A reply shorter than 11 bytes throws, and
        // Update's per-unit catch skips the unit.
        ControlData cd = d.ControlDataList.get(0);
        int ob = (Datas[0] & 0xff);
        if (SubnetID == cd.SubnetID &&
                DeviceID == cd.DeviceID &&
                ob == cd.Object1) {
            d.CurrentTemperature = (Datas[2] & 0xff);
            d.Power = (Datas[8] & 0xff);
            d.Mode = (Datas[9] & 0xff);
            d.FanSpeed = (Datas[10] & 0xff);

            // Offsets 3-6 hold the per-mode setpoints in the same order SendHVAC fills them: cool,
            // heat, auto, dry.
            d.CoolTemperature = (Datas[3] & 0xff);
            d.HeatTemperature = (Datas[4] & 0xff);
            d.AutoTemperature = (Datas[5] & 0xff);
            d.DryTemperature = (Datas[6] & 0xff);

            // Ventilate has no setpoint slot, so in that mode Temperature keeps its last value.
            switch (d.Mode) {
                case AC.MODE_COOL:
                    d.Temperature = (Datas[3] & 0xff);
                    // 与模式对应
                    break;
                case AC.MODE_HEAT:
                    d.Temperature = (Datas[4] & 0xff);
                    // 与模式对应
                    break;
                case AC.MODE_AUTO:
                    d.Temperature = (Datas[5] & 0xff);
                    // 与模式对应
                    break;
                case AC.MODE_DEHUMIDIFY:
                    d.Temperature = (Datas[6] & 0xff);
                    // 与模式对应
                    break;
            }
        }
    }

    /**
     * 彩屏空调
     */
    private static void Update_Panel(int SubnetID, int DeviceID, AC d, byte[] Datas) {
        // Any setpoint, fan or mode report implies the unit is running, so those branches also
        // force POWER_ON. Setpoint codes imply a mode as well: 4 cool, 7 heat, 8 auto, 19
        // dehumidify. For example, {7, 26} gives Mode heat, Temperature 26 and Power on. Code 11
        // and unknown codes change nothing.
        if ((Datas[0] & 0xff) == 3) {
            d.Power = (Datas[1] & 0xff);
            // Turning on queues a full Read so that mode, fan and temperatures are refreshed
            // through the reply handlers. Turning off queues nothing and leaves the other cached
            // fields as they were.
            if (d.Power == AC.POWER_ON) {
                d.Read();
            }
        } else if ((Datas[0] & 0xff) == 4) {
            d.Mode = AC.MODE_COOL;
            d.Temperature = (Datas[1] & 0xff);
            // 与模式对应
            d.Power = AC.POWER_ON;
        } else if ((Datas[0] & 0xff) == 5) {
            d.FanSpeed = (Datas[1] & 0xff);
            d.Power = AC.POWER_ON;
        } else if ((Datas[0] & 0xff) == 6) {
            d.Power = AC.POWER_ON;
            d.Mode = (Datas[1] & 0xff);
        } else if ((Datas[0] & 0xff) == 7) {
            d.Mode = AC.MODE_HEAT;
            d.Temperature = (Datas[1] & 0xff);
            // 与模式对应
            d.Power = AC.POWER_ON;
        } else if ((Datas[0] & 0xff) == 8) {
            d.Mode = AC.MODE_AUTO;
            d.Temperature = (Datas[1] & 0xff);
            // 与模式对应
            d.Power = AC.POWER_ON;
        } else if ((Datas[0] & 0xff) == 11) {

        } else if ((Datas[0] & 0xff) == 19) {
            d.Mode = AC.MODE_DEHUMIDIFY;
            d.Temperature = (Datas[1] & 0xff);
            // 与模式对应
            d.Power = AC.POWER_ON;
        }
    }
}
