/*
 * Shows one room's lamps as tappable tiles and keeps them in step with each lamp's state.
 * onCreateView inflates the layout and registers devicePush in Global. It then wires the all-on,
 * all-off and group buttons, builds the tiles through ini, and asks for the room's lamp states.
 * ini fills four slots per row in landscape and two in portrait. Each tile gets a ViewHolder that
 * is stored on its lamp and as the tag of its clickable views. setState redraws a tile from its
 * lamp after building, after a tap and on every push, and onDestroyView unregisters the push
 * handler.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.dialog.LightDialog;
import com.example.wallapp.dialog.RGBLightDialog;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceLightPush;

import java.util.ArrayList;

/**
 * The room arrives only through the constructor argument, which this annotation keeps lint from
 * flagging; it is never read back from fragment arguments.
 */
@SuppressLint("ValidFragment")
public class DeviceLampFragment extends Fragment implements OnClickListener {
    private static final String TAG = "DeviceLampFragment";
    
    /**
     * Root view inflated in onCreateView and handed back to the framework.
     */
    private View mView = null;
    /**
     * Static, so every instance of this fragment shares one content layout, and the most recently
     * created one wins. The room is this instance's own.
     */
    private static LinearLayout contentLayout = null;
    private Room mRoom = null;
    private TextView tvON = null;	//开全部照明
    private TextView tvOFF = null;	//关全部照明
    /**
     * Opens the group-control popup anchored to this button.
     */
    private ImageView ivGroupBtn = null;
    
    
    /**
     * The room is this fragment's own; its tiles, all-on/all-off and push handler read it.
     */
    public DeviceLampFragment(Room room) {
    	mRoom = room;
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// attachToRoot is false because the framework attaches the returned view to container
    	// itself.
    	mView = inflater.inflate(R.layout.hdl_fragment_device_lamp, container, false);
		// Global holds a single handler, so the most recently created view replaces any earlier
		// registration.
		Global.mDeviceLightPush = devicePush;
        contentLayout = mView.findViewById(R.id.device_content);
        tvON = mView.findViewById(R.id.lamp_on);
        tvON.setOnClickListener(this);
        tvOFF = mView.findViewById(R.id.lamp_off);
        tvOFF.setOnClickListener(this);
        ivGroupBtn = mView.findViewById(R.id.img_light_group_btn);
        ivGroupBtn.setOnClickListener(this);
        // Tiles are built first, so every lamp has its view holder before the state request goes
        // out and before pushes try to redraw it.
        ini();
        
		// Asks for the current states of the room's lamps; until then the tiles show whatever
		// ControlDataList already held.
		Lamp.SendReadState(mRoom);
        
    	return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are gone: pushes stop coming here until a new view registers again.
		Global.mDeviceLightPush = null;
	}
    
