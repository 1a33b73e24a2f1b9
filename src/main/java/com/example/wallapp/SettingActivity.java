/*
 * Hosts the settings screens as pages stacked in one container, with one page shown at a time.
 * onCreate adds and hides every page on a fresh start, then posts a code to mHandler to show
 * either the password entry page or the settings home. mHandler hides mLastFragment, shows the
 * requested page, sets the title and records the code in currentFragment, which the back button in
 * onClick reads to go home or finish. A second handler ticks each second and closes the activity
 * after 60 seconds without a touch or key press, since those reset the shared calendar timestamp.
 */
package com.example.wallapp;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.fragment.PasswordFragment;
import com.example.wallapp.fragment.SettingDeviceFragment;
import com.example.wallapp.fragment.SettingFragment;
import com.example.wallapp.fragment.SettingGeneralFragment;
import com.example.wallapp.fragment.SettingPasswordFragment;
import com.example.wallapp.fragment.SettingSkinFragment;
import com.example.wallapp.fragment.SettingUpdateFragment;
import com.example.wallapp.global.Global;

import java.util.Calendar;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler, posted here and by pages that receive mHandler;
     * SHOW_SETTING_NETWORK falls into the same case as the device page.
     */
    public static final int SHOW_SETTING_FRAGMENT = 0;
    public static final int SHOW_SETTING_NETWORK = 1;
    public static final int SHOW_SETTING_DEVICE_FRAGMENT = 2;
    public static final int SHOW_SETTING_GENERAL_FRAGMENT = 3;
    public static final int SHOW_SETTING_UPDATE_FRAGMENT = 4;
    public static final int SHOW_SETTING_PASSWORD_FRAGMENT = 5;
    public static final int SHOW_SETTING_SKIN_FRAGMENT = 6;
    public static final int SHOW_PASSWORD_FRAGMENT = 7;
    /**
     * Only read in this class, to hide the previous page before showing the next, so whatever
     * assigns it decides which page gets hidden.
     */
    public static Fragment mLastFragment;
    private LinearLayout mBackLayout;
    /**
     * Static, so it outlives a single activity instance; onClick has no case for -1 or
     * SHOW_SETTING_NETWORK, so in those states the back button does nothing.
     */
    private static int currentFragment = -1;//-1尚无 0设置
    private TextView mTitleTextView;//title text view
    /**
     * Time of the last touch or key press; null means the idle watchdog is stopped.
     */
    private static Calendar calendar = null;
    /**
     * Idle watchdog run on the main thread, started from onResume and re-posting itself once a
     * second.
     */
    private final Handler timer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (calendar == null) {//当前无返回则不进行计时
                return;
            }
            // Example: last touch at 10:00:00.000 and a tick at 10:01:00.500 gives 60500 ms, which
            // is over 60000, so the page closes; at exactly 60000 it keeps waiting.
            if ((Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()) > 60000L) {//超过60秒无操作
                calendar = null;//销毁当前计时
                finish();//关闭当前页面
            }
            // Re-arms even after a timeout; the next tick then finds calendar null and returns
            // before re-posting, which ends the loop.
            timer.sendEmptyMessageDelayed(0, 1000);//延时1秒
        }
    };
    /**
     * Page switcher: every page change goes through this handler, so title, visibility and
     * currentFragment change together in one step.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Stored before the switch, so a code with no case still overwrites the value onClick
            // reads.
            currentFragment = msg.what;
            switch (msg.what) {
                case SHOW_SETTING_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.setting));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    // The page comes from the same getInstance call that initFragment used when
                    // adding pages to the container.
                    fragmentTransaction.show(SettingFragment.getInstance(mHandler));
                    break;
                case SHOW_SETTING_NETWORK:
                case SHOW_SETTING_DEVICE_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.device_set));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    fragmentTransaction.show(SettingDeviceFragment.getInstance());
                    break;
                case SHOW_SETTING_GENERAL_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.general_set));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    fragmentTransaction.show(SettingGeneralFragment.getInstance());
                    break;
                case SHOW_SETTING_UPDATE_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.update_and_backup));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    fragmentTransaction.show(SettingUpdateFragment.getInstance());
                    break;
                case SHOW_SETTING_PASSWORD_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.set_pwd));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    fragmentTransaction.show(SettingPasswordFragment.getInstance(mHandler));
                    break;
                case SHOW_SETTING_SKIN_FRAGMENT:
                    mTitleTextView.setText(getResources().getString(R.string.hdl_theme));
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    fragmentTransaction.show(SettingSkinFragment.getInstance(mHandler));
                    break;
                case SHOW_PASSWORD_FRAGMENT:
                    mTitleTextView.setText("");
                    if (mLastFragment != null) {
                        fragmentTransaction.hide(mLastFragment);
                    }
                    // The message itself is handed to the password page along with the handler.
                    fragmentTransaction.show(PasswordFragment.getInstance(mHandler, msg));
                    break;
            }
            // Nothing becomes visible until this commit runs, and it runs later on the main
            // thread, not at once.
            fragmentTransaction.commit();//必须提交

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Global.getSkin()==0){
            setTheme(R.style.Theme_Splash);
        }else {
            setTheme(R.style.Theme_SplashNight);
        }

        setContentView(R.layout.activity_setting);

        //注册监听点击操作
        mBackLayout = findViewById(R.id.setting_img_back_layout);
        // The title view must be found before any mHandler message is handled, since every case
        // writes to it.
        mTitleTextView = findViewById(R.id.setting_tv_title);
        mBackLayout.setOnClickListener(this);

        // Lets the static hideVirtualButtons reach this activity's window.
        Global.CurrentActivity = SettingActivity.this;
        // Starts the idle clock, so the first watchdog tick measures from creation.
        calendar = Calendar.getInstance();
        //重建或新建
        if (savedInstanceState == null) {
            initFragment();
        }

        // When a settings password is enabled, the password page comes before the settings home.
        if (Global.getSettingPasswordState()) {//输入密码
            mHandler.sendEmptyMessage(SHOW_PASSWORD_FRAGMENT);
        } else {
            mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this page posts another tick.
        timer.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the timestamp makes the next watchdog tick return without re-posting.
        calendar = null;
        // Restamps MainActivity's calendar with the current time as this page closes.
        MainActivity.mCalendar = Calendar.getInstance();
        // Result code 1 goes back to the activity that started this one.
        setResult(1);//关闭子页面
    }

    /**
     * 隐藏虚拟按键
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualButtons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press counts as activity and restarts the 60-second idle window.
        calendar = Calendar.getInstance();
        return super.onKeyDown(keyCode, event);
    }

    //全部将对应的Fragment创建好
    private void initFragment() {
        // The password page is created here with 0, while the back path in onClick fetches it with
        // 1.
        PasswordFragment passwordFragment = PasswordFragment.getInstance(mHandler, 0);
        SettingFragment settingFragment = SettingFragment.getInstance(mHandler);
        SettingDeviceFragment settingDeviceFragment = SettingDeviceFragment.getInstance();
        SettingGeneralFragment settingGeneralFragment = SettingGeneralFragment.getInstance();
        SettingUpdateFragment settingUpdateFragment = SettingUpdateFragment.getInstance();
        SettingPasswordFragment settingPasswordFragment = SettingPasswordFragment.getInstance(mHandler);
        SettingSkinFragment settingSkinFragment = SettingSkinFragment.getInstance(mHandler);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // All seven pages share one container and are hidden in the same transaction, so after the
        // commit none shows until mHandler shows one.
        fragmentTransaction.add(R.id.setting_content, passwordFragment);
        fragmentTransaction.add(R.id.setting_content, settingFragment);
        fragmentTransaction.add(R.id.setting_content, settingDeviceFragment);
        fragmentTransaction.add(R.id.setting_content, settingGeneralFragment);
        fragmentTransaction.add(R.id.setting_content, settingUpdateFragment);
        fragmentTransaction.add(R.id.setting_content, settingPasswordFragment);
        fragmentTransaction.add(R.id.setting_content, settingSkinFragment);

        fragmentTransaction.hide(passwordFragment);
        fragmentTransaction.hide(settingFragment);
        fragmentTransaction.hide(settingDeviceFragment);
        fragmentTransaction.hide(settingGeneralFragment);
        fragmentTransaction.hide(settingUpdateFragment);
        fragmentTransaction.hide(settingPasswordFragment);
        fragmentTransaction.hide(settingSkinFragment);

        fragmentTransaction.commit();
    }

    //隐藏虚拟按键
    public static void hideVirtualButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // latest api
            Global.CurrentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 返回按键：根据当前界面返回设置主界面或退出
     */
    @Override
    public void onClick(View v) {
        // Any exception raised while switching back is caught and ignored.
        try {
            switch (currentFragment) {
                case SHOW_SETTING_FRAGMENT://home
                    finish();//当前在设置主界面
                    break;
                case SHOW_SETTING_DEVICE_FRAGMENT:
                    getSupportFragmentManager().beginTransaction().hide(SettingDeviceFragment.getInstance()).commit();
                    mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    break;
                case SHOW_SETTING_GENERAL_FRAGMENT:
                    getSupportFragmentManager().beginTransaction().hide(SettingGeneralFragment.getInstance()).commit();
                    mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    break;
                case SHOW_SETTING_UPDATE_FRAGMENT:
                    getSupportFragmentManager().beginTransaction().hide(SettingUpdateFragment.getInstance()).commit();
                    mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    break;
                case SHOW_SETTING_PASSWORD_FRAGMENT:
                    getSupportFragmentManager().beginTransaction().hide(SettingPasswordFragment.getInstance(mHandler));
                    mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    break;
                case SHOW_SETTING_SKIN_FRAGMENT:
                    getSupportFragmentManager().beginTransaction().hide(SettingSkinFragment.getInstance(mHandler));
                    mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    break;
                case SHOW_PASSWORD_FRAGMENT://密码输入界面返回则退出该界面
                    // With mFlags 0, back on the password page closes the whole settings screen;
                    // any other value returns to the settings home.
                    if (PasswordFragment.mFlags == 0) {
                        finish();
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(PasswordFragment.getInstance(mHandler, 1)).commit();
                        mHandler.sendEmptyMessage(SHOW_SETTING_FRAGMENT);
                    }

                    break;
            }

        } catch (Exception e) {
            e.getMessage();
        }

    }

    //定时退出入口检测
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restamps the idle clock before the event is passed on to the views.
        calendar = Calendar.getInstance();
        return super.dispatchTouchEvent(ev);
    }
}
