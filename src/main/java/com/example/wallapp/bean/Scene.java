/*
 * A Common typed as a scene that keeps a favourite flag, a delay choice and a one-shot countdown,
 * and sends its ControlDataList commands when the scene fires. setFavorite and setDelayedIndex
 * copy their values onto mBUS_Scene when one is attached and keep the shared Favorite scene list
 * and Global UI pushes in step. setCurrentDelayedTime is a toggle on mCountDownTimer: with no
 * timer it starts one, and with one running it cancels it and fires at once when given a
 * non-negative time. Each countdown change is posted to both optional handlers with the scene in
 * obj and the remaining seconds, or -1, in what.
 */
package com.example.wallapp.bean;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.example.wallapp.R;
import com.example.wallapp.a.AScene;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.buspro.Commands;
import com.example.wallapp.fragment.DeviceSceneFragment;
import com.example.wallapp.global.Global;

public class Scene extends Common {
	
	public  AScene      mAScene;

	public String       sid         ;      	
    public String       value       ;
    public String       data_type   ;
    public String       name        ;

    public BUS_Scene mBUS_Scene ;

    public DeviceSceneFragment.ViewHolder   mViewHolder;
    public DeviceSceneFragment.ViewHolder   mFavoriteViewHolder;

	public Scene()
	{
		Types = DeviceTypes.场景;
	}
	
	public int SceneImageIndex = 0;

    private boolean IsFavorite = false;

    private int Delayed_index = 0;
    public final int[] TIMES_VALUES = { 0, 30, 60, 300 };

    /**
     * -1 while no countdown runs; otherwise the whole seconds left, rewritten on each tick.
     */
    private int Current_Delayed_Time = -1;

    public int getDelayedIndex() {
        return Delayed_index;
    }

    /**
     * The value is stored even when no mBUS_Scene is attached, and Global.UpdateFavorite runs in
     * either case.
     */
    public void setDelayedIndex(int index) {
        Delayed_index= index;
        if(mBUS_Scene!=null) mBUS_Scene.DelayedIndex = index;
        Global.UpdateFavorite(this);
    }

    public boolean getFavorite() {
        return IsFavorite;
    }

    public void setFavorite(boolean isFav ,boolean isRefresh) {
        IsFavorite = isFav;
        if(mBUS_Scene!=null) mBUS_Scene.Favorite = isFav;

        // Adding a scene already in the list returns here, before the refresh, so isRefresh has no
        // effect for a duplicate add.
        if(isFav){
            for (int i=0 ; i<Favorite.getInstance().mSceneList.size() ; i++) {
                if(Favorite.getInstance().mSceneList.get(i).equals(this))
                    return;
            }
            Favorite.getInstance().mSceneList.add(this);
        }else{
            // Removal uses equals and does nothing if the scene is absent; the refresh below still
            // runs.
            Favorite.getInstance().mSceneList.remove(this);
        }

        // With isRefresh false only the flag and the favourite list change.
        if(!isRefresh)return;

        Global.UpdateFavorite(this);
        if(Global.mFavoriteScenePush != null) Global.mFavoriteScenePush.UpdateUI();
        if(Global.mDeviceScenePush!=null) Global.mDeviceScenePush.UpdateUI();
    }

	public int getCurrentDelayedTime() {
        return Current_Delayed_Time;
    }

