/*
 * Two-button confirmation dialog showing a title and a message, with cancel and confirm taps
 * forwarded to a caller-supplied ClickListenerInterface that decides what to do next. Its width is
 * recalculated whenever window focus changes: 40% of the display width in landscape and 90%
 * otherwise, always centred, with 90% also used if the calculation throws.
 */
package com.example.wallapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.wallapp.R;

public class TipDialog extends MyDialog {
    /**
     * Defaults shown unless setTitle or setMessage is called before the dialog is first shown.
     */
    public String mTitle = getContext().getResources().getString(R.string.notice);
    public String mMessage = getContext().getResources().getString(R.string.remove_favorites);
    private Context context;
    /**
     * OnClick calls this without a null check, so it must be set before any button can be tapped.
     */
    private ClickListenerInterface mClickListener;
    private View mView;

    public TipDialog(Context context) {
        super(context, R.style.video_dialog);
        this.context = context;
    }

    public interface ClickListenerInterface {
        public void CancelClick(TipDialog dialog);

        public void SureClick(TipDialog dialog);
    }

    public void setClickListener(ClickListenerInterface mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) and only sets the text that
     * init copies into the layout.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Must be called before the first show, because init reads mMessage only once, in onCreate.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mView = LayoutInflater.from(context).inflate(R.layout.hdl_tip_diglog_layout, null);
        setContentView(mView);
        TextView title = mView.findViewById(R.id.title);
        title.setText(mTitle);

        TextView message = mView.findViewById(R.id.message);
        message.setText(mMessage);

        TextView cancelText = mView.findViewById(R.id.txt_cancel);
        TextView sureText = mView.findViewById(R.id.txt_sure);

        cancelText.setOnClickListener(OnClick);
        sureText.setOnClickListener(OnClick);

    }

    private View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener; the view ID picks the callback, and the dialog
            // itself is passed so the listener can dismiss it.
            if (v.getId() == R.id.txt_cancel) {
                mClickListener.CancelClick(TipDialog.this);
            } else if (v.getId() == R.id.txt_sure) {
                mClickListener.SureClick(TipDialog.this);
            }
        }
    };


    /**
     * Runs on every focus change, not just once, so the width follows the current orientation each
     * time the dialog regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Landscape example: a 1920 px wide display gives lp.width = 768.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Casts context to Activity, so the dialog must be built with an Activity.
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Point outSize = new Point();
                display.getSize(outSize);
                lp.width = (int) (outSize.x * 0.4);
                getWindow().setGravity(Gravity.CENTER);
            } else {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Point outSize = new Point();
                display.getSize(outSize);
                // Portrait example: a 1080 px wide display gives lp.width = 972.
                lp.width = (int) (outSize.x * 0.9);
                getWindow().setGravity(Gravity.CENTER);
            }

        } catch (Exception ex) {
            // Same 90% width and centring as the portrait branch, used when anything above throws.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point outSize = new Point();
            display.getSize(outSize);
            lp.width = (int) (outSize.x * 0.9);
            getWindow().setGravity(Gravity.CENTER);

            ex.getMessage();
        }
    }
}
