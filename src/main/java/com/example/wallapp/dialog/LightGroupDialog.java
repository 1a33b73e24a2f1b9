/*
 * Lets the user pick lamps room by room and gathers the picks into a GroupControl. Each room in
 * Room.mLightRoomList becomes a header with an all box and one check box per lamp. Checking a lamp
 * adds its mBUS_Light to the group's LightList, and unchecking removes it. Tapping a header flips
 * that room's expansion and shows or hides its boxes. Confirm closes this dialog and opens
 * GroupControlDialog with the collected group, while cancel only closes.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.List;

// 灯光组合面板
public class LightGroupDialog extends MyDialog {
    private TextView mConfirmText, mCancelText;
    private LinearLayout mContentLinearLayout;
    private Context mContext;
    /**
     * Filled by the check box listener while the dialog is open and handed to GroupControlDialog
     * on confirm; each dialog instance makes its own.
     */
    private GroupControl groupControl;

    public LightGroupDialog(Context context) {
        super(context, R.style.video_dialog);
        this.mContext = context;
        groupControl = new GroupControl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_light_group_device_layout);
        mContentLinearLayout = findViewById(R.id.light_group_contentLayout);

        mConfirmText = findViewById(R.id.light_group_confirm);
        mCancelText = findViewById(R.id.light_group_cancel);
        mConfirmText.setOnClickListener(onClick);
        mCancelText.setOnClickListener(onClick);

        // iniListView clears the container before adding rooms, so running it again does not
        // duplicate them.
        iniListView();

        Window window = getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = window.getAttributes();
        // 高度、宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 横屏
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width is 40% of the screen in landscape and 66% in portrait, e.g. 1080 px portrait
            // gives 712 px; height is half the screen in both cases.
            lp.width = (int) (dm.widthPixels * 0.4);
        }
        // 竖屏
        else {
            lp.width = (int) (dm.widthPixels * 0.66);
        }
        lp.height = (int) (dm.heightPixels * 0.5);
        window.setAttributes(lp);
    }

    // 初始化列表内容
    private void iniListView() {
        mContentLinearLayout.removeAllViews();
        // 循环大组
        for (int i = 0; i < Room.mLightRoomList.size(); i++) {
            Room room = Room.mLightRoomList.get(i);
            GroupHolder holder = new GroupHolder();
            // Inflating with a parent attaches the item and returns the parent, so the new item is
            // read back as the container's last child.
            Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_dialog_light_group_device_item_layout, mContentLinearLayout);
            View view = mContentLinearLayout.getChildAt(mContentLinearLayout
                    .getChildCount() - 1);
            LinearLayout layout = view.findViewById(R.id.group_childContentLayout);

            TextView tv_Group = view.findViewById(R.id.pop_tv_groups);
            CheckBox allCheckBox = view.findViewById(R.id.groupControl_all_checkBox);
            tv_Group.setOnClickListener(onClick);
            allCheckBox.setOnCheckedChangeListener(onAllCheckedChange);

            layout.removeAllViews();
            tv_Group.setText(room.StoreyName + "-" + room.Name);
            // The same holder is tagged on the header and the all box, which lets both listeners
            // reach the room's boxes without a lookup.
            tv_Group.setTag(holder);
            allCheckBox.setTag(holder);

            holder.childContentLayout = layout;
            holder.groupNameTextView = tv_Group;
            holder.allCheckBox = allCheckBox;
            holder.isExpansion = false;

            // 循环小组
            for (int c = 0; c < room.groupLightList.size(); c++) {
                Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_pop_light_group_child, layout);

                View childView = layout.getChildAt(layout.getChildCount() - 1);
                CheckBox chkBox = childView.findViewById(R.id.groupControl_checkBox);
                // Lamp boxes share the all box's listener, which tells them apart by view id.
                chkBox.setOnCheckedChangeListener(onAllCheckedChange);
                chkBox.setText(((Lamp) room.groupLightList.get(c)).Name);
                // Each lamp box is tagged with its Lamp, which the listener reads to reach the bus
                // light.
                chkBox.setTag(room.groupLightList.get(c));

                holder.childCheckBoxList.add(chkBox);
            }
        }
    }

    // 分组控件持有者
    class GroupHolder {
        public LinearLayout childContentLayout;
        public TextView groupNameTextView;
        public CheckBox allCheckBox;
        /**
         * Flipped on each header tap; Refresh turns it into visibility.
         */
        public boolean isExpansion = false;
        /**
         * Holds only this room's lamp boxes, in list order, for the all box to set.
         */
        public List<CheckBox> childCheckBoxList;

        public GroupHolder() {
            childCheckBoxList = new ArrayList<CheckBox>();
        }
    }

    // 组合响应事件
    private CompoundButton.OnCheckedChangeListener onAllCheckedChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isCheck) {
            try {
                if (button.getId() == R.id.groupControl_all_checkBox) {
                    GroupHolder holder = (GroupHolder) button.getTag();
                    // Setting each child box fires this same listener for any box whose state
                    // changes, so the all box adds or removes lamps through the child branch.
                    RefreshChildCheckBox(holder, isCheck);
                } else if (button.getId() == R.id.groupControl_checkBox) {
                    Lamp device = (Lamp) button.getTag();

                    if (isCheck) {
                        // The listener fires only on a state change, so one box does not add its
                        // light twice in a row.
                        groupControl.LightList.add(device.mBUS_Light);
                    } else {
                        groupControl.LightList.remove(device.mBUS_Light);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the tag casts or the list update is caught and dropped,
                // leaving the box toggled with no change to the group.
                ex.getMessage();
            }
        }
    };

    // 同步子项勾选状态
    private void RefreshChildCheckBox(GroupHolder groupHolder, boolean isCheck) {
        for (int i = 0; i < groupHolder.childCheckBoxList.size(); i++) {
            groupHolder.childCheckBoxList.get(i).setChecked(isCheck);
        }
    }

    // 事件响应
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(mCancelText)) {
                dismiss();
            } else if (v.equals(mConfirmText)) {
                dismiss();
                // This dialog is dismissed before the next one is shown, and the same groupControl
                // object is passed on.
                new GroupControlDialog(mContext, groupControl, true).show();
            } else if (v.getId() == R.id.pop_tv_groups) {
                GroupHolder holder = (GroupHolder) v.getTag();
                // A header tap toggles only its own room; other rooms keep their state.
                holder.isExpansion = !holder.isExpansion;
                Refresh(holder);
            }
        }
    };

    // 刷新
    private void Refresh(GroupHolder holder) {
        // A null holder returns with no change.
        if (holder == null) {
            return;
        }
        try {
            if (holder.isExpansion) {
                // The all box and the lamp boxes are shown and hidden together.
                holder.allCheckBox.setVisibility(View.VISIBLE);
                holder.childContentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.allCheckBox.setVisibility(View.GONE);
                holder.childContentLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
