/*
 * Shows two password fields with cancel and confirm buttons, and forwards the user's choice to a
 * ClickListenerInterface set by the caller. On confirm, both typed strings are passed on. The
 * dialog neither compares the passwords nor dismisses itself; the listener receives the dialog so
 * it can do either. Layout and window width are set up in init, which onCreate calls.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.widget.MyEditText;

/**
 * 修改登入密码对话框
 */
public class ResetPasswordDialog extends MyDialog {
    private ClickListenerInterface mClickListener;
    private View mView ;

    /**
     * Must be set before either button is pressed, since the click handler calls the listener
     * without a null check.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.mClickListener = clickListener;
    }

    //定义接口
    public interface ClickListenerInterface {
        public void SureClick(ResetPasswordDialog dlg, String str1, String str2);
        public void CancelClick(ResetPasswordDialog dlg);
    }


    private Context context ;
    private MyEditText et_pwd_1 ;
    private MyEditText et_pwd_2 ;

    public ResetPasswordDialog(Context context) {
        super(context, R.style.video_dialog);
        this.context = context ;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Inflated with no parent and set as the content view, so the child views are looked up on
        // mView.
        mView = LayoutInflater.from(context).inflate(R.layout.hdl_update_password_dialog_layout, null);
        this.setContentView(mView);
        TextView tv_cancel = mView.findViewById(R.id.new_pwd_cancel_btn);
        TextView tv_sure = mView.findViewById(R.id.new_pwd_ok_btn);
        et_pwd_1 = mView.findViewById(R.id.new_pwd1_edit);
        et_pwd_2 = mView.findViewById(R.id.new_pwd2_edit);
        et_pwd_1.setOnKeyBoardHideListener(OnKeyBoardHideListener);
        et_pwd_2.setOnKeyBoardHideListener(OnKeyBoardHideListener);

        tv_cancel.setOnClickListener(OnClick);
        tv_sure.setOnClickListener(OnClick);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a screen 1280 pixels wide gives a dialog 512 pixels wide; setAttributes then
        // applies the change.
        lp.width = (int) (d.widthPixels * 0.40); // 宽度设置为屏幕的0.4
        dialogWindow.setAttributes(lp);
    }

    private MyEditText.OnKeyBoardHideListener OnKeyBoardHideListener = new MyEditText.OnKeyBoardHideListener() {
        @Override
        public void onKeyHide(MyEditText myEditText, int keyCode, KeyEvent event) {
            // Shared by both password fields, so hiding either keyboard runs the same call.
            SettingActivity.hideVirtualButtons();
        }
    };

    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.new_pwd_cancel_btn) {
                mClickListener.CancelClick(ResetPasswordDialog.this);
            }
            else if (v.getId() == R.id.new_pwd_ok_btn) {
                // Both texts are passed untrimmed and may be empty; any matching or length rule is
                // up to the listener.
                String pwd_1 = et_pwd_1.getText().toString();
                String pwd_2 = et_pwd_2.getText().toString();
                mClickListener.SureClick(ResetPasswordDialog.this, pwd_1, pwd_2);
            }
        }
    };
}
