/*
 * Shows and edits the device's settings: subnet and device IDs, the auto-lock time, media volume,
 * screen brightness with its auto mode, and the bus and KNX serial-port switches. onCreateView
 * inflates the layout, then iniData reads the starting values from AudioManager and Global, then
 * iniView binds the widgets, fills them and attaches listeners. The three text fields write to
 * Global when they lose focus, the seek bars write on every progress change, and the switches
 * write on click. One static instance is reused, and onHiddenChanged reloads the text fields from
 * Global and registers the fragment as SettingActivity.mLastFragment when it is shown.
 */
package com.example.wallapp.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;
import com.example.wallapp.widget.MyEditText;

public class SettingDeviceFragment extends Fragment implements View.OnClickListener {

	/**
	 * The one shared instance handed out by getInstance; onHiddenChanged also stores it in
	 * SettingActivity.mLastFragment.
	 */
	private static SettingDeviceFragment CurrentFragment = null;

	private MyEditText etSubnet;
	private MyEditText etDevice;
	private MyEditText etSleep;

	private View mView;
	private RelativeLayout rlSleep;
	private RelativeLayout busLayout;
	private TextView tvSleep;
	private TextView tvSerialNumber;
	private AudioManager mAudioManager;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SettingDeviceFragment getInstance() {
		if (CurrentFragment == null) {
			CurrentFragment = new SettingDeviceFragment();
		}
		return CurrentFragment;
	}

