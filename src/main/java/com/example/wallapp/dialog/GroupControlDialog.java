/*
 * Controls a group of lights held in a GroupControl, using a brightness slider, a
 * colour-temperature slider and three preset mode buttons. Every change is first written into
 * groupControl. Then ControlBrightness or ControlColorTmp queues one command per light, reading
 * the values back from groupControl. Opening the dialog resends the group's current mode through
 * SendData, so the lights match what is shown. Slider moves are rate-limited by the static
 * mCalendar timestamp, and releasing a slider sends its final value without that limit. Save
 * passes the same groupControl object on to GroupControlSaveDialog.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.global.Global;

import java.util.Calendar;

/*
 * 剧本群组Dialog
 */
public class GroupControlDialog extends MyDialog{
    private Context mContext;
    private ImageView mCloseBtn;
    private TextView mNameText;
    private TextView mBrightnessText;
    private TextView mColorTmpText;
    private SeekBar mBrightnessSeekBar;
    private SeekBar mColorTmpSeekBar;
    private RadioButton mReadMode;
    private RadioButton mReceptionMode;
    private RadioButton mCozyMode;
    /**
     * This same object goes to GroupControlSaveDialog on Save, so the edits made here are what
     * gets saved.
     */
    private GroupControl groupControl;

    private LinearLayout mBottomLayout;
    private TextView mSave;
    private TextView mFinish;
    private LinearLayout mColorTempLayout;

