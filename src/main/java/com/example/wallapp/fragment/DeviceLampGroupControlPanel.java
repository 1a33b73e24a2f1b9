/*
 * Shows a popup listing the stored group controls next to an anchor view, and dims the activity
 * window while it is open. Each showGroupLayout call builds a new adapter, list and popup and
 * stores them in static fields that the listeners use. Tapping a group opens its control dialog,
 * and a long press opens the delete dialog. The add button opens the group dialog and closes the
 * popup. Every way of closing the popup runs onDismissListener, which restores full window
 * opacity, and the adapter and item listeners read GroupControl.getGroupArrayList() live, so a row
 * index maps straight to a list position.
 */
package com.example.wallapp.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.dialog.GroupControlDialog;
import com.example.wallapp.dialog.GroupDelectDialog;
import com.example.wallapp.dialog.LightGroupDialog;
import com.example.wallapp.global.Global;

/**
 * All state is static, so there is one popup at a time. Each showGroupLayout call replaces the
 * adapter, the list and the popup that the listeners below refer to.
 */
public class DeviceLampGroupControlPanel {
	//弹窗宽度 = 屏幕宽度 / rate，竖屏为2，横屏为3
	private static int rate = 2;
	private static LinearLayout llAddGroupBtn = null;
	private static ListView mListView = null;
	/**
	 * Public so other code can reach the adapter of the latest popup; it stays null until the
	 * first showGroupLayout call.
	 */
	public static MyAdapter mAdapter = null;
	private static PopupWindow mPopupWindow = null;
	
	/**
	 * Undoes the dimming set in showGroupLayout whenever the popup closes, including by an outside
	 * touch or through showGroupDevice.
	 */
	private static OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
        	darkenBackground(1f);
        }
    };
    
    public static void showGroupLayout(View mView) {
		try {
	        int[] location = new int[2];
	        // The screen coordinates from the second call overwrite the window ones, and only
	        // location[1], the anchor's top, is used.
	        mView.getLocationInWindow(location);
	        mView.getLocationOnScreen(location);
	        
	        mAdapter = new MyAdapter();
	        
	        View rootView = LayoutInflater.from(Global.CurrentActivity).inflate(R.layout.hdl_pop_light_group_layout, null, false);
	        llAddGroupBtn = rootView.findViewById(R.id.light_group_addBtn);
	        llAddGroupBtn.setOnClickListener(onClick);
	        mListView = rootView.findViewById(R.id.pop_group_list);
	        mListView.setAdapter(mAdapter);
	        mListView.setOnItemClickListener(onItemClick);
	        mListView.setOnItemLongClickListener(onItemLongClick);
	
	        DisplayMetrics dm = Global.CurrentActivity.getResources().getDisplayMetrics();
	
	        int width = dm.widthPixels;
	        int height = dm.heightPixels;
	        Configuration configuration = Global.CurrentActivity.getResources().getConfiguration(); //获取设置的配置信息
	        int orientation = configuration.orientation; //获取屏幕方向
	        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rate = 3;
            } else {
                rate = 2;
            }
	        // Example: a 1920×1080 landscape screen gives rate 3 and a 640×540 popup, while a
	        // 1080×1920 portrait screen gives rate 2 and a 540×960 popup. The last argument makes
	        // the popup focusable.
	        mPopupWindow = new PopupWindow(rootView, width / rate, height / 2, true);
	        // A background drawable is set so the popup reacts to touches outside it and can be
	        // dismissed that way.
	        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	        mPopupWindow.setOutsideTouchable(true);
	        mPopupWindow.setTouchable(true);
	        mPopupWindow.update();
	        // With RIGHT|TOP gravity, x is measured from the right edge and y from the top, so the
	        // popup sits 25 px from the right and 10 px below the anchor. Example: an anchor at
	        // screen y 200 that is 60 px high gives y 270.
	        mPopupWindow.showAtLocation(mView, Gravity.RIGHT | Gravity.TOP, 25, location[1] + mView.getHeight() + 10);
	        mPopupWindow.setOnDismissListener(onDismissListener);
	        // Dims the whole activity window to half opacity until the popup is dismissed.
	        darkenBackground(0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	private static OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			showGroupDevice();
		}
	};
	
    private static OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        	// The row index is used directly, so it relies on the list not having changed since
        	// the adapter drew it.
        	GroupControl group = GroupControl.getGroupArrayList().get(index);
			new GroupControlDialog(Global.CurrentActivity, group, false).show();
        }
    };
    
    private static OnItemLongClickListener onItemLongClick = new OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			GroupControl group = GroupControl.getGroupArrayList().get(position);
			new GroupDelectDialog(Global.CurrentActivity, group).show();
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			return true;
		}
	};

    private static OnChildClickListener onChildClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int group, int children, long id) {
            try {
                Room room = Storey.mStoreyList.get(group).RoomList.get(children);
                if (room.equals(Room.CurrentRoom)) {
                    Storey.CurrentStorey = Storey.mStoreyList.get(group);
                    return false;
                } else {
                    Room.CurrentRoom = room;
                    Storey.CurrentStorey = Storey.mStoreyList.get(group);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            mPopupWindow.dismiss();
            return false;
        }
    };
    
    /**
     * 展开组灯
     */
    private static void showGroupDevice() {
    	// Dismissing after showing the dialog also triggers onDismissListener, which resets the
    	// window alpha.
    	new LightGroupDialog(Global.CurrentActivity).show();
    	mPopupWindow.dismiss();
    }
    
    /**
     * 设置背景透明度
     */
    private static void darkenBackground(Float alpha) {
        // Changes the alpha of the current activity's window: 0.5 while the popup is open and 1 on
        // dismissal. FLAG_DIM_BEHIND is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = Global.CurrentActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        Global.CurrentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Global.CurrentActivity.getWindow().setAttributes(lp);
    }
    
    /**
     * 组控制列表
     */
    @SuppressWarnings("rawtypes")
	public static class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counted from the live group list on each call, so the row count follows the store
            // whenever the ListView asks.
            return GroupControl.getGroupArrayList().size();
        }

        @Override
        public Object getItem(int index) {
            Object obj = null;
            // An empty list or an out-of-range index returns null instead of throwing.
            if (GroupControl.getGroupArrayList().size() > 0 && index < GroupControl.getGroupArrayList().size()) {
                obj = GroupControl.getGroupArrayList().get(index);
            }
            return obj;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            Holder holder = null;
            View v = convertView;
            try {
                // With an empty list getCount is 0 and the ListView asks for no rows, so this null
                // return only guards calls made anyway.
                if (GroupControl.getGroupArrayList().size() < 1) {
                    return null;
                }
                if (convertView != null)
                    v = convertView;
                else {
                    v = LayoutInflater.from(Global.CurrentActivity).inflate(R.layout.hdl_pop_rooms_items_group, null);
                }
                // A recycled row already carries its Holder as its tag, while a newly inflated row
                // gets a Holder created and attached here.
                if (convertView != null) {
                    holder = (Holder) convertView.getTag();
                } else {
                    holder = new Holder();
                    holder.tv_layout = v.findViewById(R.id.pop_tv_groups_layout);
                    holder.tv =  v.findViewById(R.id.pop_tv_groups);
                    v.setTag(holder);
                }
                GroupControl group = GroupControl.getGroupArrayList().get(index);
                holder.tv.setText(group.Name);
            } catch (Exception ex) {
                ex.getMessage();
            }
            return v;
        }
        class Holder {
        	public LinearLayout tv_layout = null;
            public TextView tv = null;
        }
    }
}
