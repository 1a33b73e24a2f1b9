/*
 * Shows one child fragment at a time inside this fragment and swaps it when a StoreyFragment,
 * StoreyRoomFragment, RoomFragment or RoomDeviceFragment sends a message to the shared mHandler.
 * The message code picks the new child, and msg.obj carries the Storey or Room it needs.
 * Storey-level and room-level pages fill R.id.content, while room lists and device pages fill
 * R.id.storey_content. The view starts on a RoomFragment.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wallapp.R;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;

public class ControlPageFragment extends Fragment{
    private static final String TAG = "ControlPageFragment";
    /**
     * Message codes read from msg.what; other values are ignored.
     */
    public static final int STOREY_FRAGMENT = 1;
    public static final int STOREY_ROOM_FRAGMENT = 2;
    public static final int ROOM_FRAGMENT = 3;
    public static final int ROOM_DEVICE_FRAGMENT = 4;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case STOREY_FRAGMENT:
                        FragmentTransaction ft1 = getChildFragmentManager().beginTransaction();
                        ft1.replace(R.id.content, new StoreyFragment(mHandler));
                        ft1.commit();
                        break;
                    case STOREY_ROOM_FRAGMENT:
                        FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
                        // msg.obj must be a Storey. A wrong type throws ClassCastException, which
                        // the catch below only logs.
                        ft2.replace(R.id.storey_content, new StoreyRoomFragment(mHandler,(Storey)msg.obj));
                        ft2.commit();
                        break;
                    // msg.obj, if given, is the Room to show; the new RoomFragment reads it
                    // from Room.CurrentRoom when its view is built.
                    case ROOM_FRAGMENT:
                        FragmentTransaction ft3 = getChildFragmentManager().beginTransaction();
                        ft3.replace(R.id.content, new RoomFragment(mHandler));
                        if (msg.obj != null) Room.CurrentRoom = (Room) msg.obj;
                        ft3.commit();
                        break;
                    case ROOM_DEVICE_FRAGMENT:
                        FragmentTransaction ft4 = getChildFragmentManager().beginTransaction();
                        ft4.replace(R.id.storey_content, new RoomDeviceFragment(mHandler,(Room) msg.obj));
                        ft4.commit();
                        break;
                }
            }catch (Exception e){
                Log.e(TAG, "error=" + e.getMessage());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.hdl_fragment_control_page, container, false);
        // Safe before the view is returned because commit only schedules the transaction.
        iniView();
        return mainView;
    }

    private void iniView() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.content, new RoomFragment(mHandler));
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
