/*
 * Inflates the settings action-bar layout and keeps only that view; onResume does nothing beyond
 * the framework's own handling.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wallapp.R;

public class SettingMainActionBarFragment extends Fragment{
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setting_main_action_bar,
				container, false);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
