/*
 * Builds a control screen for the air conditioners of one Room: each device of type DeviceTypes.空调
 * gets a cell with a power button, a temperature arc, +/- buttons and mode and fan buttons. In
 * landscape two cells share each inflated item row; in other orientations each row holds one cell.
 * Each AC gets a ViewHolder, kept in its mViewHolder field and set as the tag of its controls, so
 * the shared listeners can get from a clicked view to the device and back. updateState repaints a
 * cell from the AC's fields after every user action and on every push. The mode and fan buttons
 * open a popup whose choices call the AC setters, repaint the cell and dismiss the popup. While
 * the view exists, devicePush is registered in Global so that pushes repaint every cell on the UI
 * thread.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.SeekArc;
import com.example.wallapp.widget.SeekArc.OnSeekArcChangeListener;
import com.tortavex.interfaces.DeviceACPush;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DeviceACFragment extends Fragment implements android.view.View.OnClickListener {
	private final String TAG = "DeviceACFragment";
	private View mView;

	/**
	 * This fragment's room, used by its rows, its on/off buttons and its push callback.
	 */
	private Room mRoom = null;
	private LinearLayout contentLayout;
	private TextView tvON, tvOFF;
	/**
	 * Holds the popup shown most recently; it is static, so all instances of this fragment share
	 * it. Each show replaces it, and the choice handlers dismiss whatever it holds at the time.
	 */
	private static PopupWindow mPopupWindow;

	/**
	 * Binds one AC to the widgets of its cell. It is created per AC in iniS10/iniS57, stored in
	 * the AC's mViewHolder and set as the tag of the buttons and the arc, so a listener gets both
	 * the device and its widgets from the view it receives.
	 */
	public static class ViewHolder {
		AC ac = null;

		TextView tv_Name = null;
		TextView tv_Temperature = null;
		TextView tv_IndoorTemper = null;
		ImageView img_PowerBtn = null;
		ImageView img_Mode = null;
		ImageView img_Speed = null;
		ImageView img_TempAddBtn = null;
		ImageView img_TempLowerBtn = null;
		SeekArc mSeekArc = null;
	}

	/**
	 * The room is read without a null check by iniView, by the on/off switch and by the push
	 * callback, so it must be non-null.
	 */
	public DeviceACFragment(Room room) {
		mRoom = room;
	}

	/**
	 * Handed to Global in onCreateView. UpdateUI posts its work through runOnUiThread, so it can
	 * be called from any thread; it re-reads the room's AC list and repaints each AC through the
	 * holder that was attached when the cells were built.
	 */
	private DeviceACPush devicePush = new DeviceACPush() {
		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<Common> items = mRoom.GetCommonByTypes(DeviceTypes.空调);

						for (int j = 0; j < items.size(); j++) {
							updateState((AC) items.get(j));
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.hdl_fragment_device_ac, container, false);
		contentLayout = mView.findViewById(R.id.ac_device_content);

		tvON = mView.findViewById(R.id.ac_on);
		tvOFF = mView.findViewById(R.id.ac_off);
		tvON.setOnClickListener(onSwitchClick);
		tvOFF.setOnClickListener(onSwitchClick);

		// The cells are built before the callback is registered, so a push that arrives after
		// registration finds each AC's mViewHolder already set.
		iniView();
		Global.mDeviceACPush = devicePush;
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are gone: pushes stop coming here until a new view registers again.
		Global.mDeviceACPush = null;
	}

	/**
	 * Picks the layout from the current orientation: landscape packs two cells into each item row
	 * (iniS10), and any other orientation uses one cell per row (iniS57). An exception, for
	 * example getActivity() returning null, is caught and leaves contentLayout unchanged.
	 */
	private void iniView() {
		try {
			int orientation = getActivity().getResources().getConfiguration().orientation; // 获取屏幕方向
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				iniS10();
			} else {
				iniS57();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Fills cells two per inflated item. It relies on both cells of a fresh item starting
	 * INVISIBLE: with 3 ACs, the first inflates item A and takes cell 1, the second takes A's cell
	 * 2, and the third finds both visible, inflates item B and takes its cell 1. B's cell 2 then
	 * stays hidden.
	 */
	private void iniS10() {
		ArrayList<Common> items = mRoom.GetCommonByTypes(DeviceTypes.空调);

		// Clears the old rows so that a rebuild does not append to the previous cells.
		contentLayout.removeAllViews();
		for (int j = 0; j < items.size(); j++) {
			try {
				AC mAC = (AC) items.get(j);

				// Only the first AC inflates a row up front; later rows are added in the else
				// branch below once the last row is full.
				if (contentLayout.getChildCount() == 0) {
					Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_ac_items, contentLayout);
				}

				ViewHolder holder = new ViewHolder();
				holder.ac = mAC;
				mAC.mViewHolder = holder;

				// Only the last row is inspected, because every earlier row already has both cells
				// in use.
				View itemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

				// 寻找空的view
				if (itemView.findViewById(R.id.hdl_ac_layout_1).getVisibility() == View.INVISIBLE) {
					itemView.findViewById(R.id.hdl_ac_layout_1).setVisibility(View.VISIBLE);
					holder.tv_Name = itemView.findViewById(R.id.tv_ac_name_1);

					holder.img_TempLowerBtn = itemView.findViewById(R.id.img_ac_lower_1);
					holder.img_TempAddBtn = itemView.findViewById(R.id.img_ac_add_1);
					holder.mSeekArc = itemView.findViewById(R.id.ac_seekArc_1);

					holder.img_Mode = itemView.findViewById(R.id.img_ac_mode_1);
					holder.img_Speed = itemView.findViewById(R.id.img_ac_speed_1);
					holder.img_PowerBtn = itemView.findViewById(R.id.img_ac_power_1);
					holder.tv_Temperature = itemView.findViewById(R.id.tv_ac_temp_1);
					holder.tv_IndoorTemper = itemView.findViewById(R.id.tv_ac_indoortemp_1);
				} else if (itemView.findViewById(R.id.hdl_ac_layout_2).getVisibility() == View.INVISIBLE) {
					itemView.findViewById(R.id.hdl_ac_layout_2).setVisibility(View.VISIBLE);
					holder.tv_Name = itemView.findViewById(R.id.tv_ac_name_2);

					holder.img_TempLowerBtn = itemView.findViewById(R.id.img_ac_lower_2);
					holder.img_TempAddBtn = itemView.findViewById(R.id.img_ac_add_2);
					holder.mSeekArc = itemView.findViewById(R.id.ac_seekArc_2);

					holder.img_Mode = itemView.findViewById(R.id.img_ac_mode_2);
					holder.img_Speed = itemView.findViewById(R.id.img_ac_speed_2);
					holder.img_PowerBtn = itemView.findViewById(R.id.img_ac_power_2);
					holder.tv_Temperature = itemView.findViewById(R.id.tv_ac_temp_2);
					holder.tv_IndoorTemper = itemView.findViewById(R.id.tv_ac_indoortemp_2);
				} else {
					Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_ac_items, contentLayout);

					itemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
					itemView.findViewById(R.id.hdl_ac_layout_1).setVisibility(View.VISIBLE);

					holder.tv_Name = itemView.findViewById(R.id.tv_ac_name_1);

					holder.img_TempLowerBtn = itemView.findViewById(R.id.img_ac_lower_1);
					holder.img_TempAddBtn = itemView.findViewById(R.id.img_ac_add_1);
					holder.mSeekArc = itemView.findViewById(R.id.ac_seekArc_1);

					holder.img_Mode = itemView.findViewById(R.id.img_ac_mode_1);
					holder.img_Speed = itemView.findViewById(R.id.img_ac_speed_1);
					holder.img_PowerBtn = itemView.findViewById(R.id.img_ac_power_1);
					holder.tv_Temperature = itemView.findViewById(R.id.tv_ac_temp_1);
					holder.tv_IndoorTemper = itemView.findViewById(R.id.tv_ac_indoortemp_1);
				}

				// Every control carries the holder so that onClick and onChangeListener can tell
				// which AC and which widgets were touched.
				holder.img_TempLowerBtn.setTag(holder);
				holder.img_TempAddBtn.setTag(holder);
				holder.mSeekArc.setTag(holder);
				holder.img_Mode.setTag(holder);
				holder.img_Speed.setTag(holder);
				holder.img_PowerBtn.setTag(holder);

				holder.img_TempLowerBtn.setOnClickListener(this);
				holder.img_TempAddBtn.setOnClickListener(this);
				holder.img_Mode.setOnClickListener(this);
				holder.img_Speed.setOnClickListener(this);
				holder.img_PowerBtn.setOnClickListener(this);
				holder.mSeekArc.setOnSeekArcChangeListener(onChangeListener);
				holder.tv_Name.setText(mAC.Name);

				// The cell is first painted from the values the AC already holds, and only then is
				// Read() called on it.
				updateState(mAC);
				mAC.Read();

			} catch (Exception e) {
				Log.e(TAG, "ini method error = " + e.getMessage());
			}
		}
	}

	/**
	 * Inflates one item per AC and uses only its cell 1. Cell 2 is never made visible here, so
	 * each row shows a single device.
	 */
	private void iniS57() {
		ArrayList<Common> items = mRoom.GetCommonByTypes(DeviceTypes.空调);

		contentLayout.removeAllViews();
		for (int j = 0; j < items.size(); j++) {
			try {
				AC mAC = (AC) items.get(j);
				
				Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_ac_items, contentLayout);

				ViewHolder holder = new ViewHolder();
				holder.ac = mAC;
				mAC.mViewHolder = holder;

				View itemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1); 
				
				holder.tv_Name = itemView.findViewById(R.id.tv_ac_name_1);

				holder.img_TempLowerBtn = itemView.findViewById(R.id.img_ac_lower_1);
				holder.img_TempAddBtn = itemView.findViewById(R.id.img_ac_add_1);
				holder.mSeekArc = itemView.findViewById(R.id.ac_seekArc_1);

				holder.img_Mode = itemView.findViewById(R.id.img_ac_mode_1);
				holder.img_Speed = itemView.findViewById(R.id.img_ac_speed_1);
				holder.img_PowerBtn = itemView.findViewById(R.id.img_ac_power_1);
				holder.tv_Temperature = itemView.findViewById(R.id.tv_ac_temp_1);
				holder.tv_IndoorTemper = itemView.findViewById(R.id.tv_ac_indoortemp_1);

				holder.img_TempLowerBtn.setTag(holder);
				holder.img_TempAddBtn.setTag(holder);
				holder.mSeekArc.setTag(holder);
				holder.img_Mode.setTag(holder);
				holder.img_Speed.setTag(holder);
				holder.img_PowerBtn.setTag(holder);

				holder.img_TempLowerBtn.setOnClickListener(this);
				holder.img_TempAddBtn.setOnClickListener(this);
				holder.img_Mode.setOnClickListener(this);
				holder.img_Speed.setOnClickListener(this);
				holder.img_PowerBtn.setOnClickListener(this);
				holder.mSeekArc.setOnSeekArcChangeListener(onChangeListener);
				holder.tv_Name.setText(mAC.Name);

				updateState(mAC);
				mAC.Read();

			} catch (Exception e) {
				Log.e(TAG, "ini method error = " + e.getMessage());
			}
		}
	}

	/**
	 * Room-wide on/off through AC.AllON/AllOFF. No cell is repainted here; the cells change only
	 * when updateState runs later, for example from UpdateUI.
	 */
	private OnClickListener onSwitchClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (view.equals(tvON)) {
					AC.AllON(mRoom);
				} else if (view.equals(tvOFF)) {
					AC.AllOFF(mRoom);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	/**
	 * Static: it reads only the AC, its mViewHolder and Global.CurrentActivity. When the AC is
	 * off, the arc is disabled and set to 0, mode and speed show their default icons, the set
	 * temperature reads 0℃ and only the indoor temperature is real. If the AC has no holder, the
	 * resulting exception is caught and nothing is painted.
	 */
	private static void updateState(AC mAC) {
		try {
			ViewHolder viewHolder = mAC.mViewHolder;
			if (mAC.Power == AC.POWER_OFF) {
				viewHolder.img_PowerBtn.setSelected(false);
				viewHolder.mSeekArc.setEnabled(false);
				viewHolder.mSeekArc.setProgress(0);
				viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_cooling_def);
				viewHolder.img_Speed.setImageResource(R.drawable.hdl_ac_low_speed_def);
				viewHolder.tv_Temperature.setText("0℃");
				viewHolder.tv_IndoorTemper.setText(Global.CurrentActivity.getResources().getString(R.string.indoor_temp) + " " + mAC.CurrentTemperature + "℃");
			} else {
				viewHolder.img_PowerBtn.setSelected(true);
				viewHolder.mSeekArc.setEnabled(true);

				// The clamp writes back into the AC object, so an out-of-range value is replaced
				// in the model as well: 35 becomes 30 and the arc shows 14.
				if (viewHolder.ac.Temperature > 30) {
					viewHolder.ac.Temperature = 30;
				}
				if (viewHolder.ac.Temperature < 16) {
					viewHolder.ac.Temperature = 16;
				}

				// the arc's progress is the set temperature offset by 16
				if (viewHolder.mSeekArc.getProgress() + 16 != viewHolder.ac.Temperature) {
					viewHolder.mSeekArc.setProgress(viewHolder.ac.Temperature - 16);
				}

				viewHolder.tv_Temperature.setText(viewHolder.ac.Temperature + "℃");
				viewHolder.tv_IndoorTemper.setText(Global.CurrentActivity.getResources().getString(R.string.indoor_temp) + " " + mAC.CurrentTemperature + "℃");
				// A mode with no matching case leaves the icon as it was, which can be the default
				// icon from the off branch.
				switch (mAC.Mode) {
				case AC.MODE_COOL:
					viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_cooling_sel);
					break;
				case AC.MODE_HEAT:
					viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_heating_sel);
					break;
				case AC.MODE_VENTILATE:
					viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_ventilation_sel);
					break;
				case AC.MODE_AUTO:
					viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_auto_sel);
					break;
				case AC.MODE_DEHUMIDIFY:
					viewHolder.img_Mode.setImageResource(R.drawable.hdl_ac_df_sel);
					break;

				default:
					break;
				}

				// Fan speeds are handled the same way; an unmatched value keeps the previous icon.
				switch (mAC.FanSpeed) {
				case AC.FAN_AUTO:
					viewHolder.img_Speed.setImageResource(R.drawable.hdl_ac_auto_sel);
					break;
				case AC.FAN_HIGH:
					viewHolder.img_Speed.setImageResource(R.drawable.hdl_ac_high_speed_sel);
					break;
				case AC.FAN_MIDDLE:
					viewHolder.img_Speed.setImageResource(R.drawable.hdl_ac_mid_speed_sel);
					break;
				case AC.FAN_LOW:
					viewHolder.img_Speed.setImageResource(R.drawable.hdl_ac_low_speed_sel);
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * While the user drags, onProgressChanged only updates the model temperature and the text.
	 * onStopTrackingTouch sends the value once, as progress + 16; for example progress 8 sends
	 * 24℃. Both handlers ignore the arc while the AC is off.
	 */
	private OnSeekArcChangeListener onChangeListener = new OnSeekArcChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			try {
				ViewHolder viewHolder = (ViewHolder) seekArc.getTag();
				if (viewHolder.ac.Power == AC.POWER_OFF) {
					return;
				}
				viewHolder.ac.SetACTemperature(seekArc.getProgress() + 16);
				updateState(viewHolder.ac);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {

		}

		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			ViewHolder viewHolder = (ViewHolder) seekArc.getTag();
			if (viewHolder.ac.Power == AC.POWER_OFF) {
				return;
			}

			// Unlike the other handlers, this one has no try, so a missing tag here would throw to
			// the caller.
			viewHolder.ac.Temperature = seekArc.getProgress() + 16;
			viewHolder.tv_Temperature.setText(viewHolder.ac.Temperature + "℃");
		}
	};

	/**
	 * Widgets for the fan popup's four choices, so that popWindSpeedState can highlight the
	 * current one.
	 */
	static class PopupWindowHolder_FAN {
		ImageView img_low_icon;
		TextView tv_low_name;
		ImageView img_middle_icon;
		TextView tv_middle_name;
		ImageView img_high_icon;
		TextView tv_high_name;
		ImageView img_auto_icon;
		TextView tv_auto_name;
	}

	/**
	 * Each choice row is tagged with the AC itself, not a ViewHolder (see showACFanLayout). The
	 * row's id is mapped to a fan constant and sent. An unknown id sends nothing but still
	 * repaints the cell and dismisses the shared popup.
	 */
	private OnClickListener acFanClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				AC mAC = (AC) v.getTag();
				switch (v.getId()) {
				case R.id.layout_auto_wind:
					mAC.SetACFan(AC.FAN_AUTO);
					break;
				case R.id.layout_high_wind:
					mAC.SetACFan(AC.FAN_HIGH);
					break;
				case R.id.layout_minddle_wind:
					mAC.SetACFan(AC.FAN_MIDDLE);
					break;
				case R.id.layout_low_wind:
					mAC.SetACFan(AC.FAN_LOW);
					break;

				default:
					break;
				}
				updateState(mAC);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			} catch (Exception e) {
				e.getMessage();
			}

		}
	};

	/**
	 * Highlights only the current speed, with its _sel icon and blue text; the other choices keep
	 * the layout's defaults. An unmatched speed highlights none. getResources() needs the fragment
	 * to be attached.
	 */
	private void popWindSpeedState(AC mAC, PopupWindowHolder_FAN holder) {
		switch (mAC.FanSpeed) {
		case AC.FAN_AUTO:
			holder.img_auto_icon.setImageResource(R.drawable.hdl_ac_auto_sel);
			holder.tv_auto_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.FAN_HIGH:
			holder.img_high_icon.setImageResource(R.drawable.hdl_ac_high_speed_sel);
			holder.tv_high_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.FAN_MIDDLE:
			holder.img_middle_icon.setImageResource(R.drawable.hdl_ac_mid_speed_sel);
			holder.tv_middle_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.FAN_LOW:
			holder.img_low_icon.setImageResource(R.drawable.hdl_ac_low_speed_sel);
			holder.tv_low_name.setTextColor(getResources().getColor(R.color.blue));
			break;

		default:
			break;
		}
	}

	/**
	 * Widgets for the mode popup's five choices, used by popModeState.
	 */
	static class PopupWindowHolder {
		ImageView img_cool_icon;
		TextView tv_cool_name;
		ImageView img_heat_icon;
		TextView tv_heat_name;
		ImageView img_df_icon;
		TextView tv_df_name;
		ImageView img_ventilation_icon;
		TextView tv_ventilation_name;
		ImageView img_auto_icon;
		TextView tv_auto_name;
	}

	/**
	 * Works like acFanClick: the AC comes from the row's tag, the id is mapped to a mode constant,
	 * then the cell is repainted and the popup dismissed.
	 */
	private OnClickListener acModeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				AC mAC = (AC) v.getTag();
				switch (v.getId()) {
				case R.id.layout_cool:
					mAC.SetACMode(AC.MODE_COOL);
					break;
				case R.id.layout_heat:
					mAC.SetACMode(AC.MODE_HEAT);
					break;
				case R.id.layout_ventilation:
					mAC.SetACMode(AC.MODE_VENTILATE);
					break;
				case R.id.layout_auto:
					mAC.SetACMode(AC.MODE_AUTO);
					break;
				case R.id.layout_df:
					mAC.SetACMode(AC.MODE_DEHUMIDIFY);
					break;
				default:
					break;
				}
				updateState(mAC);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	/**
	 * Highlights only the current mode. MODE_AUTO uses the same hdl_ac_auto_sel drawable as
	 * automatic fan speed.
	 */
	private void popModeState(AC mAC, PopupWindowHolder holder) {
		switch (mAC.Mode) {
		case AC.MODE_COOL:
			holder.img_cool_icon.setImageResource(R.drawable.hdl_ac_cooling_sel);
			holder.tv_cool_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.MODE_HEAT:
			holder.img_heat_icon.setImageResource(R.drawable.hdl_ac_heating_sel);
			holder.tv_heat_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.MODE_VENTILATE:
			holder.img_ventilation_icon.setImageResource(R.drawable.hdl_ac_ventilation_sel);
			holder.tv_ventilation_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.MODE_AUTO:
			holder.img_auto_icon.setImageResource(R.drawable.hdl_ac_auto_sel);
			holder.tv_auto_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case AC.MODE_DEHUMIDIFY:
			holder.img_df_icon.setImageResource(R.drawable.hdl_ac_df_sel);
			holder.tv_df_name.setTextColor(getResources().getColor(R.color.blue));
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by the five buttons of every cell. The button's window position is taken first,
	 * because the popups are placed relative to it.
	 */
	@Override
	public void onClick(View view) {
		try {
			int[] location = new int[2];
			view.getLocationInWindow(location);

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Power is toggled before the off-check below, so a press that turns the AC on goes on
			// to the repaint at the end.
			if (view.equals(viewHolder.img_PowerBtn)) {
				viewHolder.ac.SetACPower(viewHolder.ac.Power == AC.POWER_OFF ? AC.POWER_ON : AC.POWER_OFF);
			}

			// If Power is still POWER_OFF at this point, the +/-, mode and speed buttons do
			// nothing beyond a repaint, and no popup opens.
			if (viewHolder.ac.Power == AC.POWER_OFF) {
				updateState(viewHolder.ac);
				return;
			}

			if (view.equals(viewHolder.img_TempAddBtn)) {
				// The step is clamped to 16..30 and sent even at the limit: 30 + 1 = 31 becomes
				// 30, and 30 is sent again.
				int temperature = viewHolder.ac.Temperature + 1;
				if (temperature > 30) {
					temperature = 30;
				}
				viewHolder.ac.SetACTemperature(temperature);
			} else if (view.equals(viewHolder.img_TempLowerBtn)) {
				int temperature = viewHolder.ac.Temperature - 1;
				if (temperature < 16) {
					temperature = 16;
				}
				viewHolder.ac.SetACTemperature(temperature);
			} else if (view.equals(viewHolder.img_Mode)) {
				showACModeLayout(view, location, viewHolder.ac);
			} else if (view.equals(viewHolder.img_Speed)) {
				showACFanLayout(view, location, viewHolder.ac);
			}

			// For the mode and speed buttons this repaint runs right after the popup opens, before
			// any choice; the choice handlers repaint again afterwards.
			updateState(viewHolder.ac);
		} catch (Exception e) {
			Log.e(TAG, "onClick error" + e.getMessage());
		}
	}

	/**
	 * Restores full alpha however the popup closes, whether by a choice or by a touch outside it.
	 */
	private OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			darkenBackground(1f);
		}
	};

	/**
	 * Builds a new mode popup on each press. Each choice row is tagged with the AC for
	 * acModeClick, and the current mode is highlighted before the popup is shown.
	 */
	private void showACModeLayout(View anchor, int[] location, AC mAC) {
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_ac_mode_layout, null, false);

		View upright = popupWindow_view.findViewById(R.id.upright);
		View reverse = popupWindow_view.findViewById(R.id.reverse);

		PopupWindowHolder holder = new PopupWindowHolder();
		LinearLayout layout_cool = popupWindow_view.findViewById(R.id.layout_cool);
		LinearLayout layout_heat = popupWindow_view.findViewById(R.id.layout_heat);
		LinearLayout layout_df = popupWindow_view.findViewById(R.id.layout_df);
		LinearLayout layout_ventilation = popupWindow_view.findViewById(R.id.layout_ventilation);
		LinearLayout layout_auto = popupWindow_view.findViewById(R.id.layout_auto);

		holder.img_cool_icon = popupWindow_view.findViewById(R.id.img_cool);
		holder.tv_cool_name = popupWindow_view.findViewById(R.id.tv_cool);

		holder.img_heat_icon = popupWindow_view.findViewById(R.id.img_heat);
		holder.tv_heat_name = popupWindow_view.findViewById(R.id.tv_heat);

		holder.img_df_icon = popupWindow_view.findViewById(R.id.img_df);
		holder.tv_df_name = popupWindow_view.findViewById(R.id.tv_df);

		holder.img_ventilation_icon = popupWindow_view.findViewById(R.id.img_ventilation);
		holder.tv_ventilation_name = popupWindow_view.findViewById(R.id.tv_ventilation);

		holder.img_auto_icon = popupWindow_view.findViewById(R.id.img_auto);
		holder.tv_auto_name = popupWindow_view.findViewById(R.id.tv_auto);

		layout_cool.setTag(mAC);
		layout_cool.setOnClickListener(acModeClick);

		layout_heat.setTag(mAC);
		layout_heat.setOnClickListener(acModeClick);

		layout_df.setTag(mAC);
		layout_df.setOnClickListener(acModeClick);

		layout_ventilation.setTag(mAC);
		layout_ventilation.setOnClickListener(acModeClick);

		layout_auto.setTag(mAC);
		layout_auto.setOnClickListener(acModeClick);

		popModeState(mAC, holder);

		popupWindow_view.measure(0, 0);// 测量
		// The fourth argument makes the popup focusable; together with the background and
		// setOutsideTouchable, a touch outside it dismisses it.
		mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);

		// These sizes are only valid because of the measure(0, 0) call above, made before the
		// popup is shown.
		int popupWidth = mPopupWindow.getContentView().getMeasuredWidth();
		int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();

		// If the popup would run past the bottom of the fragment's view, it opens above the button
		// with a 5px gap and the reversed arrow. Otherwise it opens 45px below the button's top.
		// It is centred horizontally on the button: a button at x=100 and 60 wide with a 200-wide
		// popup gives x=100+30−100=30. Gravity.NO_GRAVITY makes x and y offsets from the window's top-left.
		if (location[1] + popupHeight > mView.getHeight()) {
			upright.setVisibility(View.INVISIBLE);
			reverse.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);
		} else {
			upright.setVisibility(View.VISIBLE);
			reverse.setVisibility(View.INVISIBLE);
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] + 45);
		}

		// The dismiss listener is set after showing; it undoes the darkening applied next.
		mPopupWindow.setOnDismissListener(onDismissListener);
		darkenBackground(0.5f);
	}

	/**
	 * Changes the alpha of the whole activity window, so 0.5 makes the screen behind the popup
	 * half transparent. FLAG_DIM_BEHIND is added on every call, and the restore to 1 changes only
	 * the alpha.
	 */
	private void darkenBackground(Float alpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Same construction as showACModeLayout, using the fan layout, the four speed choices and
	 * acFanClick.
	 */
	private void showACFanLayout(View anchor, int[] location, AC mAC) {
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_ac_speed_layou, null, false);

		View upright = popupWindow_view.findViewById(R.id.upright);
		View reverse = popupWindow_view.findViewById(R.id.reverse);

		PopupWindowHolder_FAN holder = new PopupWindowHolder_FAN();

		LinearLayout layout_low = popupWindow_view.findViewById(R.id.layout_low_wind);
		LinearLayout layout_middle = popupWindow_view.findViewById(R.id.layout_minddle_wind);
		LinearLayout layout_high = popupWindow_view.findViewById(R.id.layout_high_wind);
		LinearLayout layout_auto = popupWindow_view.findViewById(R.id.layout_auto_wind);

		holder.img_low_icon = popupWindow_view.findViewById(R.id.img_low_wind);
		holder.tv_low_name = popupWindow_view.findViewById(R.id.tv_low_wind);

		layout_low.setTag(mAC);
		layout_low.setOnClickListener(acFanClick);

		holder.img_middle_icon = popupWindow_view.findViewById(R.id.img_minddle_wind);
		holder.tv_middle_name = popupWindow_view.findViewById(R.id.tv_minddle_wind);

		layout_middle.setTag(mAC);
		layout_middle.setOnClickListener(acFanClick);

		holder.img_high_icon = popupWindow_view.findViewById(R.id.img_high_wind);
		holder.tv_high_name = popupWindow_view.findViewById(R.id.tv_high_wind);

		layout_high.setTag(mAC);
		layout_high.setOnClickListener(acFanClick);

		holder.img_auto_icon = popupWindow_view.findViewById(R.id.img_auto_wind);
		holder.tv_auto_name = popupWindow_view.findViewById(R.id.tv_auto_wind);

		layout_auto.setTag(mAC);
		layout_auto.setOnClickListener(acFanClick);

		popWindSpeedState(mAC, holder);

		popupWindow_view.measure(0, 0);// 测量
		mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		mPopupWindow.setTouchable(true);

		int popupWidth = mPopupWindow.getContentView().getMeasuredWidth();
		int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();

		// location is in window coordinates but is compared with the fragment view's height. For
		// example, y=500, popupHeight 200 and view height 600 give 700 > 600, so the popup opens
		// above at y = 500 - 200 - 5 = 295.
		if (location[1] + popupHeight > mView.getHeight()) {
			upright.setVisibility(View.INVISIBLE);
			reverse.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);
		} else {
			upright.setVisibility(View.VISIBLE);
			reverse.setVisibility(View.INVISIBLE);
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] + 45);
		}

		mPopupWindow.setOnDismissListener(onDismissListener);
		darkenBackground(0.5f);
	}
}
