/*
 * Builds a screen of ten image buttons that share one click handler. Every tap plays a short
 * rotation wobble on the tapped button. Only the monitor button does more: it adds a DeviceMonitor
 * fragment into the video_content container through the activity's fragment manager.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.example.wallapp.R;

public class VideoPageFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private ImageView ivSetting;
    private ImageView ivUnlockBtn;
    private ImageView ivCallManagerBtn;
    private ImageView ivElevatorBtn;
    private ImageView ivCallUserBtn;
    private ImageView ivSecurityBtn;
    private ImageView ivMonitorBtn;
    private ImageView ivAddressListBtn;
    private ImageView ivRecordBtn;
    private ImageView ivInfoBtn;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_video, container, false);
        ivSetting = mView.findViewById(R.id.video_setting);
        ivUnlockBtn = mView.findViewById(R.id.img_unlock);
        ivCallManagerBtn = mView
                .findViewById(R.id.img_callManager);
        ivElevatorBtn = mView.findViewById(R.id.img_elevator);
        ivCallUserBtn = mView.findViewById(R.id.img_callUser);
        ivSecurityBtn = mView.findViewById(R.id.img_security);
        ivMonitorBtn = mView.findViewById(R.id.img_monitor);
        ivAddressListBtn = mView
                .findViewById(R.id.img_addressList);
        ivRecordBtn = mView.findViewById(R.id.img_record);
        ivInfoBtn = mView.findViewById(R.id.img_info);

        // One listener serves all ten buttons, so onClick tells them apart by comparing the
        // clicked view with each stored button.
        ivSetting.setOnClickListener(this);
        ivUnlockBtn.setOnClickListener(this);
        ivCallManagerBtn.setOnClickListener(this);
        ivElevatorBtn.setOnClickListener(this);
        ivCallUserBtn.setOnClickListener(this);
        ivSecurityBtn.setOnClickListener(this);
        ivMonitorBtn.setOnClickListener(this);
        ivAddressListBtn.setOnClickListener(this);
        ivRecordBtn.setOnClickListener(this);
        ivInfoBtn.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        // short wobble animation on the clicked button
        Animation animationRotate = new RotateAnimation(-10, 10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Rotates from -10 to +10 degrees about the view's centre in 50 ms. REVERSE with a repeat
        // count of 4 gives five runs in alternating directions, 250 ms in all. The last run ends
        // at +10, and the view is then drawn unrotated because fillAfter is not set.
        animationRotate.setDuration(50);
        animationRotate.setRepeatMode(Animation.REVERSE);
        animationRotate.setRepeatCount(4);
        // The set is built with false, so its child animation keeps its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animationRotate);
        v.startAnimation(animationSet);

        if (v.equals(ivMonitorBtn)) {
            // Uses add rather than replace, so each tap on the monitor button places another
            // DeviceMonitor on top of what video_content already holds.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.video_content, new DeviceMonitor()).commit();
        }
    }


}
