/*
 * Password-prompt dialog with a title, a MyEditText field and cancel and confirm buttons, sized to
 * 80% of the screen width. Button taps only forward to the ClickListenerInterface set by the
 * caller, and confirm also passes the typed text; closing the dialog is left to that listener.
 * dismiss also hides the soft keyboard and re-hides the system navigation bar.
 */
package com.example.wallapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.IMEUtil;
import com.example.wallapp.widget.MyEditText;

public class SetPwsAuthenticationDialog extends MyDialog {
    /**
     * Field initializers run after the superclass constructor, so getContext() is already usable
     * here.
     */
    public String mTitle = getContext().getResources().getString(R.string.enter_pwd);
    public String mMessage = getContext().getResources().getString(R.string.remove_favorites);
    private Context context;
    /**
     * Must be set before the user taps a button, because OnClick calls it without a null check.
     */
    private ClickListenerInterface mClickListener;
    private View mView;
    private MyEditText PwdEditText;

    public SetPwsAuthenticationDialog(Context context) {
        super(context, R.style.video_dialog);
        this.context = context;
    }

    public interface ClickListenerInterface {
        public void CancelClick(SetPwsAuthenticationDialog dialog);

        public void SureClick(SetPwsAuthenticationDialog dialog, String pwd);
    }

    public void setClickListener(ClickListenerInterface mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so only the
     * in-layout title text changes; it must be called before the dialog is first shown, because
     * init copies mTitle into the view.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mView = LayoutInflater.from(context).inflate(R.layout.hdl_setting_pwd_authentication, null);
        setContentView(mView);
        TextView title = mView.findViewById(R.id.title);
        title.setText(mTitle);
        PwdEditText = mView.findViewById(R.id.setting_pwd_authentication);
        // Re-hides the navigation buttons when the field reports the keyboard hidden.
        PwdEditText.setOnKeyBoardHideListener(OnKeyBoardHideListener);

        TextView cancelText = mView.findViewById(R.id.txt_cancel);
        TextView sureText = mView.findViewById(R.id.txt_sure);

        cancelText.setOnClickListener(OnClick);
        sureText.setOnClickListener(OnClick);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is changed, for example 1280 px wide gives 1024 px; the height keeps the
        // style's value.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

    }

    private MyEditText.OnKeyBoardHideListener OnKeyBoardHideListener = new MyEditText.OnKeyBoardHideListener() {
        @Override
        public void onKeyHide(MyEditText editText, int keyCode, KeyEvent event) {
            MainActivity.hideVirtualButtons();
        }
    };
    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txt_cancel) {
                mClickListener.CancelClick(SetPwsAuthenticationDialog.this);
            } else if (v.getId() == R.id.txt_sure) {
                // The raw typed text is passed on as-is, and an empty field gives an empty string.
                mClickListener.SureClick(SetPwsAuthenticationDialog.this, PwdEditText.getText().toString());
            }
        }
    };

    private void hideVirtualButtons() {
        // The immersive-sticky flag exists from KitKat on, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Global.CurrentActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Casts context to Activity, so the dialog must be built with an Activity.
        IMEUtil.hideIme((Activity) context);
        hideVirtualButtons();
    }

}
