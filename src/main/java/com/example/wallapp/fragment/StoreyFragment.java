/*
 * Shows the current storey's name as a drop-down header over a list of all storeys, and hosts a
 * StoreyRoomFragment for the first storey in its child container. Tapping the header toggles the
 * list. Picking a different storey updates the header and the highlight, then posts a
 * STOREY_ROOM_FRAGMENT message with that Storey to the handler given by the creator. A settings
 * button opens a password dialog and, when the password matches Global's setting password,
 * launches SettingActivity. Storey.mStoreyList feeds the header, the adapter and the highlight,
 * and it must hold at least one entry before the view is created.
 */
package com.example.wallapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.dialog.SetPwsAuthenticationDialog;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.IMEUtil;

import java.util.ArrayList;

public class StoreyFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private View mView;
    private LinearLayout mRoomListLayout;
    private ImageView mImg;
    private ListView lvRoom;
    /**
     * Storey whose name is in the header and whose row is highlighted; it starts as the first list
     * entry and only onItemClick replaces it.
     */
    private Storey currentStorey;
    private final String TAG = "StoreyFragment";
    private LinearLayout mRoomNameLayout;
    /**
     * Supplied by the creator; it receives STOREY_ROOM_FRAGMENT messages from onItemClick and is
     * also passed to the hosted StoreyRoomFragment.
     */
    private Handler mHandler;
    /**
     * Whether the storey drop-down is open; it starts closed, onClick and onItemClick change it,
     * and refreshListState applies it to the views.
     */
    private boolean IsShowList = false;
    private TextView tvRoomName;

    public StoreyFragment(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_storey, container, false);
        ini();
        return mView;
    }

    private void ini() {
        try {
            tvRoomName = mView.findViewById(R.id.room_text);
            // With an empty Storey.mStoreyList this get(0) throws, and the catch skips every later
            // step, leaving the list, the buttons and the child fragment unset.
            tvRoomName.setText(Storey.mStoreyList.get(0).Name.toString());
            mRoomNameLayout = mView.findViewById(R.id.room_TextView_layou);
            mImg = mView.findViewById(R.id.room_img_right);
            mSetBtn = mView.findViewById(R.id.setting_btn);
            mSetBtn.setOnClickListener(this);
            mRoomListLayout = mView.findViewById(R.id.room_list_layout);
            lvRoom = mView.findViewById(R.id.room_list);
            lvRoom.setOnItemClickListener(this);
            // The adapter holds the list reference itself, so the rows show Storey.mStoreyList as
            // it stands when the list lays them out.
            lvRoom.setAdapter(new MyAdapter(this.getActivity(), Storey.mStoreyList));

            mRoomListLayout.setOnClickListener(this);
            mRoomNameLayout.setOnClickListener(this);
            // The header has both listeners: onTouch only paints the press highlight and returns
            // false, so the same tap still reaches onClick.
            mRoomNameLayout.setOnTouchListener(this);

            currentStorey = Storey.mStoreyList.get(0);
            // The room grid for the first storey is placed in the child container here; later
            // storey changes go out as handler messages, and this class starts no further
            // transaction.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.storey_content, new StoreyRoomFragment(mHandler, currentStorey));
            ft.commit();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void refreshListState() {
        try {
            // Applies IsShowList: an open list shows the selected arrow icon, and a closed one is
            // hidden and shows the default icon.
            if (IsShowList) {
                mRoomListLayout.setVisibility(View.VISIBLE);
                mImg.setImageResource(R.drawable.hdl_icon_down_sel);
            } else {
                mRoomListLayout.setVisibility(View.GONE);
                mImg.setImageResource(R.drawable.hdl_icon_down_def);
            }
            // The highlight is refreshed both on opening and on closing, so it matches
            // currentStorey the next time the list is shown.
            setSelectItems();
        } catch (Exception ex) {
            ex.getMessage();
        }
        Log.i(TAG, "IsShowList=" + IsShowList);
    }

    private void setSelectItems() {
        /**
         * 设置选中的item背景色
         */
        lvRoom.post(new Runnable() {
            public void run() {
                try {
                    // Posted to the list, so this loop runs after the list has laid out its rows.
                    // Adapter position i maps to child i minus the first visible position, e.g.
                    // with rows 3 to 7 on screen, position 5 is child 2. A position outside that
                    // range gives null, and the exception that follows ends the loop and is
                    // logged.
                    for (int i = 0; i < Storey.mStoreyList.size(); i++) {
                        View view = lvRoom.getChildAt(i
                                - lvRoom.getFirstVisiblePosition());
                        if (currentStorey.equals(Storey.mStoreyList.get(i))) {
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                        } else {
                            view.setBackground(null);
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    Log.e(TAG, "error=" + ex.getMessage());
                }
            }
        });
    }


    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 下拉列表的宽度等于主页RoomTextView的宽度
         */
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvRoom
                .getLayoutParams();
        // Sets the list width to the header width, the same step onTouch performs on press.
        params.width = mRoomNameLayout.getWidth();
        lvRoom.setLayoutParams(params);
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    private ImageView mSetBtn;

    @Override
    public void onClick(View v) {
        try {
            if (v.equals(mRoomNameLayout)) {
                // Tapping the header flips the list between open and closed.
                IsShowList = !IsShowList;
                refreshListState();
            } else if (v.equals(mRoomListLayout)) {
                // A tap on the list's container closes the list only when it is open, so a closed
                // list is not refreshed again.
                if (IsShowList) {
                    IsShowList = false;
                    refreshListState();
                }
            } else if (v.equals(mSetBtn)) {
                showSettingActivity();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void showSettingActivity() {
        SetPwsAuthenticationDialog myDialog = new SetPwsAuthenticationDialog(getActivity());
        myDialog.setClickListener(new SetPwsAuthenticationDialog.ClickListenerInterface() {
            @Override
            public void SureClick(SetPwsAuthenticationDialog dialog, String password) {
                // A matching password starts SettingActivity in a cleared task through the host
                // activity, with request code 0; a wrong password only shows the error toast.
                if (password.equals(Global.getSettingPassword())) {
                    Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivityForResult(mIntent, 0);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_password), Toast.LENGTH_SHORT).show();
                }
                // Both outcomes hide the keyboard and dismiss the dialog, so after a failed
                // attempt the settings button must be tapped again.
                IMEUtil.hideIme(getActivity());
                dialog.dismiss();
            }

            @Override
            public void CancelClick(SetPwsAuthenticationDialog dialog) {
                IMEUtil.hideIme(getActivity());
                dialog.dismiss();
            }
        });
        myDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.equals(mRoomNameLayout)) {
                        try {
                            // On press the header turns orange and the drop-down is sized to the
                            // header's current width, so the list that the following click opens
                            // is as wide as the header.
                            mRoomNameLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                            /**
                             * 下拉列表的宽度等于主页RoomTextView的宽度
                             */
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvRoom
                                    .getLayoutParams();
                            params.width = mRoomNameLayout.getWidth();
                            lvRoom.setLayoutParams(params);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release and cancel both clear the press highlight.
                    mRoomNameLayout.setBackground(null);
                    break;
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // The row's tag is the Storey set in MyAdapter.getView, so the clicked model is read
            // from the row view, not looked up by position.
            Storey model = (Storey) view.getTag();
            // Picking the storey already shown does nothing at all, not even closing the list.
            if (model.equals(currentStorey))
                return;
            currentStorey = model;
            IsShowList = false;
            tvRoomName.setText(model.Name);
            refreshListState();
            // The new storey goes to the handler as a STOREY_ROOM_FRAGMENT message; this class
            // does not replace its child fragment itself.
            Message msg = new Message();
            msg.what = ControlPageFragment.STOREY_ROOM_FRAGMENT;
            msg.obj = currentStorey;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * Adapter over the storey list; a null list counts as zero rows and getItem then returns null.
     */
    private class MyAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Storey> mList;

        public MyAdapter(Context context, ArrayList<Storey> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            if (mList != null) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mList != null) {
                return mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // A new row is inflated on every call, and convertView is not reused. Both the row
                // and its text view carry the Storey as tag, which onItemClick reads.
                view = inflater.inflate(R.layout.hdl_fragment_all_room_list_items, null);
                TextView textView = view.findViewById(R.id.tv_name);

                textView.setText(mList.get(position).Name);
                textView.setTag(mList.get(position));
                view.setTag(mList.get(position));
            } catch (Exception ex) {
                ex.getMessage();
            }
            return view;
        }

    }

}