	private void ini() {
		try {
			// Landscape gets the four-per-row grid and every other orientation the two-per-row
			// one. Any exception, including a detached fragment with no activity, is swallowed and
			// leaves the content empty or partly filled.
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
     * Fills rows of four slots: each lamp takes the first slot in the last row that is still
     * INVISIBLE. Once all four are visible, it inflates a new row and takes that row's first slot.
     * Example with six lamps: lamps 1 to 4 fill row one, lamp 5 starts row two in slot 1 and lamp
     * 6 takes slot 2, leaving slots 3 and 4 hidden.
     */
    private void iniS10(){
    	try {
    		// Clearing first makes every rebuild start from an empty layout; a room with no lamps
    		// ends with an empty area.
    		contentLayout.removeAllViews();
    		ArrayList<Common> commonList = mRoom.GetCommonByTypes(DeviceTypes.灯光);
    		for(int i = 0;i < commonList.size();i++)
    		{
    			Lamp mLamp = (Lamp) commonList.get(i);
                // The first row is inflated only when the layout is still empty, so a room with no
                // lamps gets no rows.
                if(contentLayout.getChildCount() == 0)
                	Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_lamp_items, contentLayout);
                ViewHolder holder = new ViewHolder();
                holder.lamp = mLamp;
                // The holder is linked both ways: the lamp points to it for setState, and each
                // clickable view carries it as a tag for the click listener.
                mLamp.mViewHolder = holder;
                View v = contentLayout.getChildAt(contentLayout.getChildCount()-1);
                if (v.findViewById(R.id.hdl_collect_light_1).getVisibility() == View.INVISIBLE) {
    				holder.mRelativeLayout = v.findViewById(R.id.hdl_collect_light_1);
    				holder.mTextView = v.findViewById(R.id.hdl_collect_light_1_txt);
    				holder.mCollImgLayout = v.findViewById(R.id.hdl_collect_light_1_col_layout);
    				holder.mCollImg = v.findViewById(R.id.hdl_collect_light_1_col);
    				holder.mMoreImgLayout = v.findViewById(R.id.hdl_collect_light_1_delay_layout);
    				holder.mMoreImg = v.findViewById(R.id.hdl_collect_light_1_delay);
                    holder.mLightImg = v.findViewById(R.id.hdl_collect_light_1_img);
                } else if (v.findViewById(R.id.hdl_collect_light_2).getVisibility() == View.INVISIBLE) {
    				holder.mRelativeLayout = v.findViewById(R.id.hdl_collect_light_2);
    				holder.mTextView = v.findViewById(R.id.hdl_collect_light_2_txt);
    				holder.mCollImgLayout = v.findViewById(R.id.hdl_collect_light_2_col_layout);
    				holder.mCollImg = v.findViewById(R.id.hdl_collect_light_2_col);
    				holder.mMoreImgLayout = v.findViewById(R.id.hdl_collect_light_2_delay_layout);
    				holder.mMoreImg = v.findViewById(R.id.hdl_collect_light_2_delay);
                    holder.mLightImg = v.findViewById(R.id.hdl_collect_light_2_img);
                }else if (v.findViewById(R.id.hdl_collect_light_3).getVisibility() == View.INVISIBLE) {
    				holder.mRelativeLayout = v.findViewById(R.id.hdl_collect_light_3);
    				holder.mTextView = v.findViewById(R.id.hdl_collect_light_3_txt);
    				holder.mCollImgLayout = v.findViewById(R.id.hdl_collect_light_3_col_layout);
    				holder.mCollImg = v.findViewById(R.id.hdl_collect_light_3_col);
    				holder.mMoreImgLayout = v.findViewById(R.id.hdl_collect_light_3_delay_layout);
    				holder.mMoreImg = v.findViewById(R.id.hdl_collect_light_3_delay);
                    holder.mLightImg = v.findViewById(R.id.hdl_collect_light_3_img);
                }else if (v.findViewById(R.id.hdl_collect_light_4).getVisibility() == View.INVISIBLE) {
    				holder.mRelativeLayout = v.findViewById(R.id.hdl_collect_light_4);
    				holder.mTextView = v.findViewById(R.id.hdl_collect_light_4_txt);
    				holder.mCollImgLayout = v.findViewById(R.id.hdl_collect_light_4_col_layout);
    				holder.mCollImg = v.findViewById(R.id.hdl_collect_light_4_col);
    				holder.mMoreImgLayout = v.findViewById(R.id.hdl_collect_light_4_delay_layout);
    				holder.mMoreImg = v.findViewById(R.id.hdl_collect_light_4_delay);
                    holder.mLightImg = v.findViewById(R.id.hdl_collect_light_4_img);
                }else {
                	Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_lamp_items, contentLayout);
                	View view = contentLayout.getChildAt(contentLayout.getChildCount()-1);
                	holder.mRelativeLayout = view.findViewById(R.id.hdl_collect_light_1);
                	holder.mTextView = view.findViewById(R.id.hdl_collect_light_1_txt);
                	holder.mCollImgLayout = view.findViewById(R.id.hdl_collect_light_1_col_layout);
                	holder.mCollImg = view.findViewById(R.id.hdl_collect_light_1_col);
                	holder.mMoreImgLayout = view.findViewById(R.id.hdl_collect_light_1_delay_layout);
                	holder.mMoreImg = view.findViewById(R.id.hdl_collect_light_1_delay);
                	holder.mLightImg = view.findViewById(R.id.hdl_collect_light_1_img);
                }
                // Making the slot VISIBLE is what marks it as used when the next lamp searches the
                // row.
                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                holder.mRelativeLayout.setTag(holder);//RelativeLayout
                holder.mRelativeLayout.setOnClickListener(onClick);
                holder.mCollImgLayout.setTag(holder);//LinearLayout
                holder.mCollImgLayout.setOnClickListener(onClick);
                holder.mMoreImgLayout.setTag(holder);
                holder.mMoreImgLayout.setOnClickListener(onClick);
                holder.mMoreImg.setImageResource(R.drawable.hdl_more);
                holder.mTextView.setText(mLamp.Name);
                // Skin 0 picks the day image set and any other value the night set; both are
                // indexed by the lamp's ImageIndex.
                if(Global.getSkin() == 0 ){
					holder.mLightImg.setImageResource(Lamp.img[mLamp.ImageIndex]);
				} else {
					holder.mLightImg.setImageResource(Lamp.img_night[mLamp.ImageIndex]);
				}
                // Draws the on/off, favorite and more-button state from the lamp's current data.
                setState(mLamp);
    		}
    		
		} catch (Exception e) {
			// An exception ends the loop, so lamps after the failing one get no tile.
			e.getMessage();
		}
    }
    
