/*
 * Drives a screen with a clock, three security mode texts, sensor tiles for temperature, humidity
 * and PM2.5, and tabs of favorite scenes, lights and curtains. onCreateView binds the views, adds
 * the three favorite fragments hidden, draws the security, sensor and favorite state, installs the
 * sensor push and starts a handler that reads every sensor once a minute. Pushed updates rewrite
 * the sensor texts and rerun iniFavoriteState on the UI thread. The security mode lives in the
 * static SecurityModule.Status, and the favorite tabs follow the lists of the Favorite singleton.
 */
package com.example.wallapp.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SecurityActivity;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceSensorPush;

import java.util.ArrayList;

public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view kept so iniFavoriteState can look up favorite_icon_rl after onCreateView returns.
     */
    private View mView;

    private ImageView ivLogoBtn;
    private ImageView ivSkipBtn;

    private ImageView ivSecurityBtn;
    private ImageView ivSettingBtn;

    private TextClock mTextClock;
    private TextClock mWeekTextClock;

    private TextView leaveHomeText;

    private TextView atHomeText;

    private TextView disarmingText;

    private LinearLayout securityLayout;

    private RelativeLayout rlLight, rlScene, rlCurtain;
    private LinearLayout rlLightLl, rlSceneLl, rlCurtainLl;

    private TextView tvLight, tvScene, tvCurtain;

    /**
     * mLastFragment is the tab last shown through a show method; iniFavoriteState sets it to null
     * when that tab's list becomes empty, so a non-null value always points at a non-empty list
     * when iniFavoriteState picks the default.
     */
    private Fragment mLightFragment, mSceneFragment, mCurtainFragment, mLastFragment;

    private LinearLayout layoutTemp, layoutHumidity, layoutPM25;

    private TextView tvTemperature, tvHumidity, tvPM25;

    // Polls every sensor once a minute.
    private Handler mHandler = new Handler() {
        // Reads every sensor in every room of every storey, then posts itself again 60000 ms
        // later. The repost sits after the catch, so a failing read never stops the polling;
        // onDestroyView removes the pending message.
        public void handleMessage(Message msg) {
            try {
                // Walks storey, then room, then the room's DeviceTypes.传感器 entries.
                for (int j = 0; j < Storey.mStoreyList.size(); j++)
                    for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                        ArrayList<Common> sensorList = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.传感器);
                        for (int i = 0; i < sensorList.size(); i++) {
                            // Each entry of that type is cast to Sensor; any other class throws
                            // and ends this pass in the catch below.
                            Sensor sensor = (Sensor) sensorList.get(i);
                            sensor.Read();
                        }
                    }
            } catch (Exception e) {
                e.getMessage();
            }

            mHandler.sendEmptyMessageDelayed(0, 60000);
        }
    };

    /**
     * Installed as Global.mDeviceSensorPush in onCreateView, removed in onDestroyView. UpdateUI may
     * come from any thread, so all view work is posted to the current activity's UI thread.
     */
    private DeviceSensorPush deviceSensorPush = new DeviceSensorPush() {
        // Later sensors of the same type overwrite earlier ones, so each tile shows the last
        // matching sensor in storey and room order.
        public void UpdateUI() {
            Global.CurrentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        for (int j = 0; j < Storey.mStoreyList.size(); j++)
                            for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                                ArrayList<Common> sensorList = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.传感器);
                                for (int i = 0; i < sensorList.size(); i++) {
                                    Sensor sensor = (Sensor) sensorList.get(i);

                                    String value;
                                    if (sensor.Type == Sensor.TYPE_TEMPERATURE)
                                        tvTemperature.setText(sensor.Temperature + "℃");
                                    else if (sensor.Type == Sensor.TYPE_HUMIDITY) {
                                        // Humidity is held in tenths of a percent: a raw 456 gives
                                        // 45.6 and the text "45.6%".
                                        value = String.format("%.1f", sensor.Humidity * 0.1f);
                                        tvHumidity.setText(value + "%");
                                    } else if (sensor.Type == Sensor.TYPE_PM25) {
                                        tvPM25.setText(sensor.PM25 + "mg/m³");
                                    }
                                }
                            }
                        // Rerun after the sensor texts so the favorite tabs follow any change in
                        // the Favorite lists; a failure in the sensor loop skips this call for the
                        // pass.
                        iniFavoriteState();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        }
    };

    /**
     * Only the three security texts use this listener, so one of the three branches always sets
     * the status before it is sent.
     */
    private View.OnClickListener securityListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each text writes its own code into SecurityModule.Status, redraws the highlight from
            // it and sends it.
            if (view.equals(leaveHomeText)) {
                SecurityModule.Status = SecurityModule.STATE_LEAVE_HOME;
                RefreshSecurityStatus();
            } else if (view.equals(atHomeText)) {
                SecurityModule.Status = SecurityModule.STATE_AT_HOME;
                RefreshSecurityStatus();
            } else if (view.equals(disarmingText)) {
                SecurityModule.Status = SecurityModule.STATE_DISARMING;
                RefreshSecurityStatus();
            }
            // Every zone gets the chosen mode, as with SecurityFragment's buttons.
            for (SecurityZone zone : SecurityModule.SecurityZoneList) {
                // The zone carries the status in Object2 when it is handed to ControlSecurity.
                zone.Object2 = SecurityModule.Status;
                SecurityModule.ControlSecurity(zone);
            }
        }
    };

    private View.OnClickListener favoriteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears every tab and hides every fragment first, so exactly one tab ends selected
            // and one fragment visible.
            defaultState();
            if (v.equals(rlLightLl)) {
                tvLight.setSelected(true);
                rlLight.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteLightFragment();
            } else if (v.equals(rlCurtainLl)) {
                tvCurtain.setSelected(true);
                rlCurtain.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteCurtainFragment();
            } else if (v.equals(rlSceneLl)) {
                tvScene.setSelected(true);
                rlScene.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteSceneFragment();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All findViewById calls must come before the listeners and the ini methods below, which
        // use these fields.
        mView = inflater.inflate(R.layout.hdl_fragment_homepage, container, false);

        ivLogoBtn = mView.findViewById(R.id.home_logo);
        ivSkipBtn = mView.findViewById(R.id.home_skip);
        ivSecurityBtn = mView.findViewById(R.id.home_security);
        ivSettingBtn = mView.findViewById(R.id.home_setting);

        mTextClock = mView.findViewById(R.id.textClock_data);
        mWeekTextClock = mView.findViewById(R.id.textClock_week);

        securityLayout = mView.findViewById(R.id.security_layout);

        leaveHomeText = mView.findViewById(R.id.home_security_leaveText);

        atHomeText = mView.findViewById(R.id.home_security_atHomeText);

        disarmingText = mView.findViewById(R.id.home_security_disarmingText);

        rlLight = mView.findViewById(R.id.layout_main_light);
        rlScene = mView.findViewById(R.id.layout_main_scene);
        rlCurtain = mView.findViewById(R.id.layout_main_curtain);

        rlLightLl = mView.findViewById(R.id.layout_main_light_ll);
        rlCurtainLl = mView.findViewById(R.id.layout_main_curtain_ll);
        rlSceneLl = mView.findViewById(R.id.layout_main_scene_ll);

        tvLight = mView.findViewById(R.id.tv_main_light);
        tvScene = mView.findViewById(R.id.tv_main_scene);
        tvCurtain = mView.findViewById(R.id.tv_main_curtain);

        layoutTemp = mView.findViewById(R.id.sensor_tempLayout);
        layoutHumidity = mView.findViewById(R.id.sensor_humidityLayout);
        layoutPM25 = mView.findViewById(R.id.sensor_pm25Layout);

        tvTemperature = mView.findViewById(R.id.sensor_temperatureTextView);
        tvHumidity = mView.findViewById(R.id.sensor_humidityTextView);
        tvPM25 = mView.findViewById(R.id.sensor_pm25TextView);

        leaveHomeText.setOnClickListener(securityListener);

        atHomeText.setOnClickListener(securityListener);

        disarmingText.setOnClickListener(securityListener);

        ivLogoBtn.setOnClickListener(this);
        ivSkipBtn.setOnClickListener(this);
        ivSecurityBtn.setOnClickListener(this);
        ivSettingBtn.setOnClickListener(this);

        rlLightLl.setOnClickListener(favoriteListener);
        rlSceneLl.setOnClickListener(favoriteListener);
        rlCurtainLl.setOnClickListener(favoriteListener);

        // iniFragment must run before iniFavoriteState, which shows and hides the fragments it
        // creates.
        iniFragment();
        iniSecurityState();
        iniSensorState();
        iniFavoriteState();

        // Installed only after the views are bound, since UpdateUI writes into them.
        Global.mDeviceSensorPush = deviceSensorPush;

        // With no security zones the security button is removed, as there is nothing to control.
        if (SecurityModule.SecurityZoneList.size() < 1)
            ivSecurityBtn.setVisibility(View.GONE);

        // The first poll runs at once; handleMessage then schedules the rest.
        mHandler.sendEmptyMessage(0);
        return mView;
    }

    // Simulates a hardware back key press.
    public void onBack() {

        // Runs on its own thread because sendKeyDownUpSync waits for the key event to be handled
        // and cannot be called from the main thread.
        new Thread() {

            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }

        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling and the sensor push were started in onCreateView; a new view starts them again.
        mHandler.removeMessages(0);
        // Cleared only if the push is still this fragment's, so a push installed later by another
        // screen is kept.
        if (Global.mDeviceSensorPush == deviceSensorPush)
            Global.mDeviceSensorPush = null;
    }

    private void iniSecurityState() {
        RefreshSecurityStatus();
    }

    /**
     * Only switches tiles to VISIBLE; a type with no sensor keeps whatever visibility the layout
     * gives its tile.
     */
    private void iniSensorState() {
        for (int j = 0; j < Storey.mStoreyList.size(); j++)
            for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {
                ArrayList<Common> readableSensorList = Storey.mStoreyList.get(j).RoomList.get(k).GetCommonByTypes(DeviceTypes.传感器);
                for (int i = 0; i < readableSensorList.size(); i++) {
                    Sensor readableSensor = (Sensor) readableSensorList.get(i);
                    if (readableSensor.Type == Sensor.TYPE_TEMPERATURE)
                        layoutTemp.setVisibility(View.VISIBLE);
                    else if (readableSensor.Type == Sensor.TYPE_HUMIDITY)
                        layoutHumidity.setVisibility(View.VISIBLE);
                    else if (readableSensor.Type == Sensor.TYPE_PM25)
                        layoutPM25.setVisibility(View.VISIBLE);
                }
            }
    }


    /**
     * All three fragments share one container and are never replaced; switching is done only with
     * show and hide, so each keeps its state.
     */
    private void iniFragment() {
        mSceneFragment = new FavoriteSceneFragment();
        mLightFragment = new FavoriteLightFragment();
        mCurtainFragment = new FavoriteCurtainFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.hdl_main_content, mSceneFragment);
        transaction.add(R.id.hdl_main_content, mLightFragment);
        transaction.add(R.id.hdl_main_content, mCurtainFragment);
        transaction.hide(mSceneFragment);
        transaction.hide(mLightFragment);
        transaction.hide(mCurtainFragment);
        transaction.commit();
    }

    /**
     * Public and reentrant: called once from onCreateView and again after every sensor push.
     */
    public void iniFavoriteState() {
        try {
            boolean hasFavorite = false;
            LinearLayout rlDefault = null;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Each list decides its tab: empty hides the tab and fragment and forgets it as last
            // shown; non-empty shows the tab and fragment and marks that a favorite exists.
            if (Favorite.getInstance().mCurtainList.size() == 0) {
                rlCurtainLl.setVisibility(View.GONE);
                transaction.hide(mCurtainFragment);
                if (mLastFragment == mCurtainFragment) {
                    mLastFragment = null;
                }
            } else {
                rlCurtainLl.setVisibility(View.VISIBLE);
                hasFavorite = true;
                transaction.show(mCurtainFragment);
            }

            if (Favorite.getInstance().mLampList.size() == 0) {
                rlLightLl.setVisibility(View.GONE);
                transaction.hide(mLightFragment);
                if (mLastFragment == mLightFragment) {
                    mLastFragment = null;
                }
            } else {
                rlLightLl.setVisibility(View.VISIBLE);
                hasFavorite = true;
                transaction.show(mLightFragment);
            }

            if (Favorite.getInstance().mSceneList.size() == 0) {
                rlSceneLl.setVisibility(View.GONE);
                transaction.hide(mSceneFragment);
                if (mLastFragment == mSceneFragment)
                    mLastFragment = null;
            } else {
                rlSceneLl.setVisibility(View.VISIBLE);
                hasFavorite = true;
                transaction.show(mSceneFragment);
            }

            // With no remembered tab the default is scene, then light, then curtain. Example:
            // scene list empty, lamp list 2, curtain list 1 gives the light tab.
            if (mLastFragment == null) {
                if (Favorite.getInstance().mSceneList.size() != 0)
                    rlDefault = rlSceneLl;
                else if (Favorite.getInstance().mLampList.size() != 0)
                    rlDefault = rlLightLl;
                else if (Favorite.getInstance().mCurtainList.size() != 0)
                    rlDefault = rlCurtainLl;
            } else {
                if (mLastFragment.equals(mSceneFragment))
                    rlDefault = rlSceneLl;
                else if (mLastFragment.equals(mCurtainFragment))
                    rlDefault = rlCurtainLl;
                else if (mLastFragment.equals(mLightFragment))
                    rlDefault = rlLightLl;
            }
            // The show calls above can leave several fragments visible; performClick then goes
            // through favoriteListener, which hides all and shows only the chosen one.
            transaction.commit();
            // When any list has entries the favorite_icon_rl view is hidden; with all three empty
            // it is shown and no tab is selected.
            if (rlDefault != null && hasFavorite) {
                rlDefault.performClick();
                mView.findViewById(R.id.favorite_icon_rl).setVisibility(View.GONE);
            } else
                mView.findViewById(R.id.favorite_icon_rl).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void showFavoriteLightFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(mLightFragment);
        transaction.commit();
        // Remembered so the next iniFavoriteState reselects the light tab instead of falling back
        // to the default order.
        mLastFragment = mLightFragment;
    }

    private void showFavoriteCurtainFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(mCurtainFragment);
        transaction.commit();
        // Remembered so the next iniFavoriteState reselects the curtain tab.
        mLastFragment = mCurtainFragment;
    }

    private void showFavoriteSceneFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(mSceneFragment);
        transaction.commit();
        // Remembered so the next iniFavoriteState reselects the scene tab.
        mLastFragment = mSceneFragment;
    }

    private void defaultState() {
        tvLight.setSelected(false);
        tvScene.setSelected(false);
        tvCurtain.setSelected(false);
        // Removes the blue underline that favoriteListener sets on the chosen tab.
        rlLight.setBackground(null);
        rlScene.setBackground(null);
        rlCurtain.setBackground(null);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(mCurtainFragment);
        transaction.hide(mSceneFragment);
        transaction.hide(mLightFragment);
        transaction.commit();
    }

    /**
     * Status 2, 5 and 6 select leave, at home and disarming; any other value leaves all three
     * unselected.
     */
    private void RefreshSecurityStatus() {
        leaveHomeText.setSelected(false);
        atHomeText.setSelected(false);
        disarmingText.setSelected(false);

        if (SecurityModule.Status == SecurityModule.STATE_LEAVE_HOME) {
            leaveHomeText.setSelected(true);
        } else if (SecurityModule.Status == SecurityModule.STATE_AT_HOME) {
            atHomeText.setSelected(true);
        } else if (SecurityModule.Status == SecurityModule.STATE_DISARMING) {
            disarmingText.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivSettingBtn)) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Started through the host activity, so the result with request code 0 (settings) or 1
            // (security) reaches the activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 0);
        } else if (v.equals(ivSecurityBtn)) {
            Intent intent = new Intent(getActivity(), SecurityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivityForResult(intent, 1);
        } else if (v.equals(ivLogoBtn)) {
            // The logo button has no action.
        } else if (v.equals(ivSkipBtn)) {
            // Sends a back key press instead of navigating directly.
            onBack();
        }
    }
}