	private TextView tvCurrentVolume;
	private SeekBar mVolumeSeekBar;
	/**
	 * Top index of STREAM_MUSIC; it is both the volume seek bar's max and the denominator in
	 * getVolumeRemark.
	 */
	private int mediaMaxVolume;
	private int mediaCurrentVolume;
	private SeekBar mBrightnessSeekBar;
	private TextView tvCurrentBrightness;
	private Switch mBrightnessSwitch;
	private Switch mBUSSerialPortSwitch;
	private Switch mKNXSerialPortSwitch;
	private boolean screenAutoMode = false; // true,自动；false:手动
	/**
	 * Brightness on the 0..255 scale used by the brightness seek bar.
	 */
	private int currentBrightness;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception from inflation or setup is caught and dropped, and whatever mView then
		// holds is returned.
		try {
			mView = inflater.inflate(R.layout.fragment_setting_device,
					container, false);
			// iniData must run first, because iniView reads mediaMaxVolume, mediaCurrentVolume and
			// currentBrightness, which iniData sets.
			iniData();
			iniView();
			// The bus serial-port row is made visible only in landscape; otherwise it keeps the
			// visibility the layout gives it.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				busLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.getMessage();
		}
		return mView;
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		mAudioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		mediaMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		screenAutoMode = Global.getScreenAutoMode();
		currentBrightness = Global.getScreenBrightness();
		// Copies the stored auto-lock value into the static Global.SleepTime field, which the
		// focus listener also updates when etSleep loses focus.
		Global.SleepTime = Global.getAutoLock();
	}

	/**
	 * 初始化控件
	 */
	private void iniView() {
		rlSleep = mView.findViewById(R.id.sleep_time_layout);
		busLayout = mView
				.findViewById(R.id.busSerialPort_layout);
		tvSleep = mView.findViewById(R.id.sleep_time_tv);
		tvSerialNumber = mView.findViewById(R.id.tv_serial_number);

		etSubnet = mView.findViewById(R.id.edit_subnet_txt);
		etDevice = mView.findViewById(R.id.edit_device_txt);
		etSleep = mView.findViewById(R.id.sleep_time_txt);

		etSleep.setText(Global.getAutoLock() + "");
		// All three edit fields share one keyboard-hide listener and one focus listener; the focus
		// listener tells them apart by identity.
		etSleep.setOnKeyBoardHideListener(onKeyBoardHideListener);
		etSleep.setOnFocusChangeListener(onFocusChangeListener);

		tvSerialNumber.setText("12345679");
		etSubnet.setOnKeyBoardHideListener(onKeyBoardHideListener);
		etSubnet.setOnFocusChangeListener(onFocusChangeListener);

		etDevice.setOnKeyBoardHideListener(onKeyBoardHideListener);
		etDevice.setOnFocusChangeListener(onFocusChangeListener);

		/**
		 * 显示对应数据
		 */

		etSubnet.setText(Global.getSubnetID() + "");
		etDevice.setText(Global.getDeviceID() + "");

		mVolumeSeekBar = mView.findViewById(R.id.media_volume_seekbar);
		mVolumeSeekBar.setThumb(DrawableManager.getNewBitmapDrawable(
				getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
		mVolumeSeekBar.setThumbOffset(3);
		mVolumeSeekBar.setMax(mediaMaxVolume);
		// Progress is set before the listener is attached, so loading the current volume does not
		// call setStreamVolume again.
		mVolumeSeekBar.setProgress(mediaCurrentVolume);
		mVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		mBrightnessSeekBar = mView
				.findViewById(R.id.brightness_seekbar);
		mBrightnessSeekBar.setThumb(DrawableManager.getNewBitmapDrawable(
				getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
		mBrightnessSeekBar.setThumbOffset(3);
		// getBrightnessRemark also divides by 255, so this max and that divisor must change
		// together.
		mBrightnessSeekBar.setMax(255);
		// Set before the listener is attached, so showing the stored brightness does not write it
		// back to Global.
		mBrightnessSeekBar.setProgress(currentBrightness);
		mBrightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mBrightnessSwitch = mView.findViewById(R.id.brightness_switch);
		mBUSSerialPortSwitch = mView
				.findViewById(R.id.busSerialPort_switch);
		mKNXSerialPortSwitch = mView
				.findViewById(R.id.knxSerialPort_switch);

		tvCurrentBrightness = mView
				.findViewById(R.id.tv_current_brightness);
		tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));

		tvCurrentVolume = mView.findViewById(R.id.tv_current_volume);
		tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));

		// 添加点击事件
		mBrightnessSwitch.setOnClickListener(this);
		mBUSSerialPortSwitch.setOnClickListener(this);
		mKNXSerialPortSwitch.setOnClickListener(this);

		screenAutoMode = Global.getScreenAutoMode();
		mBrightnessSwitch.setChecked(screenAutoMode);
		// 如果选择了自动调节，则亮度调节条不可用
		if (screenAutoMode)
			mBrightnessSeekBar.setEnabled(false);
		mBUSSerialPortSwitch.setChecked(Global.getBusSerialPortState());
		mKNXSerialPortSwitch.setChecked(Global.getKnxSerialPortState());
	}

	/**
	 * 返回屏幕亮度的备注
	 * 
	 * @param current
	 * @return
	 */
	private String getBrightnessRemark(int current) {
		int percent = 0;
		// Integer division truncates: 128 gives 12800 / 255 = 50, 255 gives 100 and 0 gives 0.
		percent = current * 100 / 255;
		return getActivity().getResources().getString(R.string.current_brightness)
				+ percent + " %";
	}

	/**
	 * 返回屏幕音量的备注
	 * 
	 * @param volume
	 * @return
	 */
	private String getVolumeRemark(int volume) {
		// Shows the index over the stream maximum, for example 7/15 after the resource prefix.
		return getActivity().getResources().getString(R.string.current_volume)
				+ volume + "/" + mediaMaxVolume;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The views are null until onCreateView has run, and etSubnet serves as the marker for
		// that.
		if (etSubnet == null)
			return;
		// Runs on both hide and show, replacing any text that the focus listener has not yet
		// committed with the stored values.
		etSleep.setText(Global.getAutoLock() + "");
		etSubnet.setText(Global.getSubnetID() + "");
		etDevice.setText(Global.getDeviceID() + "");
		tvSerialNumber.setText("12345679");
		// mLastFragment changes only when the fragment becomes visible, never when it is hidden.
		if (!hidden)
			SettingActivity.mLastFragment = CurrentFragment;
	}

	/**
	 * One listener serves both seek bars and tells them apart by identity.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// Brightness is saved on every progress step during a drag, not only when tracking
				// stops.
				if (seekBar.equals(mBrightnessSeekBar)) {
					currentBrightness = progress;
					Global.setScreenBrightness(progress);
					tvCurrentBrightness
							.setText(getBrightnessRemark(currentBrightness));
				} else if (seekBar.equals(mVolumeSeekBar)) {
					mediaCurrentVolume = progress;
					// FLAG_SHOW_UI makes the system show its volume panel on each change.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
							AudioManager.FLAG_SHOW_UI);
					tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	// 隐藏底部的蒙版
	private void hideVirtualButtons() {
		// SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older devices skip the call and
		// keep their navigation bar.
		if (android.os.Build.VERSION.SDK_INT >= 19)
			getActivity()
					.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Ignores the key code and event and only reapplies the immersive flags on the activity
	 * window.
	 */
	private MyEditText.OnKeyBoardHideListener onKeyBoardHideListener = new MyEditText.OnKeyBoardHideListener() {
		@Override
		public void onKeyHide(MyEditText editText, int keyCode, KeyEvent event) {
			hideVirtualButtons();
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The cast holds because this listener is set only on the three MyEditText fields.
			MyEditText edit = (MyEditText) v;
			if (hasFocus) {
				// Selecting all on focus means the first keystroke replaces the old value.
				edit.selectAll();
			} else {
				// Losing focus commits the value. Empty text, or a number too large for an int,
				// keeps the stored value; any other text goes to Integer.parseInt with no range
				// check.
				try {
					if (v.equals(etDevice)) {
						if (etDevice.getText().toString().trim().equals(""))
							return;
						// Surrounding spaces are trimmed first, so " 12 " is stored as 12.
						Global.setDeviceID(Integer.parseInt(etDevice.getText()
								.toString().trim()));
					} else if (v.equals(etSubnet)) {
						if (etSubnet.getText().toString().trim().equals(""))
							return;
						Global.setSubnetID(Integer.parseInt(etSubnet.getText()
								.toString().trim()));
					} else if (v.equals(etSleep)) {
						if (etSleep.getText().toString().trim().equals(""))
							return;
						// The static field is updated before the value is saved with setAutoLock.
						Global.SleepTime = Integer.parseInt(etSleep.getText()
								.toString().trim());
						Global.setAutoLock(Global.SleepTime);
					}
				} catch (NumberFormatException e) {
					e.getMessage();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			// Every view registered for clicks here is a Switch, and a Switch toggles before its
			// click is dispatched, so isChecked gives the new state.
			boolean isChecked = ((Switch) v).isChecked();
			if (v.equals(mBrightnessSwitch)) {
				if (isChecked) {
					// In auto mode the seek bar is disabled so the user cannot drag the brightness
					// by hand.
					mBrightnessSeekBar.setEnabled(false);
					screenAutoMode = true;
					Global.setScreenAutoMode();
				} else {
					mBrightnessSeekBar.setEnabled(true);
					screenAutoMode = false;
					Global.setScreenManualMode();
				}
			} else if (v.equals(mBUSSerialPortSwitch)) {
				Global.setBusSerialPortState(isChecked);
			} else if (v.equals(mKNXSerialPortSwitch)) {
				Global.setKnxSerialPortState(isChecked);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
