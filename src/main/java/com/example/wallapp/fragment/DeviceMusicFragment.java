package com.example.wallapp.fragment;

import android.support.v4.app.Fragment;

import com.example.wallapp.bean.Room;

public class DeviceMusicFragment extends Fragment {
    public DeviceMusicFragment(Room room) {
    }

    public static class ViewHolder {
    }
}
