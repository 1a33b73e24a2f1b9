/*
 * Shows two check boxes, each inside a clickable row, for choosing between skin 0 and skin 1,
 * which are stored through Global. onCreateView wires all four views to one click handler and
 * checks the box that matches the stored skin. onClick stores a new choice and restarts
 * MainActivity. getInstance hands out one static instance, and that instance registers itself as
 * SettingActivity.mLastFragment whenever it becomes visible.
 */
package com.example.wallapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;

public class SettingSkinFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private RelativeLayout mSkinLayout1;
    private CheckBox cbSkinWhite;
    private CheckBox cbSkinBlack;
    private RelativeLayout mSkinLayout2;

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * one; onHiddenChanged also reads it.
     */
    private static SettingSkinFragment currentFragment;

    public static SettingSkinFragment getInstance(Handler handler) {
        if (currentFragment == null) {
            currentFragment = new SettingSkinFragment();
        }
        return currentFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_skin_layout, container, false);
        mSkinLayout1 = mView.findViewById(R.id.skin_white_layout);
        mSkinLayout2 = mView.findViewById(R.id.skin_black_layout);
        cbSkinWhite = mView.findViewById(R.id.skin_white_box);
        cbSkinBlack = mView.findViewById(R.id.skin_black_box);
        mSkinLayout1.setOnClickListener(this);
        mSkinLayout2.setOnClickListener(this);
        cbSkinWhite.setOnClickListener(this);
        cbSkinBlack.setOnClickListener(this);

        // Runs after the listeners are set, so a freshly built view always starts from the stored
        // skin.
        updateCheckBoxState();
        return mView;
    }

    private void updateCheckBoxState() {
        // Both boxes are cleared first, so a stored value other than 0 or 1 leaves neither box
        // checked.
        defaultCheckBoxState();
        // 0 = white skin, 1 = black skin
        switch (Global.getSkin()) {
            case 0:
                cbSkinWhite.setChecked(true);
                break;
            case 1:
                cbSkinBlack.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void defaultCheckBoxState() {
        cbSkinWhite.setChecked(false);
        cbSkinBlack.setChecked(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recorded only on becoming visible, not on hiding, so mLastFragment tracks the settings
        // page shown last.
        if (!hidden) {
            SettingActivity.mLastFragment = currentFragment;
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before onClick runs, so both boxes are cleared and the correct
        // one is set again; a click on the box that is already checked would otherwise leave it
        // unchecked.
        defaultCheckBoxState();
        int current = Global.getSkin();
        switch (v.getId()) {
            case R.id.skin_white_box:
            case R.id.skin_white_layout:
                current = 0;
                cbSkinWhite.setChecked(true);
                cbSkinBlack.setChecked(false);
                break;

            case R.id.skin_black_box:
            case R.id.skin_black_layout:
                cbSkinWhite.setChecked(false);
                cbSkinBlack.setChecked(true);
                current = 1;
                break;
            default:
                break;
        }
        // Choosing the skin already stored stops here with the boxes reset. A click from any other
        // view id also leaves current unchanged and returns here.
        if (current == Global.getSkin()) {
            return;
        }
        Global.setSkin(current);

        // After Global.setSkin, MainActivity is started in a cleared task and this activity is
        // finished, so every screen is created anew after the new value is stored.
        Intent mIntent = new Intent(getActivity(), MainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        getActivity().finish();
    }


}
