/*
 * Shows the thermostatic mixers that the room returns for the DeviceTypes.恒温水龙头 type as rows of
 * controls, and keeps those rows and the mixers in step. onCreateView inflates the page, builds
 * the rows through ini, then registers the fragment in Global.mDeviceWaterEnergyPush so that
 * UpdateUI calls redraw each mixer; onDestroyView clears that registration. Each mixer gets a
 * ViewHolder, stored both on the mixer and as the tag of its two seek bars, and this is how
 * updateState and the seek bar listeners reach the same widgets. Dragging a bar only moves its
 * label, while releasing it sends the new gear or temperature to the mixer.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.ThermostaticMixer;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceWaterEnergyPush;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DeviceWaterEnergyFragment extends Fragment implements DeviceWaterEnergyPush{
    /**
     * Log tag used in updateState's error message.
     */
    private static final String TAG = "WaterEnergyFragment";
    /**
     * This fragment's room, whose mixers it shows.
     */
    private Room mRoom;
    /**
     * Root view inflated in onCreateView and handed back to the framework.
     */
    private View mView;
    /**
     * Holds the inflated item rows; each build clears it before adding rows.
     */
    private LinearLayout contentLayout;
    /**
     * The room is given here and read again by every build and every UpdateUI call, so it must be
     * non-null before the view is created.
     */
    public DeviceWaterEnergyFragment(Room room)
    {
        mRoom = room;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // 加载布局
        mView = inflater.inflate(R.layout.hdl_fragment_device_water_energy, container, false);
        contentLayout = mView.findViewById(R.id.waterEnergy_device_content);
        ini();
        // Registered only after ini has attached a holder to each mixer, because UpdateUI draws
        // through mixer.mViewHolder.
        Global.mDeviceWaterEnergyPush = this;

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone: pushes stop coming here until a new view registers again.
        Global.mDeviceWaterEnergyPush = null;
    }

    /**
     * Picks the row layout by orientation; any exception raised while building is caught, so
     * onCreateView still returns the view.
     */
    private void ini()
    {
        try{

         // Landscape packs two mixers into each item row, portrait uses one item row per
         // mixer.
         if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
         {
           iniS10();
         } else {
           iniS57();
         }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Fills item rows two mixers at a time: slot 1 of the last row, then its slot 2, then a new
     * row. For example three mixers give row 1 with slots 1 and 2, and row 2 with slot 1 only.
     */
    private void iniS10()
    {
        //恒温水龙头
        ArrayList<Common> waterEnergyList = mRoom.GetCommonByTypes(DeviceTypes.恒温水龙头);

        contentLayout.removeAllViews();
        for(int k =0;k<waterEnergyList.size();k++) {
            ThermostaticMixer thermostaticMixer = (ThermostaticMixer) waterEnergyList.get(k);

            // The first mixer needs a row to exist before getChildAt below can return one.
            if (contentLayout.getChildCount() == 0) {
                Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_water_energy_item, contentLayout);
            }

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mThermostaticMixer = thermostaticMixer;
            // Only the last row can have a free slot, since rows are filled in order.
            View controLayout = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
            // A slot counts as free while its layout is INVISIBLE; making it VISIBLE marks it as
            // taken.
            if (controLayout.findViewById(R.id.waterEnergy_layout_1).getVisibility() == View.INVISIBLE) {

                controLayout.findViewById(R.id.waterEnergy_layout_1).setVisibility(View.VISIBLE);

                thermostaticMixer.mViewHolder = viewHolder;
                viewHolder.mNameText = controLayout.findViewById(R.id.waterEnergy_nameText_1);
                viewHolder.mCurrentStateText = controLayout.findViewById(R.id.waterEnergy_currentStateText_1);
                viewHolder.mWaterWorkTemperatureLayout = controLayout.findViewById(R.id.waterEnergy_workTmpLayout_1);
                viewHolder.mWaterWorkTemperatureText = controLayout.findViewById(R.id.waterEnergy_workTmpText_1);
                viewHolder.mWaterWorkFlowsLayout = controLayout.findViewById(R.id.waterEnergy_workFlowsLayout_1);
                viewHolder.mWaterWorkFlowsText = controLayout.findViewById(R.id.waterEnergy_workFlowsText_1);
                viewHolder.mWaterTemperatureBar = controLayout.findViewById(R.id.waterEnergy_tmpSeekbar_1);
                viewHolder.mWaterFlowsBar = controLayout.findViewById(R.id.waterEnergy_flowsSeekbar_1);
                viewHolder.mWaterTmpTipText = controLayout.findViewById(R.id.waterEnergy_tmpTipText_1);
                viewHolder.mWaterFlowsTipText = controLayout.findViewById(R.id.waterEnergy_flowsTipText_1);
            } else {
                if (controLayout.findViewById(R.id.waterEnergy_layout_2).getVisibility() == View.INVISIBLE) {
                    controLayout.findViewById(R.id.waterEnergy_layout_2).setVisibility(View.VISIBLE);

                    thermostaticMixer.mViewHolder = viewHolder;
                    viewHolder.mNameText = controLayout.findViewById(R.id.waterEnergy_nameText_2);
                    viewHolder.mCurrentStateText = controLayout.findViewById(R.id.waterEnergy_currentStateText_2);
                    viewHolder.mWaterWorkTemperatureLayout = controLayout.findViewById(R.id.waterEnergy_workTmpLayout_2);
                    viewHolder.mWaterWorkTemperatureText = controLayout.findViewById(R.id.waterEnergy_workTmpText_2);
                    viewHolder.mWaterWorkFlowsLayout = controLayout.findViewById(R.id.waterEnergy_workFlowsLayout_2);
                    viewHolder.mWaterWorkFlowsText = controLayout.findViewById(R.id.waterEnergy_workFlowsText_2);
                    viewHolder.mWaterTemperatureBar = controLayout.findViewById(R.id.waterEnergy_tmpSeekbar_2);
                    viewHolder.mWaterFlowsBar = controLayout.findViewById(R.id.waterEnergy_flowsSeekbar_2);
                    viewHolder.mWaterTmpTipText = controLayout.findViewById(R.id.waterEnergy_tmpTipText_2);
                    viewHolder.mWaterFlowsTipText = controLayout.findViewById(R.id.waterEnergy_flowsTipText_2);
                } else {
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_water_energy_item, contentLayout);
                    // The new row is now the last child, so controLayout is fetched again to point
                    // at it.
                    controLayout = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
                    controLayout.findViewById(R.id.waterEnergy_layout_1).setVisibility(View.VISIBLE);

                    thermostaticMixer.mViewHolder = viewHolder;
                    viewHolder.mNameText = controLayout.findViewById(R.id.waterEnergy_nameText_1);
                    viewHolder.mCurrentStateText = controLayout.findViewById(R.id.waterEnergy_currentStateText_1);
                    viewHolder.mWaterWorkTemperatureLayout = controLayout.findViewById(R.id.waterEnergy_workTmpLayout_1);
                    viewHolder.mWaterWorkTemperatureText = controLayout.findViewById(R.id.waterEnergy_workTmpText_1);
                    viewHolder.mWaterWorkFlowsLayout = controLayout.findViewById(R.id.waterEnergy_workFlowsLayout_1);
                    viewHolder.mWaterWorkFlowsText = controLayout.findViewById(R.id.waterEnergy_workFlowsText_1);
                    viewHolder.mWaterTemperatureBar = controLayout.findViewById(R.id.waterEnergy_tmpSeekbar_1);
                    viewHolder.mWaterFlowsBar = controLayout.findViewById(R.id.waterEnergy_flowsSeekbar_1);
                    viewHolder.mWaterTmpTipText = controLayout.findViewById(R.id.waterEnergy_tmpTipText_1);
                    viewHolder.mWaterFlowsTipText = controLayout.findViewById(R.id.waterEnergy_flowsTipText_1);
                }
            }

            // Both listeners are shared by every bar and tell the bars apart by the ViewHolder
            // tag.
            viewHolder.mWaterTemperatureBar.setOnSeekBarChangeListener(onTemperatureSeekBarChangeListener);
            viewHolder.mWaterFlowsBar.setOnSeekBarChangeListener(onFlowsSeekBarChangeListener);

            viewHolder.mNameText.setText(thermostaticMixer.Name);
            // Tags are set before updateState because its setProgress calls can fire the
            // listeners, which read the tag.
            viewHolder.mWaterTemperatureBar.setTag(viewHolder);
            viewHolder.mWaterFlowsBar.setTag(viewHolder);

            // The row is drawn from the values the mixer already holds before read is called.
            updateState(thermostaticMixer);

            //读取状态
            thermostaticMixer.read();
        }
    }

    /**
     * Portrait build: one item row per mixer, wired to the slot 1 widgets only; slot visibility is
     * left as inflated.
     */
    private void iniS57()
    {
        //恒温水龙头
        ArrayList<Common> waterEnergyList = mRoom.GetCommonByTypes(DeviceTypes.恒温水龙头);

        contentLayout.removeAllViews();
        for(int k =0;k<waterEnergyList.size();k++) {
            ThermostaticMixer thermostaticMixer = (ThermostaticMixer) waterEnergyList.get(k);
            //添加恒温水龙头UI

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mThermostaticMixer = thermostaticMixer;
            // Inflating with contentLayout as root appends the row to it, so the new row is
            // fetched as the last child.
            Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_water_energy_item, contentLayout);
            View controLayout = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

            // The mixer keeps its holder so that updateState can later find its widgets from the
            // mixer alone.
            thermostaticMixer.mViewHolder = viewHolder;

            viewHolder.mNameText = controLayout.findViewById(R.id.waterEnergy_nameText_1);
            viewHolder.mCurrentStateText = controLayout.findViewById(R.id.waterEnergy_currentStateText_1);
            viewHolder.mWaterWorkTemperatureLayout = controLayout.findViewById(R.id.waterEnergy_workTmpLayout_1);
            viewHolder.mWaterWorkTemperatureText = controLayout.findViewById(R.id.waterEnergy_workTmpText_1);
            viewHolder.mWaterWorkFlowsLayout = controLayout.findViewById(R.id.waterEnergy_workFlowsLayout_1);
            viewHolder.mWaterWorkFlowsText = controLayout.findViewById(R.id.waterEnergy_workFlowsText_1);
            viewHolder.mWaterTemperatureBar = controLayout.findViewById(R.id.waterEnergy_tmpSeekbar_1);
            viewHolder.mWaterFlowsBar = controLayout.findViewById(R.id.waterEnergy_flowsSeekbar_1);
            viewHolder.mWaterFlowsTipText = controLayout.findViewById(R.id.waterEnergy_flowsTipText_1);
            viewHolder.mWaterTmpTipText = controLayout.findViewById(R.id.waterEnergy_tmpTipText_1);

            viewHolder.mWaterTemperatureBar.setOnSeekBarChangeListener(onTemperatureSeekBarChangeListener);
            viewHolder.mWaterFlowsBar.setOnSeekBarChangeListener(onFlowsSeekBarChangeListener);

            viewHolder.mNameText.setText(thermostaticMixer.Name);
            viewHolder.mWaterTemperatureBar.setTag(viewHolder);
            viewHolder.mWaterFlowsBar.setTag(viewHolder);

            updateState(thermostaticMixer);

            //读取状态
            thermostaticMixer.read();
        }
    }

    // 更新页面
    private void updateState(ThermostaticMixer thermostaticMixer) {
        // Redraws one mixer's row from its fields; any failure, such as a mixer without a holder,
        // is logged rather than thrown.
        try {
            ViewHolder viewHolder = thermostaticMixer.mViewHolder;

            // With power 0 the row shows the sleep text, hides both tips and lets the user move
            // both bars.
            if (thermostaticMixer.mPower == 0) {//停机
                viewHolder.mCurrentStateText.setText(getResources().getString(R.string.sleep));
                viewHolder.mCurrentStateText.setSelected(false);
                viewHolder.mWaterWorkFlowsText.setSelected(false);

                viewHolder.mWaterFlowsTipText.setVisibility(View.GONE);
                viewHolder.mWaterFlowsBar.setEnabled(true);
                // The flows bar runs opposite to the gear: gear 2 gives progress 3, and the
                // listener turns progress back into 5 - progress.
                viewHolder.mWaterFlowsBar.setProgress(5 - viewHolder.mThermostaticMixer.mGear);

                viewHolder.mWaterTmpTipText.setVisibility(View.GONE);
                viewHolder.mWaterTemperatureBar.setEnabled(true);
            } else {
                // While running, both bars are locked and the tips are shown; the flows bar's
                // progress is not updated in this branch.
                viewHolder.mWaterFlowsBar.setEnabled(false);
                viewHolder.mWaterFlowsTipText.setVisibility(View.VISIBLE);

                // The state text shows the mixer's current temperature in place of the sleep text.
                viewHolder.mCurrentStateText.setText(thermostaticMixer.mCurrentTemperature + "℃");
                viewHolder.mCurrentStateText.setSelected(true);

                viewHolder.mWaterTmpTipText.setVisibility(View.VISIBLE);
                viewHolder.mWaterTemperatureBar.setEnabled(false);
            }

            // The bar's zero stands for 25 degrees, so a lower temperature is raised to 25 in the
            // mixer itself; for example 20 becomes 25 and the bar is set to 0.
            if (viewHolder.mThermostaticMixer.mTemperature < 25) {
                viewHolder.mThermostaticMixer.mTemperature = 25;
            }
            viewHolder.mWaterTemperatureBar.setProgress(viewHolder.mThermostaticMixer.mTemperature - 25);

        } catch (Exception ex) {
            Log.e(TAG,TAG+" 'updateState' error:"+ex.getMessage());
        }
    }

    // 更新页面
    @Override
    public void  UpdateUI()
    {
        // The redraw is posted to the UI thread because it changes views; getActivity must return
        // an attached activity for this call.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                //ThermostaticMixer update
                try {
                    // The mixer list is fetched from the room again on each push, and each mixer
                    // is redrawn through its own holder.
                    ArrayList<Common> waterEnergyList = mRoom.GetCommonByTypes(DeviceTypes.恒温水龙头);
                    for (int i = 0; i < waterEnergyList.size(); i++) {
                        ThermostaticMixer thermostaticMixer = (ThermostaticMixer) waterEnergyList.get(i);
                        updateState(thermostaticMixer);
                    }
                }catch (Exception ex)
                {
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * Widgets of one mixer's slot plus a back-reference to the mixer, so a bar's tag leads the
     * listeners both to the labels and to the device.
     */
    public static class ViewHolder {
        TextView mNameText;
        TextView mCurrentStateText;
        LinearLayout mWaterWorkTemperatureLayout;
        TextView mWaterWorkTemperatureText;
        TextView mWaterTmpTipText;
        SeekBar mWaterTemperatureBar;
        LinearLayout mWaterWorkFlowsLayout;
        TextView mWaterWorkFlowsText;
        SeekBar mWaterFlowsBar;
        TextView mWaterFlowsTipText;
        ThermostaticMixer mThermostaticMixer;
    }

    /**
     * Moves the flows label over the bar while it changes and sends the gear once the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener onFlowsSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int currentValue, boolean fromUser) {
            ViewHolder viewHolder = (ViewHolder) seekBar.getTag();
            // The label shows the gear, not the progress: progress 1 reads as 5 - 1 = 4.
            viewHolder.mWaterWorkFlowsText.setText(""+(5 - currentValue));
            int textWidth = viewHolder.mWaterWorkFlowsText.getWidth();
            // The label slides across the free width in four steps; with a 400 px layout and a 40
            // px label, progress 2 gives 2 * 360 / 4 = 180 px.
            float translationX = currentValue * (viewHolder.mWaterWorkFlowsLayout.getWidth() - textWidth) / 4f;
            viewHolder.mWaterWorkFlowsText.setTranslationX(translationX);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ViewHolder viewHolder = (ViewHolder) seekBar.getTag();
            // Only the release sends a command, so positions passed during a drag are never sent
            // to the mixer.
            viewHolder.mThermostaticMixer.setGear(5 - seekBar.getProgress());
        }
    };

    /**
     * Moves the temperature label with the bar and sends the temperature when the drag ends;
     * progress 0 stands for 25 degrees.
     */
    private SeekBar.OnSeekBarChangeListener onTemperatureSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int currentValue, boolean fromUser) {
            ViewHolder viewHolder = (ViewHolder) seekBar.getTag();
            viewHolder.mWaterWorkTemperatureText.setText((currentValue + 25) + "℃");
            // Progress 15 reads as 40℃; the label slides in 23 steps, so with a 500 px layout and
            // a 60 px label it moves 15 * 440 / 23 ≈ 287 px.
            viewHolder.mWaterWorkTemperatureText.setTranslationX(currentValue * (viewHolder.mWaterWorkTemperatureLayout.getWidth() - viewHolder.mWaterWorkTemperatureText.getWidth()) / 23f);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ViewHolder viewHolder = (ViewHolder) seekBar.getTag();
            // Adds the 25-degree offset back, turning bar progress into the temperature sent to
            // the mixer.
            viewHolder.mThermostaticMixer.setTemperature(seekBar.getProgress() + 25);
        }
    };
}
