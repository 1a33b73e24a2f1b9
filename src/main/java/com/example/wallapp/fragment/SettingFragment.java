/*
 * Top-level settings menu. Each row either opens the system Settings screen, opens a RemoteDialog,
 * or sends the activity's handler a message naming a sub-page and then hides this fragment. One
 * static instance and a static handler are kept, and every getInstance call replaces the handler.
 * The IP address shown is read from Net.CurrentNet only when the view is created.
 */
package com.example.wallapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.dialog.RemoteDialog;
import com.example.wallapp.util.Net;

public class SettingFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rlNetwork;
	private RelativeLayout rlDevice;
	private RelativeLayout rlGeneral;
	private RelativeLayout rlUpdate;
	private RelativeLayout rlPassword;
	private RelativeLayout rlBackSkin;
	private RelativeLayout rlRemote;

	private Switch switchRemote;
	private View mView;

	/**
	 * Static, so the handler passed to the latest getInstance call receives every message sent
	 * from onClick.
	 */
	private static Handler mHandler;
	private static SettingFragment currentFragment;
	private TextView tvIP;

	public static SettingFragment getInstance(Handler handler) {
		mHandler = handler;
		if (currentFragment == null)
			currentFragment = new SettingFragment();
		return currentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setting, container, false);
		rlNetwork = mView.findViewById(R.id.network_layout);
		rlDevice = mView.findViewById(R.id.device_layout);
		rlGeneral = mView.findViewById(R.id.general_layout);
		rlUpdate = mView.findViewById(R.id.update_layout);
		rlPassword = mView.findViewById(R.id.password_layout);
		rlBackSkin = mView.findViewById(R.id.skin_layout);
		rlRemote = mView.findViewById(R.id.remote_layout);
		switchRemote = mView.findViewById(R.id.remote_switch);
		tvIP = mView.findViewById(R.id.tv_ip);

		rlNetwork.setOnClickListener(this);
		rlDevice.setOnClickListener(this);
		rlGeneral.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlPassword.setOnClickListener(this);
		rlBackSkin.setOnClickListener(this);
		rlRemote.setOnClickListener(this);
		switchRemote.setOnClickListener(this);

		// Read once when the view is created; onHiddenChanged does not refresh it.
		tvIP.setText(Net.CurrentNet.getPsdnIp());
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			SettingActivity.mLastFragment = currentFragment;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rlNetwork)) {
			// Returns at once, so this menu stays visible behind the system Settings screen.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			return;
		} else if (v.equals(rlRemote) || v.equals(switchRemote)) {
			// A click on the switch also just opens the dialog; its checked state is not read
			// here.
			new RemoteDialog(getActivity()).show();
			return;
		} else if (v.equals(rlDevice)) {
			// Only the what code is set, so arg1, arg2 and obj stay at their defaults.
			mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_DEVICE_FRAGMENT);
		} else if (v.equals(rlGeneral)) {
			mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_GENERAL_FRAGMENT);
		} else if (v.equals(rlUpdate)) {
			mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_UPDATE_FRAGMENT);
		} else if (v.equals(rlPassword)) {
			mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_PASSWORD_FRAGMENT);
		} else if (v.equals(rlBackSkin)) {
			mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_SKIN_FRAGMENT);
		}
		// This runs for every registered row except network and remote, right after its message has been
		// queued.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		// Hiding this fragment does not touch mLastFragment, because onHiddenChanged updates it
		// only on show.
		fragmentTransaction.hide(currentFragment);
		fragmentTransaction.commit();
	}
}
