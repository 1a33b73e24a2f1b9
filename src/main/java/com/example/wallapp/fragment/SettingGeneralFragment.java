/*
 * Shows the media volume and screen brightness, with a switch between automatic and manual
 * brightness. ini reads the music stream's range and level from AudioManager and the brightness
 * mode and level from Global, and onCreateView then binds both seek bars, their text and the
 * switch. Each seek bar writes its new value at once: brightness to Global, volume to
 * AudioManager. One static instance is reused, and it registers as SettingActivity.mLastFragment
 * whenever it is shown.
 */
package com.example.wallapp.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;

public class SettingGeneralFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private static SettingGeneralFragment currentFragment;

	private TextView tvCurrentVolume;
	private SeekBar sbVolume;
	private int mediaMaxVolume;
	private int mediaCurrentVolume;
	private SeekBar sbBrightness;
	private TextView tvCurrentBrightness;
	private Switch switchBrightness;
	private AudioManager mAudioManager;
	private boolean screenAutoMode = false; // true,自动；false:手动
	private int currentBrightness;

	public static SettingGeneralFragment getInstance() {
		if (currentFragment == null) {
			currentFragment = new SettingGeneralFragment();
		}
		return currentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setting_general, container,
				false);
		// Must run before the seek bars are set up, because it supplies mediaMaxVolume,
		// mediaCurrentVolume and currentBrightness.
		ini();

		sbVolume = mView.findViewById(R.id.media_volume_seekbar);
		sbVolume.setThumb(DrawableManager.getNewBitmapDrawable(getActivity(),
				R.drawable.hdl_icon_thumb, 1.2f));
		sbVolume.setThumbOffset(3);
		sbVolume.setMax(mediaMaxVolume);
		// Progress is set before the listener is attached, so the starting value is not written
		// back.
		sbVolume.setProgress(mediaCurrentVolume);

		sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener);

		sbBrightness = mView.findViewById(R.id.brightness_seekbar);
		sbBrightness.setThumb(DrawableManager.getNewBitmapDrawable(
				getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
		sbBrightness.setThumbOffset(3);
		sbBrightness.setMax(255);
		// Same order as for volume: the stored brightness is shown without being saved again.
		sbBrightness.setProgress(currentBrightness);

		sbBrightness.setOnSeekBarChangeListener(onSeekBarChangeListener);

		switchBrightness = mView.findViewById(R.id.brightness_switch);

		tvCurrentBrightness = mView
				.findViewById(R.id.tv_current_brightness);
		tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));

		tvCurrentVolume = mView.findViewById(R.id.tv_current_volume);
		tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));

		// A click listener does not fire on setChecked, so loading the mode below does not write
		// to Global.
		switchBrightness.setOnClickListener(this);

		// The switch shows the mode loaded from Global in ini().
		switchBrightness.setChecked(screenAutoMode);

		// 如果选择了自动调节，则亮度调节条不可用
		if (screenAutoMode) {
			sbBrightness.setEnabled(false);
		}

		return mView;
	}

	private void ini() {
		mAudioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		mediaMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaCurrentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		screenAutoMode = Global.getScreenAutoMode();
		currentBrightness = Global.getScreenBrightness();
	}

	private String getBrightnessRemark(int current) {
		int percent = 0;
		// Truncating integer division: 200 gives 20000 / 255 = 78.
		percent = current * 100 / 255;
		return getActivity().getResources().getString(R.string.current_brightness)
				+ percent + " %";
	}

	private String getVolumeRemark(int volume) {
		// Shows the volume index over the stream's maximum, for example 10/15.
		return getActivity().getResources().getString(R.string.current_volume)
				+ volume + "/" + mediaMaxVolume;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only showing the fragment updates mLastFragment; hiding it leaves the value unchanged.
		if (!hidden)
			SettingActivity.mLastFragment = currentFragment;
	}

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
				// Brightness is saved on every progress step, including during a drag.
				if (seekBar.equals(sbBrightness)) {
					currentBrightness = progress;
					Global.setScreenBrightness(progress);
					tvCurrentBrightness
							.setText(getBrightnessRemark(currentBrightness));
				} else if (seekBar.equals(sbVolume)) {
					mediaCurrentVolume = progress;
					// FLAG_SHOW_UI brings up the system volume panel on each change.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, AudioManager.FLAG_SHOW_UI);
					tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));
				}
			} catch (Exception e) {
				e.getMessage();
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(switchBrightness)) {
			// The switch has already toggled when onClick runs, so this reads the new state.
			if (switchBrightness.isChecked()) {
				sbBrightness.setEnabled(false);
				screenAutoMode = true;
				Global.setScreenAutoMode();
			} else {
				sbBrightness.setEnabled(true);
				screenAutoMode = false;
				Global.setScreenManualMode();
			}
		}
	}
}
