/*
 * Inflates an action bar with a logo and a setting button; only the setting button is given this
 * fragment as click listener, and its click handler takes no action.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.wallapp.R;

public class MainActionBarFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private ImageView ivLogoBtn, ivSettingBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_action_bar, container, false);

        // The logo is looked up but gets no listener, so it does not reach onClick.
        ivLogoBtn = mView.findViewById(R.id.logo);
        ivSettingBtn = mView.findViewById(R.id.setting);

        ivSettingBtn.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivSettingBtn)) {
            // The setting button has no action.
        }
    }

}
