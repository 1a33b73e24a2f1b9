/*
 * Shows a gear slider for one Electric device and sends each slider change to it. The constructor
 * and onCreate read the current gear from the first entry of ControlDataList. onCreate reuses the
 * lamp dialog layout, hides its speed parts and relabels the brightness row as gear. Moving the
 * slider updates the label, calls SendControlData and, when Global.mDeviceElectricPush is set,
 * refreshes that screen. The close icon or a touch outside the window closes the dialog, and its
 * width is worked out from the display width whenever focus changes.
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
import com.example.wallapp.bean.Electric;
import com.example.wallapp.global.Global;

/*
 *Class:风扇Dialog
 */
public class FanDialog extends MyDialog{
    private Context mContext;
    private Electric mElectric;
    private ImageView Img_Close;
    private LinearLayout mSpeedLayout;
    private SeekBar SB_Gear;
    private TextView Tv_Gear;
    /**
     * Current slider value; it starts from Object2 of the first control entry and follows every
     * slider move.
     */
    private int Gear = 0;

    public FanDialog(Context context, Electric electric) {
        super(context, R.style.video_dialog);
        mContext = context;
        mElectric = electric;
        // get(0) needs at least one control entry, so an empty ControlDataList throws here.
        Gear = electric.ControlDataList.get(0).Object2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_lamp_layout);
        // A nonzero Object2 is replaced by LastGear: Object2 2 with LastGear 3 shows 3, while
        // Object2 0 shows 0.
        Gear = mElectric.ControlDataList.get(0).Object2;
        if(Gear != 0)
        {
            Gear = mElectric.LastGear;
        }
        Img_Close = findViewById(R.id.img_dialog_lamp_close);
        mSpeedLayout = findViewById(R.id.ll_dialog_lamp_speed);
        // The shared lamp layout's speed row and caption are not used here; the default label
        // below is made invisible rather than gone, so it still keeps its space.
        mSpeedLayout.setVisibility(View.GONE);
        TextView mSpeedText = findViewById(R.id.tv_speed_text);
        TextView mBrightnessText = findViewById(R.id.tv_dialog_brightness_text);
        TextView mBrightnessD = findViewById(R.id.tv_dialog_lamp_brightness_def);
        mSpeedText.setVisibility(View.GONE);
        mBrightnessText.setText(R.string.electric_gear);
        mBrightnessD.setVisibility(View.INVISIBLE);
        SB_Gear = findViewById(R.id.seekbar_dialog_lamp_brightness);
        Tv_Gear = findViewById(R.id.tv_dialog_lamp_brightness);
        Tv_Gear.setText(""+Gear);
        SB_Gear.setProgress(Gear);
        // The slider runs from 0 to GearCount; GearCount 3 gives the stops 0, 1, 2 and 3.
        SB_Gear.setMax(mElectric.GearCount);
        Img_Close.setOnClickListener(OnClick);

        // The listener is attached only after the first setProgress, so opening the dialog does
        // not send a control command.
        SB_Gear.setOnSeekBarChangeListener(GearOnSeekBarChange);
        // The built-in cancel on an outside touch is turned off, and onTouchEvent dismisses
        // instead.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs again on each focus change, so the width follows the current orientation: 40% of the
     * display width in landscape and 90% otherwise. For example, a 1280 px display gives 512 px in
     * landscape. Any exception falls back to the 90% branch.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try
        {
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                Point point = new Point();
                display.getSize(point);
                layoutParams.width = (int)(point.x*0.4);
                getWindow().setGravity(Gravity.CENTER);
            } else {
                Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                Point point = new Point();
                display.getSize(point);
                layoutParams.width = (int)(point.x*0.9);
                getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e)
        {
            Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            layoutParams.width = (int)(point.x*0.9);
            getWindow().setGravity(Gravity.CENTER);
            e.getMessage();
        }

    }


    /**
     * Touch coordinates are relative to this window, and the slop widens the edge. With slop 16
     * and decor width 400, x = 410 counts as inside and x = 420 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calls dismiss rather than cancel, so no cancel listener runs.
        if (isOutOfBounds(getContext(), event)) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private SeekBar.OnSeekBarChangeListener GearOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Tv_Gear.setText(seekBar.getProgress() + "");
            Gear = seekBar.getProgress();
            mElectric.SendControlData(Gear);

            if(Global.mDeviceElectricPush != null)//实时更新操作界面
            {
                Global.mDeviceElectricPush.UpdateUI();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
