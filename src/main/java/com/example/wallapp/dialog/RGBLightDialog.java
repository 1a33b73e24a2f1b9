/*
 * Shows a dialog for one RGB lamp with a colour arc, a brightness bar and a speed bar, seeded from
 * the first entry of the lamp's ControlDataList and from its mColor. Colour and brightness changes
 * are sent to the lamp through SendRGBCommand while the user drags. Those sends are throttled to
 * one per 300 ms by a lastCalendar timestamp that the colour and brightness listeners share. Speed
 * is only kept in a field and shown as text. Speed and brightness are written back into the lamp
 * data when a touch lands outside the dialog, which then dismisses itself.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;
import com.example.wallapp.widget.RGBSeekArc;

import java.util.Calendar;

/**
 * RGB灯
 */

public class RGBLightDialog extends MyDialog {
    private Lamp mLamp;
    private Context mContext;

    private ImageView Img_Close;
    private RGBSeekArc Rgb_SeekArc;
    private SeekBar Sbar_Brightness;
    private SeekBar Sbar_Speed;
    private TextView Tv_Brightness;
    private TextView Tv_Speed;

    /**
     * Working copies of the lamp's speed (Object4) and brightness (Object2); the handlers below
     * read and update these rather than the lamp data.
     */
    private int speed = 0;
    private int brightness = 0;

    /**
     * Time of the last command sent during a drag; null means the next colour change sends at
     * once. Both the colour and brightness listeners use it, so a send from either one delays the
     * other's next send.
     */
    private Calendar lastCalendar = null;

    public RGBLightDialog(Context context, Lamp lamp) {
        super(context, R.style.video_dialog);
        this.mContext = context;
        this.mLamp = lamp;

        // ControlDataList must hold at least one entry, or get(0) throws before the dialog is
        // shown.
        speed = mLamp.ControlDataList.get(0).Object4;
        brightness = mLamp.ControlDataList.get(0).Object2;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_rgb_lamp_layout);
        Img_Close = findViewById(R.id.img_dialog_rgblamp_close);
        Rgb_SeekArc = findViewById(R.id.rgb_seekArc);
        Sbar_Brightness = findViewById(R.id.seekbar_dialog_rgblamp_brightness);
        Sbar_Speed = findViewById(R.id.seekbar_dialog_rgblamp_speed);
        Tv_Brightness = findViewById(R.id.tv_dialog_rgblamp_brightness);
        Tv_Speed = findViewById(R.id.tv_dialog_rgblamp_speed);
        // The label is the number followed by the localized seconds string.
        Tv_Speed.setText(speed + mContext.getResources().getString(R.string.second));

        Img_Close.setOnClickListener(OnClick);
        Rgb_SeekArc.setOnSeekArcChangeListener(ColorOnSeekArcChange);
        Sbar_Brightness.setOnSeekBarChangeListener(BrightnessOnSeekBarChange);
        Sbar_Speed.setOnSeekBarChangeListener(SpeedOnSeekBarChange);

        Sbar_Brightness.setThumb(DrawableManager.getNewBitmapDrawable(mContext, R.drawable.hdl_icon_thumb, 1.2F));
        Sbar_Brightness.setThumbOffset(10);
        Sbar_Speed.setThumb(DrawableManager.getNewBitmapDrawable(mContext, R.drawable.hdl_icon_thumb, 1.2F));
        Sbar_Speed.setThumbOffset(10);

