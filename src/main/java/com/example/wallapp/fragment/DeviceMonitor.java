package com.example.wallapp.fragment;

import android.support.v4.app.Fragment;

public class DeviceMonitor extends Fragment {
}
