/*
 * Shows the room's energy screen. Its electricity button adds a ranking fragment into
 * energy_content. Hiding this fragment, or calling Close through the static mElectricityAction,
 * removes that ranking fragment.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.wallapp.R;
import com.example.wallapp.bean.Room;
import com.tortavex.interfaces.ElectricityAction;

/**
 * 节能省电
 */
@SuppressLint("ValidFragment")
public class DeviceEnergySourcesFragment extends Fragment implements View.OnClickListener,ElectricityAction
{
	private View mView;
	/**
	 * This fragment's room, passed on to its ranking fragment.
	 */
	private Room mRoom;
	private RelativeLayout rlEnergy;//节能省电
	private DeviceEnergySourcesElectricityFragment mElectricityFragment;//用电排名界面
	private LinearLayout llElectricityBtn;//lable 电按钮
	/**
	 * Static, and set to the newest instance in each onCreateView, so other code can reach Close.
	 */
	public static ElectricityAction mElectricityAction;
	
	public DeviceEnergySourcesFragment(Room room)
	{
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mView = inflater.inflate(R.layout.hdl_fragment_device_energy_sources_layout, container, false);
		rlEnergy = mView.findViewById(R.id.energy_layout);
		llElectricityBtn = mView.findViewById(R.id.img_electricity);
		rlEnergy.setOnClickListener(this);
		llElectricityBtn.setOnClickListener(this);
		mElectricityAction = this;
		// A fresh ranking fragment is made each time the view is created.
		mElectricityFragment = new DeviceEnergySourcesElectricityFragment(mRoom);
		return mView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		// Only hiding closes the ranking fragment; showing again does not restore it.
		if(hidden)
		{
			Close();
		}
	}

	@Override
	public void Close()
	{
		if(mElectricityFragment!=null)
		{
			getActivity().getSupportFragmentManager().beginTransaction().remove(mElectricityFragment).commit();
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view.equals(llElectricityBtn))
		{
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.energy_content,mElectricityFragment).commit();
		}
	}
}
