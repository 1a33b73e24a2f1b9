/*
 * Full-screen six-digit keypad dialog that stays open until the stored screensaver code is
 * entered. Each key tap changes the mPassword buffer and then calls refreshPoint, which lights one
 * indicator dot per entered digit and passes control to ValidatePassword. At six digits, a match
 * with Global.getScreensaverPassword() dismisses the dialog; a mismatch shows a toast and clears
 * the buffer. The back key is swallowed, and every touch first updates MainActivity.mCalendar and
 * calls Global.BackLightState(1).
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.global.Global;

import java.util.Calendar;

public class ScreensaverDialog extends MyDialog {
    private TextView tvTip;
    /**
     * Ten digit keys plus a delete key, all wired in onCreate to the single OnClick listener.
     */
    private ImageView ivNumber1,ivNumber2,ivNumber3,ivNumber4,ivNumber5,ivNumber6,ivNumber7,ivNumber8,ivNumber9,ivNumberDel,ivNumber0;
    /**
     * Digits typed so far, in order; it is emptied in onCreate, in initPointState and after every
     * wrong six-digit attempt.
     */
    private String mPassword = "";
    private ImageView mPoint1, mPoint2, mPoint3, mPoint4, mPoint5, mPoint6;
    /**
     * Indicator dot IDs in entry order; refreshPoint indexes this by digit position, so dot i
     * shows whether digit i has been entered.
     */
    private int[] points = new int[]{R.id.img_password_point_1, R.id.img_password_point_2,
            R.id.img_password_point_3, R.id.img_password_point_4, R.id.img_password_point_5,
            R.id.img_password_point_6};
    private Context context;

    public ScreensaverDialog(Context context) {
        super(context, R.style.video_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_password_fragment);

        tvTip = findViewById(R.id.tv_tip);

        ivNumber1 = findViewById(R.id.img_number_1);
        ivNumber2 = findViewById(R.id.img_number_2);
        ivNumber3 = findViewById(R.id.img_number_3);
        ivNumber4 = findViewById(R.id.img_number_4);
        ivNumber5 = findViewById(R.id.img_number_5);
        ivNumber6 = findViewById(R.id.img_number_6);
        ivNumber7 = findViewById(R.id.img_number_7);
        ivNumber8 = findViewById(R.id.img_number_8);
        ivNumber9 = findViewById(R.id.img_number_9);
        ivNumber0 = findViewById(R.id.img_number_0);
        ivNumberDel = findViewById(R.id.img_number_del);
        mPoint1 = findViewById(R.id.img_password_point_1);
        mPoint2 = findViewById(R.id.img_password_point_2);
        mPoint3 = findViewById(R.id.img_password_point_3);
        mPoint4 = findViewById(R.id.img_password_point_4);
        mPoint6 = findViewById(R.id.img_password_point_6);

        ivNumber1.setOnClickListener(OnClick);
        ivNumber2.setOnClickListener(OnClick);
        ivNumber3.setOnClickListener(OnClick);
        ivNumber4.setOnClickListener(OnClick);
        ivNumber5.setOnClickListener(OnClick);
        ivNumber6.setOnClickListener(OnClick);
        ivNumber7.setOnClickListener(OnClick);
        ivNumber8.setOnClickListener(OnClick);
        ivNumber9.setOnClickListener(OnClick);
        ivNumber0.setOnClickListener(OnClick);
        ivNumberDel.setOnClickListener(OnClick);

        // Clears any digits left over from an earlier showing of this same dialog instance.
        mPassword = "";
        // The prompt string is read from Global.CurrentActivity's resources, not from the dialog's
        // own context.
        tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.input_password));

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height are both set to the display's full pixel size so the keypad covers the
        // whole screen.
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度
        lp.height=d.heightPixels;
        dialogWindow.setAttributes(lp);
        // Starts with every dot disabled, meaning no digits entered.
        initPointState();
    }

    /**
     * Empties the buffer and disables every dot by walking the whole ID table.
     */
    private void initPointState() {
        mPassword = "";
        for (int i = 0; i < points.length; i++) {
            View view = findViewById(points[i]);
            view.setEnabled(false);
        }
    }

    /**
     * Enables the first n dots and disables the rest, where n is the buffer length, then checks
     * the code; for example "12" enables dots 0 and 1 and disables dots 2 to 5.
     */
    private void refreshPoint() {
        try {
            for (int i = 0; i < mPassword.length(); i++) {
                View view = findViewById(points[i]);
                view.setEnabled(true);
            }
            if (mPassword.length() < 6) {
                for (int i = mPassword.length(); i < 6; i++) {
                    View view = findViewById(points[i]);
                    view.setEnabled(false);
                }
            }
            ValidatePassword();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Acts only when exactly six digits are present; shorter input returns without doing anything.
     */
    private void ValidatePassword() {

        try {
            if (mPassword.length() == 6) {
                if (mPassword.equals(Global.getScreensaverPassword())) {
                    this.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.error_password), Toast.LENGTH_SHORT).show();
                    // Clearing before the refresh makes the nested refreshPoint disable all six
                    // dots and call back here with length 0, which does nothing, so the recursion
                    // stops after one level.
                    mPassword = "";
                    refreshPoint();
                }
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * A digit key appends its digit, and delete drops the last one (nothing happens when the
     * buffer is empty); every click, delete included, ends in refreshPoint so the dots and the
     * check stay in step with the buffer.
     */
    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_number_0:
                    mPassword = mPassword + "0";
                    break;
                case R.id.img_number_1:
                    mPassword = mPassword + "1";
                    break;
                case R.id.img_number_2:
                    mPassword = mPassword + "2";
                    break;
                case R.id.img_number_3:
                    mPassword = mPassword + "3";
                    break;
                case R.id.img_number_4:
                    mPassword = mPassword + "4";
                    break;
                case R.id.img_number_5:
                    mPassword = mPassword + "5";
                    break;
                case R.id.img_number_6:
                    mPassword = mPassword + "6";
                    break;
                case R.id.img_number_7:
                    mPassword = mPassword + "7";
                    break;
                case R.id.img_number_8:
                    mPassword = mPassword + "8";
                    break;
                case R.id.img_number_9:
                    mPassword = mPassword + "9";
                    break;
                case R.id.img_number_del:
                    if (mPassword.length() > 0) {
                        mPassword = mPassword.substring(0, mPassword.length() - 1);
                    }
                    break;
            }
            refreshPoint();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key means it cannot close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Runs before normal touch dispatch, so the keypad still gets the touch; any exception
            // from these two calls is caught here and does not block it.
            MainActivity.mCalendar = Calendar.getInstance();
            Global.BackLightState(1);

        } catch (Exception ex) {

            ex.getMessage();
        }

        return super.dispatchTouchEvent(ev);
    }
}
