/*
 * Base dialog that, on every touch reaching it, records the current time in MainActivity.mCalendar
 * and calls Global.BackLightState(1) before normal dispatch.
 */
package com.example.wallapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.example.wallapp.MainActivity;
import com.example.wallapp.global.Global;

import java.util.Calendar;

public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
	public MyDialog(Context context) {
		super(context);
	}	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		MainActivity.mCalendar = Calendar.getInstance();
		Global.BackLightState(1);
		return super.dispatchTouchEvent(ev);
	}
}
