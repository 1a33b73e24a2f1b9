/*
 * Shows a camera monitor page over the video page. onCreateView inflates the monitor layout, wires
 * the back button and takes the player from LibVLCUtil. A tap on back removes this fragment
 * through the activity's fragment manager.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.wallapp.R;

import org.videolan.libvlc.LibVLC;

import util.LibVLCUtil;

/**
 * Camera monitor opened by the video page's monitor button: a video surface with the shared
 * player, closed by its back button.
 */
public class DeviceMonitor extends Fragment implements View.OnClickListener {
    private View mView;
    private ImageView ivBack;
    private LibVLC mLibVLC;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_device_monitor_layout, container, false);
        ivBack = mView.findViewById(R.id.monitor_back);
        ivBack.setOnClickListener(this);
        mLibVLC = LibVLCUtil.getLibVLC(null);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so no other view arrives here.
        if (v.equals(ivBack)) {
            // Each removal undoes one add from VideoPageFragment's monitor button, so every copy
            // added there needs its own back tap.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