    /**
     * Same fill as iniS10, but with two slots per row. When both slots of the last row are
     * visible, it appends a row inflated from hdl_fragment_favorite_light_items and takes that
     * row's first slot. Example with three lamps: lamps 1 and 2 fill the first row, and lamp 3
     * lands in slot 1 of a newly appended row.
     */
    private void iniS57(){
    	try {
			contentLayout.removeAllViews();
			ArrayList<Common> commonList = mRoom.GetCommonByTypes(DeviceTypes.灯光);
			for (int i = 0; i < commonList.size(); i++) {
				Lamp mLamp = (Lamp) commonList.get(i);
				if (contentLayout.getChildCount() == 0)
					Global.CurrentActivity.getLayoutInflater()
							.inflate(R.layout.hdl_fragment_device_lamp_items,
									contentLayout);
				ViewHolder holder = new ViewHolder();
				holder.lamp = mLamp;
				mLamp.mViewHolder = holder;
				View v = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				if (v.findViewById(R.id.hdl_collect_light_1).getVisibility() == View.INVISIBLE) {
					holder.mRelativeLayout = v
							.findViewById(R.id.hdl_collect_light_1);
					holder.mTextView = v
							.findViewById(R.id.hdl_collect_light_1_txt);
					holder.mCollImgLayout = v
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					holder.mCollImg = v
							.findViewById(R.id.hdl_collect_light_1_col);
					holder.mMoreImgLayout = v
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					holder.mMoreImg = v
							.findViewById(R.id.hdl_collect_light_1_delay);
					holder.mLightImg = v
							.findViewById(R.id.hdl_collect_light_1_img);
				} else if (v.findViewById(R.id.hdl_collect_light_2)
						.getVisibility() == View.INVISIBLE) {
					holder.mRelativeLayout = v
							.findViewById(R.id.hdl_collect_light_2);
					holder.mTextView = v
							.findViewById(R.id.hdl_collect_light_2_txt);
					holder.mCollImgLayout = v
							.findViewById(R.id.hdl_collect_light_2_col_layout);
					holder.mCollImg = v
							.findViewById(R.id.hdl_collect_light_2_col);
					holder.mMoreImgLayout = v
							.findViewById(R.id.hdl_collect_light_2_delay_layout);
					holder.mMoreImg = v
							.findViewById(R.id.hdl_collect_light_2_delay);
					holder.mLightImg = v
							.findViewById(R.id.hdl_collect_light_2_img);
				} else {
					Global.CurrentActivity.getLayoutInflater().inflate(
							R.layout.hdl_fragment_favorite_light_items,
							contentLayout);
					View view = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
					holder.mRelativeLayout = view
							.findViewById(R.id.hdl_collect_light_1);
					holder.mTextView = view
							.findViewById(R.id.hdl_collect_light_1_txt);
					holder.mCollImgLayout = view
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					holder.mCollImg = view
							.findViewById(R.id.hdl_collect_light_1_col);
					holder.mMoreImgLayout = view
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					holder.mMoreImg = view
							.findViewById(R.id.hdl_collect_light_1_delay);
					holder.mLightImg = view
							.findViewById(R.id.hdl_collect_light_1_img);
				}
				holder.mRelativeLayout.setVisibility(View.VISIBLE);
				holder.mRelativeLayout.setTag(holder);
				holder.mRelativeLayout.setOnClickListener(onClick);
				holder.mCollImgLayout.setTag(holder);
				holder.mCollImgLayout.setOnClickListener(onClick);
				holder.mMoreImgLayout.setTag(holder);
				holder.mMoreImgLayout.setOnClickListener(onClick);
				holder.mMoreImg.setImageResource(R.drawable.hdl_more);
				holder.mTextView.setText(mLamp.Name);
				if(Global.getSkin() == 0 ){
					holder.mLightImg.setImageResource(Lamp.img[mLamp.ImageIndex]);
				} else {
					holder.mLightImg.setImageResource(Lamp.img_night[mLamp.ImageIndex]);
				}
				setState(mLamp);
			}

		} catch (Exception e) {
			e.getMessage();
		}
    }
    
    /**
     * Opens the shared group popup positioned below the tapped view.
     */
    void showGroupLayout(View view) {
    	DeviceLampGroupControlPanel.showGroupLayout(view);
    }
    
