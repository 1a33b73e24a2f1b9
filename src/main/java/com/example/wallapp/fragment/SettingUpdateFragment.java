/*
 * Displays the app version and, when its check row is tapped, calls CheckVersion to look for an
 * update. getInstance hands out one static instance. That instance records itself as
 * SettingActivity.mLastFragment each time it is shown.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.CheckVersion;

public class SettingUpdateFragment extends Fragment implements View.OnClickListener {

    private View mLine;
    private TextView tvCurrentVersion;
    private ImageView mPoint1;
    private ImageView mPoint2;
    private LinearLayout layoutMain;
    private RelativeLayout rlUpdate;
    private TextView tvCheckVersion;
    private TextView tvVersion;

    /**
     * Shared instance created lazily by getInstance; onHiddenChanged publishes this stored
     * instance rather than this.
     */
    private static SettingUpdateFragment CurrentFragment;


    public static SettingUpdateFragment getInstance() {
        if (CurrentFragment == null) {
            CurrentFragment = new SettingUpdateFragment();
        }
        return CurrentFragment;
    }

    private View mView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_update, container, false);
        layoutMain = mView.findViewById(R.id.setting_update_layout);
        rlUpdate = mView.findViewById(R.id.setting_check_layout);
        tvCurrentVersion = mView.findViewById(R.id.setting_versions_tv);
        tvCheckVersion = mView.findViewById(R.id.check_update_tv);
        tvVersion = mView.findViewById(R.id.tv_version_no);
        mLine = mView.findViewById(R.id.setting_update_line1);
        mPoint1 = mView.findViewById(R.id.setting_update_img);
        mPoint2 = mView.findViewById(R.id.setting_versions_img);
        // Version text is the code and the name joined by an underscore, e.g. code 12 and name
        // 1.0.3 show as 12_1.0.3.
        tvVersion.setText(Global.getVersionCode() + "_" + Global.getVerName());
        // Only the check row gets a click listener, so onClick has just that one view to test for.
        rlUpdate.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SettingActivity.mLastFragment = CurrentFragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Compared with the stored row view because that row is the only view this listener is
        // attached to.
        if (v.equals(rlUpdate)) {
            CheckVersion.checkUpdate(getActivity(), 0L, null);
        }
    }

}