    public void setCurrentDelayedTime(int time) {
        Current_Delayed_Time = time;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // A negative time only cancels; a non-negative one fires the scene now and resets the
            // value to -1, so the handlers below receive -1, or the negative time itself.
            if(Current_Delayed_Time>=0) {
                SendSceneControlData();
                Current_Delayed_Time = -1;
            }

            // Each handler gets its own Message because an Android Message cannot be queued twice.
            Message message = new Message();
            message.obj = this ;
            message.what = Current_Delayed_Time ;
            if(mSceneHandler!=null) mSceneHandler.sendMessage(message);

            Message message2 = new Message();
            message2.obj = this ;
            message2.what = Current_Delayed_Time ;
            if(mFavoriteSceneHandler!=null) mFavoriteSceneHandler.sendMessage(message2);

            mCountDownTimer = null;
        }else{
            // Runs for time seconds with a tick each second; time 30 gives a 30000 ms timer.
            mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds remaining, rounded down: 25400 ms left gives 25.
                    Current_Delayed_Time = (int) millisUntilFinished / 1000;

                    Message message = new Message();
                    message.obj = Scene.this ;
                    message.what = Current_Delayed_Time ;
                    if(mSceneHandler!=null) mSceneHandler.sendMessage(message);

                    Message message2 = new Message();
                    message2.obj = Scene.this ;
                    message2.what = Current_Delayed_Time ;
                    if(mFavoriteSceneHandler!=null) mFavoriteSceneHandler.sendMessage(message2);
                }
                @Override
                public void onFinish() {
                    // Fires the scene, then reports -1 and clears the timer so the next call to
                    // setCurrentDelayedTime starts a fresh countdown instead of cancelling.
                    SendSceneControlData();
                    Current_Delayed_Time = -1;
                    Message message = new Message();
                    message.obj = Scene.this ;
                    message.what = Current_Delayed_Time ;
                    if(mSceneHandler!=null) mSceneHandler.sendMessage(message);

                    Message message2 = new Message();
                    message2.obj = Scene.this ;
                    message2.what = Current_Delayed_Time ;
                    if(mFavoriteSceneHandler!=null) mFavoriteSceneHandler.sendMessage(message2);

                    mCountDownTimer = null;
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Either handler may be null, in which case its countdown updates are skipped.
     */
    public Handler mSceneHandler = null;
    public Handler mFavoriteSceneHandler = null;
    private CountDownTimer mCountDownTimer = null;


    /**
     * Queues one send per ControlData entry, looking the command up by Commands_Index and cutting
     * each of the four Object values to its low 8 bits; an empty list sends nothing.
     */
    private void SendSceneControlData() {
        for (int i = 0; i < ControlDataList.size(); i++) {
            ControlData mControlData = ControlDataList.get(i);
            SendDatas.AddSendData(Commands.getCommands(mControlData.Commands_Index), mControlData.SubnetID, mControlData.DeviceID, new byte[]{(byte) mControlData.Object1, (byte) mControlData.Object2, (byte) mControlData.Object3, (byte) mControlData.Object4}
                    , 1000, Global.BroadcastIP, 6000);
        }
    }

	/**
	 * Two parallel arrays of 26 scene drawables, day and night, in the same order, so one index
	 * selects the matching pair.
	 */
	public final static int[] img = {
		R.drawable.hdl_scene1, R.drawable.hdl_scene2,
		R.drawable.hdl_scene3, R.drawable.hdl_scene4,
		R.drawable.hdl_scene5, R.drawable.hdl_scene6,
		R.drawable.hdl_scene7, R.drawable.hdl_scene8,
		R.drawable.hdl_scene9, R.drawable.hdl_scene10,
		R.drawable.hdl_scene11, R.drawable.hdl_scene12,
		R.drawable.hdl_scene13, R.drawable.hdl_scene14,
		R.drawable.hdl_scene15, R.drawable.hdl_scene16,
		R.drawable.hdl_scene17, R.drawable.hdl_scene18,
		R.drawable.hdl_scene19, R.drawable.hdl_scene20,
		R.drawable.hdl_scene21, R.drawable.hdl_scene22,
		R.drawable.hdl_scene23, R.drawable.hdl_scene24,
		R.drawable.hdl_scene25, R.drawable.hdl_scene26,
	};
	public final static int[] img_night = {
		R.drawable.hdl_scene1_night, R.drawable.hdl_scene2_night,
		R.drawable.hdl_scene3_night, R.drawable.hdl_scene4_night,
		R.drawable.hdl_scene5_night, R.drawable.hdl_scene6_night,
		R.drawable.hdl_scene7_night, R.drawable.hdl_scene8_night,
		R.drawable.hdl_scene9_night, R.drawable.hdl_scene10_night,
		R.drawable.hdl_scene11_night, R.drawable.hdl_scene12_night,
		R.drawable.hdl_scene13_night, R.drawable.hdl_scene14_night,
		R.drawable.hdl_scene15_night, R.drawable.hdl_scene16_night,
		R.drawable.hdl_scene17_night, R.drawable.hdl_scene18_night,
		R.drawable.hdl_scene19_night, R.drawable.hdl_scene20_night,
		R.drawable.hdl_scene21_night, R.drawable.hdl_scene22_night,
		R.drawable.hdl_scene23_night, R.drawable.hdl_scene24_night,
		R.drawable.hdl_scene25_night, R.drawable.hdl_scene26_night,
	};



}
