/*
 * Provides a six-digit PIN keypad that either checks the entry against the stored settings
 * password or runs a two-step enter-and-confirm flow that stores a new settings or screensaver
 * password. Digit clicks append to a static buffer; refreshPoint lights one dot per digit and then
 * calls validatePassword, which acts only once six digits are present. The mode lives in static
 * mFlags, which getInstance sets and which moves from an update mode to its confirm mode after the
 * first six digits. One static instance is reused, so initPointState clears the buffer on resume
 * and on each hide or show. On success the fragment hides itself and posts SHOW_SETTING_FRAGMENT
 * to the handler given to getInstance.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.SPDataSet;

public class PasswordFragment extends Fragment implements OnClickListener {
    /**
     * Static, so the digits typed and the first entry kept for the confirm step survive across
     * views of the shared instance.
     */
    private static String mPassword = "", mLastPassword = "";

    private ImageView ivNumber0, ivNumber1, ivNumber2, ivNumber3, ivNumber4, ivNumber5, ivNumber6, ivNumber7,
            ivNumber8, ivNumber9, ivNumberDel;
    private TextView tvTip;
    private ImageView mPoint1, mPoint2, mPoint3, mPoint4, mPoint5, mPoint6;
    private View mView;

    /**
     * Indicator dot ids in display order; dot i is lit when at least i+1 digits have been typed.
     */
    private int[] points = new int[] { R.id.img_password_point_1, R.id.img_password_point_2,
            R.id.img_password_point_3, R.id.img_password_point_4, R.id.img_password_point_5, R.id.img_password_point_6 };

    /**
     * Receives SHOW_SETTING_FRAGMENT once a login succeeds or a new password is saved.
     */
    private static Handler mHandler;
    /**
     * Each update mode is followed by its confirm mode, the next value up; validatePassword relies
     * on this pairing when it advances mFlags.
     */
    public static final int LOGIN_PASSWORD = 0x00, UPDATE_SETTING_PASSWORD = 0X01,
            UPDATE_SETTING_PASSWORD_CONFIRM = 0x02, UPDATE_SCREENSAVER_PASSWORD = 0X03,
            UPDATE_SCREENSAVER_PASSWORD_CONFIRM = 0x04;
    public static int mFlags;
    private static PasswordFragment currentFragment;

    /**
     * Only SavePassword reads this; the first getInstance overload leaves it unchanged, so it
     * keeps the value from any earlier Message call.
     */
    private static int PasswordType;

    /**
     * Overwrites the handler and mode even when the instance already exists, so the latest caller
     * wins; the tip text only follows the new mode once setTitle runs again.
     */
    public static PasswordFragment getInstance(Handler handler, int flags) {
        mHandler = handler;
        mFlags = flags;
        if (currentFragment == null)
            currentFragment = new PasswordFragment();
        return currentFragment;
    }

    /**
     * Message variant: arg1 carries the mode and arg2 the password type.
     */
    public static PasswordFragment getInstance(Handler handler, Message msg) {
        mHandler = handler;
        mFlags = msg.arg1;
        PasswordType = msg.arg2;
        if (currentFragment == null)
            currentFragment = new PasswordFragment();
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_password_fragment, container, false);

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
        mPoint1 = mView.findViewById(R.id.img_password_point_1);
        mPoint2 = mView.findViewById(R.id.img_password_point_2);
        mPoint3 = mView.findViewById(R.id.img_password_point_3);
        mPoint4 = mView.findViewById(R.id.img_password_point_4);
        mPoint5 = mView.findViewById(R.id.img_password_point_5);
        mPoint6 = mView.findViewById(R.id.img_password_point_6);

        ivNumber1.setOnClickListener(this);
        ivNumber2.setOnClickListener(this);
        ivNumber3.setOnClickListener(this);
        ivNumber4.setOnClickListener(this);
        ivNumber5.setOnClickListener(this);
        ivNumber6.setOnClickListener(this);
        ivNumber7.setOnClickListener(this);
        ivNumber8.setOnClickListener(this);
        ivNumber9.setOnClickListener(this);
        ivNumber0.setOnClickListener(this);
        ivNumberDel.setOnClickListener(this);

        // Shows the prompt for whatever mode getInstance set before the view was created.
        setTitle();
        return mView;
    }

    /**
     * Login and both first-entry modes ask for input, and the two confirm modes ask for
     * confirmation; any other value leaves the tip unchanged.
     */
    private void setTitle() {
        switch (mFlags) {
            case LOGIN_PASSWORD:
            case UPDATE_SETTING_PASSWORD:
            case UPDATE_SCREENSAVER_PASSWORD:
                tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.input_password));
                break;
            case UPDATE_SETTING_PASSWORD_CONFIRM:
            case UPDATE_SCREENSAVER_PASSWORD_CONFIRM:
                tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.confirm_pwd));
                break;
        }

    }

    /**
     * Example: in UPDATE_SETTING_PASSWORD, typing 123456 stores it in mLastPassword, clears the
     * buffer and switches to UPDATE_SETTING_PASSWORD_CONFIRM; typing 123456 again saves it, while
     * typing 123450 clears only the buffer. Exceptions are caught and dropped.
     */
    private void validatePassword() {
        try {

            switch (mFlags) {
                case LOGIN_PASSWORD:
                    if (mPassword.length() == 6) {
                        if (mPassword.equals(Global.getSettingPassword())) {
                            this.getFragmentManager().beginTransaction().hide(currentFragment).commit();
                            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_FRAGMENT);
                        } else {
                            Toast.makeText(this.getActivity(),
                                    this.getActivity().getResources().getString(R.string.error_password),
                                    Toast.LENGTH_SHORT).show();
                            // Clearing the buffer before refreshPoint makes the nested
                            // validatePassword call see zero digits and do nothing.
                            mPassword = "";
                            refreshPoint();
                        }
                    }
                    break;
                case UPDATE_SETTING_PASSWORD:
                case UPDATE_SCREENSAVER_PASSWORD:
                    if (mPassword.length() == 6) {
                        mLastPassword = mPassword;
                        // initPointState also calls setTitle, which still sees the old mode, so
                        // the confirm prompt is set explicitly on the next line before mFlags
                        // changes.
                        initPointState();
                        tvTip.setText(this.getResources().getString(R.string.confirm_pwd));
                        mFlags = mFlags == UPDATE_SETTING_PASSWORD ? UPDATE_SETTING_PASSWORD_CONFIRM
                                : UPDATE_SCREENSAVER_PASSWORD_CONFIRM;
                    }

                    break;
                case UPDATE_SETTING_PASSWORD_CONFIRM:
                case UPDATE_SCREENSAVER_PASSWORD_CONFIRM:
                    if (mPassword.length() == 6) {
                        // 密码正确
                        if (mPassword.equals(mLastPassword)) {
                            // SavePassword reads mFlags, which is still the confirm mode here; it
                            // stays that way after success until getInstance sets a new mode.
                            SavePassword();
                            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_FRAGMENT);
                            this.getFragmentManager().beginTransaction().hide(currentFragment).commit();
                            Toast toast = Toast.makeText(this.getActivity(),
                                    this.getActivity().getResources().getString(R.string.pwd_reset),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // On a mismatch the first entry and the confirm mode are kept, so only
                            // the confirmation has to be typed again.
                            initPointState();
                            Toast toast = Toast.makeText(this.getActivity(), this.getActivity().getResources()
                                    .getString(R.string.pwd_does_not_match_the_confirm_pwd), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The settings key is written only when PasswordType is 0 and the mode is the settings
     * confirm; every other case writes the screensaver key.
     */
    private void SavePassword() {
        // The screensaver flags name the screensaver PIN whatever PasswordType holds.
        if (PasswordType == 0 && mFlags == UPDATE_SETTING_PASSWORD_CONFIRM)
            SPDataSet.SaveSPData("WallConfig", "Password_Name", mPassword);// 密码保存
        else
            SPDataSet.SaveSPData("WallConfig", "PasswordScreensaverName", mPassword);// 密码保存
    }

    /**
     * If the view has not been created yet, this returns without clearing the buffer. Otherwise it
     * clears the buffer, turns every dot off and restores the prompt for the current mode.
     */
    private void initPointState() {
        if (mView == null)
            return;
        mPassword = "";
        for (int i = 0; i < points.length; i++) {
            View view = mView.findViewById(points[i]);
            view.setEnabled(false);
        }
        setTitle();

    }

    @Override
    public void onResume() {

        super.onResume();
        if (points == null)
            points = new int[] { R.id.img_password_point_1, R.id.img_password_point_2, R.id.img_password_point_3,
                    R.id.img_password_point_4, R.id.img_password_point_5, R.id.img_password_point_6 };

        // Each time the fragment resumes, entry starts again from zero digits.
        initPointState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the next visit starts with an empty buffer; when shown,
        // the fragment is recorded as SettingActivity.mLastFragment.
        initPointState();
        if (!hidden) {
            SettingActivity.mLastFragment = currentFragment;
        }
    }

    /**
     * Lights dots for the typed digits and clears the rest, then validates. It needs the buffer to
     * hold at most six characters, because the dot array has only six entries.
     */
    private void refreshPoint() {
        for (int i = 0; i < mPassword.length(); i++) {
            View view = mView.findViewById(points[i]);
            view.setEnabled(true);
        }
        for (int i = mPassword.length(); i < 6; i++) {
            View view = mView.findViewById(points[i]);
            view.setEnabled(false);
        }
        validatePassword();

    }

    @Override
    public void onClick(View v) {
        // Every click, including one from an unlisted id, ends in refreshPoint, so the dots and
        // validation stay in step with the buffer.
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
                // Deleting when nothing has been typed is a no-op.
                if (mPassword.length() > 0)
                    mPassword = mPassword.substring(0, (mPassword.length() - 1));
                break;
        }
        refreshPoint();

    }

}
