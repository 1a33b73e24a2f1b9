/*
 * Shows a waiting dialog whose message can be changed through setText once the dialog is created.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.wallapp.R;

/**
 * 读取等待框
 */
public class LoadingDialog extends MyDialog {
    private TextView mTextView;
    public LoadingDialog(Context context) {
        super(context, R.style.video_dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容区域
        setContentView(R.layout.read_music);
        mTextView = findViewById(R.id.textView1);
    }

    public void setText(String msg) {
        // Before onCreate there is no text view yet, so the message is dropped.
        if (mTextView != null) {
            mTextView.setText(msg);
        }
    }
}
