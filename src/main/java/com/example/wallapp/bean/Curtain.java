/*
 * Models one curtain device and keeps its on-screen position in step with bus replies. SendData
 * and ReadCurtain queue outgoing frames through SendDatas, using the first ControlData entry. The
 * static ReadACK, ControlACK and ProgressControlACK handlers scan every curtain in
 * Storey.mStoreyList for the one whose subnet, device and channel match an incoming reply.
 * ControlACK stores a target in Object2 and calls UpdateProgress, which restarts a MyThread that
 * steps Progress toward Object2*100 every 100 ms and pushes UI refreshes through the Global
 * callbacks. Progress, State and IsUpdating are shared between those handlers and the animation
 * thread.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.fragment.DeviceCurtainFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

public class Curtain extends Common {

    /**
     * Layout codes for CurtainType; SendData treats all four alike, since it only tests for
     * CURTAIN_MODE.
     */
    public static final int CURTAIN_TYPE_GENERAL = 0;
    public static final int CURTAIN_TYPE_ROLLER = 1;
    public static final int CURTAIN_TYPE_UNILATERAL_LEFT = 2;
    public static final int CURTAIN_TYPE_UNILATERAL_RIGHT = 3;


    /**
     * This is the only CurtainType value SendData tests: with it, Object1 goes out as the channel
     * byte unchanged; otherwise 16 is subtracted first.
     */
    public static final int CURTAIN_MODE = -1;

    /**
     * These codes go out as the second byte of SendData and are compared with the value byte of
     * replies; ReadACK maps OPEN to Progress 0 and CLOSE to 10000.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSE = 2;
    public BUS_Curtain mBUS_Curtain;
    public DeviceCurtainFragment.ViewHolder mViewHolder;
    public DeviceCurtainFragment.ViewHolder mFavoriteViewHolder;

    /**
     * Kept in step with mBUS_Curtain.Favorite by setFavorite; membership in
     * Favorite.getInstance().mCurtainList is tracked separately.
     */
    private boolean IsFavorite = false;

    public boolean getFavorite() {
        return IsFavorite;
    }

    /**
     * Updates the shared favourite list. Adding an entry that is already listed returns at once,
     * before any UI refresh, even when isRefresh is true. When isRefresh is false, only the list and
     * the flags change.
     */
    public void setFavorite(boolean isFav, boolean isRefresh) {
        IsFavorite = isFav;
        if (mBUS_Curtain != null) {
            mBUS_Curtain.Favorite = isFav;
        }
        if (isFav) {//添加收藏
            // The duplicate check uses equals, which neither Curtain nor Common overrides, so it
            // compares references: the same object is never added twice, but a second Curtain for
            // the same device can be.
            for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {
                if (Favorite.getInstance().mCurtainList.get(i).equals(this)) {
                    return;
                }
            }
            Favorite.getInstance().mCurtainList.add(this);
        }//移除收藏
        else {
            Favorite.getInstance().mCurtainList.remove(this);
        }
        //插入或者删除收藏夹一次
        if (!isRefresh) {
            return;
        }
        //更新首页信息与主视角
        Global.UpdateFavorite(this);
        //更新界面
        if (Global.mFavoriteCurtainPush != null) {
            Global.mFavoriteCurtainPush.UpdateUI();
        }
        if (Global.mDeviceCurtainPush != null) {
            Global.mDeviceCurtainPush.UpdateUI();
        }
    }


    public int CurrentRunTime;
    /**
     * True while MyThread is animating; ProgressControlACK ignores percentage replies while it is
     * set.
     */
    public boolean IsUpdating = false;
    /**
     * Set to the requested code by SendData and by MyThread at the start of a run, and reset to
     * STATE_STOP when the run finishes normally.
     */
    public int State = STATE_STOP;
    /**
     * Full-travel time; it sets the step size for each 100 ms tick in MyThread.
     */
    public int MaxRunTime = 16;//秒
    /**
     * Written both by MyThread and by the static ACK handlers, so volatile makes each write
     * visible to other threads; a target percent p maps to p*100, e.g. 37 becomes 3700.
     */
    public volatile int Progress = 0;//0 最小,10000最大

    /**
     * Last animation thread started; UpdateProgress interrupts it before replacing it, so the
     * older run ends at its next sleep.
     */
    public Thread mThread = null;

    public int CurtainType = CURTAIN_TYPE_GENERAL;//0普通窗帘,1滚轴窗帘,2单侧窗帘


    public Curtain() {
        this.Types = DeviceTypes.窗帘;
    }

    /**
     * Queues a status read for the first control entry and returns false only when building or
     * queueing throws, such as on an empty ControlDataList.
     */
    public boolean ReadCurtain() {
        boolean ok = true;
        try {
            ControlData data = ControlDataList.get(0);
            // The single payload byte is Object1 itself, unlike SendData, which may subtract 16.
            SendDatas.AddSendData(Commands.窗帘开关读取.getCommand(), data.SubnetID, data.DeviceID, new byte[]{(byte) data.Object1}, 0, Global.BroadcastIP, 6000);
        } catch (Exception ex) {
            ok = false;
            String error = ex.getMessage();
        }
        return ok;
    }


    /**
     * Queues a two-byte switch frame [channel, state] for the first control entry and records
     * state in State before sending; returns false if anything throws, with no retry.
     */
    public boolean SendData(int state) {
        boolean ok = true;
        try {
            ControlData data = ControlDataList.get(0);
            State = state;
            byte[] buf = new byte[2];
            if (CurtainType == CURTAIN_MODE) {
                buf[0] = (byte) data.Object1;
            } else {
                // Percentage channels are numbered above 16 and switched through the channel 16
                // lower: Object1 17 goes out as channel 1, which ControlACK matches again through
                // Object1 - 16.
                buf[0] = (byte) (data.Object1 - 16);
            }
            // The cast keeps the low byte, so the STATE codes 0 to 2 pass unchanged.
            buf[1] = (byte) (State);
            SendDatas.AddSendData(Commands.窗帘开关.getCommand(), data.SubnetID, data.DeviceID, buf, 0, Global.BroadcastIP, 6000);
        } catch (Exception ex) {
            ok = false;
            String error = ex.getMessage();
        }
        return ok;
    }

    /**
     * Sends value 1 (STATE_OPEN) to every curtain in the room, then refreshes the UI once. Every
     * 窗帘 entry must be a Curtain, or the cast throws.
     */
    public static void AllON(Room room) {
        ArrayList<Common> arrayList = room.GetCommonByTypes(DeviceTypes.窗帘);
        for (int i = 0; i < arrayList.size(); i++) {
            Curtain mCurtain = (Curtain) arrayList.get(i);
            mCurtain.SendData(STATE_OPEN);
        }
        if (Global.mDeviceCurtainPush != null)
            Global.mDeviceCurtainPush.UpdateUI();
        if (Global.mFavoriteCurtainUpdate != null)
            Global.mFavoriteCurtainUpdate.UpdataState();
    }

    /**
     * Same as AllON, but sends value 2 (STATE_CLOSE).
     */
    public static void AllOFF(Room room) {
        ArrayList<Common> arrayList = room.GetCommonByTypes(DeviceTypes.窗帘);
        for (int i = 0; i < arrayList.size(); i++) {
            Curtain mCurtain = (Curtain) arrayList.get(i);
            mCurtain.SendData(STATE_CLOSE);
        }
        if (Global.mDeviceCurtainPush != null)
            Global.mDeviceCurtainPush.UpdateUI();
        if (Global.mFavoriteCurtainUpdate != null)
            Global.mFavoriteCurtainUpdate.UpdataState();
    }

    /**
     * The old thread is interrupted, not joined, so it may finish its current tick before it hits
     * sleep and returns.
     */
    private void UpdateProgress() {
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new MyThread();
        mThread.start();
    }

    /**
     * Runs one animation of Progress toward the target held in Object2 of the first control entry,
     * refreshing both curtain views on each tick.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            //更新开始
            IsUpdating = true;
            //获取控制数据
            ControlData data = ControlDataList.get(0);
            // Channels 1 to 16 carry a state code in Object2; this converts it in place to a
            // target percent (OPEN 0, CLOSE 100, STOP the current position).
            if (data.Object1 < 17) {
                State = data.Object2;
                switch (data.Object2) {
                    case STATE_STOP: {
                        IsUpdating = false;
                        // Stopping freezes the target at the current position, e.g. Progress 4321
                        // gives 43, and clearing IsUpdating skips the loop so only the final STOP
                        // refresh runs.
                        data.Object2 = Progress / 100;
                        break;
                    }
                    case STATE_OPEN: {
                        data.Object2 = 0;
                        break;
                    }
                    case STATE_CLOSE: {
                        data.Object2 = 100;
                        break;
                    }
                    // Unknown codes leave Object2 untouched and skip the loop.
                    default: {
                        IsUpdating = false;
                        break;
                    }
                }
            }
            int steptime = 0;
            // This is the step per tick on the 0 to 10000 scale: with MaxRunTime 16, ceil(625.0) =
            // 625, /10 = 62, so a full travel takes about 162 ticks, roughly 16 s; the integer
            // division gives 0 once MaxRunTime reaches 1112.
            steptime = (int) Math.ceil(10000.0 / MaxRunTime) / 10;
            //计算方向
            if (data.Object2 < Progress / 100) {
                steptime = -steptime;
            }
            // Percentage channels take State from the direction: rising Progress reports CLOSE and
            // falling reports OPEN, matching ReadACK, where CLOSE is 10000.
            if (data.Object1 > 16) {
                if (steptime > 0) {
                    State = STATE_CLOSE;
                } else {
                    State = STATE_OPEN;
                }
            }
            // A zero step could never reach the target, so the run ends here, before the final
            // STOP refresh, leaving IsUpdating as set above.
            if (steptime == 0) {
                return;
            }
            // Each tick moves Progress by one step and clamps it at target*100, which also ends
            // the loop. An interrupt means a newer thread has taken over, so this one ends at once
            // and leaves the shared IsUpdating and State to it.
            while (IsUpdating == true) {//0->100 水平打开，100->0 闭合 上升方向
                try {
                    //步进控制
                    Progress += steptime;
                    //步进步长>0进入上升模式
                    if (steptime > 0) {
                        if (Progress > data.Object2 * 100) {
                            Progress = data.Object2 * 100;
                            IsUpdating = false;
                        }
                    }//步进步长<0进入下降模式
                    else {
                        if (Progress < data.Object2 * 100) {
                            Progress = data.Object2 * 100;
                            IsUpdating = false;
                        }
                    }
                    //刷新进度条
                    if (Global.mDeviceCurtainPush != null)
                        Global.mDeviceCurtainPush.UpdateUI();
                    if (Global.mFavoriteCurtainUpdate != null)
                        Global.mFavoriteCurtainUpdate.UpdataState();
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                } catch (Exception ex) {
                    // Any other failure ends the loop normally, so the final STOP refresh still
                    // runs.
                    IsUpdating = false;
                }
            } //更新完成
            // Only reached when the loop ends without an interrupt; it sets State to STOP and
            // pushes one last refresh.
            try {
                State = STATE_STOP;
                if (Global.mDeviceCurtainPush != null)
                    Global.mDeviceCurtainPush.UpdateUI();
                if (Global.mFavoriteCurtainUpdate != null)
                    Global.mFavoriteCurtainUpdate.UpdataState();
                this.wait();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Applies a status reply in which data[0] is the channel and data[1] its value, both read
     * unsigned. Every matching curtain on every storey, including 所有房间 ones, is updated; a short
     * array or any error silently ends the scan.
     */
    public static void ReadACK(int subnetID, int deviceID, byte[] data) {
        try {
            int ControlIndex = data[0] & 0xFF;
            int ControlValue = data[1] & 0xFF;

            for (int i = 0; i < Storey.mStoreyList.size(); i++) {
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> arrayList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.窗帘);
                    for (int k = 0; k < arrayList.size(); k++) {
                        //获取设备数据
                        Curtain mCurtain = (Curtain) arrayList.get(k);
                        //获取输出控制数据
                        ControlData mControlData = mCurtain.ControlDataList.get(0);
                        if (subnetID == mControlData.SubnetID && deviceID == mControlData.DeviceID && mControlData.Object1 == ControlIndex) {//同一个控制序号
                            if (ControlIndex > 16) {//百分比控制方式
                                //将返回百分比翻译为当前比例
                                mControlData.Object2 = 100 - ControlValue;
                                // The scale is inverted: a reported 30 gives Object2 70 and
                                // Progress 7000.
                                mCurtain.Progress = mControlData.Object2 * 100;
                            } else {
                                //更新控制比例
                                mControlData.Object2 = ControlValue;
                                //更新控制状态
                                switch (ControlValue) {
                                    // Object2 keeps the raw code, even values outside 0 to 2, and
                                    // Progress does not move for STOP or unknown codes.
                                    case STATE_STOP:
                                        break;
                                    case STATE_OPEN:
                                        mCurtain.Progress = 0;
                                        break;
                                    case STATE_CLOSE:
                                        mCurtain.Progress = 10000;
                                        break;
                                }
                            }

                            //刷新UI
                            if (Global.mDeviceCurtainPush != null)
                                Global.mDeviceCurtainPush.UpdateUI();
                            // This handler refreshes through mFavoriteCurtainPush.UpdateUI, where
                            // the other handlers call mFavoriteCurtainUpdate.UpdataState.
                            if (Global.mFavoriteCurtainPush != null)
                                Global.mFavoriteCurtainPush.UpdateUI();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            String action = ex.getMessage();
        }
    }

    /**
     * Handles the reply to a switch or percentage command and starts an animation toward the
     * confirmed target. Storeys typed 所有房间 are skipped, and one curtain can match twice: on its
     * own channel Object1 and on Object1 - 16, the switch channel SendData uses.
     */
    public static void ControlACK(int subnetID, int deviceID, byte[] data) {
        try {
            int ControlIndex = data[0] & 0xFF;
            int ControlValue = data[1] & 0xFF;

            for (int i = 0; i < Storey.mStoreyList.size(); i++) {
                if (Storey.mStoreyList.get(i).Types.equals(DeviceTypes.所有房间)) {
                    continue;
                }
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> arrayList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.窗帘);
                    // Both tests below run for each curtain; with Object1 17, a reply on index 17
                    // takes the percent path and one on index 1 takes the open/close path, and
                    // each restarts UpdateProgress.
                    for (int k = 0; k < arrayList.size(); k++) {
                        //获取设备数据
                        Curtain mCurtain = (Curtain) arrayList.get(k);
                        //获取输出控制数据
                        ControlData mControlData = mCurtain.ControlDataList.get(0);

                        //百分比开数据控制
                        if (subnetID == mControlData.SubnetID && (deviceID == mControlData.DeviceID & mControlData.Object1 == ControlIndex)) {
                            if (mControlData.Object1 > 16) {//百分比控制方式
                                //将返回百分比翻译为当前比例
                                mControlData.Object2 = 100 - ControlValue;
                            } else {
                                //更新控制状态
                                if (ControlValue == STATE_OPEN) {
                                    // Channels up to 16 store the state code itself, which
                                    // MyThread later converts to 0 or 100.
                                    mControlData.Object2 = STATE_OPEN;
                                } else if (ControlValue == STATE_CLOSE) {
                                    mControlData.Object2 = STATE_CLOSE;
                                }//停止指令,从运行状态切换到静止状态,比例继承
                                else {
                                    mControlData.Object2 = mCurtain.Progress / 100;
                                }

                            }
                            //窗帘标准控制
                            mCurtain.UpdateProgress();

                        }
                        //百分比关数据控制
                        if (subnetID == mControlData.SubnetID && (deviceID == mControlData.DeviceID & ((mControlData.Object1 - 16) == ControlIndex))) {

                            //更新控制状态
                            if (ControlValue == STATE_OPEN) {
                                // This path stores a target percent rather than a state code: OPEN
                                // becomes 0 and CLOSE becomes 100, the same scale ReadACK uses for
                                // Progress.
                                mControlData.Object2 = 0;
                            } else if (ControlValue == STATE_CLOSE) {
                                mControlData.Object2 = 100;
                            }//停止指令,从运行状态切换到静止状态,比例继承
                            else {
                                mControlData.Object2 = mCurtain.Progress / 100;
                            }

                            //窗帘标准控制
                            mCurtain.UpdateProgress();

                        }


                    }
                }
            }
        } catch (Exception ex) {
            String action = ex.getMessage();
        }
    }

    /**
     * Applies a percentage reply on the curtain's own channel Object1 and inverts it as ReadACK
     * does (a reported 25 gives Object2 75 and Progress 7500); storeys typed 所有房间 are skipped.
     */
    public static void ProgressControlACK(int subnetID, int deviceID, byte[] data) {
        try {
            int ControlIndex = data[0] & 0xFF;
            int ControlValue = data[1] & 0xFF;

            for (int i = 0; i < Storey.mStoreyList.size(); i++) {
                if (Storey.mStoreyList.get(i).Types.equals(DeviceTypes.所有房间)) {
                    continue;
                }
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> arrayList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.窗帘);
                    for (int k = 0; k < arrayList.size(); k++) {
                        //获取设备数据
                        Curtain mCurtain = (Curtain) arrayList.get(k);
                        //获取输出控制数据
                        ControlData mControlData = mCurtain.ControlDataList.get(0);

                        if (subnetID == mControlData.SubnetID && deviceID == mControlData.DeviceID && ControlIndex == mControlData.Object1) {
                            // The reply is ignored while an animation runs, so the thread keeps
                            // its own target and Progress is not rewritten between ticks.
                            if (!mCurtain.IsUpdating) {
                                //更新百分比
                                mControlData.Object2 = 100 - ControlValue;
                                mCurtain.Progress = mControlData.Object2 * 100;
                                //更新主视图
                                if (Global.mDeviceCurtainPush != null)
                                    Global.mDeviceCurtainPush.UpdateUI();
                                if (Global.mFavoriteCurtainUpdate != null)
                                    Global.mFavoriteCurtainUpdate.UpdataState();
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {
            String action = ex.getMessage();
        }
    }
}
