/*
 * Shows a per-lamp control panel with brightness, speed and colour-temperature bars for one Lamp.
 * Brightness and colour temperature are sent to the device while the bars move. Those sends are
 * throttled through the shared lastCalendar timestamp, and a final send happens when the finger
 * lifts. Speed is only kept in a field. Speed and brightness are copied into the lamp's first
 * ControlDataList entry and its mBUS_Light when the dialog closes, either by the close button or
 * by a touch outside its window. The window width is set from the screen orientation each time
 * focus changes.
 */
package com.example.wallapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.global.Global;

import java.util.Calendar;

// 灯光
public class LightDialog extends MyDialog {
    private ImageView Img_Close;        // 关闭按钮
    private SeekBar Sbar_Brightness;    // 亮度调节
    private SeekBar Sbar_colorTemp; // 色温调节
    private SeekBar Sbar_Speed;         // 速度调节
    private TextView Tv_Brightness;     // 亮度数值
    private TextView Tv_ColorTemp;   // 色温数值
    private TextView Tv_Speed;          // 速度数值
    /**
     * Starts as the lamp's Object4 and follows the speed bar; it reaches the lamp only through
     * keepSpeedAndBrightness when the dialog closes.
     */
    private int speed = 0;              // 保存调束之前的数数据
    private int brightness = 0;         // 保存亮度调束之前的数据
    /**
     * Time of the last brightness or colour-temperature send, shared by both bars' listeners; it
     * stays null until the first touch or progress change sets it, so the first throttle check
     * measures from that moment.
     */
    private Calendar lastCalendar = null;//发送命令时
    private Lamp mLamp;                 // 灯光设备实例
    private Context mContext;
    /**
     * Made visible only for CCT lamps in onCreate; other lamps keep the visibility the layout
     * gives it.
     */
    private LinearLayout mColorTempLayout;
    /**
     * The lamp's first ControlDataList entry must exist. Speed (Object4) and brightness (Object2)
     * are cached here and written back when the dialog is closed, by the close button or an
     * outside touch.
     */
    public LightDialog(Context context, Lamp lamp) {
        super(context, R.style.video_dialog);
        this.mContext = context;
        this.mLamp = lamp;
        // 保存调束之前的数数据
        this.speed = mLamp.ControlDataList.get(0).Object4;
        // 保存亮度调束之前的数据
        this.brightness = mLamp.ControlDataList.get(0).Object2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_lamp_layout);
        // 当前亮度从实例重新获取
        this.brightness = mLamp.ControlDataList.get(0).Object2;
        // 关闭按钮
        Img_Close = findViewById(R.id.img_dialog_lamp_close);
        // 色温布局
        mColorTempLayout = findViewById(R.id.color_temp_layout);
        // 亮度调节
        Sbar_Brightness = findViewById(R.id.seekbar_dialog_lamp_brightness);
        // 速度调节
        Sbar_Speed = findViewById(R.id.seekbar_dialog_lamp_speed);
        //色温调节
        Sbar_colorTemp = findViewById(R.id.group_control_colorTemp);
        // 亮度数值
        Tv_Brightness = findViewById(R.id.tv_dialog_lamp_brightness);
        // 速度数值
        Tv_Speed = findViewById(R.id.tv_dialog_lamp_speed);
        //色温数值
        Tv_ColorTemp = findViewById(R.id.group_control_colorTemp_text);
        // Labels start from the cached values; the colour temperature label shows ColorTmp as it
        // stands, before the bar below may round it.
        Tv_Brightness.setText(brightness + "%");
        Tv_Speed.setText(speed + mContext.getResources().getString(R.string.second));
        Tv_ColorTemp.setText(mLamp.ColorTmp + "k");
        // 关闭
        Img_Close.setOnClickListener(OnClick);
        // 亮度滚动条响应
        Sbar_Brightness.setOnSeekBarChangeListener(BrightnessOnSeekBarChange);
        // 速度滚动条响应
        Sbar_Speed.setOnSeekBarChangeListener(SpeedOnSeekBarChange);
        //色温滚动条响应
        Sbar_colorTemp.setOnSeekBarChangeListener(ColorTempOnSeekBarChange);

        // The listeners are attached first, so if setProgress changes a bar's value its
        // onProgressChanged runs with fromUser false; for brightness the freshly set lastCalendar
        // makes the elapsed time zero, so nothing is sent.
        Sbar_Brightness.setProgress(brightness);
        Sbar_Speed.setProgress(speed);
        // Colour temperature maps to progress in 100 K steps from 2700 K, e.g. 4000 K gives (4000
        // - 2700) / 100 = 13. A value off the step, such as 3050 K, gives 3 by integer division,
        // and the listener then sets ColorTmp to 3000 K without sending it, because under 300 ms
        // have passed since lastCalendar was set in this method.
        Sbar_colorTemp.setProgress((mLamp.ColorTmp - 2700) / 100);

        if(mLamp.LightType == Lamp.CONTROL_TYPE_CCT){
            mColorTempLayout.setVisibility(View.VISIBLE);
        }