    /**
     * These fields are static, so every instance shares the last-send time and the temporary flag,
     * and each constructor overwrites them.
     */
    private static Calendar mCalendar;
    private static boolean isTemporary;
    public GroupControlDialog(Context context, GroupControl groupControl,boolean isTemporary) {
        super(context, R.style.video_dialog);
        mContext = context;
        this.groupControl = groupControl;
        GroupControlDialog.isTemporary = isTemporary;
        // Starting the clock here means slider changes within 300 ms of construction are not sent.
        mCalendar = Calendar.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_group_control_layout);
        iniView();
        iniData();
        // Runs after iniView has attached the listeners and iniData has filled the views, so
        // opening the dialog re-applies the stored mode or values to every light.
        SendData(groupControl.Mode);
    }

    private void iniView(){
        mCloseBtn = findViewById(R.id.group_control_close);
        mNameText = findViewById(R.id.group_control_name);
        mBrightnessText = findViewById(R.id.group_control_brightness_text);
        mColorTmpText = findViewById(R.id.group_control_colorTemp_text);
        mSave = findViewById(R.id.light_group_save);
        mFinish = findViewById(R.id.light_group_finish);
        mBrightnessSeekBar  = findViewById(R.id.group_control_brightness);
        mColorTmpSeekBar    = findViewById(R.id.group_control_colorTemp);
        mReadMode           = findViewById(R.id.read_mode);
        mReceptionMode      = findViewById(R.id.reception_mode);
        mCozyMode           = findViewById(R.id.cozy_mode);
        mBottomLayout  = findViewById(R.id.light_group_bottom_layout);
        mColorTempLayout  = findViewById(R.id.color_temp_layout);

        mBrightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChange);
        mColorTmpSeekBar.setOnSeekBarChangeListener(onSeekBarChange);

        mReadMode.setOnClickListener(onClick);
        mCozyMode.setOnClickListener(onClick);
        mReceptionMode.setOnClickListener(onClick);
        mSave.setOnClickListener(onClick);
        mFinish.setOnClickListener(onClick);
        mCloseBtn.setOnClickListener(onClick);
        // The save and finish buttons appear only for a temporary group.
        if(isTemporary)
        {
            mBottomLayout.setVisibility(View.VISIBLE);
        }else {
            mBottomLayout.setVisibility(View.GONE);
        }

        // Width is 40% of the screen width in landscape and 80% otherwise; 1280 px gives 512 px in
        // landscape, and 720 px gives 576 px in portrait.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (dm.widthPixels*0.4);

        } else {
            layoutParams.width = (int) (dm.widthPixels*0.8);
        }
        window.setAttributes(layoutParams);
    }
    private void iniData(){
        try {
            mNameText.setText(groupControl.Name);
            mBrightnessText.setText(groupControl.Brightness + "%");
            // The int sum is worked out before the string join, so ColorTmp 5 shows 3200k rather
            // than digits glued together.
            mColorTmpText.setText(groupControl.ColorTmp * 100 + 2700 + "k");
            // The listeners are already attached, so setProgress inside may fire
            // onProgressChanged; the throttle decides whether that sends anything.
            updateModeState();
            boolean haveWhiteLight = false;
            // The colour-temperature row stays only if some light has LightType 2; a group without
            // one hides it.
            for (int i = 0; i < groupControl.LightList.size(); i++) {
                if (groupControl.LightList.get(i).LightType == 2)
                {
                    haveWhiteLight = true;
                    break;
                }
            }
            if (!haveWhiteLight)
            {
                mColorTempLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.getMessage();
        }

    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // The model and label update on every change, sent or not, so the next send
                // carries the latest value.
                if(seekBar.equals(mBrightnessSeekBar)){
                    groupControl.Brightness = seekBar.getProgress();
                    mBrightnessText.setText(progress+"%");
                }else if(seekBar.equals(mColorTmpSeekBar)){
                    groupControl.ColorTmp = seekBar.getProgress();
                    mColorTmpText.setText(2700+progress*100+"k");
                }
                if(mCalendar==null){
                    mCalendar = Calendar.getInstance();
                }
                // Example: after a touch at t = 0, changes at 100 and 250 ms are not sent, a
                // change at 320 ms sends and restarts the window, and the next send can come at
                // 620 ms or later.
                Calendar calendar = Calendar.getInstance();
                long elapsed = calendar.getTimeInMillis()-mCalendar.getTimeInMillis();
                // Throttle sending while dragging to at most one command per 300 ms
                if(elapsed<300){
                    return;
                }
                if(seekBar.equals(mBrightnessSeekBar)){
                    ControlBrightness();
                }else if(seekBar.equals(mColorTmpSeekBar)){
                    ControlColorTmp();
                }
                mCalendar = Calendar.getInstance();
            }catch (Exception e){
                Log.e("ssssss","onProgressChanged error = "+e.getMessage());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Restarting the clock on touch keeps the first 300 ms of a drag from sending.
            mCalendar = Calendar.getInstance();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // A manual change leaves any preset, so Mode drops to 0 and updateModeState clears
                // all three radio buttons.
                groupControl.Mode = 0;
                updateModeState();
                // Sends without the throttle check, so the released position reaches the lights
                // even if the last change during the drag was skipped.
                if(seekBar.equals(mBrightnessSeekBar)){
                    mBrightnessText.setText(seekBar.getProgress()+"%");
                    groupControl.Brightness = seekBar.getProgress();
                    ControlBrightness();
                }else if(seekBar.equals(mColorTmpSeekBar)){
                    mColorTmpText.setText(2700+seekBar.getProgress()*100+"k");
                    groupControl.ColorTmp = seekBar.getProgress();
                    ControlColorTmp();
                }
            }catch (Exception e){
                Log.e("sssssss","onStopTrackingTouch error = "+e.getMessage());
            }

        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses first and then opens the save dialog with the same groupControl object, so
            // the two dialogs are never shown together.
            if(v.equals(mSave)){
                dismiss();
                new GroupControlSaveDialog(mContext,groupControl).show();
            }else if(v.equals(mFinish)||v.equals(mCloseBtn)){
                dismiss();
            }else if(v.equals(mReadMode)){
                SendData(1);
            }else if(v.equals(mReceptionMode)){
                SendData(2);
            }else if(v.equals(mCozyMode)){
                SendData(3);
            }
            // Runs after every click, close and save included, to bring the radio buttons and
            // sliders back in line with groupControl.
            updateModeState();
        }
    };



    /**
     * Only modes 0 to 3 change the radio buttons; any other value leaves them as they were, but
     * both sliders are still set from the model.
     */
    private void updateModeState(){
        switch (groupControl.Mode){
            case 0:
                mReadMode.setChecked(false);
                mReceptionMode.setChecked(false);
                mCozyMode.setChecked(false);
                break;
            case 1:
                mReadMode.setChecked(true);
                mReceptionMode.setChecked(false);
                mCozyMode.setChecked(false);
                break;
            case 2:
                mReceptionMode.setChecked(true);
                mReadMode.setChecked(false);
                mCozyMode.setChecked(false);
                break;
            case 3:
                mCozyMode.setChecked(true);
                mReadMode.setChecked(false);
                mReceptionMode.setChecked(false);
                break;
        }
        mBrightnessSeekBar.setProgress(groupControl.Brightness);
        mColorTmpSeekBar.setProgress(groupControl.ColorTmp);
    }

    /**发送数据
     * @param Mode
     */
    void SendData(int Mode)
    {
        try {
            // Mode 0 resends the stored brightness and colour temperature, while modes 1 to 3
            // first overwrite them with presets. Slider steps map to kelvin as 2700 + 100 × step,
            // so 38 gives 6500k, 3 gives 3000k and 0 gives 2700k. Any other mode sends nothing.
            switch (Mode)
            {
                case 0:
                    groupControl.Mode = Mode;
                    // Brightness is sent first because ControlBrightness stores it in each light's
                    // obj1, which ControlColorTmp then copies into its frame.
                    ControlBrightness();
                    ControlColorTmp();
                    mBrightnessText.setText(groupControl.Brightness+"%");
                    mBrightnessSeekBar.setProgress(groupControl.Brightness);
                    mColorTmpText.setText(groupControl.ColorTmp*100+2700+"k");
                    mColorTmpSeekBar.setProgress(groupControl.ColorTmp);
                    break;
                case 1://阅读模式 80% 6500k
                    groupControl.Brightness = 80;
                    groupControl.ColorTmp = 38;
                    groupControl.Mode = 1;
                    ControlBrightness();
                    ControlColorTmp();
                    mBrightnessText.setText("80%");
                    mColorTmpText.setText("6500k");
                    // setProgress here may also trigger onProgressChanged, which writes the same
                    // values into groupControl again.
                    mBrightnessSeekBar.setProgress(groupControl.Brightness);
                    mColorTmpSeekBar.setProgress(groupControl.ColorTmp);
                    break;
                case 2://会客模式 100% 3000k
                    groupControl.Brightness = 100;
                    groupControl.ColorTmp = 3;
                    groupControl.Mode = 2;
                    ControlBrightness();
                    ControlColorTmp();
                    mBrightnessText.setText("100%");
                    mColorTmpText.setText("3000k");
                    mBrightnessSeekBar.setProgress(groupControl.Brightness);
                    mColorTmpSeekBar.setProgress(groupControl.ColorTmp);
                    break;
                case 3://舒适模式 60% 2700k
                    groupControl.Brightness = 60;
                    groupControl.ColorTmp = 0;
                    groupControl.Mode = 3;
                    ControlBrightness();
                    ControlColorTmp();
                    mBrightnessText.setText("60%");
                    mColorTmpText.setText("2700k");
                    mBrightnessSeekBar.setProgress(groupControl.Brightness);
                    mColorTmpSeekBar.setProgress(groupControl.ColorTmp);
                    break;
            }
        }catch (Exception e){
            Log.e("ssssss","SendData error = "+e.getMessage());
        }
    }

    /**控制亮度
     *
     */
    void ControlBrightness()
    {
        // For each light, obj1 takes the group brightness and a four-byte payload of LoopID, obj1,
        // obj2 and obj3 is queued to that light's subnet and device. The byte cast keeps the low
        // eight bits, so 0 to 100 passes unchanged. Each light has its own try block, so a failure
        // on one light does not stop the rest.
        for (int j =0;j<groupControl.LightList.size();j++)
        {
            try
            {
                BUS_Light mBUSLight =  groupControl.LightList.get(j);
                mBUSLight.obj1 = groupControl.Brightness;
                SendDatas.AddSendData(Commands.调节控制.getCommand(), mBUSLight.SubnetID, mBUSLight.DeviceID, new byte[] {(byte)mBUSLight.LoopID, (byte)mBUSLight.obj1, (byte)mBUSLight.obj2,(byte) mBUSLight.obj3}, 0, Global.BroadcastIP,6000);
            }catch (Exception e){
                e.getMessage();
            }
        }

    }

    /**控制色温
     *
     */
    void ControlColorTmp()
    {
        try {
            for (int j = 0; j < groupControl.LightList.size(); j++) {
                BUS_Light mBUSLight = groupControl.LightList.get(j);
                try
                {
                    // Kelvin is split into a high and a low byte: 6500 gives 25 and 100 (25 × 256
                    // + 100), and 2700 gives 10 and 140. The second payload byte is obj1, which
                    // holds the brightness left by the last ControlBrightness.
                    int colorTmp = 2700 + groupControl.ColorTmp*100;
                    SendDatas.AddSendData(Commands.逻辑灯RGB控制.getCommand(), mBUSLight.SubnetID, mBUSLight.DeviceID, new byte[]{(byte) mBUSLight.LoopID, (byte) mBUSLight.obj1, (byte) 0xFE, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) (colorTmp / 256), (byte) (colorTmp % 256), (byte) 0x00, (byte) 0x00, (byte) 0x00}, 1000, Global.BroadcastIP, 6000);
                }catch (Exception e){
                    e.getMessage();
                }
            }
        }catch (Exception e){
            Log.e("sssssss","ControlColorTmp error = "+e.getMessage());
        }
    }
}
