/*
 * Lets the user enter a remote project name, user name and password. The fields are prefilled from
 * the "WallConfig" shared-preference values, and the button hands the entered values to the Global
 * setters.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.wallapp.R;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.SPDataSet;

public class RemoteDialog extends MyDialog implements View.OnClickListener {

    private EditText mProjectEditText, mUserNameEditText, mPasswordEditText;
    private Button mButton;
    private Context mContext;


    public RemoteDialog(Context context) {
        super(context, R.style.video_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_login_layout);
        mProjectEditText = findViewById(R.id.remote_projectName);
        mUserNameEditText = findViewById(R.id.remote_userName);
        mPasswordEditText = findViewById(R.id.remote_pwd);
        mButton = findViewById(R.id.remote_login);
        mProjectEditText.setText(SPDataSet.ReadSPData_String("WallConfig","RemoteProjectName"));
        mUserNameEditText.setText(SPDataSet.ReadSPData_String("WallConfig","RemoteUserName"));
        mPasswordEditText.setText(SPDataSet.ReadSPData_String("WallConfig","RemotePassword"));
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取项目名称，用户名称，密码
        String strProject = mProjectEditText.getText().toString().trim();
        String strUserName = mUserNameEditText.getText().toString().trim();
        String strPassword = mPasswordEditText.getText().toString();
        // If any field is empty, the click does nothing: no message is shown and Global is not
        // changed.
        if (strProject.length() == 0 ||strUserName.length() == 0 ||strPassword.length() == 0 )
            return;
       // The dialog is not dismissed after the values are stored.
       Global.setRemotePassword(strPassword);
       Global.setRemoteProjectName(strProject);
       Global.setRemoteUserName(strUserName);
    }
}
