/*
 * Controls two password features, one for the screensaver and one for the settings screen. Each
 * switch saves its new state to Global on click. Each row asks the activity's handler to show
 * PasswordFragment in UPDATE_SETTING_PASSWORD mode, with arg2 telling which password is meant. One
 * static instance is reused, and every getInstance call replaces the static handler.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;

public class SettingPasswordFragment extends Fragment implements
		View.OnClickListener {

	private View mView;
	private static SettingPasswordFragment currentFragment;

	private RelativeLayout mScreensaverLayout, mSetPwdLayout;
	private Switch mScreensaverSwitch, mSetPwdSwitch;

	/**
	 * Replaced on every getInstance call, even when the existing instance is returned.
	 */
	private static Handler mHandler;

	public static SettingPasswordFragment getInstance(Handler handler) {
		mHandler = handler;
		if (currentFragment == null)
			currentFragment = new SettingPasswordFragment();
		return currentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setting_password, container,
				false);

		mScreensaverSwitch = mView
				.findViewById(R.id.screensaverSwitch);
		mScreensaverLayout = mView
				.findViewById(R.id.updateScreensaverLayout);
		mSetPwdSwitch = mView.findViewById(R.id.setPwdSwitch);
		mSetPwdLayout = mView
				.findViewById(R.id.updateSettingLayout);

		mScreensaverSwitch.setOnClickListener(this);
		mScreensaverLayout.setOnClickListener(this);
		mSetPwdSwitch.setOnClickListener(this);
		mSetPwdLayout.setOnClickListener(this);

		Global.getScreensaverPasswordState();
		// The switches take their state from Global each time the view is created.
		mScreensaverSwitch.setChecked(Global.getScreensaverPasswordState());
		mSetPwdSwitch.setChecked(Global.getSettingPasswordState());
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			SettingActivity.mLastFragment = currentFragment;
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mScreensaverLayout)) {
			Message msg = new Message();
			msg.what = SettingActivity.SHOW_PASSWORD_FRAGMENT;
			msg.arg1 = PasswordFragment.UPDATE_SETTING_PASSWORD;
			// arg2 selects the password: 1 for the screensaver and 0 for the settings screen.
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		} else if (view.equals(mSetPwdLayout)) {
			Message msg = new Message();
			msg.what = SettingActivity.SHOW_PASSWORD_FRAGMENT;
			msg.arg1 = PasswordFragment.UPDATE_SETTING_PASSWORD;
			msg.arg2 = 0;
			mHandler.sendMessage(msg);
		} else if (view.equals(mScreensaverSwitch)) {
			// The switch toggles before the click is dispatched, so isChecked gives the state to
			// save.
			Global.setScreensaverPasswordState(mScreensaverSwitch.isChecked());
		} else if (view.equals(mSetPwdSwitch)) {
			Global.setSettingPasswordState(mSetPwdSwitch.isChecked());
		}
	}
}
