/*
 * Builds a device-type tab bar for one room and swaps the matching control page into a shared
 * content area. The bar gets one button for each device type the room actually contains, in a
 * fixed order, and each button creates its own child fragment. onCreateView must build the buttons
 * first, then add every created fragment hidden in a single transaction, then click the first
 * button to show a default page. A tap hides the previously shown fragment and shows the chosen
 * one, and mLastFragment carries that choice between taps. Holding a light, air-conditioning or
 * curtain button for a second opens a dimmed popup whose two rows switch every device of that type
 * in the room on or off.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The room is passed straight into the constructor, which the suppressed lint check would
 * otherwise report for a fragment.
 */
@SuppressLint("ValidFragment")
public class RoomDeviceFragment extends Fragment implements OnClickListener, OnTouchListener {

    /**
     * Supplies the device lists that decide which buttons exist and is the target of the all-on
     * and all-off calls.
     */
    private Room mRoom;

    private LinearLayout mDeviceLayout;
    private View mView;
    /**
     * Holds one holder per inserted button in insertion order, so index 0 is the button shown by
     * default and defaultBtn can reset every button.
     */
    private ArrayList<ViewHolder> mViewList = new ArrayList<ViewHolder>();

    /**
     * The child fragment currently shown; null until the first click, and hidden at the start of
     * the next one.
     */
    private Fragment mLastFragment;
    /**
     * Each page fragment stays null unless the room has devices of that type, because only
     * insertDeviceBtn creates them.
     */
    private Fragment mSceneFragment;
    private Fragment mLightFragment;
    private Fragment mCurtainFragment;
    private Fragment mAcFragment;
    private Fragment mHeatFragment;
    private Fragment mMusicFragment;
    private Fragment mElectricFragment;
    private Fragment mPrimaryAirFragment;
    private Fragment mEnergySourcesFragment;
    private Fragment mWaterEnergyFragment;

    /**
     * Pending long-press timer; each ACTION_DOWN cancels and replaces it, so at most one press is
     * being timed at a time.
     */
    private Timer timer;

    /**
     * Serves both rows of the all-switch popup, and the holder in each row's tag tells it which
     * device type to act on.
     */
    private OnClickListener popClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                PopupWindowHolder holder = (PopupWindowHolder) v.getTag();

