/*
 * Shows every heating device of one Room as a card with power, mode, plus/minus and arc
 * temperature controls, plus room-wide on and off buttons. onCreateView inflates the screen,
 * registers a push callback in Global, and ini builds one card per device, one per row in portrait
 * or two per row in landscape. Each card's widgets are gathered in a ViewHolder that is tagged on
 * its controls and also stored on the Heat, so handlers can go from a widget to its device and
 * from a device back to its widgets. User actions call the Heat's Set or Send methods, then
 * updateState redraws that card, while device pushes redraw every card on the UI thread. The mode
 * picker is a PopupWindow placed above or below the mode icon, with the activity window dimmed
 * while it is open.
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
import android.view.View.MeasureSpec;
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
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.SeekArc;
import com.example.wallapp.widget.SeekArc.OnSeekArcChangeListener;
import com.tortavex.interfaces.DeviceHotPush;

import java.util.ArrayList;

/**
 * The Room passed in is the only source of the devices listed; every build and every push refresh
 * asks it again for its DeviceTypes.地热 devices.
 */
@SuppressLint("ValidFragment")
public class DeviceHeatFragment extends Fragment implements OnClickListener {

	private static final String TAG = "DeviceHotFragment";

	/**
	 * Root of the inflated screen; besides holding the content, its height decides whether the
	 * mode popup opens above or below the tapped icon.
	 */
	private View mView;

	private Room mRoom;
	private LinearLayout contentLayout;
	private TextView tvON, tvOFF;
	/**
	 * Most recently opened mode popup, kept so a mode choice can dismiss it.
	 */
	private PopupWindow mPopupWindow;

	public DeviceHeatFragment(Room room) {
		mRoom = room;
	}

	/**
	 * One card's widgets plus the Heat they show; the same instance is the tag of every control on
	 * the card and the Heat's mViewHolder, linking both directions.
	 */
	public static class ViewHolder {
		Heat heat = null;
		TextView tv_Name = null;
		TextView tv_Temperature = null;
		TextView tv_IndoorTemperature = null;
		ImageView img_PowerBtn = null;
		ImageView img_Mode = null;
		ImageView img_TempAddBtn = null;
		ImageView img_TempLowerBtn = null;
		SeekArc mSeekArc = null;
	}

	/**
	 * Icon and label of each of the five mode entries, used only while the popup is built to
	 * highlight the current mode.
	 */
	static class PopupWindowHolder {
		ImageView img_normal_icon, img_day_icon, img_night_icon, img_auto_icon,
				img_away_icon;
		TextView tv_normal_name, tv_day_name, tv_night_name, tv_auto_name,
				tv_away_name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_ac, container,
				false);

		// Registers this fragment's push handler so device updates refresh these cards;
		// onDestroyView clears it again.
		Global.mDeviceHotPush = devicePush;

		contentLayout = mView.findViewById(R.id.ac_device_content);
		tvON = mView.findViewById(R.id.ac_on);
		tvON.setOnClickListener(onSwitchClick);
		tvOFF = mView.findViewById(R.id.ac_off);
		tvOFF.setOnClickListener(onSwitchClick);

