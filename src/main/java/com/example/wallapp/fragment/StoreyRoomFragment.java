/*
 * Lays out one tappable tile per room of the Storey it was built with and reports taps to the
 * handler it was given. onCreateView finds the container, and ini picks allRoom for a storey whose
 * Types is DeviceTypes.所有房间 and singleFloor otherwise. The two methods build the same tiles, and
 * allRoom also logs each icon index. Each tile carries its Room as tag, and onClick posts that
 * Room as a ROOM_FRAGMENT message.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;

public class StoreyRoomFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private final String TAG = "AllRoomFragment";
    private Storey mStorey;
    private LinearLayout roomLayout;
    private Handler mHandler;

    /**
     * Both values are needed before onCreateView: ini reads mStorey.Types and RoomList, and
     * onClick posts through mHandler.
     */
    public StoreyRoomFragment(Handler mHandler, Storey storey) {
        this.mHandler = mHandler;
        this.mStorey = storey;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_storey_room, container, false);
        roomLayout = mView.findViewById(R.id.storey_room_content);
        ini();
        return mView;
    }

    private void ini() {
        if (mStorey.Types.equals(DeviceTypes.所有房间)) {
            allRoom();
        } else {
            singleFloor();
        }
    }

    private void singleFloor() {
        try {
            // Clearing first makes a rebuilt view start from an empty container, so rows are not
            // added twice.
            roomLayout.removeAllViews();
            for (int i = 0; i < mStorey.RoomList.size(); i++) {
                Room room = mStorey.RoomList.get(i);

                // Only the first room inflates a row here. Inflate with a root attaches the row
                // and returns the root, which is why the next line takes the last child.
                if (roomLayout.getChildCount() == 0) {
                    getActivity().getLayoutInflater().inflate(
                            R.layout.hdl_fragment_room_items, roomLayout);
                }
                View view = roomLayout.getChildAt(roomLayout.getChildCount() - 1);

                TextView tvStorey = null;
                TextView tvName = null;
                ImageView imgRoom = null;
                RelativeLayout roomView = null;

                // A row whose tile is still INVISIBLE takes this room and shows the tile.
                // Otherwise a further row is inflated and its tile is used, so every room after
                // the first gets a new row.
                if (view.findViewById(R.id.room_view_1).getVisibility() == View.INVISIBLE) {
                    tvStorey = view.findViewById(R.id.tv_storey_1);
                    tvName = view.findViewById(R.id.tv_name_1);
                    imgRoom = view.findViewById(R.id.img_1);
                    roomView = view.findViewById(R.id.room_view_1);
                    roomView.setVisibility(View.VISIBLE);
                } else {
                    getActivity().getLayoutInflater().inflate(
                            R.layout.hdl_fragment_room_items, roomLayout);
                    View newRow = roomLayout.getChildAt(roomLayout.getChildCount() - 1);
                    tvStorey = newRow.findViewById(R.id.tv_storey_1);
                    tvName = newRow.findViewById(R.id.tv_name_1);
                    imgRoom = newRow.findViewById(R.id.img_1);
                    roomView = newRow.findViewById(R.id.room_view_1);
                    roomView.setVisibility(View.VISIBLE);
                }
                tvStorey.setText(room.StoreyName);
                tvName.setText(room.Name);
                // The Room tag is what onClick forwards, so a tile and its message refer to the
                // same room.
                roomView.setTag(room);
                roomView.setOnClickListener(this);

                // Icons cycle through the six drawables by index, e.g. the eighth room, i = 7,
                // gets 7 % 6 = 1, which is hdl_room_2.
                int rest = i % 6;

                imgRoom.setImageResource(drawable[rest]);

            }
        } catch (Exception ex) {
            // Any failure while building is logged once and ends the loop, leaving the rooms built
            // so far in place.
            Log.e(TAG, "error=" + ex.getMessage());
        }
    }

    /**
     * Six tile icons indexed by i % 6 in both builders; the modulus 6 has to match this array's
     * length.
     */
    private int[] drawable = new int[]{R.drawable.hdl_room_1,
            R.drawable.hdl_room_2, R.drawable.hdl_room_3,
            R.drawable.hdl_room_4,R.drawable.hdl_room_5, R.drawable.hdl_room_6};

    private void allRoom() {

        try {
            // Same steps as singleFloor: clear the container, use the last row's tile while it is
            // INVISIBLE, and otherwise inflate a new row.
            roomLayout.removeAllViews();
            for (int i = 0; i < mStorey.RoomList.size(); i++) {
                Room room = mStorey.RoomList.get(i);

                if (roomLayout.getChildCount() == 0) {
                    getActivity().getLayoutInflater().inflate(
                            R.layout.hdl_fragment_room_items, roomLayout);
                }
                View view = roomLayout.getChildAt(roomLayout.getChildCount() - 1);

                TextView tvStorey = null;
                TextView tvName = null;
                ImageView imgRoom = null;
                RelativeLayout roomView = null;
                if (view.findViewById(R.id.room_view_1).getVisibility() == View.INVISIBLE) {
                    tvStorey = view.findViewById(R.id.tv_storey_1);
                    tvName = view.findViewById(R.id.tv_name_1);
                    imgRoom = view.findViewById(R.id.img_1);
                    roomView = view.findViewById(R.id.room_view_1);
                    roomView.setVisibility(View.VISIBLE);
                } else {
                    getActivity().getLayoutInflater().inflate(
                            R.layout.hdl_fragment_room_items, roomLayout);
                    View newRow = roomLayout.getChildAt(roomLayout.getChildCount() - 1);
                    tvStorey = newRow.findViewById(R.id.tv_storey_1);
                    tvName = newRow.findViewById(R.id.tv_name_1);
                    imgRoom = newRow.findViewById(R.id.img_1);
                    roomView = newRow.findViewById(R.id.room_view_1);
                    roomView.setVisibility(View.VISIBLE);
                }
                tvStorey.setText(room.StoreyName);
                tvName.setText(room.Name);
                roomView.setTag(room);
                roomView.setOnClickListener(this);
                int rest = i % 6;
                Log.i(TAG, "ssssss=" + (rest));
                imgRoom.setImageResource(drawable[rest]);
            }
        } catch (Exception ex) {
            Log.e(TAG, "error=" + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public void onClick(View v) {
        try {
            Message msg = new Message();
            msg.what = ControlPageFragment.ROOM_FRAGMENT;
            // The tag is the Room set while building, since only the tiles have this listener.
            msg.obj = v.getTag();
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            Log.e(TAG, "error=" + ex.getMessage());
        }
    }
}
