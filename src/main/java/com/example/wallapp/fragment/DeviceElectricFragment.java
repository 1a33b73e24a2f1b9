/*
 * Shows the room's appliances as clickable tiles, one for each device that
 * mRoom.GetCommonByTypes(DeviceTypes.电器) returns, packed into rows of slots. onCreateView
 * registers devicePush in Global.mDeviceElectricPush, builds the tiles through ini, then calls
 * Electric.ReadState. Each Electric and its ViewHolder point at each other, and the holder is also
 * the tag of its clickable views, so onClick, UpdateUI and setState can all reach both the device
 * and its views. The ON and OFF buttons act on every appliance of the room at once, and onDestroy
 * clears the push registration.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Electric;
import com.example.wallapp.bean.Room;
import com.example.wallapp.dialog.FanDialog;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceElectricPush;

import java.util.ArrayList;

/**
 * 电器
 */
@SuppressLint("ValidFragment")
public class DeviceElectricFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "DeviceElectricApplianceFragment";

    /**
     * Static, so it is shared by every instance; each onCreateView points it at the newest
     * inflated container, and iniS10/iniS57 fill whatever it refers to at that moment.
     */
    private static LinearLayout contentLayout;
    private View mView;
    private TextView tvON;
    private TextView tvOFF;
    private ImageView ivGroupBtn;
    /**
     * This fragment's room. UpdateUI and the ON/OFF buttons act on it.
     */
    private Room mRoom;

    /**
     * The room comes in through the constructor rather than through fragment arguments, which is
     * why the class suppresses the ValidFragment lint check.
     */
    public DeviceElectricFragment(Room room) {
        mRoom = room;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_device_lamp, container, false);
        // Registered before the tiles exist; a push that arrives earlier finds no mViewHolder, and
        // the failure is swallowed inside setState.
        Global.mDeviceElectricPush = devicePush;
        contentLayout = mView.findViewById(R.id.device_content);
        tvON = mView.findViewById(R.id.lamp_on);
        tvON.setOnClickListener(this);
        tvOFF = mView.findViewById(R.id.lamp_off);
        tvOFF.setOnClickListener(this);
        ivGroupBtn = mView.findViewById(R.id.img_light_group_btn);
        ivGroupBtn.setVisibility(View.GONE);
        ini();
        // Tiles are built first, so each Electric already has a mViewHolder by the time its state
        // is requested.
        Electric.ReadState(mRoom);
        return mView;
    }

    /**
     * UpdateUI may be called from any thread; it moves to Global.CurrentActivity's UI thread and
     * repaints every appliance tile of mRoom through setState.
     */
    private DeviceElectricPush devicePush = new DeviceElectricPush() {
        @Override
        public void UpdateUI() {
            Global.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (mRoom == null) return;

                        ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.电器);
                        for (int i = 0; i < list.size(); i++) {
                            // The cast expects every Common of this type to be an Electric; a
                            // ClassCastException ends the loop, and the remaining tiles are not
                            // refreshed.
                            Electric electric = (Electric) list.get(i);
                            setState(electric);
                        }
                    } catch (Exception ex) {
                        // Errors are swallowed, so a failed refresh leaves the tiles as they were.
                        try {
                            ex.getMessage();
                        } catch (Exception ex2) {
                            ex2.getMessage();
                        }
                    }
                }
            });
        }

    };

    /**
     * 初始化
     */
    private void ini() {
        try {
            // Landscape fills up to four slots per row (iniS10) and portrait up to two (iniS57);
            // any failure, such as a null activity, is swallowed and leaves the content empty.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                iniS10();
            } else {
                iniS57();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * 横屏
     */
    private void iniS10() {
        try {
            // Clears earlier rows so that a rebuild does not add a second copy of the tiles.
            contentLayout.removeAllViews();
            ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.电器);
            ViewHolder holder = null;

            for (int i = 0; i < list.size(); i++) {
                Electric electric = (Electric) list.get(i);

                // The first row is inflated lazily, so a room with no appliances adds no rows at
                // all.
                if (contentLayout.getChildCount() == 0)//横屏基础视图
                {
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_lamp_items, contentLayout);
                }

                holder = new ViewHolder();
                holder.mElectric = electric;
                electric.mViewHolder = holder;

                // Slots are only ever taken from the newest row.
                View view = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

                // A slot counts as free while it is INVISIBLE and as taken once it is set VISIBLE
                // below. With six appliances: items 0 to 3 fill slots 1 to 4 of row one, item 4
                // finds them all visible and inflates row two, and item 5 takes slot 2 of row two.
                if (view.findViewById(R.id.hdl_collect_light_1).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_1);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_1_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_1_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_1_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_1_delay_layout);//更多
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_1_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_1_img);
                } else if (view.findViewById(R.id.hdl_collect_light_2).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_2);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_2_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_2_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_2_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_2_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_2_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_2_img);
                } else if (view.findViewById(R.id.hdl_collect_light_3).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_3);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_3_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_3_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_3_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_3_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_3_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_3_img);
                } else if (view.findViewById(R.id.hdl_collect_light_4).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_4);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_4_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_4_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_4_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_4_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_4_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_4_img);
                } else {
                    // The current row is full, so a new row is appended and its first slot is
                    // used.
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_lamp_items, contentLayout);
                    view = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_1);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_1_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_1_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_1_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_1_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_1_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_1_img);
                }

                // Making the slot visible is what marks it as taken for the next iteration.
                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                // The holder is the tag so that onClick can find the Electric behind the clicked
                // view.
                holder.mRelativeLayout.setTag(holder);
                holder.mRelativeLayout.setOnClickListener(onClick);

                holder.mCollImgLayout.setTag(holder);
                holder.mCollImgLayout.setOnClickListener(onClick);
                holder.mCollImgLayout.setVisibility(View.GONE);

                holder.mMoreImgLayout.setTag(holder);
                holder.mMoreImgLayout.setOnClickListener(onClick);
                holder.mMoreImg.setImageResource(R.drawable.hdl_more);
                // Hidden by default; only devices of Type 0 show it, and its click opens
                // FanDialog.
                holder.mMoreImg.setVisibility(View.GONE);

                holder.mTextView.setText(electric.Name);

                // Skin 0 uses the day drawables and any other value uses the night ones; Type 0
                // replaces the generic icon with the fan icon.
                if (Global.getSkin() == 0) {
                    holder.mLightImg.setImageResource(R.drawable.hdl_universal);

                    if (electric.Type == 0) {
                        holder.mLightImg.setImageResource(R.drawable.hdl_fan);
                        holder.mMoreImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mLightImg.setImageResource(R.drawable.hdl_universal_night);

                    if (electric.Type == 0) {
                        holder.mLightImg.setImageResource(R.drawable.hdl_fan_night);
                        holder.mMoreImg.setVisibility(View.VISIBLE);
                    }
                }

                // Paints the initial on or off look from the current control data.
                setState(electric);
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * 竖屏
     */
    private void iniS57() {
        // Same slot logic as iniS10, but with two slots per row. The first row comes from the lamp
        // items layout and later rows from the favorite light items layout. With five appliances:
        // row one holds items 0 and 1, row two holds items 2 and 3, and row three holds item 4.
        try {
            contentLayout.removeAllViews();
            ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.电器);
            ViewHolder holder = null;

            for (int i = 0; i < list.size(); i++) {
                Electric electric = (Electric) list.get(i);

                if (contentLayout.getChildCount() == 0)//基础视图
                {
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_lamp_items, contentLayout);
                }

                holder = new ViewHolder();
                holder.mElectric = electric;
                electric.mViewHolder = holder;

                View view = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

                if (view.findViewById(R.id.hdl_collect_light_1).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_1);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_1_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_1_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_1_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_1_delay_layout);//更多
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_1_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_1_img);
                } else if (view.findViewById(R.id.hdl_collect_light_2).getVisibility() == View.INVISIBLE) {
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_2);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_2_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_2_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_2_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_2_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_2_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_2_img);
                } else {
                    // Both slots are taken, so a new row is appended and its slot 1 is used.
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_light_items, contentLayout);
                    view = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
                    holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_1);
                    holder.mTextView = view.findViewById(R.id.hdl_collect_light_1_txt);
                    holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_1_col_layout);
                    holder.mCollImg = view.findViewById(R.id.hdl_collect_light_1_col);
                    holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_1_delay_layout);
                    holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_1_delay);
                    holder.mLightImg = view.findViewById(R.id.hdl_collect_light_1_img);
                }

                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                holder.mRelativeLayout.setTag(holder);
                holder.mRelativeLayout.setOnClickListener(onClick);

                holder.mCollImgLayout.setTag(holder);
                holder.mCollImgLayout.setOnClickListener(onClick);
                holder.mCollImgLayout.setVisibility(View.GONE);

                holder.mMoreImgLayout.setTag(holder);
                holder.mMoreImgLayout.setOnClickListener(onClick);
                holder.mMoreImg.setImageResource(R.drawable.hdl_more);
                holder.mMoreImg.setVisibility(View.GONE);


                holder.mTextView.setText(electric.Name);

                if (Global.getSkin() == 0) {
                    holder.mLightImg.setImageResource(R.drawable.hdl_universal);

                    if (electric.Type == 0) {
                        holder.mLightImg.setImageResource(R.drawable.hdl_fan);
                        holder.mMoreImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mLightImg.setImageResource(R.drawable.hdl_universal_night);

                    if (electric.Type == 0) {
                        holder.mLightImg.setImageResource(R.drawable.hdl_fan_night);
                        holder.mMoreImg.setVisibility(View.VISIBLE);
                    }
                }

                setState(electric);
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Clicking a tile toggles it: when the first control value Object2 is 0 it sends LastGear,
     * otherwise it sends 0. For example, Object2 0 with LastGear 2 sends 2, and Object2 3 sends 0.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                ViewHolder holder = (ViewHolder) v.getTag();
                Electric electric = holder.mElectric;

                if (v.equals(holder.mRelativeLayout)) //Turn on off 打开/关闭
                {
                    int state = 0;
                    if (electric.ControlDataList.get(0).Object2 == 0) {
                        state = electric.LastGear;
                    }
                    electric.SendControlData(state);
                    // Repaints straight away from ControlDataList instead of waiting for a push.
                    setState(electric);
                } else if (v.equals(holder.mMoreImgLayout)) {
                    // The More button opens the fan dialog for this tile's device.
                    new FanDialog(DeviceElectricFragment.this.getActivity(), holder.mElectric).show();
                }
            } catch (Exception ex) {
                // Errors such as an empty ControlDataList or a view without a holder tag are only
                // logged, and nothing is sent.
                Log.e(TAG, "light send control data error = " + ex.getMessage());
            }
        }
    };

    /**
     * 设置电器状态
     */
    private static void setState(Electric electric) {
        // The icon and name are marked selected when the first control value is nonzero. An empty
        // ControlDataList or a missing mViewHolder throws, the exception is swallowed, and the
        // tile stays unchanged.
        try {
            if (electric.ControlDataList.get(0).Object2 == 0) {
                electric.mViewHolder.mLightImg.setSelected(false);
                electric.mViewHolder.mTextView.setSelected(false);
            } else {
                electric.mViewHolder.mLightImg.setSelected(true);
                electric.mViewHolder.mTextView.setSelected(true);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gone: pushes stop coming here until a new view registers again.
        Global.mDeviceElectricPush = null;
    }

    /**
     * Links the views of one tile to its Electric; being static, it holds no reference to the
     * fragment.
     */
    public static class ViewHolder {
        Electric mElectric = null;
        RelativeLayout mRelativeLayout = null;
        LinearLayout mCollImgLayout = null;
        LinearLayout mMoreImgLayout = null;
        ImageView mCollImg = null;
        ImageView mMoreImg = null;
        ImageView mLightImg = null;
        TextView mTextView = null;

        public ViewHolder() {

        }
    }

    /**
     * The ON and OFF buttons switch every appliance of mRoom, not just one tile.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(tvON)) {
            Electric.AllON(mRoom);
        } else if (v.equals(tvOFF)) {
            Electric.AllOFF(mRoom);
        }
    }
}