        brightness = mLamp.ControlDataList.get(0).Object2;
        Sbar_Brightness.setProgress(brightness);
        Sbar_Speed.setProgress(speed);
        Tv_Brightness.setText(brightness + "%");
        // The arc starts at the lamp's stored colour, which the colour listener keeps updating.
        Rgb_SeekArc.setSelectColor(mLamp.mColor);
        // Outside touches must not cancel the dialog on their own, because onTouchEvent has to
        // save speed and brightness before it dismisses.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 点击关闭窗口
     */
    private View.OnClickListener OnClick = new View.OnClickListener() {
        // Dismisses without writing speed or brightness back into the lamp; only onTouchEvent does
        // that.
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * RGB的拖动
     */
    private RGBSeekArc.OnSeekArcChangeListener ColorOnSeekArcChange = new RGBSeekArc.OnSeekArcChangeListener() {
        @Override
        public void onStopTrackingTouch(RGBSeekArc seekArc, int color) {
            // Clearing the timestamp lets the first change of the next drag send immediately; the
            // final colour of this drag is sent here regardless of the throttle.
            lastCalendar = null;
            mLamp.SendRGBCommand(brightness, color);
        }

        @Override
        public void onStartTrackingTouch(RGBSeekArc seekArc, int color) {
            // Starting a drag sends the colour at once and restarts the 300 ms window.
            lastCalendar = Calendar.getInstance();
            mLamp.SendRGBCommand(brightness, color);
        }

        @Override
        public void onProgressChanged(RGBSeekArc seekArc, int progress, boolean fromUser, int color) {
            // mColor is updated on every change, including throttled ones, so the brightness
            // listener always sends the latest colour.
            mLamp.mColor = color;
            if (lastCalendar == null)   //说明第一次进来
            {
                lastCalendar = Calendar.getInstance();
                mLamp.SendRGBCommand(brightness, color);
                return;
            }
            Calendar calendar = Calendar.getInstance();
            // Example: a send happens at 0 ms; a change at 200 ms is skipped because 200 is not
            // over 300; a change at 350 ms sends and restarts the window.
            if (calendar.getTimeInMillis() - lastCalendar.getTimeInMillis() > 300) //刷新时间大于300MS，重新设置下发的时间(防止监听设置灯光太频繁)
            {
                lastCalendar = Calendar.getInstance();
                mLamp.SendRGBCommand(brightness, color);
            }
        }
    };

    /**
     * 亮度拉动
     */
    private SeekBar.OnSeekBarChangeListener BrightnessOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            brightness = seekBar.getProgress();
            // Unlike the colour listener, a null timestamp is only set to now, so the difference
            // is about 0 and this first change is not sent.
            if (lastCalendar == null)
                lastCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            if (calendar.getTimeInMillis() - lastCalendar.getTimeInMillis() > 300) {
                lastCalendar = Calendar.getInstance();
                // 设置亮度
                mLamp.SendRGBCommand(brightness, mLamp.mColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            lastCalendar = Calendar.getInstance();
            brightness = seekBar.getProgress();
            mLamp.SendRGBCommand(brightness, mLamp.mColor);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Tv_Brightness.setText(seekBar.getProgress() + "%");
            brightness = seekBar.getProgress();
            // The final value is stored as LastOpenBrightness on both the lamp and its bus light
            // and sent unthrottled. The lamp is then passed to Global.UpdateFavorite, and UpdateUI
            // is called on each of the two light pushes that is set.
            mLamp.LastOpenBrightness = brightness;
            mLamp.mBUS_Light.LastOpenBrightness = brightness;
            mLamp.SendRGBCommand(brightness, mLamp.mColor);
            Global.UpdateFavorite(mLamp);
            if (Global.mDeviceLightPush != null)
                Global.mDeviceLightPush.UpdateUI();
            if (Global.mFavoriteLightPush != null)
                Global.mFavoriteLightPush.UpdateUI();
        }
    };

    /**
     * 时间拉动
     */
    private SeekBar.OnSeekBarChangeListener SpeedOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Speed is never sent to the lamp while dragging; onTouchEvent stores it into the lamp
            // data.
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            speed = seekBar.getProgress();
            Tv_Speed.setText(seekBar.getProgress() + mContext.getResources().getString(R.string.second));
        }
    };

    /**
     * Landscape gets 40% of the display width; other orientations get 90%.
     * mContext must be an Activity for the window manager lookup.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
                Point point = new Point();
                display.getSize(point);
                // Example: a display 1920 pixels wide gives a width of 768 in landscape and 1728
                // otherwise.
                layoutParams.width = (int) (point.x * 0.4);
                this.getWindow().setGravity(Gravity.CENTER);
            } else {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
                Point point = new Point();
                display.getSize(point);
                layoutParams.width = (int) (point.x * 0.9);
                this.getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            layoutParams.width = (int) (point.x * 0.9);
            this.getWindow().setGravity(Gravity.CENTER);
            e.getMessage();
        }
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Coordinates are relative to the dialog window, so values below zero or past the decor
        // view size mean the touch is outside, with the slop widening the border. Example with
        // slop 16 and width 600: x = 610 is inside, x = 620 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            // Copies the working speed and brightness into both the first control entry and the
            // bus light, then passes the lamp to Global.UpdateFavorite before closing.
            mLamp.ControlDataList.get(0).Object4 = speed;
            mLamp.ControlDataList.get(0).Object2 = brightness;
            mLamp.mBUS_Light.CurrentBrightness = brightness;
            mLamp.mBUS_Light.DelayTimeLow = speed;
            Global.UpdateFavorite(mLamp);
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