        // 点击对话框外时不自动取消
        setCanceledOnTouchOutside(false);
    }

    // 窗口获得焦点时值
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // 横屏
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Point size = new Point();
                display.getSize(size);
                // Landscape gives 40% of the display width, e.g. 1920 px gives 768 px, while
                // portrait below gives 90%; the dialog is centred in both cases.
                lp.width = (int) (size.x * 0.4);
                getWindow().setGravity(Gravity.CENTER);
            }
            // 竖屏
            else {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Point size = new Point();
                display.getSize(size);
                lp.width = (int) (size.x * 0.9);
                getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            // Any exception falls back to the portrait sizing of 90% width.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            lp.width = (int) (size.x * 0.9);
            getWindow().setGravity(Gravity.CENTER);
            e.getMessage();
        }
    }

    /**
     * The dialog does not cancel on outside touches, so this handler and onTouchEvent are the two
     * close paths, and both keep the values.
     */
    private View.OnClickListener OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Keeps the chosen speed and brightness, as closing by an outside touch does.
            keepSpeedAndBrightness();
            dismiss();
        }
    };

    /** Copies the cached speed and brightness back into the lamp and its bus light. */
    private void keepSpeedAndBrightness() {
        // Index 0 is the only ControlDataList entry this dialog reads or writes; Object4 holds
        // speed and Object2 brightness, the same fields the constructor read.
        mLamp.ControlDataList.get(0).Object4 = speed;
        mLamp.ControlDataList.get(0).Object2 = brightness;
        // 关闭前保存调束值
        mLamp.mBUS_Light.CurrentBrightness = brightness;
        // The bus light stores the speed as DelayTimeLow.
        mLamp.mBUS_Light.DelayTimeLow = speed;
        // 更新组合面板
        Global.UpdateFavorite(mLamp);
    }

    // 是否超出
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to this dialog's window, so a touch left of or above it is
        // negative.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The window touch slop widens the bounds on every side; e.g. with a slop of 16 and a 600
        // px wide decor view, x = 610 counts as inside and x = 617 as outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // 触摸事件监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击在窗口外
        if (isOutOfBounds(getContext(), event)) {
            // Keeps the cached speed and brightness, as the close button does.
            keepSpeedAndBrightness();
            dismiss();
        }
        // Each event found outside closes the dialog after saving, and the event is still passed
        // to the Dialog's own handler.
        return super.onTouchEvent(event);
    }


    // 灯光调束

    // 亮度
    private SeekBar.OnSeekBarChangeListener BrightnessOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Lifting the finger sends the final value whatever the throttle says. It stores that
            // value as the last-open brightness on both the lamp and its bus light, then refreshes
            // favourites and any registered light panels.
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            brightness = seekBar.getProgress();
            mLamp.LastOpenBrightness = brightness;
            mLamp.mBUS_Light.LastOpenBrightness = brightness;
            mLamp.SendLightControlData(brightness);

            Global.UpdateFavorite(mLamp);
            if (Global.mDeviceLightPush != null) {
                Global.mDeviceLightPush.UpdateUI();
            }
            if (Global.mFavoriteLightPush != null) {
                Global.mFavoriteLightPush.UpdateUI();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            // Starting a drag sends at once and restarts the throttle window from now.
            lastCalendar = Calendar.getInstance();
            brightness = seekBar.getProgress();
            mLamp.SendLightControlData(brightness);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            brightness = seekBar.getProgress();
            if (lastCalendar == null) {
                lastCalendar = Calendar.getInstance();
            }
            // Sends at most once per window of more than 100 ms while dragging; e.g. a change 50
            // ms after the last send only updates the label and field, and one at 120 ms is sent
            // and restarts the window.
            if (Calendar.getInstance().getTimeInMillis() - lastCalendar.getTimeInMillis() > 100) {
                lastCalendar = Calendar.getInstance();
                mLamp.SendLightControlData(brightness);
            }
        }
    };

    // 速度，不更新组合面板
    private SeekBar.OnSeekBarChangeListener SpeedOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Speed is never sent from here. It only updates the local value and label until
            // written back when the dialog is closed.
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // All three speed callbacks copy progress into the field and label in the same way.
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }
    };
    //色温
    private SeekBar.OnSeekBarChangeListener ColorTempOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress maps back to kelvin in 100 K steps, e.g. progress 5 gives 3200 K; the final
            // value is sent on release regardless of the throttle.
            Tv_ColorTemp.setText((seekBar.getProgress() * 100 + 2700) + "k");
            mLamp.ColorTmp = seekBar.getProgress() * 100 + 2700;
            mLamp.SendLightColorTmp(mLamp.ColorTmp);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag only restarts the throttle window; unlike brightness, nothing is
            // sent at this point.
            lastCalendar = Calendar.getInstance();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mLamp.ColorTmp = seekBar.getProgress() * 100 + 2700;
            Tv_ColorTemp.setText((progress * 100 + 2700) + "k");
            if (lastCalendar == null) {
                lastCalendar = Calendar.getInstance();
            }
            // ColorTmp follows every change, but a send happens only once at least 300 ms have
            // passed since lastCalendar. For example, a change 250 ms after the last send returns
            // early, and one at 310 ms is sent and restarts the window. Because lastCalendar is
            // shared, a recent brightness send also holds this back.
            if (Calendar.getInstance().getTimeInMillis() - lastCalendar.getTimeInMillis() < 300) {
                return;
            }
            mLamp.SendLightColorTmp(mLamp.ColorTmp);
            lastCalendar = Calendar.getInstance();
        }
    };
}
