/*
 * Collects a six-digit screensaver code from an on-screen keypad and compares it with
 * Global.getScreensaverPassword(). Each key press adds or removes a digit in mPassword.
 * refreshPoint then lights one indicator per digit and calls validatePassword, which acts once six
 * digits are entered. A match sends MainActivity's handler the message to hide the screensaver,
 * and a mismatch shows an error toast. Either way the entry and the indicators are reset, as they
 * also are when the fragment is shown or hidden.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.global.Global;

public class ScreensaverFragment extends Fragment {
    /**
     * Digits entered so far, between zero and six long.
     */
    private String mPassword = "";
    private View mView;
    private TextView tvTip;

    private ImageView ivNumber1, ivNumber2, ivNumber3,
            ivNumber4, ivNumber5, ivNumber6,
            ivNumber7, ivNumber8, ivNumber9,
            ivNumber0, ivNumberDel;
    /**
     * Indicator ids in entry order; an enabled indicator means that digit has been entered. Its
     * six entries match the literal 6 in refreshPoint and validatePassword.
     */
    private int[] points = new int[]{
            R.id.img_password_point_1,
            R.id.img_password_point_2,
            R.id.img_password_point_3,
            R.id.img_password_point_4,
            R.id.img_password_point_5,
            R.id.img_password_point_6
    };


    /**
     * Every keypad key shares this listener, which tells the keys apart by view id.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_number_1:
                    mPassword += "1";
                    break;
                case R.id.img_number_2:
                    mPassword += "2";
                    break;
                case R.id.img_number_3:
                    mPassword += "3";
                    break;
                case R.id.img_number_4:
                    mPassword += "4";
                    break;
                case R.id.img_number_5:
                    mPassword += "5";
                    break;
                case R.id.img_number_6:
                    mPassword += "6";
                    break;
                case R.id.img_number_7:
                    mPassword += "7";
                    break;
                case R.id.img_number_8:
                    mPassword += "8";
                    break;
                case R.id.img_number_9:
                    mPassword += "9";
                    break;
                case R.id.img_number_0:
                    mPassword += "0";
                    break;
                case R.id.img_number_del:
                    // Delete on an empty entry does nothing.
                    if (mPassword.length() > 0) {
                        mPassword = mPassword.substring(0, mPassword.length() - 1);
                    }
                    break;

            }

            // Runs after every press, including delete, so the indicators and the check always
            // follow mPassword.
            refreshPoint();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_password_fragment, container, false);// 输入屏保密码
        tvTip = mView.findViewById(R.id.tv_tip);
        ivNumber1 = mView.findViewById(R.id.img_number_1);
        ivNumber2 = mView.findViewById(R.id.img_number_2);
        ivNumber3 = mView.findViewById(R.id.img_number_3);
        ivNumber4 = mView.findViewById(R.id.img_number_4);
        ivNumber5 = mView.findViewById(R.id.img_number_5);
        ivNumber6 = mView.findViewById(R.id.img_number_6);
        ivNumber7 = mView.findViewById(R.id.img_number_7);
        ivNumber8 = mView.findViewById(R.id.img_number_8);
        ivNumber9 = mView.findViewById(R.id.img_number_9);
        ivNumber0 = mView.findViewById(R.id.img_number_0);
        ivNumberDel = mView.findViewById(R.id.img_number_del);
        ivNumber1.setOnClickListener(numberClickListener);
        ivNumber2.setOnClickListener(numberClickListener);
        ivNumber3.setOnClickListener(numberClickListener);
        ivNumber4.setOnClickListener(numberClickListener);
        ivNumber5.setOnClickListener(numberClickListener);
        ivNumber6.setOnClickListener(numberClickListener);
        ivNumber7.setOnClickListener(numberClickListener);
        ivNumber8.setOnClickListener(numberClickListener);
        ivNumber9.setOnClickListener(numberClickListener);
        ivNumber0.setOnClickListener(numberClickListener);
        ivNumberDel.setOnClickListener(numberClickListener);
        mPassword = "";
        // The prompt text is read through Global.CurrentActivity's resources.
        tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.input_password));
        // Needs mView, so it runs after the inflation.
        initPointState();
        return mView;
    }


    /**
     * Runs when the fragment is hidden or shown, so a partly typed code is cleared both ways.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initPointState();
    }

    private void initPointState() {
        mPassword = "";
        for (int i = 0; i < points.length; i++) {
            mView.findViewById(points[i]).setEnabled(false);
        }
    }

    /**
     * Example: with "123" entered, the first three indicators are enabled and the last three
     * disabled. The entry cannot grow past six because validatePassword clears it when it reaches
     * six.
     */
    private void refreshPoint() {
        try {
            for (int i = 0; i < mPassword.length(); i++) {
                mView.findViewById(points[i]).setEnabled(true);
            }

            for (int i = mPassword.length(); i < 6; i++) {
                mView.findViewById(points[i]).setEnabled(false);
            }
            validatePassword();
        } catch (Exception mError) {
            mError.getMessage();
        }
    }

    private void validatePassword() {
        try {
            // Nothing happens until exactly six digits are entered.
            if (mPassword.length() == 6) {
                // 正确密码
                String pwd = Global.getScreensaverPassword();
                if (mPassword.equals(pwd)) {

                    MainActivity.mCurrentActivity.mHandler.sendEmptyMessage(MainActivity.HIDE_SCREENSAVER_VIEW);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_password), Toast.LENGTH_SHORT).show();
                    // refreshPoint turns every indicator off and calls validatePassword again with
                    // an empty entry, which does nothing.
                    mPassword = "";
                    refreshPoint();

                }

                // The entry is also cleared after a match, so the keypad starts empty the next
                // time it is used.
                mPassword = "";
                initPointState();
            }
        } catch (Exception mError) {
            mError.getMessage();
        }
    }
}
