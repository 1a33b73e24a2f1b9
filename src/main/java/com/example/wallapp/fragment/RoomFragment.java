/*
 * Shows the rooms of a storey and hosts a RoomDeviceFragment for the chosen room in the
 * room_content container. The constructor makes the first storey of type DeviceTypes.所有房间 and its
 * first room current in the shared statics Storey.CurrentStorey and Room.CurrentRoom, and ini
 * reads them when the view is created to set the title and the child page. Tapping the room title
 * opens a popup room picker sized by screen orientation. Picking a room updates those statics and
 * the title, replaces the child page and closes the popup. The left image button either asks the
 * handler for the storey page or closes an open electricity detail, and updateState swaps its
 * icon.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.tortavex.interfaces.ActionBarBackBtn;

/**
 * The lint check is suppressed because the fragment receives its Handler through a constructor
 * instead of a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class RoomFragment extends Fragment implements View.OnClickListener, ActionBarBackBtn {

    private static final String TAG = "RoomDeviceFragment";
    private static RoomFragment CurrentFragment; // 当前实例化对象

    public static RoomFragment getInstance(Handler mHandler) {
        return CurrentFragment;
    }


    /**
     * The room picker currently on screen; each show method replaces it, and both click listeners
     * dismiss whichever one is current.
     */
    PopupWindow mPopupWindow;
    /**
     * Passed to every RoomDeviceFragment created here and used by onClick to ask the hosting page
     * for the storey view.
     */
    private Handler mHandler; // 消息管理器
    private View mView; // 当前视图
    /**
     * Set to the newest instance in ini, so code holding this static reaches that instance's
     * updateState.
     */
    public static ActionBarBackBtn mActionBarBackBtn; // 按钮接口
    /**
     * Static, so it refers to the button in the most recently created view.
     */
    private static ImageView mImgLeft; // 顶部左按钮


    /**
     * Restores full window alpha after the show methods dimmed it to 0.5 while the popup was open.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            darkenBackground(1f);
        }
    };
    ListView mListView;
    /**
     * Handles a tap in the flat room list: position is looked up in Storey.CurrentStorey.RoomList,
     * while MyListViewAdapter lists the rooms of the first storey of type DeviceTypes.所有房间; the
     * constructor makes these the same storey.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            try {
                Storey storey = Storey.CurrentStorey;
                // An out-of-range position or a null current storey jumps to the catch, so the
                // current room, the title and the child page stay as they were.
                Room mRoom = storey.RoomList.get(position);

                Room.CurrentRoom = mRoom;
                tvRoomName.setText(mRoom.Name);

                // The child fragment manager nests the room device page inside this fragment;
                // replace removes the previous room's page from room_content.
                FragmentTransaction fragmentTransaction = RoomFragment.this.getChildFragmentManager().beginTransaction();
                RoomDeviceFragment myFragment = new RoomDeviceFragment(mHandler, Room.CurrentRoom);

                fragmentTransaction.replace(R.id.room_content, myFragment);
                fragmentTransaction.commit(); // 提交
            } catch (Exception mError) {
                mError.getMessage();
            }

            // Outside the try, so the picker closes even when the selection failed.
            mPopupWindow.dismiss();
        }
    };


    /**
     * Handles a tap in the expandable picker: the group index picks the storey in
     * Storey.mStoreyList and the child index picks the room in that storey.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
            try {
                Storey mStorey = Storey.mStoreyList.get(groupPosition);
                Room mRoom = mStorey.RoomList.get(childPosition);

                // 判断是否重复选中
                if (mRoom.equals(Room.CurrentRoom)) {
                    // Picking the room that is already current only updates the current storey and
                    // closes the picker; the child page is not rebuilt.
                    Storey.CurrentStorey = Storey.mStoreyList.get(groupPosition);
                    mPopupWindow.dismiss();
                    return false;
                }

                Room.CurrentRoom = mRoom;
                // The storey is made current together with the room, because getChildView
                // highlights a child only when both names match.
                Storey.CurrentStorey = Storey.mStoreyList.get(groupPosition);

                tvRoomName.setText(mRoom.Name);

                FragmentTransaction fragmentTransaction = RoomFragment.this.getChildFragmentManager().beginTransaction();
                RoomDeviceFragment myFragment = new RoomDeviceFragment(mHandler, Room.CurrentRoom);

                fragmentTransaction.replace(R.id.room_content, myFragment);
                fragmentTransaction.commit(); // 提交
            } catch (Exception mError) {
                mError.getMessage();
            }

            // Outside the try, so the picker closes even when the lookup failed.
            mPopupWindow.dismiss();
            return false;
        }
    };
    private LinearLayout layoutRoomName; // 房间层名称
    private TextView tvRoomName; // 房间层名称
    ExpandableListView mExpandableListView;

    /**
     * Looks for the first storey of type DeviceTypes.所有房间 and makes it current, along with its
     * first room if it has any. If there is no such storey, or its room list is empty, the
     * previous static values are kept. ini later reads Room.CurrentRoom.
     */
    @SuppressLint("ValidFragment")
    public RoomFragment(Handler mHandler) {
        this.mHandler = mHandler;

        if (Storey.mStoreyList.size() > 0) {
            for (int i = 0; i < Storey.mStoreyList.size(); i++) {

                if (Storey.mStoreyList.get(i).Types == DeviceTypes.所有房间) {

                    Storey.CurrentStorey = Storey.mStoreyList.get(i);

                    if (Storey.CurrentStorey.RoomList.size() > 0) {
                        Room.CurrentRoom = Storey.CurrentStorey.RoomList.get(0);
                    }
                    break;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view that onCreateView returns.
        mView = inflater.inflate(R.layout.hdl_fragment_room, container, false); // 导入视图
        // ini looks up child views in mView, so it has to run after the inflation.
        ini(); // 初始化
        return mView;
    }


    /**
     * Lists all storeys as expandable groups with their rooms as children, in a popup half the
     * screen wide and half as tall, placed 25 px from the right edge and 10 px below the tapped
     * view.
     */
    void showRoomS57Layout(View v, int[] location) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms, null, false);
        mExpandableListView = contentView.findViewById(R.id.pop_expandableListView_room);
        mExpandableListView.setAdapter(new MyExpandableListViewAdapter());
        mExpandableListView.setOnChildClickListener(onChildClickListener);

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Focusable is true, so the popup takes input while it is open.
        mPopupWindow = new PopupWindow(contentView, screenWidth / 2, screenHeight / 2, true);

        // A background drawable is set so that touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        // The y offset is measured from the top of the screen, for example a view at y 100 with
        // height 60 gives 100 + 60 + 10 = 170.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, location[1] + v.getHeight() + 10);
        mPopupWindow.setOnDismissListener(onDismissListener);

        // Dims this activity's window behind the popup; onDismissListener undoes it.
        darkenBackground(0.5f);
    }


    /**
     * Same as showRoomS57Layout, but the popup is one third of the screen width.
     */
    void showRoomS10Layout(View v, int[] location) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms, null, false);
        mExpandableListView = contentView.findViewById(R.id.pop_expandableListView_room);
        mExpandableListView.setAdapter(new MyExpandableListViewAdapter());
        mExpandableListView.setOnChildClickListener(onChildClickListener);
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        mPopupWindow = new PopupWindow(contentView, screenWidth / 3, screenHeight / 2, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, location[1] + v.getHeight() + 10);
        mPopupWindow.setOnDismissListener(onDismissListener);

        darkenBackground(0.5f);
    }


    /**
     * In landscape this opens a list popup one third of the screen wide; in any other orientation
     * the popup is half as wide. Any exception, for example from a fragment with no activity, is
     * caught and dropped.
     */
    void showRoomLayout(View v, int[] location) {
        try {
            Configuration mConf = getActivity().getResources().getConfiguration(); //  获取设置的配置信息
            int ori = mConf.orientation; //  获取屏幕方向

            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                showRoomS10Layout_New( v, location);
            } else {
                showRoomS57Layout_New(v, location);
            }
        } catch (Exception mError) {
            mError.getMessage();
        }
    }

    /**
     * Flat room list with the rooms of the DeviceTypes.所有房间 storey; on a 1920 by 1080 landscape
     * screen the popup is 640 by 540 px.
     */
    void showRoomS10Layout_New(View v, int[] location) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_for_listview, null, false);
        mListView = contentView.findViewById(R.id.pop_listView_room);
        mListView.setAdapter(new MyListViewAdapter());
        mListView.setOnItemClickListener(onItemClickListener); // 绑定点击事件

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        mPopupWindow = new PopupWindow(contentView, screenWidth / 3, screenHeight / 2, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, location[1] + v.getHeight() + 10);
        mPopupWindow.setOnDismissListener(onDismissListener);

        darkenBackground(0.5f);
    }


    /**
     * Portrait variant of the flat room list; on an 800 by 1280 screen the popup is 400 by 640 px.
     */
    void showRoomS57Layout_New(View v, int[] location) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_for_listview, null, false);
        mListView = contentView.findViewById(R.id.pop_listView_room);
        mListView.setAdapter(new MyListViewAdapter());
        mListView.setOnItemClickListener(onItemClickListener); // 绑定点击事件

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        mPopupWindow = new PopupWindow(contentView, screenWidth / 2, screenHeight / 2, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, location[1] + v.getHeight() + 10);
        mPopupWindow.setOnDismissListener(onDismissListener);

        darkenBackground(0.5f);
    }


    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    void darkenBackground(Float bgAlpha) {
        // The alpha applies to the whole activity window; the popup has its own window, so it
        // stays opaque.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed attributes take effect only when they are written back with setAttributes.
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 初始化视图
     */
    private void ini() {

        try {
            // Makes this instance the one that receives updateState calls through the static
            // field.
            mActionBarBackBtn = this; // 指向自己
            layoutRoomName = mView.findViewById(R.id.room_TextView_layou); // 房间名称
            layoutRoomName.setOnClickListener(this);

            tvRoomName = mView.findViewById(R.id.room_text); // 房间名称

            mImgLeft = mView.findViewById(R.id.storey_btn); //左侧图标
            mImgLeft.setImageResource(R.drawable.hdl_icon_room_def);
            mImgLeft.setOnClickListener(this);


            // If the constructor found no room, Room.CurrentRoom is null here; the exception is
            // then logged and no child page is added.
            Room mRoom = Room.CurrentRoom;
            tvRoomName.setText(mRoom.Name);

            // 房间设备显示
            FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
            // Shows the devices of the current room in room_content when the view is first
            // created.
            RoomDeviceFragment myFragment = new RoomDeviceFragment(mHandler, Room.CurrentRoom);
            fragmentTransaction.replace(R.id.room_content, myFragment);
            fragmentTransaction.commit(); // 提交
        } catch (Exception mError) {
            Log.e(TAG, "ini error=" + mError.getMessage());
        }
    }


    /**
     * 点击按钮
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by comparing the clicked view with the two buttons that ini registered. Any
        // exception is caught and dropped.
        try {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // This overwrites the window coordinates stored just before, so location holds screen
            // coordinates. Only location[1] is used, as the popup's vertical position.
            view.getLocationOnScreen(location);

            if (view.equals(layoutRoomName)) {
                //显示布局
                showRoomLayout(view, location);
            } else if (view.equals(mImgLeft)) {
                //左侧按钮
                if (DeviceEnergySourcesElectricityFragment.mFragment == null) {
                    // With no electricity detail open, the button is the storey button (see
                    // updateState) and opens the storey overview. Otherwise it asks that detail
                    // to close.
                    mHandler.sendEmptyMessage(ControlPageFragment.STOREY_FRAGMENT);
                } else {
                    // Close is only called when an electricity action is registered; otherwise the
                    // click does nothing.
                    if (DeviceEnergySourcesFragment.mElectricityAction != null) {
                        DeviceEnergySourcesFragment.mElectricityAction.Close();
                    }
                }
            }
        } catch (Exception mError) {
            mError.getMessage();
        }
    }


    /**
     * State 1 shows the back icon on the left button; any other value restores the default room
     * icon.
     */
    @Override
    public void updateState(int state) {

        if (state == 1) {
            //有按钮被打开
            //修改为返回按钮
            mImgLeft.setImageResource(R.drawable.hdl_back_def);
        } else {
            // 修改为默认楼层按钮
            mImgLeft.setImageResource(R.drawable.hdl_icon_room_def);
        }
    }

    /**
     * 房间按钮适配器
     */
    class MyListViewAdapter extends BaseAdapter {

        /**
         * The first storey of type DeviceTypes.所有房间, or null if there is none, in which case the
         * list is empty.
         */
        private Storey mStorey = null;

        public MyListViewAdapter() {
            for (int i = 0; i < Storey.mStoreyList.size(); i++) {

                Storey storey = Storey.mStoreyList.get(i);

                if (storey.Types == DeviceTypes.所有房间) {
                    mStorey = storey;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return mStorey != null ? mStorey.RoomList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mStorey != null ? mStorey.RoomList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its Holder tag. A row is marked selected when its name equals
         * the current room's name, so every row with that name is marked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            try {
                String name = mStorey.RoomList.get(position).Name;
                Holder holder = null;

                if (view != null) {
                    holder = (Holder) view.getTag();
                } else {
                    holder = new Holder();
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_items_group, null);
                    holder.tv_layout = view.findViewById(R.id.pop_tv_groups_layout);
                    holder.tv = view.findViewById(R.id.pop_tv_groups);
                    view.setTag(holder);
                }

                Room mRoom = Room.CurrentRoom;

                if (mRoom.Name.equals(name)) {
                    holder.tv.setSelected(true);
                } else {
                    holder.tv.setSelected(false);
                }

                holder.tv.setText(name);
            } catch (Exception mError) {
                mError.getMessage();
            }

            return view;
        }

        /**
         * Kept in the row's tag so recycled rows don't look up their views again.
         */
        class Holder {
            // 组Views
            public TextView tv;
            public LinearLayout tv_layout;
        }
    }

    /**
     * 二级联动适配器
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Uses the storey list as groups; if reading it throws, the count is 0.
         */
        @Override
        public int getGroupCount() {
            int count = 0;

            try {
                count = Storey.mStoreyList.size();
            } catch (Exception mError) {
                count = 0;
            }

            return count;
        }

        /**
         * An out-of-range group or a missing room list gives 0 children instead of an exception.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;

            try {
                count = Storey.mStoreyList.get(groupPosition).RoomList.size();
            } catch (Exception mError) {
                count = 0;
            }

            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object obj = null;

            try {
                obj = Storey.mStoreyList.get(groupPosition);
            } catch (Exception mError) {
                obj = null;
            }

            return obj;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object obj = null;

            try {
                obj = Storey.mStoreyList.get(groupPosition).RoomList.get(childPosition);
            } catch (Exception mError) {
                mError.getMessage();
            }

            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The group label is shown as selected while the group is expanded, so the open storey
         * stands out.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = convertView;

            try {
                if (view != null) {
                    holder = (Holder) view.getTag();
                } else {
                    holder = new Holder();
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_items_group, null);
                    holder.tv_layout = view.findViewById(R.id.pop_tv_groups_layout);
                    holder.tv = view.findViewById(R.id.pop_tv_groups);
                    view.setTag(holder);
                }

                if (isExpanded) {
                    holder.tv.setSelected(true);
                } else {
                    holder.tv.setSelected(false);
                }

                String name = Storey.mStoreyList.get(groupPosition).Name;
                holder.tv.setText(name);

            } catch (Exception mError) {
                mError.getMessage();
            }

            return view;
        }

        /**
         * Inflates a new row on every call. convertView is returned only when reading the names
         * throws before the inflation.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            try {
                String tGroupName = Storey.mStoreyList.get(groupPosition).Name;
                String tChildName = Storey.mStoreyList.get(groupPosition).RoomList.get(childPosition).Name;

                view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_items_child, null);
                Holder holder = new Holder();
                holder.tv = view.findViewById(R.id.pop_tv_child);
                holder.tv_layout = view.findViewById(R.id.pop_tv_child_laout);
                holder.tv.setText(tChildName);
                view.setTag(holder);

                // Both the storey name and the room name must match, so a room with the same name
                // on another storey is not highlighted.
                if (Storey.CurrentStorey.Name.equals(tGroupName)
                        && Room.CurrentRoom.Name.equals(tChildName)) {
                    holder.tv.setSelected(true);
                } else {
                    holder.tv.setSelected(false);
                }
            } catch (Exception mError) {
                mError.getMessage();
            }

            return view;
        }

        /**
         * Returning true lets child taps reach onChildClickListener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class Holder {
            // 组Views
            public TextView tv;
            public LinearLayout tv_layout;
        }
    }
}