		ini();
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are gone: pushes stop coming here until a new view registers again.
		Global.mDeviceHotPush = null;
	}

	/**
	 * Runs on each onCreateView, so the cards are rebuilt from scratch every time the view is
	 * recreated, including after rotation.
	 */
	private void ini() {
		try {
			// Landscape uses two devices per row; any other orientation uses one device per
			// row.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				iniS10();
			} else {
				iniS57();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	// Portrait: one inflated item row per heating device
	private void iniS57() {
		ArrayList<Common> mList = mRoom.GetCommonByTypes(DeviceTypes.地热);
		// Cleared first so a rebuild does not keep rows from an earlier view.
		contentLayout.removeAllViews();

		for (int i = 0; i < mList.size(); i++) {
			try {
				Heat heat = (Heat) mList.get(i);
				// Inflating with a root attaches the row and returns the root rather than the row,
				// which is why the new row is then fetched as the last child.
				Global.CurrentActivity.getLayoutInflater().inflate(
						R.layout.hdl_fragment_device_heat_items, contentLayout);

				ViewHolder vh = new ViewHolder();
				vh.heat = heat;
				// Back reference that updateState and the push handler use to reach this card's
				// widgets from the Heat.
				heat.mViewHolder = vh;

				View layout = contentLayout.getChildAt(contentLayout
						.getChildCount() - 1);
				vh.tv_Name = layout.findViewById(R.id.tv_heat_name_1);
				vh.img_TempLowerBtn = layout
						.findViewById(R.id.img_heat_lower_1);
				vh.img_TempAddBtn = layout.findViewById(R.id.img_heat_add_1);
				vh.mSeekArc = layout.findViewById(R.id.heat_seekArc_1);
				vh.img_Mode = layout.findViewById(R.id.img_heat_mode_1);
				vh.img_PowerBtn = layout
						.findViewById(R.id.img_heat_power_1);
				vh.tv_Temperature = layout
						.findViewById(R.id.tv_heat_temp_1);
				vh.tv_IndoorTemperature = layout
						.findViewById(R.id.tv_heat_indoortemp_1);

				// Tagging each control with the holder lets the single onClick and the arc
				// listener find the device behind whichever widget fired.
				vh.img_TempLowerBtn.setTag(vh);
				vh.img_TempAddBtn.setTag(vh);
				vh.mSeekArc.setTag(vh);
				vh.img_Mode.setTag(vh);
				vh.img_PowerBtn.setTag(vh);

				vh.img_TempLowerBtn.setOnClickListener(this);
				vh.img_TempAddBtn.setOnClickListener(this);
				vh.img_Mode.setOnClickListener(this);
				vh.img_PowerBtn.setOnClickListener(this);
				vh.mSeekArc.setOnSeekArcChangeListener(onChangeListener);
				vh.mSeekArc.setProgressShader(1);

				vh.tv_Name.setText(heat.Name);

				// Draws the values the Heat already holds before Read is called on it.
				updateState(heat);
				heat.Read();
			} catch (Exception ex) {
				Log.e(TAG, "ini method error = " + ex.getMessage());
			}
		}
	}

	// Landscape: each inflated item row holds two heating devices
	private void iniS10() {
		ArrayList<Common> mList = mRoom.GetCommonByTypes(DeviceTypes.地热);
		contentLayout.removeAllViews();

		for (int i = 0; i < mList.size(); i++) {
			try {
				Heat heat = (Heat) mList.get(i);
				View layout = null;
				// Only the first device inflates a row here; later devices reuse the last row
				// until both of its slots are taken.
				if (contentLayout.getChildCount() == 0) {
					Global.CurrentActivity.getLayoutInflater().inflate(
							R.layout.hdl_fragment_device_heat_items,
							contentLayout);
				}

				ViewHolder vh = new ViewHolder();
				vh.heat = heat;
				heat.mViewHolder = vh;

				View lastLayout = contentLayout.getChildAt(contentLayout
						.getChildCount() - 1);

				// Slots fill left then right: with three devices, the first takes row 1 slot 1,
				// the second row 1 slot 2, the third a new row 2 slot 1, leaving row 2 slot 2 as
				// inflated. A slot counts as free only when it is INVISIBLE, so these tests rely
				// on a fresh row having that visibility.
				if (lastLayout.findViewById(R.id.hdl_heat_layout_1)
						.getVisibility() == View.INVISIBLE) {
					lastLayout
							.findViewById(R.id.hdl_heat_layout_1)
							.setVisibility(View.VISIBLE);

					vh.tv_Name = lastLayout
							.findViewById(R.id.tv_heat_name_1);
					vh.img_TempLowerBtn = lastLayout
							.findViewById(R.id.img_heat_lower_1);
					vh.img_TempAddBtn = lastLayout
							.findViewById(R.id.img_heat_add_1);
					vh.mSeekArc = lastLayout
							.findViewById(R.id.heat_seekArc_1);
					vh.img_Mode = lastLayout
							.findViewById(R.id.img_heat_mode_1);
					vh.img_PowerBtn = lastLayout
							.findViewById(R.id.img_heat_power_1);
					vh.tv_Temperature = lastLayout
							.findViewById(R.id.tv_heat_temp_1);
					vh.tv_IndoorTemperature = lastLayout
							.findViewById(R.id.tv_heat_indoortemp_1);
				} else if (lastLayout.findViewById(R.id.hdl_heat_layout_2)
						.getVisibility() == View.INVISIBLE) {
					lastLayout
							.findViewById(R.id.hdl_heat_layout_2)
							.setVisibility(View.VISIBLE);

					vh.tv_Name = lastLayout
							.findViewById(R.id.tv_heat_name_2);
					vh.img_TempLowerBtn = lastLayout
							.findViewById(R.id.img_heat_lower_2);
					vh.img_TempAddBtn = lastLayout
							.findViewById(R.id.img_heat_add_2);
					vh.mSeekArc = lastLayout
							.findViewById(R.id.heat_seekArc_2);
					vh.img_Mode = lastLayout
							.findViewById(R.id.img_heat_mode_2);
					vh.img_PowerBtn = lastLayout
							.findViewById(R.id.img_heat_power_2);
					vh.tv_Temperature = lastLayout
							.findViewById(R.id.tv_heat_temp_2);
					vh.tv_IndoorTemperature = lastLayout
							.findViewById(R.id.tv_heat_indoortemp_2);
				}

				else {
					Global.CurrentActivity.getLayoutInflater().inflate(
							R.layout.hdl_fragment_device_heat_items,
							contentLayout);

					layout = contentLayout.getChildAt(contentLayout
							.getChildCount() - 1);

					layout
							.findViewById(R.id.hdl_heat_layout_1)
							.setVisibility(View.VISIBLE);

					vh.tv_Name = layout
							.findViewById(R.id.tv_heat_name_1);
					vh.img_TempLowerBtn = layout
							.findViewById(R.id.img_heat_lower_1);
					vh.img_TempAddBtn = layout
							.findViewById(R.id.img_heat_add_1);
					vh.mSeekArc = layout
							.findViewById(R.id.heat_seekArc_1);
					vh.img_Mode = layout
							.findViewById(R.id.img_heat_mode_1);
					vh.img_PowerBtn = layout
							.findViewById(R.id.img_heat_power_1);
					vh.tv_Temperature = layout
							.findViewById(R.id.tv_heat_temp_1);
					vh.tv_IndoorTemperature = layout
							.findViewById(R.id.tv_heat_indoortemp_1);
				}

				vh.img_TempLowerBtn.setTag(vh);
				vh.img_TempAddBtn.setTag(vh);
				vh.mSeekArc.setTag(vh);
				vh.img_Mode.setTag(vh);
				vh.img_PowerBtn.setTag(vh);
				vh.mSeekArc.setProgressShader(1);

				vh.img_TempLowerBtn.setOnClickListener(this);
				vh.img_TempAddBtn.setOnClickListener(this);
				vh.img_Mode.setOnClickListener(this);
				vh.img_PowerBtn.setOnClickListener(this);
				vh.mSeekArc.setOnSeekArcChangeListener(onChangeListener);

				vh.tv_Name.setText(heat.Name);

				updateState(heat);
				heat.Read();
			} catch (Exception ex) {
				Log.e(TAG, "ini method error = " + ex.getMessage());
			}
		}
	}

	/**
	 * Builds the mode picker for one device; location is the icon's position in the window as
	 * filled by onClick.
	 */
	private void showModeLayout(View attachView, int[] location, Heat heat) {
		final View mPopupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.hdl_hot_mode_layout, null, false);
		final View topArrow = mPopupView.findViewById(R.id.upright);//出现在下方的箭头
		final View bottomArrow =  mPopupView.findViewById(R.id.reverse);//出现在上方的箭头
		PopupWindowHolder holder = new PopupWindowHolder();

		LinearLayout autoLayout = mPopupView
				.findViewById(R.id.layout_auto);
		LinearLayout normalLayout = mPopupView
				.findViewById(R.id.layout_normal);
		LinearLayout dayLayout = mPopupView
				.findViewById(R.id.layout_day);
		LinearLayout nightLayout = mPopupView
				.findViewById(R.id.layout_night);
		LinearLayout leaveLayout = mPopupView
				.findViewById(R.id.layout_leave);

		holder.img_normal_icon = mPopupView
				.findViewById(R.id.img_normal);
		holder.tv_normal_name = mPopupView
				.findViewById(R.id.tv_normal);
		// Each entry carries the Heat as its tag so heatModeClick knows which device to change.
		normalLayout.setTag(heat);
		normalLayout.setOnClickListener(heatModeClick);

		holder.img_day_icon = mPopupView.findViewById(R.id.img_day);
		holder.tv_day_name = mPopupView.findViewById(R.id.tv_day);
		dayLayout.setTag(heat);
		dayLayout.setOnClickListener(heatModeClick);

		holder.img_night_icon = mPopupView
				.findViewById(R.id.img_night);
		holder.tv_night_name = mPopupView.findViewById(R.id.tv_night);
		nightLayout.setTag(heat);
		nightLayout.setOnClickListener(heatModeClick);

		holder.img_auto_icon = mPopupView
				.findViewById(R.id.img_auto);
		holder.tv_auto_name = mPopupView.findViewById(R.id.tv_auto);
		autoLayout.setTag(heat);
		autoLayout.setOnClickListener(heatModeClick);

		holder.img_away_icon = mPopupView
				.findViewById(R.id.img_away);
		holder.tv_away_name = mPopupView.findViewById(R.id.tv_away);
		leaveLayout.setTag(heat);
		leaveLayout.setOnClickListener(heatModeClick);

		// Highlights the entry for the current mode before the popup is measured and shown.
		popModeState(heat, holder);

		// Measuring with no constraints gives the popup's natural size, needed below to centre it
		// and to test whether it fits under the icon.
		mPopupView.measure(MeasureSpec.UNSPECIFIED,
				MeasureSpec.UNSPECIFIED);
		mPopupWindow = new PopupWindow(mPopupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);

		int width = mPopupWindow.getContentView().getMeasuredWidth();
		int height = mPopupWindow.getContentView().getMeasuredHeight();

		// Show above the view if the popup would overflow the fragment's bottom
		if (location[1] + height > mView.getHeight()) {
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.VISIBLE); 

			// Centres the popup on the icon: icon x 100, icon width 60 and popup width 200 give x
			// 100 + 30 - 100 = 30.
			int x = location[0] + attachView.getWidth() / 2 - (width / 2);
			int y = (location[1] - height) - 5;
			mPopupWindow.showAtLocation(attachView, Gravity.NO_GRAVITY, x, y);
		} else {
			topArrow.setVisibility(View.VISIBLE);
		    bottomArrow.setVisibility(View.INVISIBLE);
		    
			int x = location[0] + attachView.getWidth() / 2 - (width / 2);
			// When it fits, the popup is placed 45 pixels below the icon's top edge and shows the
			// upper arrow.
			int y = location[1] + 45;
			mPopupWindow.showAtLocation(attachView, Gravity.NO_GRAVITY, x, y);
		}

		mPopupWindow.setOnDismissListener(onDismissListener);
		// Dims the window while the popup is open; onDismissListener restores full alpha however
		// the popup closes.
		darkenBackground(0.5f);
	}

	private void popModeState(Heat heat, PopupWindowHolder holder) {
		// Modes 1 to 5 match the normal, day, night, leave and auto entries as heatModeClick sets
		// them; any other value leaves every entry unhighlighted.
		switch (heat.Mode) {
		case 1:
			holder.img_normal_icon.setImageResource(R.drawable.hdl_heat_normal_sel);
			holder.tv_normal_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 2:
			holder.img_day_icon.setImageResource(R.drawable.hdl_ac_heating_sel);
			holder.tv_day_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 3:
			holder.img_night_icon.setImageResource(R.drawable.hdl_heat_night_sel);
			holder.tv_night_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 4:
			holder.img_away_icon.setImageResource(R.drawable.hdl_heat_away_sel);
			holder.tv_away_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 5:
			holder.img_auto_icon.setImageResource(R.drawable.hdl_ac_auto_sel);
			holder.tv_auto_name.setTextColor(getResources().getColor(R.color.blue));
			break;
		}
	}

	// 根据hot刷新对应的view
	private void updateState(Heat heat) {
		// Redraws one card from its Heat; a Heat without a ViewHolder fails on the first widget
		// access and the exception is caught here.
		try {
			ViewHolder vh = heat.mViewHolder;
			// Power 0 means off: the arc is disabled and reset, the set temperature shows 0℃ and
			// the mode icon shows the plain normal image whatever Mode holds.
			if (heat.Power == 0) {
				vh.img_PowerBtn.setSelected(false);
				vh.mSeekArc.setEnabled(false);
				vh.mSeekArc.setProgress(0);
				vh.img_Mode.setImageResource(R.drawable.hdl_heat_normal_def);
				vh.tv_Temperature.setText("0℃");
			} else {
				vh.img_PowerBtn.setSelected(true);
				vh.mSeekArc.setEnabled(true);

				// Clamps the stored set temperature into 16 to 40 and writes it back to the Heat,
				// so a pushed 45 is shown and kept as 40.
				if (vh.heat.WorkTemperature > 40)
					vh.heat.WorkTemperature = 40;
				if (vh.heat.WorkTemperature < 16)
					vh.heat.WorkTemperature = 16;

				// The arc runs from 0 at 16℃, so progress is temperature minus 16, for example 22℃
				// is progress 6; it is set only when it differs from what the arc shows.
				if (vh.mSeekArc.getProgress() + 16 != vh.heat.WorkTemperature)
					vh.mSeekArc.setProgress(vh.heat.WorkTemperature - 16);
				vh.tv_Temperature.setText(vh.heat.WorkTemperature + "℃");

				switch (heat.Mode) {
				case 1:
					vh.img_Mode.setImageResource(R.drawable.hdl_heat_normal_sel);
					break;
				case 2:
					vh.img_Mode.setImageResource(R.drawable.hdl_heat_day_sel);
					break;
				case 3:
					vh.img_Mode.setImageResource(R.drawable.hdl_heat_night_sel);
					break;
				case 4:
					vh.img_Mode.setImageResource(R.drawable.hdl_heat_away_sel);
					break;
				case 5:
					vh.img_Mode.setImageResource(R.drawable.hdl_ac_auto_sel);
					break;
				default:
					break;
				}
			}

			// The measured indoor temperature is shown whether the device is on or off.
			vh.tv_IndoorTemperature.setText(vh.heat.CurrentTemperature + "℃");

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	private OnClickListener onSwitchClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (v.equals(tvON)) {
					// The buttons act on every heating device of the Room at once; cards change
					// only when device state comes back through the push handler.
					Heat.AllON(mRoom);
				} else if (v.equals(tvOFF)) {
					Heat.AllOFF(mRoom);
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	};

	private OnClickListener heatModeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Heat stored on the entry in showModeLayout; the entry's view id picks
			// the mode number.
			Heat heat = (Heat) v.getTag();

			switch (v.getId()) {
			case R.id.layout_normal:
				heat.SetMode(1);
				break;
			case R.id.layout_day:
				heat.SetMode(2);
				break;
			case R.id.layout_night:
				heat.SetMode(3);
				break;
			case R.id.layout_leave:
				heat.SetMode(4);
				break;
			case R.id.layout_auto:
				heat.SetMode(5);
				break;
			}

			updateState(heat);

			if (mPopupWindow != null) {
				// Dismissing also fires onDismissListener, which undoes the dimming.
				mPopupWindow.dismiss();
			}

		}
	};

	private OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			darkenBackground(1.0f);
		}
	};

	/**
	 * Shared handler for the power, plus, minus and mode controls of all cards; the holder tag
	 * tells which card and which control was pressed.
	 */
	@Override
	public void onClick(View v) {
		try {
			int[] location = new int[2];
			// Captured before branching because only the mode branch needs it, to place the popup.
			v.getLocationInWindow(location);

			ViewHolder holder = (ViewHolder) v.getTag();

			if (v.equals(holder.img_PowerBtn)) {
				int power;

				// Any Power other than 1 is treated as off, so it is switched to 1.
				if (holder.heat.Power == 1) {
					power = 0;
				} else {
					power = 1;
				}

				holder.heat.SetPower(power);
			}

			// Checked after any power change: while the device reads off, plus, minus and mode do
			// nothing beyond a redraw.
			if (holder.heat.Power == 0) {
				updateState(holder.heat);
				return;
			}

			if (v.equals(holder.img_TempAddBtn)) {
				int temperature = holder.heat.WorkTemperature + 1;
				// Steps by one degree within 16 to 40; at 40 the plus button sends 40 again rather
				// than 41.
				temperature = temperature > 40 ? 40 : temperature;
				holder.heat.SendTemperature(temperature);
			}

			else if (v.equals(holder.img_TempLowerBtn)) {
				int temperature = holder.heat.WorkTemperature - 1;
				temperature = temperature < 16 ? 16 : temperature;
				holder.heat.SendTemperature(temperature);
			}

			else if (v.equals(holder.img_Mode)) {
				showModeLayout(v, location, holder.heat);
			}

			// Redraws after the action so the card follows whatever SetPower or SendTemperature
			// left in the Heat.
			updateState(holder.heat);
		} catch (Exception ex) {
			Log.e(TAG, "onClick error" + ex.getMessage());
		}
	}

	private OnSeekArcChangeListener onChangeListener = new OnSeekArcChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {

			try {
				ViewHolder holder = (ViewHolder) seekArc.getTag();
				if (holder.heat.Power == 0)
					return;

				holder.heat.SendTemperature(seekArc.getProgress() + 16);
				updateState(holder.heat);
			} catch (Exception ex) {
				ex.getMessage();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {

		}

		@Override
		public void onProgressChanged(SeekArc seekArc, int progress,
				boolean fromUser) {
			ViewHolder holder = (ViewHolder) seekArc.getTag();

			if (holder.heat.Power == 0)
				return;

			// Progress 0 to 24 maps to 16 to 40℃ under the same offset of 16 used by updateState.
			holder.heat.WorkTemperature = seekArc.getProgress() + 16;
			holder.tv_Temperature.setText(holder.heat.WorkTemperature + "℃");
		}

	};

	private DeviceHotPush devicePush = new DeviceHotPush() {

		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Refreshes every heating device of the Room rather than only the one that
						// changed, so any card can be brought up to date by one push.
						ArrayList<Common> mList = mRoom
								.GetCommonByTypes(DeviceTypes.地热);
						for (int i = 0; i < mList.size(); i++) {
							Heat heat = (Heat) mList.get(i);
							updateState(heat);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
	};

	/**
	 * Sets the alpha of the whole activity window, 0.5 for half transparency and 1.0 to restore
	 * it, with FLAG_DIM_BEHIND also added.
	 */
	private void darkenBackground(Float alpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
}
