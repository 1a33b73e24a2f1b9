/*
 * Shows a seek bar for a scene's delay index, starting from the scene's getDelayedIndex value.
 * Dragging only updates the delayed_index field. The value is written back with setDelayedIndex
 * when a touch falls outside the dialog. The dialog then dismisses itself and calls UpdateUI on
 * each of Global.mFavoriteScenePush and mDeviceScenePush that is set. The close area dismisses
 * without writing the value back.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.wallapp.R;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;

/**
 * 场景延时设置
 */

public class SceneDelayedDialog extends MyDialog {

    private SeekBar SeekBar_Delayed;
    private LinearLayout mCloseLayout;

    private Context mContext;
    private Scene mScene;

    /**
     * Working copy of the scene's delay index, updated from the seek bar's progress and written to
     * the scene only in onTouchEvent.
     */
    private int delayed_index = 0;

    public SceneDelayedDialog(Context context, Scene scene) {
        super(context, R.style.video_dialog);
        this.mContext = context;
        this.mScene = scene;
        delayed_index = mScene.getDelayedIndex();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_scene_delayed);
        mCloseLayout = findViewById(R.id.layout_dialog_scene_close);
        SeekBar_Delayed = findViewById(R.id.seekbar_delayed);
        // Set before the listener is attached, so this initial progress does not pass through the
        // listener.
        SeekBar_Delayed.setProgress(delayed_index);

        mCloseLayout.setOnClickListener(OnClick);
        SeekBar_Delayed.setOnSeekBarChangeListener(OnSeekBarChange);
        SeekBar_Delayed.setThumb(DrawableManager.getNewBitmapDrawable(mContext, R.drawable.hdl_icon_thumb, 1.2F));
        SeekBar_Delayed.setThumbOffset(10);
    }

    /**
     * 点击关闭窗口
     */
    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An exception thrown by dismiss is caught and ignored, so the click never propagates
            // it.
            try {
                dismiss();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // All three callbacks copy the progress, so the field holds the latest value however
            // the drag ends; nothing is written to the scene while dragging.
            delayed_index = seekBar.getProgress();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            delayed_index = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            delayed_index = seekBar.getProgress();
        }
    };

    /**
     * Landscape gets 40% of the display width; other orientations, and the
     * error path, get 90%. mContext must be an Activity.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
                Point point = new Point();
                display.getSize(point);
                // Example: a display 1080 pixels wide gives 432 pixels in landscape and 972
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
        // Event coordinates are relative to the dialog window, and the slop widens its border.
        // With slop 16 and a decor view 500 pixels tall, y = 510 counts as inside and y = 520 as
        // outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            // The scene is updated before the UpdateUI calls below, so they see the new delay
            // index.
            mScene.setDelayedIndex(delayed_index);
            dismiss();

            // Each push is checked for null, since either may be unset when the dialog closes.
            if(Global.mFavoriteScenePush != null)
                Global.mFavoriteScenePush.UpdateUI();
            if(Global.mDeviceScenePush != null)
                Global.mDeviceScenePush.UpdateUI();
        }
        return super.onTouchEvent(event);
    }
}
