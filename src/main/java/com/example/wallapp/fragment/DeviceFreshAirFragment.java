/*
 * Shows the fresh-air units of one room as rows with power, mode and fan-speed icons, and passes
 * the user's choices to each FreshAir object. onCreateView builds the rows through ini and then
 * registers the fragment in Global.mDeviceFreshAirPush, so that UpdateUI repaints every row;
 * onDestroyView clears that registration. Each row's ViewHolder is stored on its FreshAir and set
 * as the tag of its three icons, which is how onClick and updateState find the row again. Mode and
 * speed popups tag each option with the FreshAir; picking one sends setMode or setFan, repaints
 * the row and dismisses the popup, whose dismiss listener restores the window alpha.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.FreshAir;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceFreshAirPush;

import java.util.ArrayList;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes a Room, and mRoom is
 * what every later device lookup goes through.
 */
@SuppressLint("ValidFragment")
public class DeviceFreshAirFragment extends Fragment implements OnClickListener,DeviceFreshAirPush
{
	/**
	 * Log tag used by the update and popup-selection methods when they catch an exception.
	 */
	private static final String TAG = "DeviceFreshAirFragment";
	
	/**
	 * Container that receives the inflated item layouts; ini's helpers empty it before adding
	 * rows, so rebuilding never duplicates them.
	 */
	private LinearLayout contentLayout;	
	/**
	 * Holds the popup shown most recently; each show replaces it, and the option click listeners
	 * dismiss it after sending a choice.
	 */
	private PopupWindow mPopupWindow;
	private Room mRoom;
	/**
	 * Fragment root; its height is the limit that decides whether a popup opens below or above its
	 * anchor icon.
	 */
	private View mView;
	/**
	 * Compared by identity in onSwitchClick to tell the all-on button from the all-off button.
	 */
	private TextView tvON,tvOFF;
	public DeviceFreshAirFragment(Room mRoom) 
	{
		// UpdateUI and the all-on/all-off buttons use this instance's room.
		this.mRoom = mRoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The layout is inflated and the views are looked up before ini, because ini fills
		// contentLayout.
		mView = inflater.inflate(R.layout.hdl_fragment_device_fresh_air, container, false);
		contentLayout = mView.findViewById(R.id.primaryAir_device_content);
		tvON = mView.findViewById(R.id.primaryAir_on);
		tvOFF = mView.findViewById(R.id.primaryAir_off);
		tvON.setOnClickListener(onSwitchClick);
		tvOFF.setOnClickListener(onSwitchClick);
		// Builds one row per fresh-air unit and sets each unit's ViewHolder.
		ini();
		// Registration comes after ini, so the ViewHolders that UpdateUI reaches through each
		// FreshAir have already been set by then.
		Global.mDeviceFreshAirPush=this;
		return mView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The views are gone: pushes stop coming here until a new view registers again.
		Global.mDeviceFreshAirPush = null;
	}
	/**
	 * 
	 * 函数介绍：初始化界面
	 * 输入参数：
	 * 返回类型：void
	 */
	private void ini()
	{
		try 
		{			
			// Landscape packs two units into each inflated item layout; portrait gives every unit
			// its own item. Any exception here, such as no attached activity, is swallowed, so
			// onCreateView still returns its view.
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				iniS10();
			else
				iniS57();
		}
		catch (Exception e) 
		{
			e.getMessage();
		}
	}

