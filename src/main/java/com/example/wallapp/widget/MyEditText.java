/*
 * An EditText that reports when the back key is released. onKeyPreIme sees keys before the input
 * method does. On a back release it calls the optional listener set through
 * setOnKeyBoardHideListener, and every other key takes the default path.
 */
package com.example.wallapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/***
 * 重新定义一个输入框来实现监听事件
 * 和软键盘关闭事件
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //定义一个接口在完全关闭软件盘之后调用
    public interface OnKeyBoardHideListener {
        public void onKeyHide(MyEditText view, int keyCode, KeyEvent event);
    }

    /**
     * 在输入法处理按键之前触发，松开返回键时通知监听器
     */

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back counts, so one press notifies the listener once. Returning
        // false lets the event continue, so the usual back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(this, keyCode, event);
            }
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    /**
     * Null until set, in which case back releases notify no one.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;
    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

}