    /**
     * Binds one lamp to the views of its tile; setState and the tile click listener reach both the
     * views and the lamp through it.
     */
    public static class ViewHolder {
    	Lamp lamp= null;
    	RelativeLayout mRelativeLayout = null;
    	LinearLayout mCollImgLayout = null;
    	LinearLayout mMoreImgLayout = null;
        ImageView mCollImg = null;
        ImageView mMoreImg = null;
        ImageView mLightImg = null;
        TextView mTextView = null;
    }
    
    /**
     * Reads the lamp's first ControlData: an Object2 of 0 marks the image and name unselected, and
     * any other value marks them selected. The collect icon follows getFavorite. Switch-type lamps
     * hide the more icon, while other types show it. A lamp with no control data or no holder
     * throws, and its tile is left as it was.
     */
    private static void setState(Lamp lamp) {
        try {
        	if(lamp.ControlDataList.get(0).Object2 == 0)
        	{
        		lamp.mViewHolder.mLightImg.setSelected(false);
        		lamp.mViewHolder.mTextView.setSelected(false);
        	}
        	else
        	{
        		lamp.mViewHolder.mLightImg.setSelected(true);
        		lamp.mViewHolder.mTextView.setSelected(true);
        	}
        	if (lamp.getFavorite())
        		lamp.mViewHolder.mCollImg.setImageResource(R.drawable.hdl_collect_sel);
			else 
				lamp.mViewHolder.mCollImg.setImageResource(R.drawable.hdl_collect_def);
			if(lamp.LightType == Lamp.CONTROL_TYPE_SWITCH)
				lamp.mViewHolder.mMoreImg.setVisibility(View.GONE);
			else
                lamp.mViewHolder.mMoreImg.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        	ex.getMessage();
        }
    }
    
    /**
     * Shared by the body, collect area and more area of every tile: the tag supplies the holder,
     * and which view was clicked decides the action.
     */
    private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ViewHolder holder = (ViewHolder) v.getTag();
				Lamp lamp = holder.lamp;
				if (v.equals(holder.mCollImgLayout)) {
					// The favorite value is read back after the call to pick the icon, so the icon
					// shows what the lamp reports.
					lamp.setFavorite(!lamp.getFavorite(), true);
					if (lamp.getFavorite())
						holder.mCollImg.setImageResource(R.drawable.hdl_collect_sel);
					else
						holder.mCollImg.setImageResource(R.drawable.hdl_collect_def);
				} else if (v.equals(holder.mRelativeLayout)) {
					ArrayList<ControlData> cdList = lamp.ControlDataList;
					ControlData cd = cdList.get(0);
					// Brightness stays 0, which turns the lamp off, unless the first channel is
					// currently at 0. A lamp that is off gets LastOpenBrightness, or 100 if that
					// is 0. Example: off with LastOpenBrightness 60 sends 60, off with 0 sends
					// 100, and on at any level sends 0.
					int brightness = 0;
					if (lamp.LastOpenBrightness == 0) {
						if (cd.Object2 == 0)
							brightness = 100;
					} else {
						if (cd.Object2 == 0)
							brightness = lamp.LastOpenBrightness;
					}
					lamp.SendLightControlData(brightness);
					// Redraws right away from ControlDataList; a later push redraws it again from
					// the reported state.
					setState(lamp);
				} else if (v.equals(lamp.mViewHolder.mMoreImgLayout)) {
					// RGB lamps get the colour dialog; all other types get the plain light dialog.
					if (lamp.LightType == Lamp.CONTROL_TYPE_RGB) {
						new RGBLightDialog(getActivity(), lamp).show();
					} else {
						new LightDialog(getActivity(), lamp).show();
					}
				}
			} catch (Exception ex) {
				// Unlike the other handlers in this class, this one logs its failures.
				Log.e(TAG, "light send control data error = " + ex.getMessage());
			}
		}
    };
    
    /**
     * Registered in Global by onCreateView. UpdateUI may be called off the UI thread, so the
     * redraw is posted to the current activity's UI thread.
     */
    private DeviceLightPush devicePush = new DeviceLightPush() {
		
		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// A fragment given no room has nothing to refresh.
						if(mRoom == null) return;
						// Every lamp of the room is redrawn, not only the one whose state changed.
						ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.灯光);
						for(int i = 0;i < list.size();i++)
						{
							Lamp light = (Lamp) list.get(i);
							setState(light);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
					
				}
			});
		}
	};
	
	@Override
	public void onClick(View v) {
		try {
			// All-on and all-off act on the whole room; the tiles are not redrawn here but change
			// when the push handler next runs.
			if (v.equals(tvON)) {
				Lamp.AllON(mRoom);
			} else if (v.equals(tvOFF)) {
				Lamp.AllOFF(mRoom);
			} else if (v.equals(ivGroupBtn)) {
				showGroupLayout(v);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}


}