	/**
	 * 
	 * 函数介绍：初始化横屏界面 
	 * 输入参数：
	 * 返回类型：void
	 */
	private void iniS10()
	{
		try 
		{			
			// The room's fresh-air devices are fetched fresh each time; the list's order is the
			// order the rows are laid out in.
			final ArrayList<Common> mFreshAirList=mRoom.GetCommonByTypes(DeviceTypes.新风);
			contentLayout.removeAllViews();
			for (int i = 0; i < mFreshAirList.size(); i++) 
			{
				try 
				{
					// A list entry that is not a FreshAir throws here; the inner catch skips only
					// that entry, and the loop goes on with the next one.
					final FreshAir mFreshAir=(FreshAir) mFreshAirList.get(i);
					ViewHolder mViewHolder=new ViewHolder();
					// The back-link lets updateState and UpdateUI reach the row's views starting
					// from the device alone.
					mFreshAir.mViewHolder=mViewHolder;
					
					// The first unit has no item to fill yet, so one is inflated; inflate with a
					// parent attaches the item and returns the parent, not the item.
					if(contentLayout.getChildCount()==0)
						Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_fresh_air_item, contentLayout);
					
					// Always fills the last item. Trace with three units: unit 0 takes slot 1 of
					// item A, unit 1 takes slot 2 of item A, unit 2 finds both visible, inflates
					// item B and takes its slot 1. The checks rely on freshly inflated slots being
					// INVISIBLE; a slot that the layout leaves GONE or VISIBLE is treated as
					// taken.
					View convertView=contentLayout.getChildAt(contentLayout.getChildCount()-1);
					if(convertView.findViewById(R.id.freshAir_layout_1).getVisibility() ==View.INVISIBLE)
					{
						convertView.findViewById(R.id.freshAir_layout_1).setVisibility(View.VISIBLE);
						mViewHolder.mNameText=convertView.findViewById(R.id.freshAir_nameText_1);
						mViewHolder.mFreshAirImg=convertView.findViewById(R.id.freshAir_Img_1);
						mViewHolder.mPowerImg = convertView.findViewById(R.id.freshAir_powerImg_1);
						mViewHolder.mSpeedImg = convertView.findViewById(R.id.freshAir_speedImg_1);
						mViewHolder.mModeImg = convertView.findViewById(R.id.freshAir_modeImg_1);
						mViewHolder.mFreshAir = mFreshAir;
					}
					else if (convertView.findViewById(R.id.freshAir_layout_2).getVisibility() ==View.INVISIBLE)
					{
						convertView.findViewById(R.id.freshAir_layout_2).setVisibility(View.VISIBLE);
						mViewHolder.mNameText=convertView.findViewById(R.id.freshAir_nameText_2);
						mViewHolder.mFreshAirImg=convertView.findViewById(R.id.freshAir_Img_2);
						mViewHolder.mPowerImg = convertView.findViewById(R.id.freshAir_powerImg_2);
						mViewHolder.mSpeedImg = convertView.findViewById(R.id.freshAir_speedImg_2);
						mViewHolder.mModeImg = convertView.findViewById(R.id.freshAir_modeImg_2);
						mViewHolder.mFreshAir = mFreshAir;
					}
					else
					{
						// Both slots of the last item are taken, so a new item is appended and its
						// slot 1 is used.
						Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_fresh_air_item, contentLayout);
						convertView=contentLayout.getChildAt(contentLayout.getChildCount()-1);
						convertView.findViewById(R.id.freshAir_layout_1).setVisibility(View.VISIBLE);
						mViewHolder.mNameText=convertView.findViewById(R.id.freshAir_nameText_1);
						mViewHolder.mFreshAirImg=convertView.findViewById(R.id.freshAir_Img_1);
						mViewHolder.mPowerImg = convertView.findViewById(R.id.freshAir_powerImg_1);
						mViewHolder.mSpeedImg = convertView.findViewById(R.id.freshAir_speedImg_1);
						mViewHolder.mModeImg = convertView.findViewById(R.id.freshAir_modeImg_1);
						mViewHolder.mFreshAir = mFreshAir;
						
					}
					// Each icon's tag is the ViewHolder itself; onClick casts getTag back to
					// ViewHolder to learn which unit and which icon were pressed.
					mViewHolder.mNameText.setText(mFreshAir.Name);
					mViewHolder.mPowerImg.setTag(mViewHolder);
					mViewHolder.mSpeedImg.setTag(mViewHolder);
					mViewHolder.mModeImg.setTag(mViewHolder);
					
					mViewHolder.mPowerImg.setOnClickListener(this);
					mViewHolder.mSpeedImg.setOnClickListener(this);
					mViewHolder.mModeImg.setOnClickListener(this);

					// The row is painted from the object's current fields before read() is issued,
					// so it shows a state right away.
					updateState(mFreshAir);
					
					/* 读取数据 */
					mFreshAir.read();
					
				}
				catch (Exception e) 
				{
					e.getMessage();
				}
			}
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
	}
	/**
	 * 
	 * 函数介绍：初始化竖屏界面
	 * 输入参数：
	 * 返回类型：void
	 */
	private void iniS57()
	{
		try 
		{			
			// Same device fetch and clearing as in landscape; only the slot placement differs.
			final ArrayList<Common> mFreshAirList=mRoom.GetCommonByTypes(DeviceTypes.新风);
			contentLayout.removeAllViews();
			for (int i = 0; i < mFreshAirList.size(); i++) 
			{
				try 
				{
					final FreshAir mFreshAir=(FreshAir) mFreshAirList.get(i);
					ViewHolder mViewHolder=new ViewHolder();
					mFreshAir.mViewHolder=mViewHolder;
					
					// Every unit inflates its own item and uses slot 1 only; slot 2 stays as the
					// item layout leaves it.
					Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_fresh_air_item, contentLayout);
					View convertView=contentLayout.getChildAt(contentLayout.getChildCount()-1);
					convertView.findViewById(R.id.freshAir_layout_1).setVisibility(View.VISIBLE);
					mViewHolder.mNameText=convertView.findViewById(R.id.freshAir_nameText_1);
					mViewHolder.mFreshAirImg=convertView.findViewById(R.id.freshAir_Img_1);
					mViewHolder.mPowerImg = convertView.findViewById(R.id.freshAir_powerImg_1);
					mViewHolder.mSpeedImg = convertView.findViewById(R.id.freshAir_speedImg_1);
					mViewHolder.mModeImg = convertView.findViewById(R.id.freshAir_modeImg_1);
					mViewHolder.mFreshAir = mFreshAir;
					
					mViewHolder.mNameText.setText(mFreshAir.Name);
					mViewHolder.mPowerImg.setTag(mViewHolder);
					mViewHolder.mSpeedImg.setTag(mViewHolder);
					mViewHolder.mModeImg.setTag(mViewHolder);
					
					mViewHolder.mPowerImg.setOnClickListener(this);
					mViewHolder.mSpeedImg.setOnClickListener(this);
					mViewHolder.mModeImg.setOnClickListener(this);

					updateState(mFreshAir);
					
					/* 读取数据 */
					mFreshAir.read();
					
				}
				catch (Exception e) 
				{
					e.getMessage();
				}
			}
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
	}
	/**
	 * 
	 * 函数介绍：显示风速弹出框
	 * 输入参数：view 控件本身
	 * 		   location 控件坐标
	 * 返回类型：void
	 */
	private void showFreshFanLayout(View view, int[] location,FreshAir mFreshAir)
	{
		// Inflated without a parent because the view becomes the popup's content, not part of the
		// fragment's hierarchy.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_ac_speed_layou, null, false);
		View upright = contentView.findViewById(R.id.upright);
		View reverse = contentView.findViewById(R.id.reverse);
		
		// Local holder used only to mark the current speed before showing; it is built anew for
		// each popup.
		final PopupWindowHolder_FAN popupHolder=new PopupWindowHolder_FAN();
		//得到LinearLayout控件
		LinearLayout mLowWindLayout=contentView.findViewById(R.id.layout_low_wind);
		LinearLayout mMiddleWindLayout=contentView.findViewById(R.id.layout_minddle_wind);
		LinearLayout mHighWindLayout=contentView.findViewById(R.id.layout_high_wind);
		LinearLayout mAutoWindLayout=contentView.findViewById(R.id.layout_auto_wind);
		//得到弹出框控件
		//低速
		popupHolder.mLowWindImg=contentView.findViewById(R.id.img_low_wind);
		popupHolder.mLowWindText=contentView.findViewById(R.id.tv_low_wind);
		//为LinearLayout赋值
		mLowWindLayout.setTag(mFreshAir);
		// Options are tagged with the FreshAir, not the ViewHolder; freshAirFanClick casts the tag
		// to FreshAir.
		mLowWindLayout.setOnClickListener(freshAirFanClick);
		//中速
		popupHolder.mMiddleWindImg=contentView.findViewById(R.id.img_minddle_wind);
		popupHolder.mMiddleWindText=contentView.findViewById(R.id.tv_minddle_wind);
		//为LinearLayout赋值
		mMiddleWindLayout.setTag(mFreshAir);
		mMiddleWindLayout.setOnClickListener(freshAirFanClick);
		//高速
		popupHolder.mHighWindImg=contentView.findViewById(R.id.img_high_wind);
		popupHolder.mHighWindText=contentView.findViewById(R.id.tv_high_wind);
		//为LinearLayout赋值
		mHighWindLayout.setTag(mFreshAir);
		mHighWindLayout.setOnClickListener(freshAirFanClick);
		//自动
		popupHolder.mAutoWindImg=contentView.findViewById(R.id.img_auto_wind);
		popupHolder.mAutoWindText=contentView.findViewById(R.id.tv_auto_wind);
		//为LinearLayout赋值
		mAutoWindLayout.setTag(mFreshAir);
		mAutoWindLayout.setOnClickListener(freshAirFanClick);
		
		// Only the option matching the current speed is selected; an unknown speed leaves every
		// option unselected.
		popWindSpeedState(mFreshAir,popupHolder);
		// Measured with no limits so the natural width and height are known before the window
		// exists; the placement below depends on them.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// A focusable popup with a background drawable and outside touch enabled closes when the
		// user touches outside it.
		mPopupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,true); 
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		int height = mPopupWindow.getContentView().getMeasuredHeight();
		int width= mPopupWindow.getContentView().getMeasuredWidth();
		

		// If the popup would run past the fragment root's height when shown below the anchor, it
		// opens above with the reverse arrow. Example: anchor at y 600, popup height 200, root
		// height 720: 800 > 720, so y = 600 - 200 - 5 = 395. The x value centres the popup over
		// the anchor: left 100, anchor width 60, popup width 200 gives 100 + 30 - 100 = 30.
		if ((location[1] + height) > mView.getHeight())
		{
			upright.setVisibility(View.INVISIBLE);
			reverse.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2,
					(location[1] - height - 5));
		} 
		else 
		{
			upright.setVisibility(View.VISIBLE);
			reverse.setVisibility(View.INVISIBLE);
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2,
					location[1] + 45);
		}
		// The dismiss listener undoes the dimming applied on the next line, however the popup is
		// closed.
		mPopupWindow.setOnDismissListener(onDismissListener);
		darkenBackground(0.5f);
		
	}
	/**
	 * 
	 * 函数介绍：显示模式弹出框
	 * 输入参数：view 控件本身
	 * 		   location 控件坐标
	 * 返回类型：void
	 */
	private void showFreshModeLayout(View view, int[] location,FreshAir mFreshAir)
	{
		// Same build, preselect and placement steps as the speed popup, with the four mode
		// options.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_fresh_air_mode_layout, null, false);
		View upright = contentView.findViewById(R.id.upright);
		View reverse = contentView.findViewById(R.id.reverse);
		
		final PopupWindowHolder_MODE popupHolder=new PopupWindowHolder_MODE();
		//得到LinearLayout控件
		LinearLayout mIntelligenceLayout=contentView.findViewById(R.id.freshAir_intelligenceLayout);
		LinearLayout mFreshLayout=contentView.findViewById(R.id.freshAir_freshLayout);
		LinearLayout mCycleLayout=contentView.findViewById(R.id.freshAIr_cycleLayout);
		LinearLayout mConstantLayout=contentView.findViewById(R.id.freshAIr_constantLayout);
		//得到弹出框控件
		//智能
		popupHolder.mIntelligenceModeImg=contentView.findViewById(R.id.freshAir_intelligenceImg);
		popupHolder.mIntelligenceModeText=contentView.findViewById(R.id.freshAir_intelligenceText);
		//为LinearLayout赋值
		mIntelligenceLayout.setTag(mFreshAir);
		mIntelligenceLayout.setOnClickListener(freshAirModeClick);
		//新风
		popupHolder.mFreshAirModeImg=contentView.findViewById(R.id.freshAir_freshImg);
		popupHolder.mPrimaryModeText=contentView.findViewById(R.id.freshAir_freshText);
		//为LinearLayout赋值
		mFreshLayout.setTag(mFreshAir);
		mFreshLayout.setOnClickListener(freshAirModeClick);
		//循环
		popupHolder.mCycleModeImg=contentView.findViewById(R.id.freshAIr_cycleImg);
		popupHolder.mCycleModeText=contentView.findViewById(R.id.freshAIr_cycleText);
		//为LinearLayout赋值
		mCycleLayout.setTag(mFreshAir);
		mCycleLayout.setOnClickListener(freshAirModeClick);
		//恒定
		popupHolder.mConstantModeImg=contentView.findViewById(R.id.freshAIr_constantImg);
		popupHolder.mConstantModeText=contentView.findViewById(R.id.freshAIr_constantText);
		//为LinearLayout赋值
		mConstantLayout.setTag(mFreshAir);
		mConstantLayout.setOnClickListener(freshAirModeClick);
		
		// Marks the current mode; a mode outside the four cases leaves every option unselected.
		popModeState(mFreshAir, popupHolder);
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mPopupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,true); 
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		int height = mPopupWindow.getContentView().getMeasuredHeight();
		int width= mPopupWindow.getContentView().getMeasuredWidth();
		

		// Same flip rule as the speed popup: below the anchor when it fits within mView's height,
		// otherwise above it with the reverse arrow.
		if ((location[1] + height) > mView.getHeight())
		{
			upright.setVisibility(View.INVISIBLE);
			reverse.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2,
					(location[1] - height - 5));
		} 
		else 
		{
			upright.setVisibility(View.VISIBLE);
			reverse.setVisibility(View.INVISIBLE);
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2,
					location[1] + 45);
		}
		mPopupWindow.setOnDismissListener(onDismissListener);
		darkenBackground(0.5f);
		
	}
	/**
	 * 
	 * 函数介绍：更新状态
	 * 输入参数：
	 * 返回类型：void
	 */
	private void updateState(FreshAir mFreshAir) 
	{
		try 
		{
			// Depends on the ViewHolder set during ini; without one the access throws, and the
			// catch below only logs it.
			ViewHolder mViewHolder=mFreshAir.mViewHolder;
			// 更新电源
			if (mFreshAir.mPower == 0) 
			{
				mViewHolder.mPowerImg.setSelected(false);
				mViewHolder.mFreshAirImg.setSelected(false);
				mViewHolder.mModeImg.setEnabled(false);
				mViewHolder.mSpeedImg.setEnabled(false);
			}
			else
			{
				mViewHolder.mPowerImg.setSelected(true);
				mViewHolder.mFreshAirImg.setSelected(true);
				mViewHolder.mModeImg.setEnabled(true);
				mViewHolder.mSpeedImg.setEnabled(true);
			}
			// 更新模式
			updateModeState(mFreshAir);
			// 更新风速
			updateSpeedState(mFreshAir);
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "updateState error:"+e.getMessage());
		}
	}
	/**
	 * 
	 * 函数介绍：更新模式
	 * 输入参数：
	 * 返回类型：void
	 */
	private void updateModeState(FreshAir mFreshAir)
	{
		try
		{
			// The icon is set whatever the power state; only its selected background follows
			// power, separately from the enabled flag that updateState sets.
			int mModeID;
			// Icon table for the list row, the popup's icons: 0 is intelligent, 1 is fresh, 2 is
			// cycle, 3 is constant, and every other value shows the auto icon.
			switch (mFreshAir.mMode) 
			{
			case FreshAir.MODE_SMART:// 智能
				mModeID = R.drawable.hdl_fresh_air_intelligence;
				break;
			case FreshAir.MODE_FRESH_AIR:// 新风
				mModeID = R.drawable.hdl_fresh_air_primary;
				break;
			case FreshAir.MODE_RECYCLE:// 循环
				mModeID = R.drawable.hdl_fresh_air_cycle;
				break;
			case FreshAir.MODE_CONSTANT_TEMPERATURE:// 恒定
				mModeID = R.drawable.hdl_fresh_air_constant;
				break;
			default:
				mModeID = R.drawable.hdl_ac_auto;
				break;
			}
			// 更新模式
			mFreshAir.mViewHolder.mModeImg.setImageResource(mModeID);
			// 更新模式控件的背景
			if (mFreshAir.mPower == 0) 
				mFreshAir.mViewHolder.mModeImg.setSelected(false);
			else 
				mFreshAir.mViewHolder.mModeImg.setSelected(true);
			
		} 
		catch (Exception e)
		{
			Log.e(TAG, "updateModeState error :"+e.getMessage());
		}
	}
	/**
	 * 
	 * 函数介绍：弹出模式框时选中当前模式
	 * 输入参数：
	 * 返回类型：void
	 */
	private void popModeState(FreshAir mFreshAir,PopupWindowHolder_MODE popupHolder)
	{
		try 
		{
			// The popup holder is new, so nothing needs clearing; only the matching image and text
			// pair is selected.
			switch (mFreshAir.mMode)
			 {
			case FreshAir.MODE_SMART:
				// 智能
				popupHolder.mIntelligenceModeImg.setSelected(true);
				popupHolder.mIntelligenceModeText.setSelected(true);
				break;
			case FreshAir.MODE_FRESH_AIR:
				// 新风
				popupHolder.mFreshAirModeImg.setSelected(true);
				popupHolder.mPrimaryModeText.setSelected(true);
				break;
			case FreshAir.MODE_RECYCLE:
				// 循环
				popupHolder.mCycleModeImg.setSelected(true);
				popupHolder.mCycleModeText.setSelected(true);
				break;
			case FreshAir.MODE_CONSTANT_TEMPERATURE:
				// 恒定
				popupHolder.mConstantModeImg.setSelected(true);
				popupHolder.mConstantModeText.setSelected(true);
				break;
			default:
				break;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "popModeState error:"+e.getMessage());
		}
	}
	/**
	 * 
	 * 函数介绍：更新风速
	 * 输入参数：
	 * 返回类型：void
	 */
	private void updateSpeedState(FreshAir mFreshAir) 
	{
		try
		{
			int mSpeedID;
			// An unknown speed shows the low-speed icon in the row, while popWindSpeedState
			// selects no option for the same value.
			switch (mFreshAir.mFanSpeed) 
			{
			case FreshAir.FAN_AUTO:// 自动
				mSpeedID = R.drawable.hdl_ac_auto;
				break;
			case FreshAir.FAN_FIRST_GEAR:// 低速
				mSpeedID = R.drawable.hdl_ac_low_speed;
				break;
			case FreshAir.FAN_SECOND_GEAR:// 中速
				mSpeedID = R.drawable.hdl_ac_mid_speed;
				break;
			case FreshAir.FAN_THIRD_GEAR:// 高速
				mSpeedID = R.drawable.hdl_ac_high_speed;
				break;
			default:
				mSpeedID = R.drawable.hdl_ac_low_speed;
				break;
			}
			// 更新风速
			mFreshAir.mViewHolder.mSpeedImg.setImageResource(mSpeedID);
			
			// 更新风速控件背景
			if (mFreshAir.mPower == 0) 
				mFreshAir.mViewHolder.mSpeedImg.setSelected(false);
			else 
				mFreshAir.mViewHolder.mSpeedImg.setSelected(true);
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "updateSpeedState error:"+e.getMessage());
		}
	}
	/**
	 * 
	 * 函数介绍： 更新风速时选中风速状态
	 * 输入参数：
	 * 返回类型：void
	 */
	private void popWindSpeedState(FreshAir mFreshAir,PopupWindowHolder_FAN popupHolder) 
	{
		try 
		{
			switch (mFreshAir.mFanSpeed) 
			{
			case FreshAir.FAN_AUTO://自动
				popupHolder.mAutoWindImg.setSelected(true);
				popupHolder.mAutoWindText.setSelected(true);
				break;
			case FreshAir.FAN_FIRST_GEAR://低风
				popupHolder.mLowWindImg.setSelected(true);
				popupHolder.mLowWindText.setSelected(true);
				break;
			case FreshAir.FAN_SECOND_GEAR://中风
				popupHolder.mMiddleWindImg.setSelected(true);
				popupHolder.mMiddleWindText.setSelected(true);
				break;
			case FreshAir.FAN_THIRD_GEAR://高风
				popupHolder.mHighWindImg.setSelected(true);
				popupHolder.mHighWindText.setSelected(true);
				break;
			default:
				break;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "popWindSpeedState error:" + e.getMessage());
		}
	}
	/**
	 * 
	 * 函数介绍：屏幕变暗
	 * 输入参数：
	 * 返回类型：void
	 */
	private void darkenBackground(Float alpha) 
	{
		// Changes the alpha of the whole activity window: 0.5 when a popup opens and 1 when it is
		// dismissed.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
	/**
	 * 
	 * 函数介绍：窗口不暗化
	 * 输入参数：
	 * 返回类型：void
	 */
	private OnDismissListener onDismissListener=new OnDismissListener() 
	{
		// Runs on every dismissal, whether from an option click or from an outside touch, so the
		// window never stays dimmed.
		@Override
		public void onDismiss() 
		{
			darkenBackground(1f);
		}
	};
	@Override
	public void onClick(View v) 
	{
		// Window coordinates of the pressed icon, used by the popup methods for both the flip test
		// and the centring.
		int[] location = new int[2];
		v.getLocationInWindow(location);
		
		// Only the three row icons use this listener, and each carries its ViewHolder as its tag.
		final ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// 打开关闭
		if(v.equals(mViewHolder.mPowerImg))
		{
			// Toggles: 0 becomes 1 and any other value becomes 0. The field changes before
			// setPower, so the repaint that follows already shows the new state.
			mViewHolder.mFreshAir.mPower = (mViewHolder.mFreshAir.mPower == 0) ? 1 : 0;
			mViewHolder.mFreshAir.setPower(mViewHolder.mFreshAir.mPower);
			updateState(mViewHolder.mFreshAir);
		}
		// main power
		if (mViewHolder.mFreshAir.mPower == 0)
		{
			updateState(mViewHolder.mFreshAir);
			return;
		}
		if(v.equals(mViewHolder.mModeImg))
		{
			showFreshModeLayout(v, location,mViewHolder.mFreshAir);
		}
		else if(v.equals(mViewHolder.mSpeedImg))
		{
			showFreshFanLayout(v, location, mViewHolder.mFreshAir);
		}
	}
	/** 新风设备列表项控件 */
	public static class ViewHolder
	{
		/** 新风 */
		FreshAir mFreshAir = null;
		/** 名称 */
		TextView mNameText = null;
		/** CO2值 */
		TextView mCO2Text = null;
		/** PM25值 */
		TextView mPM25Text = null;
		/** TVOC值 */
		TextView mTVOCText = null;
		/** 新风控件 */
		ImageView mFreshAirImg;
		/** CO2图标 */
		ImageView mCO2Img = null;
		/** PM25图标 */
		ImageView mPM25Img = null;
		/** TVOC图标 */
		ImageView mTVOCImg = null;
		/** 模式图标 */
		ImageView mModeImg = null;
		/** 电源图标 */
		ImageView mPowerImg = null;
		/** 风扇速度图标 */
		ImageView mSpeedImg = null;
		
	}
	/**
	 * Built anew for each mode popup and used only by popModeState to mark the current mode.
	 */
	static class PopupWindowHolder_MODE 
	{
		/** 模式 智能图标控件*/
		ImageView mIntelligenceModeImg;
		/** 模式 新风图标控件*/
		ImageView mFreshAirModeImg;
		/** 模式 循环图标控件*/
		ImageView mCycleModeImg;
		/** 模式 恒定图标控件*/
		ImageView mConstantModeImg;
		
		/** 模式 智能文本 */
		TextView mIntelligenceModeText;
		/** 模式 新风文本 */
		TextView mPrimaryModeText;
		/** 模式 循环文本 */
		TextView mCycleModeText;
		/** 模式 恒定文本 */
		TextView mConstantModeText;
	}
	/**
	 * Built anew for each speed popup and used only by popWindSpeedState to mark the current
	 * speed.
	 */
	static class PopupWindowHolder_FAN 
	{
		/** 低风速图标控件*/
		ImageView mLowWindImg;
		/** 中风速图标控件*/
		ImageView mMiddleWindImg;
		/** 高风速图标控件*/
		ImageView mHighWindImg;
		/** 自动风速图标控件*/
		ImageView mAutoWindImg;
		
		/** 低风速文本 */
		TextView mLowWindText;
		/** 中风速文本 */
		TextView mMiddleWindText;
		/** 高风速文本 */
		TextView mHighWindText;
		/** 自动风速文本 */
		TextView mAutoWindText;
		
	}

	/** 模式点击事件 */
	private OnClickListener freshAirModeClick =new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				// The tag is the FreshAir set in showFreshModeLayout; the id of the pressed option
				// layout chooses the mode.
				FreshAir mFreshAir = (FreshAir) v.getTag();
				switch (v.getId()) 
				{
				case R.id.freshAir_intelligenceLayout:
					// 智能
					mFreshAir.setMode(FreshAir.MODE_SMART);
					break;
				case R.id.freshAir_freshLayout:
					//新风
					mFreshAir.setMode(FreshAir.MODE_FRESH_AIR);
					break;
				case R.id.freshAIr_cycleLayout:
					// 循环
					mFreshAir.setMode(FreshAir.MODE_RECYCLE);
					break;
				case R.id.freshAIr_constantLayout:
					// 恒定
					mFreshAir.setMode(FreshAir.MODE_CONSTANT_TEMPERATURE);
					break;
				default:
					break;
				}
				// Repaints the row from whatever setMode left in the object, then closes the
				// popup, which is the one holding this option.
				updateState(mFreshAir);
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
			} 
			catch (Exception e) 
			{
				e.getMessage();
			}
		}
	};
	/** 风速点击事件 */
	private OnClickListener freshAirFanClick =new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				// The tag is the FreshAir set in showFreshFanLayout; the id of the pressed option
				// layout chooses the speed.
				FreshAir mFreshAir = (FreshAir) v.getTag();
				switch (v.getId()) 
				{
				case R.id.layout_auto_wind:
					// 自动
					mFreshAir.setFan(FreshAir.FAN_AUTO);
					break;
				case R.id.layout_low_wind:
					// 低风
					mFreshAir.setFan(FreshAir.FAN_FIRST_GEAR);
					break;
				case R.id.layout_minddle_wind:
					// 中风
					mFreshAir.setFan(FreshAir.FAN_SECOND_GEAR);
					break;
				case R.id.layout_high_wind:
					// 高风
					mFreshAir.setFan(FreshAir.FAN_THIRD_GEAR);
					break;
				default:
					break;
				}
				// Repaints the row from the object's fields after setFan, then closes the open
				// speed popup.
				updateState(mFreshAir);
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
			} 
			catch (Exception e) 
			{
				e.getMessage();
			}
		}
	};
	/**
	 * Attached to tvON and tvOFF in onCreateView; it only sends the command, and the rows change
	 * when UpdateUI or another repaint runs.
	 */
	private OnClickListener onSwitchClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// These buttons act on every fresh-air unit in this fragment's room, not on a single row.
			if(v.equals(tvON))
				FreshAir.AllON(mRoom);
			else if(v.equals(tvOFF))	
				FreshAir.AllOFF(mRoom);
			
		}
	};
	@Override
	public void UpdateUI() {
		// Called through Global.mDeviceFreshAirPush; the view changes are posted with
		// runOnUiThread, so the call may come from any thread.
		getActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Fetches the room's units again and repaints each one from its ViewHolder; a
					// unit that fails to cast ends the loop, because the catch is outside it.
					ArrayList<Common> mFreshAirList=mRoom.GetCommonByTypes(DeviceTypes.新风);
					for(int i=0;i<mFreshAirList.size();i++)
					{
						FreshAir mFreshAir=(FreshAir) mFreshAirList.get(i);
						updateState(mFreshAir);
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
		
	}
}