                // View.equals is identity here, so this tells the "all on" row apart from the "all
                // off" row of the same popup.
                if (v.equals(holder.AllONLayout)) {
                    if (holder.type.equals(DeviceTypes.灯光)) {
                        Lamp.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.空调)) {
                        AC.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.窗帘)) {
                        Curtain.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.地热)) {
                        Heat.AllON(mRoom);
                    }
                } else if (v.equals(holder.AllOFFLayout)) {
                    if (holder.type.equals(DeviceTypes.灯光)) {
                        Lamp.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.空调)) {
                        AC.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.窗帘)) {
                        Curtain.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.地热)) {
                        Heat.AllOFF(mRoom);
                    }
                }
                // Dismissing fires onDismissListener, which restores the window's full opacity.
                holder.popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs on every dismissal, from a popup button or an outside touch, so the dimming is always
     * undone.
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {
            darkenBackground(1f);
        }
    };

    /**
     * Touch position at ACTION_DOWN, in the pressed view's own coordinates, used to measure how
     * far a held finger drifts.
     */
    private int lastX;
    private int lastY;
    /**
     * Allowed drift in pixels on either axis before a long press is abandoned.
     */
    private final int THRESHOLD = 20;

    public RoomDeviceFragment(Handler mHandler, Room room) {
        mRoom = room;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_room_device, container, false);
        mDeviceLayout = mView.findViewById(R.id.room_device_layout);
        // This order matters: ini creates the fragments that iniDeviceFragment adds, and
        // showDefFragment needs both the buttons and the added fragments.
        ini();
        iniDeviceFragment();
        showDefFragment();

        return mView;
    }

    /**
     * Rebuilds the button bar from scratch in a fixed order: scene, light, curtain, air
     * conditioning, floor heating, fresh air, energy, music, appliances, thermostatic tap. A type
     * is skipped when the room has none of it, so a room with only lamps and air conditioners gets
     * two buttons with the lamp button first, and defaultBtn leaves both unselected.
     */
    private void ini() {
        mDeviceLayout.removeAllViews();
        mViewList.clear();
        if (mRoom.GetCommonByTypes(DeviceTypes.场景).size() != 0) {
            insertDeviceBtn(DeviceTypes.场景);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.灯光).size() != 0) {
            insertDeviceBtn(DeviceTypes.灯光);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.窗帘).size() != 0) {
            insertDeviceBtn(DeviceTypes.窗帘);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.空调).size() != 0) {
            insertDeviceBtn(DeviceTypes.空调);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.地热).size() != 0) {
            insertDeviceBtn(DeviceTypes.地热);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.新风).size() != 0) {
            insertDeviceBtn(DeviceTypes.新风);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.能源管理).size() != 0) {
            insertDeviceBtn(DeviceTypes.能源管理);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.音乐).size() != 0) {
            insertDeviceBtn(DeviceTypes.音乐);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.电器).size() != 0) {
            insertDeviceBtn(DeviceTypes.电器);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.恒温水龙头).size() != 0) {
            insertDeviceBtn(DeviceTypes.恒温水龙头);
        }
        defaultBtn();
    }

    /**
     * Adds each created fragment to the content container and hides it at once, all in one commit,
     * so that later clicks only toggle visibility on fragments that already exist. Types the room
     * lacks are skipped because their fields are still null.
     */
    private void iniDeviceFragment() {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (mSceneFragment != null) {
                transaction.add(R.id.room_device_content, mSceneFragment);
                transaction.hide(mSceneFragment);
            }
            if (mLightFragment != null) {
                transaction.add(R.id.room_device_content, mLightFragment);
                transaction.hide(mLightFragment);
            }
            if (mCurtainFragment != null) {
                transaction.add(R.id.room_device_content, mCurtainFragment);
                transaction.hide(mCurtainFragment);
            }
            if (mAcFragment != null) {
                transaction.add(R.id.room_device_content, mAcFragment);
                transaction.hide(mAcFragment);
            }
            if (mPrimaryAirFragment != null) {
                transaction.add(R.id.room_device_content, mPrimaryAirFragment);
                transaction.hide(mPrimaryAirFragment);
            }
            if (mEnergySourcesFragment != null) {
                transaction.add(R.id.room_device_content, mEnergySourcesFragment);
                transaction.hide(mEnergySourcesFragment);
            }
            if (mHeatFragment != null) {
                transaction.add(R.id.room_device_content, mHeatFragment);
                transaction.hide(mHeatFragment);
            }
            if (mMusicFragment != null) {
                transaction.add(R.id.room_device_content, mMusicFragment);
                transaction.hide(mMusicFragment);
            }
            if (mElectricFragment != null) {
                transaction.add(R.id.room_device_content, mElectricFragment);
                transaction.hide(mElectricFragment);
            }
            if (mWaterEnergyFragment != null) {
                transaction.add(R.id.room_device_content, mWaterEnergyFragment);
                transaction.hide(mWaterEnergyFragment);
            }
            transaction.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Appends one button for the given type, records its holder, and creates the page fragment for
     * that type. The holder is set as the button's tag so the click, touch and timer code can
     * recover the type from the view alone.
     */
    private void insertDeviceBtn(DeviceTypes type) {
        try {
            ViewHolder holder = new ViewHolder();
            mViewList.add(holder);
            // inflate with a root attaches the new item to mDeviceLayout and returns the root, so
            // the item just added is fetched as the last child.
            getActivity().getLayoutInflater().inflate(R.layout.hdl_device_items, mDeviceLayout);
            View view = mDeviceLayout.getChildAt(mDeviceLayout.getChildCount() - 1);
            holder.layout = view.findViewById(R.id.device_layout);
            holder.img = view.findViewById(R.id.device_img);
            holder.tv = view.findViewById(R.id.device_name_tv);
            holder.layout.setOnClickListener(this);
            holder.layout.setTag(holder);

            // Scene is the only branch without a touch listener, so holding the scene button never
            // starts the long-press timer.
            if (DeviceTypes.场景.equals(type)) {
                mSceneFragment = new DeviceSceneFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_scene);
                holder.type = DeviceTypes.场景;
                holder.tv.setText(getActivity().getResources().getString(R.string.scene));
            } else if (DeviceTypes.地热.equals(type)) {
                mHeatFragment = new DeviceHeatFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_hot);
                holder.type = DeviceTypes.地热;
                holder.tv.setText(getActivity().getResources().getString(R.string.floor_heating));

                // The touch listener starts the one-second timer, but the timer task opens a popup
                // only for light, air conditioning and curtain, so holding this button shows
                // nothing.
                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.灯光.equals(type)) {
                mLightFragment = new DeviceLampFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_light);
                holder.type = DeviceTypes.灯光;
                holder.tv.setText(getActivity().getResources().getString(R.string.light));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.空调.equals(type)) {
                mAcFragment = new DeviceACFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_ac);
                holder.type = DeviceTypes.空调;
                holder.tv.setText(getActivity().getResources().getString(R.string.ac));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.窗帘.equals(type)) {
                mCurtainFragment = new DeviceCurtainFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_curt);
                holder.type = DeviceTypes.窗帘;
                holder.tv.setText(getActivity().getResources().getString(R.string.curtain));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.新风.equals(type)) {
                mPrimaryAirFragment = new DeviceFreshAirFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_primary_air);
                holder.type = DeviceTypes.新风;
                holder.tv.setText(getResources().getString(R.string.fresh_air));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.能源管理.equals(type)) {
                mEnergySourcesFragment = new DeviceEnergySourcesFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_energy_sources);
                holder.type = DeviceTypes.能源管理;
                // This label is a literal string, unlike the other types, which read theirs from
                // string resources.
                holder.tv.setText("能源管理");

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.音乐.equals(type)) {
                mMusicFragment = new DeviceMusicFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_music);
                holder.type = DeviceTypes.音乐;
                holder.tv.setText(getActivity().getResources().getString(R.string.music));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.电器.equals(type)) {
                mElectricFragment = new DeviceElectricFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_electric);
                holder.type = DeviceTypes.电器;
                holder.tv.setText(getActivity().getResources().getString(R.string.electric));

                holder.layout.setOnTouchListener(this);
            } else if (DeviceTypes.恒温水龙头.equals(type)) {
                mWaterEnergyFragment = new DeviceWaterEnergyFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_water_energy);
                holder.type = DeviceTypes.恒温水龙头;
                holder.tv.setText(getActivity().getResources().getString(R.string.water_energy));

                holder.layout.setOnTouchListener(this);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Simulates a tap on the first button, which runs onClick and shows that type's page. With no
     * buttons, get(0) throws, the exception is caught, and no page is shown.
     */
    private void showDefFragment() {
        try {
            mViewList.get(0).layout.performClick();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds an all-on/all-off popup for the held button's device type and places it centred above
     * that button. Example: a button at x=200, width 120, and a popup 160 wide gives x = 200 + 60
     * - 80 = 180; with the button top at y=500 and a popup 90 high, y = 500 - 90 - 30 = 380.
     */
    private void showDevicePopupWindow(View v, int[] location) {
        ViewHolder vh = (ViewHolder) v.getTag();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.device_pop_all_switch_layout, null, false);
        // Zero specs are UNSPECIFIED, so the view reports its natural size, which is needed to
        // compute the position before the popup is shown.
        view.measure(0, 0);

        PopupWindowHolder holder = new PopupWindowHolder();
        holder.type = vh.type;
        holder.AllONLayout = view.findViewById(R.id.device_all_on_layout);
        holder.AllOFFLayout = view.findViewById(R.id.device_all_off_layout);

        holder.AllONLayout.setTag(holder);
        holder.AllOFFLayout.setTag(holder);

        holder.AllONLayout.setOnClickListener(popClick);
        holder.AllOFFLayout.setOnClickListener(popClick);

        // The true argument makes the popup focusable, so it takes input while open.
        PopupWindow popWin = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The background drawable, together with setOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.setOutsideTouchable(true);
        popWin.setTouchable(true);
        // Stored so popClick can close this popup after acting.
        holder.popupWindow = popWin;

        int w = popWin.getContentView().getMeasuredWidth();
        int h = popWin.getContentView().getMeasuredHeight();
        popWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - w / 2, location[1] - h - 30);
        popWin.setOnDismissListener(onDismissListener);
        // Dims the window only after the popup is placed; onDismissListener brings alpha back to
        // 1.
        darkenBackground(0.5f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void darkenBackground(Float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while a popup is open, 1 after it
        // closes. FLAG_DIM_BEHIND is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Clears every button's selected state, marks the tapped one, and in a single transaction
     * hides the last shown page and shows the tapped type's page. Tapping the current button again
     * hides and shows the same fragment in one commit, so it stays visible.
     */
    @Override
    public void onClick(View v) {
        try {
            defaultBtn();
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.img.setSelected(true);
            holder.tv.setSelected(true);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (DeviceTypes.场景.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mSceneFragment);
                mLastFragment = mSceneFragment;
            } else if (DeviceTypes.灯光.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mLightFragment);
                mLastFragment = mLightFragment;
            } else if (DeviceTypes.空调.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mAcFragment);
                mLastFragment = mAcFragment;
            } else if (DeviceTypes.窗帘.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mCurtainFragment);
                mLastFragment = mCurtainFragment;
            } else if (DeviceTypes.地热.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mHeatFragment);
                mLastFragment = mHeatFragment;
            } else if (DeviceTypes.新风.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mPrimaryAirFragment);
                mLastFragment = mPrimaryAirFragment;
            } else if (DeviceTypes.能源管理.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                // Along with showing the page, this branch publishes the room's energy device
                // globally. get(0) has an element because ini adds this button only when that list
                // is non-empty.
                transaction.show(mEnergySourcesFragment);
                mLastFragment = mEnergySourcesFragment;
                // The page reads and switches the room's (first) energy module.
                Global.CurrentEnergy = (Energy) mRoom.GetCommonByTypes(DeviceTypes.能源管理).get(0);
            } else if (DeviceTypes.音乐.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mMusicFragment);
                mLastFragment = mMusicFragment;
            } else if (DeviceTypes.电器.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mElectricFragment);
                mLastFragment = mElectricFragment;
            } else if (DeviceTypes.恒温水龙头.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mWaterEnergyFragment);
                mLastFragment = mWaterEnergyFragment;
            }
            transaction.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Times a long press on a device button. Returning false leaves the event to the view's normal
     * handling, so a short tap still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any earlier press that is still pending, so two timers never race to
                // open popups.
                if (timer != null) {
                    timer.cancel();
                }
                lastX = x;
                lastY = y;
                // 长按一秒后弹出全开/全关窗口
                timer = new Timer();
                // Fires once after 1000 ms on the Timer's own background thread, not on the UI
                // thread.
                timer.schedule(new MyTimerTask(v), 1000);
                break;
            // Releasing the finger before one second cancels the popup, leaving an ordinary tap.
            case MotionEvent.ACTION_UP:
                if (timer != null) {
                    timer.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动超过threshold时取消长按
                if (Math.abs(x - lastX) > THRESHOLD || Math.abs(y - lastY) > THRESHOLD) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                break;
            // A cancelled gesture, such as a parent taking over the touch, also drops the pending
            // popup.
            case MotionEvent.ACTION_CANCEL:
                if (timer != null) {
                    timer.cancel();
                }
                break;
        }
        return false;
    }

    /**
     * Long-press action for one button. Because it runs on the timer thread, it hands its work to
     * the UI thread before touching any view.
     */
    class MyTimerTask extends TimerTask {

        private View view;

        public MyTimerTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    int[] location = new int[2];
                    // Screen coordinates are needed because showAtLocation positions the popup
                    // relative to the whole screen.
                    view.getLocationOnScreen(location);
                    // Only these three types open the popup, although popClick also handles floor
                    // heating.
                    if (DeviceTypes.灯光.equals(holder.type) || DeviceTypes.空调.equals(holder.type) || DeviceTypes.窗帘.equals(holder.type)) {
                        showDevicePopupWindow(view, location);
                    }
                }
            });
        }
    }

    /**
     * Clears the selected flag on every button's image and label, so after a click only the tapped
     * button is marked.
     */
    private void defaultBtn() {
        try {
            for (int i = 0; i < mViewList.size(); i++) {
                ViewHolder holder = mViewList.get(i);
                holder.img.setSelected(false);
                holder.tv.setSelected(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Links one button's views to its device type and is stored as that button's tag.
     */
    class ViewHolder {
        public RelativeLayout layout;
        public ImageView img;
        public TextView tv;
        public DeviceTypes type;
    }

    /**
     * Set as the tag on both popup rows, so popClick knows which type to switch and which popup to
     * close.
     */
    class PopupWindowHolder {
        public LinearLayout AllONLayout;
        public LinearLayout AllOFFLayout;
        public DeviceTypes type;
        public PopupWindow popupWindow;
    }
}
